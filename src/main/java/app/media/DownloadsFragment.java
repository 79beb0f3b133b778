/*
 * Lists finished downloads from the video table as rows in a vertical layout and lets the user
 * play, share, delete or cancel them. loadDownloads reads the rows and passes each one to
 * addVideoView, which inflates or refreshes a row and wires its click and share buttons. A long
 * press builds a context menu and stores the chosen video in selectedVideo, and
 * onContextItemSelected then acts on it. videoViews and videos are kept index-aligned. The
 * optional upgrade button opens a prompt answered by ShareDialogListener, which calls back into
 * shareViaFacebook or shareViaWhatsapp.
 */
package app.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import solbeno.z3dovg7dfu5gr.clx0a86vka09h.DownloadService;
import solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7.MainActivity;

import com.cerat.cognisable.concepts.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class DownloadsFragment extends BaseFragment {
    private View rootView;
    private LinearLayout videoList;
    private VideoDatabase dbHelper;
    private Button upgradeButton;

    /**
     * Set by onCreateContextMenu only when the long-pressed row's id is found, and read by
     * onContextItemSelected; if no match is found, it keeps its previous value.
     */
    private DownloadProgress selectedVideo;
    /**
     * Rows and their models share an index: entry i of videoViews shows entry i of videos, and
     * addVideoView appends to both together. Each row's tag is its video id as a string, and
     * findVideoView and onCreateContextMenu rely on that.
     */
    private ArrayList<View> videoViews;
    private ArrayList<DownloadProgress> videos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_downloads, container, false);
        videoList = rootView.findViewById(R.id.videoDownloadList);

        // Only the helper is created here; loadDownloads opens and closes its database handle.
        dbHelper = new VideoDatabase(getActivity().getApplicationContext());
        videoViews = new ArrayList<>();
        videos  = new ArrayList<>();

        upgradeButton = rootView.findViewById(R.id.upgradeButton);
        // A layout without this button simply skips the share setup.
        if (upgradeButton!=null) {
            // The prompt is wired only when the messenger package is installed; otherwise the
            // button is hidden.
            boolean facebook = isPackageInstalled(getActivity(), "com.facebook.orca");
            if (facebook) {
                View.OnClickListener listener = new View.OnClickListener() {
                    public void onClick(View view) {
                        AppActivity activity = (AppActivity)getActivity();
                        // One listener serves both dialog buttons and tells them apart by the
                        // button value it receives.
                        DialogInterface.OnClickListener callback = new ShareDialogListener(DownloadsFragment.this, "facebook", activity);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        String title = activity.getString(R.string.share_app_title);
                        String message = activity.getString(R.string.share_app_description);
                        builder.setTitle(title);
                        builder.setMessage(message)
                                .setPositiveButton(activity.getString(R.string.share_app_yes), callback)
                                .setNegativeButton(activity.getString(R.string.share_app_no), callback)
                                .setCancelable(false)
                                .show();
                    }
                };
                upgradeButton.setOnClickListener(listener);
            } else {
                upgradeButton.setVisibility(View.GONE);
            }
        }
        // Must run after the two lists are created, because addVideoView appends to them.
        loadDownloads();
        return rootView;
    }

    /**
     * Sends the store link as plain text to the chat package; if starting it throws, for instance
     * because no activity matches, shareViaFacebook is tried instead.
     */
    public void shareViaWhatsapp() {
        String text = buildShareText();
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        } catch(Exception e) {
            shareViaFacebook();
        }
    }

    public void shareViaFacebook() {
        String text = buildShareText();
        // Web sharer address, used only when the targeted send below throws.
        String facebookURL = "https://m.facebook.com/sharer.php?u="+text;
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.facebook.orca");
            startActivity(sendIntent);
        } catch(Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(facebookURL));
            startActivity(intent);
        }
    }

    /**
     * Reports whether the package manager can resolve the name; an unknown name throws
     * NameNotFoundException, which yields false.
     */
    private static boolean isPackageInstalled(Activity activity, String name) {
        PackageManager pm = activity.getPackageManager();
        boolean installed;
        try {
            pm.getApplicationInfo(name, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Builds the store listing link for this app's package and adds the device language,
     * lowercased, as the hl parameter; a German device gives hl=de.
     */
    private String buildShareText() {
        String lang = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String url = "https://market.android.com/details?id=" + getActivity().getPackageName();
        url += "&hl="+lang;
        return url;
    }

    @Override
    public void onAttach(Activity a) {
        // The cast requires the host to be MainActivity, and any other activity throws
        // ClassCastException. The line after it registers this fragment as the activity's
        // downloadList.
        MainActivity activity = (MainActivity) a;
        activity.downloadList = this;
        super.onAttach(a);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    /**
     * Creates or refreshes the row for a video and returns the container. An existing row, matched
     * by its id tag, is reused and its model is replaced at the same index; otherwise a new row is
     * inflated and tagged. Either way its text, thumbnail and listeners are then set, and only new
     * rows are inserted into the layout and the lists.
     */
    public LinearLayout addVideoView(DownloadProgress video) {
        final int videoId = video.id;
        View itemView = findVideoView(videoId);
        boolean addNew = false;
        int selected = -1;

        if (itemView!=null) {
            String tag = String.valueOf(videoId);
            int i;
            // Finds the matching index so the model at that position can be swapped; findVideoView
            // has just matched the same tag, so a match is expected.
            for(i=0; i<videoViews.size(); i++) {
                if (videoViews.get(i).getTag().equals(tag)) {
                    selected = i;
                    break;
                } 
            }
            if (selected >= 0) {
                videos.set(selected, video);
            }
        } else {
            String tag = String.valueOf(videoId);
            addNew = true;
            itemView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_download, videoList, false);
            itemView.setTag(tag);
            itemView.setId(videoId);
        }

        TextView title = itemView.findViewById(R.id.videoTitle);
        TextView duration = itemView.findViewById(R.id.videoDuration);
        TextView status = itemView.findViewById(R.id.videoStatus);
        ImageView image = itemView.findViewById(R.id.videoThumbnail);
        ProgressBar progress = itemView.findViewById(R.id.videoDownloadProgress);
        ImageButton shareAll = itemView.findViewById(R.id.videoShareGeneral);
        ImageButton shareWhatsapp = itemView.findViewById(R.id.videoShareWhatsapp);

        duration.setText(TimeFormat.format(video.getDuration()));
        // Dots in titles are shown as spaces, so "My.Clip.2" reads "My Clip 2".
        title.setText(video.getTitle().replace(".", " "));

        String statusText;
        View.OnClickListener buttonListener;
        if (video.completed) {
            shareAll.setVisibility(View.VISIBLE);
            shareWhatsapp.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            statusText = getActivity().getResources().getString(R.string.status_download_completed);
            // the saved file is named after the video with non-letters replaced by dots
            String path = video.path + video.name.replaceAll("[^a-zA-Z]+", ".") + "." + video.extension;
            // Decoded synchronously from the local file; if the file cannot be read, the result is
            // null and the image stays empty.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A tap on the row rebuilds the same path and opens the file in a video viewer, or
            // shows a deleted-file notice if the file is gone.
            buttonListener  = new View.OnClickListener() {
                public void onClick(View view) {
                    String filePath = video.path + video.name.replaceAll("[^a-zA-Z]+", ".") + "." + video.extension;
                    Log.d("filePath", filePath);
                    File f = new File(filePath);
                    if (f.exists()) {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);

                        File file = new File(filePath);

                        intent.setDataAndType(Uri.fromFile(file), "video/*");
                        startActivity(intent);
                    } else {
                        String message = DownloadsFragment.this.getActivity().getResources().getString(R.string.notice_file_deleted);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                }
            };
            // Checks for the chat package at tap time and attaches the local file as a stream;
            // without the package it shows a notice and starts nothing.
            View.OnClickListener whatsapp = new View.OnClickListener() {
                public void onClick(View v) {
                    Context context = DownloadsFragment.this.getActivity();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setPackage("com.whatsapp");
                    boolean installed;
                    try{
                        context.getPackageManager().getApplicationInfo("com.whatsapp", 0 );
                        installed = true;
                    } catch(PackageManager.NameNotFoundException e) {
                        installed = false;
                    }
                    if (installed) {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                        context.startActivity(intent);
                    } else {
                        String message = context.getResources().getString(R.string.notification_whatsapp_not_installed);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // Hands the captured file path to ShareHelper.
            View.OnClickListener shareAllOnClick = new View.OnClickListener() {
                public void onClick(View v) {
                    ShareHelper.share(DownloadsFragment.this.getActivity(), path);
                }
            };
            shareWhatsapp.setOnClickListener(whatsapp);
            shareAll.setOnClickListener(shareAllOnClick);
        } else {
            statusText = getActivity().getResources().getString(R.string.status_download_waiting);
            // For unfinished downloads, the thumbnail is fetched from the video URL by a
            // background task, and a tap opens the context menu, which for them offers only
            // cancel.
            ThumbnailTask thumbnailTask = new ThumbnailTask(image);
            thumbnailTask.execute(video.getUrl());
            buttonListener = new View.OnClickListener() {
                public void onClick(View view) {
                    Activity activity = getActivity();
                    activity.openContextMenu(view);
                }
            };
        }

        itemView.setOnClickListener(buttonListener);
        status.setText(statusText);
        // Existing rows are already in the layout. New ones go to the top of the layout but to the
        // end of the lists, so the order on screen is the reverse of the list order.
        if (addNew) {
            videoList.addView(itemView, 0);
            videoViews.add(itemView);
            videos.add(video);
        }

        // Lets a long press on this row build the menu in onCreateContextMenu.
        registerForContextMenu(itemView);
        return videoList;
    }

    /**
     * Linear scan over the rows that compares each tag with the id's string form; returns null
     * when no row has that id.
     */
    public View findVideoView(int videoId) {
        View result;
        String tag = String.valueOf(videoId);
        int i;
        for (i=0; i<videoViews.size(); i++) {
            result = videoViews.get(i);
            if (result.getTag().equals(tag)) {
                return result;
            }
        }
        return null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // addVideoView set the tag to the id string, so parsing it recovers the id.
        int videoId = Integer.parseInt((String)view.getTag());
        DownloadProgress found = null;
        Iterator<DownloadProgress> iterator = videos.iterator();
        while (iterator.hasNext()) {
            found = iterator.next();
            if (found.id == videoId) {
                break;
            }
            // Reset on each miss so that found is null after the loop when no id matches.
            found = null;
        }
        // A press on a row whose model is absent builds no menu and leaves selectedVideo
        // unchanged.
        if (found == null) {
            return;
        }
        selectedVideo = found;
        if (selectedVideo.completed) {
            menu.setHeaderTitle(selectedVideo.getTitle());
            String playOp = getResources().getString(R.string.context_menu_option_play);
            String shareOp = getResources().getString(R.string.context_menu_option_share);
            String deleteOp = getResources().getString(R.string.context_menu_option_delete);
            String infoOp = getResources().getString(R.string.context_menu_option_info);
            // Item ids 0, 1 and 2 are play, share and delete, and 4 below is cancel;
            // onContextItemSelected branches on these same ids.
            menu.add(0, 0, 0, playOp);
            menu.add(1, 1, 1, shareOp);
            menu.add(2, 2, 2, deleteOp);
        } else {
            menu.setHeaderTitle(selectedVideo.getTitle());
            String cancelOp = getResources().getString(R.string.context_menu_option_cancel);
            menu.add(4, 4, 4, cancelOp);
        }
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Acts on the video stored by the last onCreateContextMenu; if no menu has been built yet,
        // there is nothing to act on and false is returned.
        DownloadProgress video = selectedVideo;

        if (video == null) {
            return false;
        }

        // Uses the same file naming as addVideoView, so every action targets the file the row
        // shows.
        final String path = video.path + video.name.replaceAll("[^a-zA-Z]+", ".") + "." + video.extension;

        // Captured before the dialogs so their handlers can hide this row later.
        final View videoView = findVideoView(video.id);

        if (item.getItemId() == 0) {
            File file = new File(path);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);
            } else {
                String message = getActivity().getResources().getString(R.string.notice_file_deleted);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == 1) {
            ShareHelper.share(getActivity(), path);
        } else if (item.getItemId() == 2) {
            // Delete asks first. On yes it removes the file if present, drops the table row for
            // this id and hides the view. The view stays in videoViews and the model stays in
            // videos, so findVideoView still returns it.
            new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.context_menu_option_delete)
                    .setMessage(R.string.alert_delete_notification)
                    .setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            File file = new File(path);
                            if (file.exists()) {
                                try {
                                    file.delete();
                                } catch (Exception e) {
                                }
                            }
                            dbHelper.delete("video", "id = \"" + video.id + "\"");
                            videoView.setVisibility(View.GONE);
                        }
                    }).setNegativeButton(R.string.label_no, null).show();
        } else if (item.getItemId() == 3) {

        } else if (item.getItemId() == 4) {
            // Cancel asks first. On yes it removes any partial file and updates the download queue
            // held by MainActivity, then drops the table row and hides the view.
            new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.context_menu_option_cancel)
                    .setMessage(R.string.alert_cancel_notification)
                    .setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            // cancel download
                            File file = new File(path);
                            if (file.exists()) {
                                try {
                                    file.delete();
                                } catch (Exception e) {
                                }
                            }
                            MainActivity activity = (MainActivity)getActivity();
                            String videoId = String.valueOf(video.id);
                            Intent pending = activity.getPendingIntent(videoId);

                            if (pending!=null) {
                                BaseItem current = DownloadService.getCurrentVideo();
                                // The entry is removed before the next one is chosen, so the
                                // cancelled download cannot be picked again.
                                activity.pendingIntents.remove(videoId);
                                // The service is stopped only when nothing is reported as current
                                // or when the current video is this one; if another video is
                                // downloading, only this queue entry is dropped.
                                if ((current==null) || (current.id == video.id)) {
                                    activity.stopService(pending);
                                    // start the next queued download, if any
                                    try {
                                        ArrayList<String> ids;
                                        ids = new ArrayList<>(activity.pendingIntents.keySet());
                                        if (ids.size() > 0) {
                                            // The next download is the first key in the map's
                                            // iteration order; an empty queue starts nothing.
                                            String id = ids.get(0);
                                            Intent intent = activity.pendingIntents.get(id);
                                            activity.startService(intent);
                                        }
                                    } catch(Exception e) {
                                    }
                                }
                            }
                            dbHelper.delete("video", "id = \"" + video.id + "\"");
                            videoView.setVisibility(View.GONE);
                        }
                    })
                    .setNegativeButton(R.string.label_no, null).show();
        }
        // Every branch, including ids with no action, ends by returning the superclass result.
        return super.onContextItemSelected(item);
    }

    /**
     * Reads only rows with completed = 1, in ascending id order, and builds a DownloadProgress for
     * each. It closes the cursor and the database on both branches, then adds a row per entry.
     * Because each row is inserted at the top, ids 3, 5 and 9 appear on screen as 9, 5, 3.
     */
    private void loadDownloads() {
        ArrayList<DownloadProgress> list = new ArrayList<>();
        dbHelper.db = SQLiteDatabase.openDatabase(dbHelper.dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = dbHelper.db.rawQuery("SELECT * FROM video WHERE completed = 1 ORDER BY id ASC;", null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                DownloadProgress entry = new DownloadProgress();
                entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                entry.vid = cursor.getString(cursor.getColumnIndex("vid"));
                entry.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                entry.path = cursor.getString(cursor.getColumnIndex("path"));
                entry.id = cursor.getInt(cursor.getColumnIndex("id"));
                entry.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                entry.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                entry.size = cursor.getInt(cursor.getColumnIndex("size"));
                // The table's type column holds the file extension used to build the file path.
                entry.extension = cursor.getString(cursor.getColumnIndex("type"));
                entry.completed = cursor.getInt(cursor.getColumnIndex("completed")) == 1;
                entry.downloading = cursor.getInt(cursor.getColumnIndex("downloading")) == 1;
                entry.quality = cursor.getString(cursor.getColumnIndex("quality"));
                entry.progress = cursor.getInt(cursor.getColumnIndex("progress"));
                list.add(entry);
            } while (cursor.moveToNext());
            cursor.close();
            dbHelper.db.close();
        } else {
            cursor.close();
            dbHelper.db.close();
        }
        for(int i=0; i<list.size(); i++) {
            DownloadProgress entry = list.get(i);
            addVideoView(entry);
        }
    }

    /**
     * Fetches a bitmap from a URL off the main thread and shows it in the given image view when it
     * is done.
     */
    static final class ThumbnailTask extends AsyncTask<String, Void, Bitmap>
    {
        ImageView imageView;

        @Override
        protected Bitmap doInBackground(String... urls) {
            return ThumbnailTask.downloadBitmap(urls);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }

        public ThumbnailTask(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Only the first URL is used, and try-with-resources closes the stream. Any failure is
         * printed and yields null, which onPostExecute still sets, clearing the image.
         */
        static Bitmap downloadBitmap(String... url) {
            Bitmap bitmap = null;
            String uri = url[0];
            try{
                URL u = new URL(uri);
                try (InputStream stream = u.openStream()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
}
