/*
 * Hosts the two-tab UI and connects the search and download flows. A launch URI opens
 * VideoDetailsActivity, and a "download" result inserts a row into VideoDatabase, adds a list view
 * and starts DownloadService with the row id as the download's id. Each start intent is kept in
 * pendingIntents under that id so that onDestroy can stop the service. The receiver is registered
 * in onResume and unregistered in onPause, so service broadcasts update the list only while this
 * activity is in the foreground. Search submissions run YoutubeSearchTask after a connectivity
 * check.
 */
package solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import solbeno.z3dovg7dfu5gr.clx0a86vka09h.DownloadService;

import com.cerat.cognisable.concepts.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.media.AccessChecker;
import app.media.BaseActivity;
import app.media.DownloadProgress;
import app.media.DownloadsFragment;
import app.media.VideoDetailsActivity;
import app.media.ListItem;
import app.media.LocaleSettings;
import app.media.ResizeLayout;
import app.media.SearchActivity;
import app.media.SearchAnimationListener;
import app.media.SearchField;
import app.media.SearchResultsListener;
import app.media.SearchViewHelper;
import app.media.TabBar;
import app.media.TabNavigation;
import app.media.TabPager;
import app.media.TabPagerAdapter;
import app.media.VideoDatabase;
import app.media.YoutubeSearchTask;

/**
 * Hosts the search tab (index 0) and the downloads tab (index 1). It starts DownloadService for
 * each download chosen in VideoDetailsActivity and reflects the service's broadcasts in the download
 * list.
 */
