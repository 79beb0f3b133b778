/*
 * Shows the saved playlist of videos and lets rows be swiped away. On create, LoadSongsTask reads
 * a JSON array of MediaStore video ids from the "list" preference, resolves each id with
 * findVideoById and refills the shared MediaUtils.playlist, which SongAdapter then renders. A
 * confirmed deletion removes the id from the stored array and the entry from the list, keeping
 * VideoPlayerActivity.currentPosition pointing at the same entry. Tapping a row opens the player
 * at that index, and the add button opens MediaSelectActivity.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

public class PlaylistActivity extends Activity implements View.OnClickListener, DismissibleView.ItemDeletedListener, DismissibleView.ItemDeletionConfirmedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	
	DismissibleView songList;
	SongAdapter songAdapter;
	ImageView addButton;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.gzofpds3pmq0gl2r_playlist_activity);
		addButton = findViewById(AppResources.ViewIds.imgAdd);
		songList = this.findViewById(AppResources.ViewIds.lstAudioSongList);
		prefs =  getSharedPreferences(MediaUtils.playlistPreferences, MODE_PRIVATE);
		addButton.setOnClickListener(this);
		songList.setOnItemDeletedListener(this);
		songList.setOnItemClickListener(this);
		songList.setOnItemLongClickListener(this);
		// With confirmation on, a finished swipe reports onItemDeletionConfirmed with the row
		// position instead of onItemDeleted.
		songList.setConfirmNeeded(true);
		songList.setOnItemDeletionConfirmedListener(this);
		
		// Loading runs off the UI thread, and the adapter is attached only afterwards in
		// onPostExecute.
		new LoadSongsTask().execute();
		songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The deletion handler reads this static index to refuse removal of the entry
				// being played.
				VideoPlayerActivity.currentPosition = position;
				Intent intent = new Intent(PlaylistActivity.this, VideoPlayerActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);
				finish();
				
			}
		});
		
	}
	
	final class LoadSongsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return loadSongs();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// With an empty playlist no adapter is attached, so songAdapter stays null.
			if(MediaUtils.playlist!=null && MediaUtils.playlist.size()>0){
				songAdapter =  new SongAdapter();
				songList.setAdapter(songAdapter);
				songList.setDeletedViewAdapter(new DeleteViewFactory(songList));
			}
		}
		
		/**
		 * Runs on the background thread and rewrites the shared MediaUtils.playlist. Any
		 * exception, from bad JSON or a failed query, is printed and keeps whatever entries were
		 * added before it.
		 */
		private Void loadSongs(){
			
			try {
				JSONArray savedPlaylist = new JSONArray(prefs.getString("list", "[]"));
				int len = savedPlaylist.length();
				// The list is cleared only after the JSON has parsed, so a malformed preference
				// leaves the previous list in place.
				MediaUtils.playlist.clear();
				for (int i = 0; i < len; i++) {
					Entry entry =  findVideoById(savedPlaylist.getInt(i));
					// Ids with no matching MediaStore row are skipped, so list indices can differ
					// from positions in the stored array.
					if(entry!=null)
					MediaUtils.playlist.add(entry);
				    Log.d("your JSON Array", "" + savedPlaylist.getInt(i));
				   
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
				
			}
			return null;
		}
		
	}
	

	
	/**
	 * Looks the id up in the external MediaStore when storage is mounted, and otherwise or on no
	 * match in the internal one. It returns an Entry holding the id, display name and file path
	 * from the first matching row, or null if neither store has it.
	 */
	final Entry findVideoById(int id) {
		
		 String[] proj = { MediaStore.Video.Media._ID,
				    MediaStore.Video.Media.DISPLAY_NAME,
				    MediaStore.Video.Media.DATA };
		
		
		 if (MediaUtils.isExternalStorageMounted()) {
	            System.out.println("Sd Card is available");
	            String[] selectionArgs = { String.valueOf(id) };
				try (Cursor cursor = getContentResolver().query(
				    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
				    proj, 
				    MediaStore.Video.Media._ID + "=?",
				    selectionArgs,
				    MediaStore.Video.Media.DISPLAY_NAME + " ASC")) {
				// The external query filters on the unique _ID, so only the first row is read.
				if (cursor != null && cursor.getCount() > 0) {
					  System.out.println("Cursor List "+cursor.getCount());
					  cursor.moveToFirst();
					 
					  String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
					  long vId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
					  System.out.println(vId);
					  String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					  if(vId==id)
					  return new Entry((int)vId, name, data);
				}
				}
		 }
			// Reached when storage is unmounted or the external lookup returned nothing.
			try (Cursor cursor = getContentResolver().query(
					 MediaStore.Video.Media.INTERNAL_CONTENT_URI, 
					    proj, 
					    MediaStore.Video.Media._ID + "=?",
					    new String[]{ String.valueOf(id) },
					    MediaStore.Video.Media.DISPLAY_NAME + " ASC")) {
			
			 if (cursor != null && cursor.getCount() > 0) {
				 System.out.println("Cursor List Internal "+cursor.getCount());
				 // A fresh cursor sits before the first row, so moveToNext visits every row,
				 // starting with the first.
				 while(cursor.moveToNext()){
					  String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
					  long vId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
					  System.out.println(vId);
					  String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					  if(vId==id)
					  return new Entry((int)vId, name, data);
				 }
			}
			}
		return null;
	}
	
	
	/**
	 * Reads MediaUtils.playlist directly, so the list must be followed by notifyDataSetChanged
	 * whenever it changes.
	 */
	final class SongAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return MediaUtils.playlist.size();
		}

		@Override
		public Object getItem(int position) {
			return MediaUtils.playlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row; convertView is not reused.
			View view = LayoutInflater.from(PlaylistActivity.this).inflate(AppResources.LayoutIds.gzofpds3pmq0gl2r_all_song_listitem, null);
			ImageView thumbImg = view.findViewById(AppResources.ViewIds.img_list_all);
			TextView title = view.findViewById(AppResources.ViewIds.txtSongTitle);
			CheckBox checkbox = view.findViewById(AppResources.ViewIds.imgAddSongToList);
			// The row layout's checkbox is hidden in this list.
			checkbox.setVisibility(View.GONE);
			
			System.out.println(MediaUtils.playlist.get(position).value);
			
			// Falls back to the launcher icon when no thumbnail is returned for the entry's video
			// id.
			if(MediaUtils.getVideoThumbnail(getApplicationContext(), MediaUtils.playlist.get(position).id)!=null)
		    	thumbImg.setImageBitmap(MediaUtils.getVideoThumbnail(getApplicationContext(), MediaUtils.playlist.get(position).id));
		    else
		    	thumbImg.setImageResource(AppResources.DrawableIds.gzofpds3pmq0gl2r_ic_launcher);
			
			title.setText(MediaUtils.playlist.get(position).label);
			return view;
		}
		
	}


	
	/**
	 * imgBack closes the screen; imgAdd opens MediaSelectActivity with a slide transition and
	 * closes this screen. Only the add button registers this listener in onCreate.
	 */
	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == AppResources.ViewIds.imgBack){
			
			this.finish();
		} 
		else if (viewId == AppResources.ViewIds.imgAdd) {
			
			Intent intent = new Intent(PlaylistActivity.this, MediaSelectActivity.class);
			startActivity(intent);
			overridePendingTransition(AppResources.AnimIds.slide_in,AppResources.AnimIds.slide_out);
			this.finish();
		}
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	// item deleted
	@Override
	public final void onItemDeleted() {
		System.out.println("onItemDeleted");
		
	}
	
	// item delete confirmed
	@Override
	public final void onItemDeletionConfirmed(int position) {
		// The entry at the player's current index cannot be removed; a toast is shown instead.
		if(position!=VideoPlayerActivity.currentPosition){
			 int videoId = MediaUtils.playlist.get(position).id;
			
				SharedPreferences prefs =  getSharedPreferences(MediaUtils.playlistPreferences, MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				try {
					// Every occurrence of the id is filtered out of storage, while only the swiped
					// row leaves the list, so a video stored twice loses both copies in storage.
					JSONArray savedPlaylist = new JSONArray(prefs.getString("list", "[]"));
					JSONArray newList =  new JSONArray();
					
					for (int i = 0; i < savedPlaylist.length(); i++) {        
					    if(savedPlaylist.getInt(i)!=videoId){
					    	newList.put(savedPlaylist.getInt(i));
					    	
					    }
					        
					}
					editor.putString("list", newList.toString());
				     // commit writes synchronously before the in-memory list is changed.
				     editor.commit();
				} catch (JSONException e) {
					
					e.printStackTrace();
				}catch (Exception e) {
					
					e.printStackTrace();
				}
				
				
				// The entry is removed even if the preference update threw.
				MediaUtils.playlist.remove(position);
				// The player's index follows its entry when a row above it goes.
				if (position < VideoPlayerActivity.currentPosition) {
					// For example, with the player at 3, deleting row 1 moves it to 2, while
					// deleting row 5 leaves it at 3.
					VideoPlayerActivity.currentPosition--;
				}
				
				// songAdapter is set here, since rows to swipe exist only after onPostExecute
				// attached it.
				songAdapter.notifyDataSetChanged();
				System.out.println("onItemDeletionConfirmed");
				
			}
			else{
				Toast.makeText(this, "Video is playing", Toast.LENGTH_LONG).show();
			}
		
						
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves long presses unconsumed.
		return false;
	}
}
