/*
 * Gathers the app's Android resource ids into constant holders grouped by resource type: layouts,
 * drawables, animations and view ids. Each field copies the id of the same-named entry in the
 * generated R class, so callers such as DeleteViewFactory can refer to LayoutIds or ViewIds
 * instead of R directly. Nothing here holds state beyond these ints, and nothing has to be called
 * in any order. Renaming or removing a resource file or view id breaks compilation at the matching
 * field, so every field must be kept in step with the res folder.
 */
package app.media;

/**
 * Only static nested holders are declared; the outer class carries no fields or methods of its
 * own.
 */
public final class AppResources {
	/**
	 * Layout ids copied from R.layout; DeleteViewFactory inflates
	 * gzofpds3pmq0gl2r_view_deletedview from here when it has no view to reuse.
	 */
	public static final class LayoutIds {
		public static final int gzofpds3pmq0gl2r_addvideo_activity = R.layout.gzofpds3pmq0gl2r_addvideo_activity;
		public static final int gzofpds3pmq0gl2r_all_song_listitem = R.layout.gzofpds3pmq0gl2r_all_song_listitem;
		public static final int gzofpds3pmq0gl2r_custom_toast = R.layout.gzofpds3pmq0gl2r_custom_toast;
		public static final int gzofpds3pmq0gl2r_media_controller = R.layout.gzofpds3pmq0gl2r_media_controller;
		public static final int gzofpds3pmq0gl2r_playlist_activity = R.layout.gzofpds3pmq0gl2r_playlist_activity;
		public static final int gzofpds3pmq0gl2r_splash_activity = R.layout.gzofpds3pmq0gl2r_splash_activity;
		public static final int gzofpds3pmq0gl2r_top_player_view = R.layout.gzofpds3pmq0gl2r_top_player_view;
		public static final int gzofpds3pmq0gl2r_videoplayer_main_activity = R.layout.gzofpds3pmq0gl2r_videoplayer_main_activity;
		public static final int gzofpds3pmq0gl2r_view_deletedview = R.layout.gzofpds3pmq0gl2r_view_deletedview;
	}

	/**
	 * Drawable ids copied from R.drawable, each field name matching its resource name exactly,
	 * prefix included.
	 */
	public static final class DrawableIds {
		public static final int gzofpds3pmq0gl2r_add_btn = R.drawable.gzofpds3pmq0gl2r_add_btn;
		public static final int gzofpds3pmq0gl2r_add_playlist = R.drawable.gzofpds3pmq0gl2r_add_playlist;
		public static final int gzofpds3pmq0gl2r_add_pressed_btn = R.drawable.gzofpds3pmq0gl2r_add_pressed_btn;
		public static final int gzofpds3pmq0gl2r_back_btn = R.drawable.gzofpds3pmq0gl2r_back_btn;
		public static final int gzofpds3pmq0gl2r_bg = R.drawable.gzofpds3pmq0gl2r_bg;
		public static final int gzofpds3pmq0gl2r_ic_launcher = R.drawable.gzofpds3pmq0gl2r_ic_launcher;
		public static final int gzofpds3pmq0gl2r_ic_media_fullscreen_shrink = R.drawable.gzofpds3pmq0gl2r_ic_media_fullscreen_shrink;
		public static final int gzofpds3pmq0gl2r_ic_media_fullscreen_stretch = R.drawable.gzofpds3pmq0gl2r_ic_media_fullscreen_stretch;
		public static final int gzofpds3pmq0gl2r_ic_media_pause = R.drawable.gzofpds3pmq0gl2r_ic_media_pause;
		public static final int gzofpds3pmq0gl2r_ic_media_play = R.drawable.gzofpds3pmq0gl2r_ic_media_play;
		public static final int gzofpds3pmq0gl2r_img_volume = R.drawable.gzofpds3pmq0gl2r_img_volume;
		public static final int gzofpds3pmq0gl2r_next1 = R.drawable.gzofpds3pmq0gl2r_next1;
		public static final int gzofpds3pmq0gl2r_next2 = R.drawable.gzofpds3pmq0gl2r_next2;
		public static final int gzofpds3pmq0gl2r_next_btn = R.drawable.gzofpds3pmq0gl2r_next_btn;
		public static final int gzofpds3pmq0gl2r_pause = R.drawable.gzofpds3pmq0gl2r_pause;
		public static final int gzofpds3pmq0gl2r_play = R.drawable.gzofpds3pmq0gl2r_play;
		public static final int gzofpds3pmq0gl2r_previous1 = R.drawable.gzofpds3pmq0gl2r_previous1;
		public static final int gzofpds3pmq0gl2r_previous2 = R.drawable.gzofpds3pmq0gl2r_previous2;
		public static final int gzofpds3pmq0gl2r_previous_btn = R.drawable.gzofpds3pmq0gl2r_previous_btn;
		public static final int gzofpds3pmq0gl2r_seekbar_progress = R.drawable.gzofpds3pmq0gl2r_seekbar_progress;
		public static final int gzofpds3pmq0gl2r_select_music1 = R.drawable.gzofpds3pmq0gl2r_select_music1;
		public static final int gzofpds3pmq0gl2r_select_music2 = R.drawable.gzofpds3pmq0gl2r_select_music2;
		public static final int gzofpds3pmq0gl2r_select_music_btn = R.drawable.gzofpds3pmq0gl2r_select_music_btn;
		public static final int gzofpds3pmq0gl2r_splash_screen = R.drawable.gzofpds3pmq0gl2r_splash_screen;
		public static final int gzofpds3pmq0gl2r_topbar = R.drawable.gzofpds3pmq0gl2r_topbar;
	}

