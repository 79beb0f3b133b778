/*
 * Shows one video's details and chooses where downloads go. onCreate reads the ListItem passed
 * under "video", shows the loader layout, hides the info layout and starts a VideoInfoLoader for
 * the video's id. It fills a spinner with the visible top-level folders of external storage and
 * preselects the Downloads folder. Each selection is copied into the static downloadPath that
 * DownloadClickListener reads. The info layout becomes visible when an animation reporting to this
 * activity starts.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.cerat.cognisable.concepts.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows details of the selected video
 */

public class VideoDetailsActivity extends Activity implements Animation.AnimationListener {
	public ImageCache imageCache;
	private LinearLayout formatList;
	public ArrayList<VideoFormat> formats;
	public ListItem video;
	private Intent intent;
	public VideoInfoLoader formatLoader;
	public Animation fadeAnimation;
	private String videoId;
	public Spinner pathSpinner;
	public static String downloadPath;
	public static String defaultPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_details);
		intent = getIntent();
		RelativeLayout infoLayout = findViewById(R.id.videoInfo);
		RelativeLayout infoLoaderLayout = findViewById(R.id.videoInfoLoader);
		infoLayout.setVisibility(View.GONE);
		infoLoaderLayout.setVisibility(View.VISIBLE);
		// The caller must supply a ListItem under "video"; otherwise the getVideoId call below
		// throws.
		video = (ListItem) intent.getSerializableExtra("video");
		videoId = video.getVideoId();
		// Bitmaps for this screen go through an LRU cache of ten entries.
		imageCache = new ImageCache(new BitmapLruCache(this));

		VideoInfoLoader loader = new VideoInfoLoader(new NonNullHolder<VideoDetailsActivity>(this));
		loader.videoId = videoId;
		loader.execute();
		formatList = findViewById(R.id.videoFormatList);
		formats = new ArrayList<VideoFormat>();
		pathSpinner = findViewById(R.id.downloadPathBtn);
		
		ArrayList<String> pathList = listSubfolders(Environment.getExternalStorageDirectory().getAbsolutePath());
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, pathList);
		
		// preselect the downloads folder
		int selected = 0;
		// The last folder whose path contains the Downloads path wins. With no match index 0 stays
		// selected, and with an empty list the spinner has nothing to show.
		for(int i=0;i<pathList.size();i++)
		{String folder=pathList.get(i);
		if(folder.contains(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS))
		{
			selected=i;
		}
		
		}
		pathSpinner.setAdapter(adapter);
		pathSpinner.setSelection(selected);
		pathSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Overwrites the static path shared with DownloadClickListener.
                downloadPath = adapter.getItem(position);
               Log.d("star", downloadPath);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
		
	}

	/**
	 * Lists the visible subfolders of the given path, or none if it is empty or cannot be listed
	 */
	
	private static ArrayList<String> listSubfolders(String path){


		ArrayList<String> subFolderList = new ArrayList<String>();

		File file = new File(path);
		// mkdirs creates the folder if it is absent; listFiles returns null when the path is not a
		// readable directory.
		file.mkdirs();
		File[] files = file.listFiles();

		if(files == null || files.length == 0){
			return subFolderList;
		}
		else {
			for(int i=0; i<files.length; i++){
				if (files[i].isDirectory() && !files[i].isHidden()) {
					// Names are joined to the external storage root, not to path; onCreate passes
					// that root, so the two agree.
					subFolderList.add(Environment.getExternalStorageDirectory().getPath()+"/"+files[i].getName());
				}
			}
			return subFolderList;
		}

	}

	public static void reset(){
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Reveals the info layout when any animation reporting to this listener starts.
		RelativeLayout infoLayout = findViewById(R.id.videoInfo);
		infoLayout.setVisibility(View.VISIBLE);

	}
}
