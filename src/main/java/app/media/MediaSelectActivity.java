/*
 * Lets the user pick videos from the device's media store and adds their ids to a playlist saved
 * in shared preferences. onCreate wires the back and done controls and starts LoadMediaTask. That
 * task fills the shared songs list from the external video table (only when storage is mounted)
 * and then the internal one. Its onPostExecute then attaches SongListAdapter, whose checkboxes
 * write each entry's enabled flag; the done control is shown while an entry is checked. Done runs
 * SaveSelectionTask, which merges the checked ids into the stored list and returns to
 * PlaylistActivity.
 */
package app.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MediaSelectActivity extends Activity implements View.OnClickListener {
	ImageView backImage;
	ListView songList;
	TextView doneButton;
	/**
	 * Both stay null, so each query returns every video row without a filter.
	 */
	String selection = null;
	String[] selectionArgs = null;
	/**
	 * Filled on the background thread by LoadMediaTask, then read by the adapter, hasCheckedSong
	 * and SaveSelectionTask; the adapter is attached only in onPostExecute, after the fill has
	 * finished.
	 */
	ArrayList<Entry> songs = new ArrayList<Entry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gzofpds3pmq0gl2r_addvideo_activity);
		backImage = findViewById(R.id.imgBack);
		songList = findViewById(R.id.lstAudioSongList);
		doneButton = findViewById(R.id.txtDoneList);
		backImage.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		// Loading runs off the UI thread, and the list has no adapter until it completes.
		new LoadMediaTask().execute();
	}

	final class SongListAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return songs.size();
		}

		@Override
		public final Object getItem(int pos) {
			return songs.get(pos);
		}

		@Override
		public final long getItemId(int pos) {
			return pos;
		}

		@Override
		public final View getView(final int position, View view,
				ViewGroup parent) {
			// A new row is inflated on every call and the passed-in view is not reused, so each
			// row's checkbox listener is bound only to its own position.
			View row = LayoutInflater.from(MediaSelectActivity.this).inflate(
					R.layout.gzofpds3pmq0gl2r_all_song_listitem, null);
			ImageView image = row.findViewById(R.id.img_list_all);
			TextView title = row.findViewById(R.id.txtSongTitle);
			CheckBox checkSong = row
					.findViewById(R.id.imgAddSongToList);
			// The checked state is set before the listener is attached, so this call does not
			// trigger the listener created below.
			if (songs.get(position).enabled) {
				checkSong.setChecked(true);
			} else {
				checkSong.setChecked(false);
			}
			// Uses the launcher icon when no thumbnail is returned for the entry's media id.
			if (MediaUtils.getVideoThumbnail(getApplicationContext(),
					songs.get(position).id) != null) {
				image.setImageBitmap(MediaUtils.getVideoThumbnail(
						getApplicationContext(), songs.get(position).id));
			} else {
				image.setImageResource(R.drawable.gzofpds3pmq0gl2r_ic_launcher);
			}
			title.setText(songs.get(position).label);
			checkSong
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public final void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Writing to the entry keeps the state across scrolling, because each
							// newly bound row reads enabled back.
							songs.get(position).enabled = isChecked;
							// Unchecking does not hide the done control here; visibility is
							// recomputed only the next time a row is bound.
							if (isChecked) {
								doneButton.setVisibility(View.VISIBLE);
							}
						}
					});
			// Recomputed on each bind, for example when every entry is unchecked the done control
			// becomes GONE.
			if (hasCheckedSong()) {
				doneButton.setVisibility(View.VISIBLE);
			} else {
				doneButton.setVisibility(View.GONE);
			}
			return row;
		}
	}

	@Override
	public void onClick(View v) {
		int btnId = v.getId();
		if (btnId == R.id.imgBack) {
			Intent back = new Intent(this, PlaylistActivity.class);
			startActivity(back);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			finish();
		} else if (btnId == R.id.txtDoneList) {
			// With nothing checked the tap does nothing.
			if (hasCheckedSong()) {
				new SaveSelectionTask().execute();
			}
		}
	}

	final class LoadMediaTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog;

		@Override
		protected final Boolean doInBackground(Void... params) {
			try {
				// Each column is looked up by name with getColumnIndexOrThrow, so a missing column
				// throws and ends in the catch below.
				String[] mediaColumns = { MediaStore.Video.Media._ID,
						MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, };

				// When storage is not mounted, external videos are skipped but internal ones are
				// still loaded.
				if (MediaUtils.isExternalStorageMounted()) {
					System.out.println("Sd Card is available");
					Cursor cursor = getContentResolver().query(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							mediaColumns, selection, selectionArgs,
							MediaStore.Video.Media.DISPLAY_NAME + " ASC");
					System.out.println("Songs List " + cursor.getCount()
							+ "External Storage");
					while (cursor.moveToNext()) {
						String title = cursor
								.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
						// The long id is narrowed to int, because Entry and the saved JSON list
						// hold ints.
						int id = (int) cursor
								.getLong(cursor
										.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
						String path = cursor
								.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						System.out.println(path);
						Entry songEntry = new Entry(id, title, path);
						songs.add(songEntry);
					}
					cursor.close();
				} else {
					System.out.println("Sd card is not available");
				}
				// Internal rows are appended after external ones, so each source is sorted by name
				// on its own, not the combined list.
				Cursor cursor = getContentResolver()
						.query(MediaStore.Video.Media.INTERNAL_CONTENT_URI,
								mediaColumns, selection, selectionArgs,
								MediaStore.Video.Media.DISPLAY_NAME + " ASC");
				System.out.println("Songs List " + cursor.getCount()
						+ "External Storage");
				while (cursor.moveToNext()) {
					String title = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
					long id = cursor
							.getLong(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
					System.out.println(id);
					String path = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					Entry songEntry = new Entry((int) id, title, path);
					songs.add(songEntry);
				}
				cursor.close();
				// onPostExecute ignores this flag and attaches the adapter either way, showing
				// whatever rows were added before any failure.
				return true;
			} catch (Exception exception) {
				exception.printStackTrace();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				return false;
			}
		}

		@Override
		protected final void onPostExecute(Boolean result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			songList.setAdapter(new SongListAdapter());
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Created on the UI thread before doInBackground starts.
			progressDialog = new ProgressDialog(MediaSelectActivity.this);
			progressDialog.setMessage("Wait...");
			progressDialog.show();
		}
	}

	/**
	 * Scans in order and returns on the first enabled entry; an empty list gives false.
	 */
	private boolean hasCheckedSong() {
		for (int i = 0; i < songs.size(); i++) {
			System.out.println("listSong is Checked [" + i + "]"
					+ songs.get(i).enabled);
			if (songs.get(i).enabled) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Goes back to PlaylistActivity with the same slide animation as the back icon.
		Intent back = new Intent(MediaSelectActivity.this,
				PlaylistActivity.class);
		startActivity(back);
		this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		finish();
	}

	final class SaveSelectionTask extends AsyncTask<Void, Void, Void> {
		public SaveSelectionTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SharedPreferences sp = getSharedPreferences(
						MediaUtils.playlistPreferences, MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				try {
					// Ids are kept as a JSON int array under the key "list"; a missing key reads
					// as the empty array "[]".
					JSONArray previousSongLists = new JSONArray(sp.getString(
							"list", "[]"));
					JSONArray newSongLists = new JSONArray();
					// Every stored id is copied first, so the existing playlist keeps its order.
					for (int i = 0; i < previousSongLists.length(); i++) {
						newSongLists.put(previousSongLists.getInt(i));
					}
					for (int i = 0; i < songs.size(); i++) {
						if (songs.get(i).enabled) {
							boolean found = false;
							// A checked id is appended only if the stored list lacks it, e.g.
							// stored [5,9] with checked 9 and 12 saves [5,9,12].
							for (int j = 0; j < previousSongLists.length(); j++) {
								if (songs.get(i).id == previousSongLists
										.getInt(j)) {
									found = true;
									break;
								} else {
									found = false;
								}
							}
							if (!found) {
								newSongLists.put(songs.get(i).id);
							}
						}
					}
					edit.putString("list", newSongLists.toString());
					// commit writes synchronously, here on the background thread, before
					// onPostExecute navigates away.
					edit.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ArrayIndexOutOfBoundsException ai) {
				ai.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs after the save whether it succeeded or not, since errors are only printed.
			Intent backact = new Intent(MediaSelectActivity.this,
					PlaylistActivity.class);
			startActivity(backact);
			MediaSelectActivity.this.overridePendingTransition(R.anim.slide_in,
					R.anim.slide_out);
			finish();
		}
	}
}