	/**
	 * Animation ids copied from R.anim; unlike the other groups these names carry no prefix, so
	 * they must match the anim resource names exactly as written.
	 */
	public static final class AnimIds {
		public static final int back_slide_in = R.anim.back_slide_in;
		public static final int back_slide_out = R.anim.back_slide_out;
		public static final int slide_in = R.anim.slide_in;
		public static final int slide_out = R.anim.slide_out;
	}

	/**
	 * View ids copied from R.id; these identify views inside inflated layouts and are looked up
	 * with findViewById.
	 */
	public static final class ViewIds {
		public static final int action_settings = R.id.action_settings;
		public static final int btnSelectMusicFromPlaylist = R.id.btnSelectMusicFromPlaylist;
		/**
		 * deleteView_Confirm and deletedView_cancel are spelled differently, and both must match
		 * the ids in the deleted-view layout, because DeleteViewFactory finds its two buttons by
		 * them and calls setOnClickListener on the result.
		 */
		public static final int deleteView_Confirm = R.id.deleteView_Confirm;
		public static final int deletedView_cancel = R.id.deletedView_cancel;
		public static final int ffwd = R.id.ffwd;
		public static final int fullscreen = R.id.fullscreen;
		public static final int image = R.id.image;
		public static final int imgAdd = R.id.imgAdd;
		public static final int imgAddSongToList = R.id.imgAddSongToList;
		public static final int imgBack = R.id.imgBack;
		public static final int img_list_all = R.id.img_list_all;
		public static final int lstAudioSongList = R.id.lstAudioSongList;
		public static final int mediacontroller_progress = R.id.mediacontroller_progress;
		public static final int next = R.id.next;
		public static final int pause = R.id.pause;
		public static final int prev = R.id.prev;
		public static final int relTopBar = R.id.relTopBar;
		public static final int rew = R.id.rew;
		public static final int text = R.id.text;
		public static final int time = R.id.time;
		public static final int time_current = R.id.time_current;
		public static final int toast_layout_root = R.id.toast_layout_root;
		public static final int txtDoneList = R.id.txtDoneList;
		public static final int txtSongTitle = R.id.txtSongTitle;
		public static final int txtVideoTitle = R.id.txtVideoTitle;
		public static final int video_container = R.id.video_container;
		public static final int videoSurface = R.id.videoSurface;
		public static final int videoSurfaceContainer = R.id.videoSurfaceContainer;
	}
}