public class MainActivity extends BaseActivity implements TabBar.TabSelectionListener, SearchField.QueryListener {
    private TabPager viewPager;
    private TabPagerAdapter pagerAdapter;
    public SearchActivity searchFragment;
    public DownloadsFragment downloadList;
    private VideoDatabase database;
    private ResizeLayout mainLayout;
    private Intent launchIntent;
    public SearchField searchView;
    /**
     * Maps String.valueOf(row id) to the intent that started DownloadService for that row. It is
     * read through getPendingIntent and emptied in onDestroy.
     */
    public HashMap<String, Intent> pendingIntents;
    public Context appContext;
    private TabBar tabHost;
    public static boolean sActive = true;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        try {
            for (Map.Entry<String, Intent> entry : pendingIntents.entrySet()) {
                try {
                    Intent intent = entry.getValue();
                    String key = entry.getKey();
                    // Every entry targets the same DownloadService, so stopping any one of them
                    // stops the running service, whose onDestroy cancels the download in progress.
                    stopService(intent);
                    pendingIntents.remove(key);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }
        super.onDestroy();
        MainActivity.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for the three actions DownloadService sends. Broadcasts sent while the activity
        // is paused are missed, because onPause unregisters this receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.setedownloader.download.PROGRESS");
        filter.addAction("com.setedownloader.download.FINISH");
        filter.addAction("com.setedownloader.download.NOT_FOUND");
        this.registerReceiver(downloadReceiver, filter);
    }

    public final Intent getPendingIntent(String id) {
        try {
            // HashMap.get returns null for an id with no entry. The catch covers the case where
            // onCreate has not yet created the map.
            return pendingIntents.get(id);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // permitAll lifts the StrictMode thread policy, so disk or network work on the main thread
        // is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        appContext = getApplicationContext();

        viewPager = this.findViewById(R.id.pager);

        launchIntent = getIntent();
        String intentData = null;
        try {
            // getData returns null when the activity starts without a URI, for example from the
            // download notification. The resulting exception is caught and intentData stays null.
            intentData = launchIntent.getData().toString();
        } catch (Exception e) {

        }

        viewPager.setOffscreenPageLimit(1);
        tabHost = this.createTabHost();
        pagerAdapter = new TabPagerAdapter(this.getPagerFragmentManager());
        this.viewPager.setAdapter(pagerAdapter);
        tabHost.setup();
        String searchLabel = getResources().getString(R.string.tab_search);
        String myDownloadsLabel = getResources().getString(R.string.tab_downloads);
        getResources().getString(R.string.tab_mymp3);

        // The order the tabs are added gives search index 0 and downloads index 1, which matches
        // the setCurrentItem calls elsewhere.
        tabHost.addTab(tabHost.newTab().setIndicator(searchLabel).setContent(this));

        tabHost.addTab(tabHost.newTab().setIndicator(myDownloadsLabel).setContent(this));

        // Keeps the tab bar in step with page swipes. onTabSelected handles the other direction.
        viewPager.setOnPageChangeListener(new TabPager.PageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                tabHost.setCurrentTab(position);
            }
        });

        // DownloadService's notification intent carries select_tab "downloads", so tapping it
        // opens the downloads page.
        String selectTab = launchIntent.getStringExtra("select_tab");
        if (selectTab != null && selectTab.equals("downloads")) {
            viewPager.setCurrentItem(1);
        }

        database = new VideoDatabase(getApplicationContext());
        pendingIntents = new HashMap<String, Intent>();

        mainLayout = findViewById(R.id.mainLayout);
        mainLayout.keyboardListeners.add(new ResizeLayout.KeyboardStateListener() {
            @Override
            public final void onKeyboardShown() {
                // Nothing to do when the keyboard opens.
            }

            @Override
            public final void onKeyboardHidden() {
                // Looks the views up again through the fragment's activity, because the fragment's
                // references may not have been set yet.
                searchFragment.searchResults = searchFragment.activity.findViewById(R.id.searchResults);
                searchFragment.searchProgress = searchFragment.activity.findViewById(R.id.searchProgress);
                if (searchFragment.searchResults != null && searchFragment.searchResults.getVisibility() != View.VISIBLE
                        && searchFragment.searchProgress.getVisibility() != View.VISIBLE) {
                    searchFragment.statusView.getVisibility();
                }
            }
        });

        // A launch URL goes straight to VideoDetailsActivity. Its result comes back in onActivityResult
        // under request code 1.
        if (intentData != null) {
            ListItem video = new ListItem();
            video.setUrl(intentData);
            Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
            intent.putExtra("video", video);
            startActivityForResult(intent, 1);
        }
        /* Locale check */
        try {

            // When canRun is false a blocked screen is shown; otherwise a notice is shown under
            // LOCALE_NOTICE_KEY. Any exception is ignored so that startup goes on.
            if (!LocaleSettings.canRun(MainActivity.this)) {
                AccessChecker.showBlocked(MainActivity.this);
            } else {
                AccessChecker.showLocaleNotice(MainActivity.this, LocaleSettings.LOCALE_NOTICE_KEY);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onBackPressed() {
        // While canRun is false, back shows an exit prompt instead of the default back handling.
        if (!LocaleSettings.canRun(MainActivity.this)) {
            try {
                AccessChecker.showExitPrompt(MainActivity.this);
            } catch (Exception ignored) {

            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = SearchViewHelper.asSearchView(searchItem);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // getSearchableInfo is only applied when the search service is available.
        if (searchManager != null) {
            SearchableInfo info = searchManager.getSearchableInfo(this.getComponentName());
            searchView.setSearchableInfo(info);
        }
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus can be null, which is why the call is wrapped.
            imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

        // Switches to the search page before showing the progress or no-network state there.
        viewPager.setCurrentItem(0);
        ConnectivityManager connMgr = (ConnectivityManager) searchFragment.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if (!isConnected) {
            searchFragment.showNoNetwork();
        } else {
            searchFragment.clearResults();
            searchFragment.searchResults = searchFragment.activity.findViewById(R.id.searchResults);
            searchFragment.searchProgress = searchFragment.activity.findViewById(R.id.searchProgress);
            int halfSecond = 500;
            // The progress view slides in over 500 ms. SearchAnimationListener receives the
            // animation's callbacks, and the results list stays hidden until the task reports
            // back.
            if (searchFragment.searchProgress != null) {
                searchFragment.searchProgress.setVisibility(View.VISIBLE);
                Animation pushUpIn = AnimationUtils.loadAnimation(searchFragment.activity, R.anim.push_up_in);
                pushUpIn.setDuration(halfSecond);
                pushUpIn.setAnimationListener(new SearchAnimationListener(searchFragment));
                searchFragment.searchProgress.startAnimation(pushUpIn);
            }

            searchFragment.searchResults.setVisibility(View.GONE);

            SearchResultsListener resultsListener = new SearchResultsListener(searchFragment);
            // Passes the application context to the search task, with SearchResultsListener
            // receiving its results.
            YoutubeSearchTask searchTask = new YoutubeSearchTask(searchFragment.getContext().getApplicationContext(), resultsListener);
            searchTask.execute(query);
        }

        return true;
    }

    @Override
    public final void onTabSelected(TabNavigation.TabItem tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used when a launch URI opened VideoDetailsActivity.
        if (requestCode == 1) {
            Serializable download;
            try {
                // data is null when VideoDetailsActivity finished without a result intent. The exception
                // then ends handling here.
                download = data.getSerializableExtra("download");
            } catch (Exception e) {
                return;
            }

            if (download != null) {
                DownloadProgress currentVideo = (DownloadProgress) data.getSerializableExtra("download");
                // getExtras is non-null here because the "download" extra was found above.
                boolean isMp3 = data.getExtras().getBoolean("isMp3");

                ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                if (!isConnected) {
                    searchFragment.showNoNetwork();
                } else {
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put("vid", currentVideo.vid);
                        cv.put("title", currentVideo.getTitle());
                        cv.put("duration", currentVideo.getDuration() + "");
                        cv.put("thumbnail", currentVideo.getThumbnail());
                        cv.put("size", currentVideo.size + "");
                        cv.put("downloading", "1");
                        cv.put("completed", "0");
                        cv.put("path", currentVideo.path);
                        cv.put("url", currentVideo.getUrl());
                        // Column names differ from the fields: extension is stored as "type",
                        // qualityLabel as "quality" and fileUrl as "fileurl".
                        cv.put("type", currentVideo.extension);
                        cv.put("quality", currentVideo.qualityLabel);
                        cv.put("progress", "0");
                        cv.put("fileurl", currentVideo.fileUrl);
                        // insert returns the new row id. Cast to int, it becomes the notification
                        // id, the key in pendingIntents and the id used to find the row's view.
                        long newVideoId = database.insert(cv, "video");
                        currentVideo.id = (int) newVideoId;

                        // Only reached when the row was stored.
                        try {
                            downloadList.addVideoView(currentVideo);

                            Intent intent = new Intent(MainActivity.this, DownloadService.class);
                            intent.putExtra("video", currentVideo);
                            intent.putExtra("isMp3", isMp3);
                            // IntentService queues intents, so a second download starts only after
                            // the current one finishes or the service stops.
                            startService(intent);

                            String key = String.valueOf(currentVideo.id);
                            pendingIntents.put(key, intent);

                            viewPager.setCurrentItem(1);
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // getCurrentFocus can return null. The exception is caught after the
                            // service has already started and the page has switched.
                            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        try {
                            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Runs for every result, whatever the request code and whether or not a download started.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Finds the list row by the video's id. PROGRESS updates the row's bar and status text,
     * NOT_FOUND hides the row, and FINISH passes the finished state to addVideoView.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DownloadProgress currentVideo = (DownloadProgress) intent.getSerializableExtra("video");
            intent.getExtras().getBoolean("isMp3");

            // Returns early when the broadcast carries no video extra.
            if (currentVideo == null)
                return;

            View videoView = downloadList.findVideoView(currentVideo.id);

            // Broadcasts for downloads that have no view in the list are ignored.
            if (videoView != null) {
                if (action.equals("com.setedownloader.download.PROGRESS")) {
                    ProgressBar progressBar = videoView.findViewById(R.id.videoDownloadProgress);
                    progressBar.setProgress(currentVideo.percent);
                    TextView statusView = videoView.findViewById(R.id.videoStatus);
                    statusView.setText(currentVideo.describeProgress());
                } else if (action.equals("com.setedownloader.download.NOT_FOUND")) {
                    videoView.setVisibility(View.GONE);
                } else if (action.equals("com.setedownloader.download.FINISH")) {
                    downloadList.addVideoView(currentVideo);
                }
            }
        }
    };
}
