/*
 * Plain data holder with public fields and getter/setter pairs. The title accessors read and write
 * name, and both thumbnail pairs share one field. The video id falls back to one derived from url.
 */
package app.media;

import android.net.Uri;

import java.io.Serializable;

/**
 * What a search result (ListItem) and a download row (DownloadProgress) share. Serializable, since
 * both travel in intents.
 */
public class BaseItem implements Serializable {
	/**
	 * The download row's id in VideoDatabase.
	 */
	public int id;
	/**
	 * name is the title and vid the video's id on the service; url is the video's page link and
	 * path the folder its file is saved in.
	 */
	public String name, vid, url, path, quality, imageUrl;
	public int size, progress;
	public boolean completed, downloading;
	/**
	 * Reached only through accessors; thumbnail backs both getThumbnail and getThumbnailUrl.
	 */
	private String subtitle, thumbnail;
	private long duration;

	public String getTitle() {
		return name;
	}

	public void setTitle(String title) {
		name = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Without an id of its own, a page link gives it: its v= parameter, or a short link's path.
	 */
	public String getVideoId() {
		if (vid == null && url != null) {
			Uri link = Uri.parse(url);
			String v = link.getQueryParameter("v");
			return v != null ? v : link.getLastPathSegment();
		}
		return vid;
	}

	public void setVideoId(String videoId) {
		vid = videoId;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnailUrl() {
		return thumbnail;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		thumbnail = thumbnailUrl;
	}

	/**
	 * In seconds.
	 */
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
