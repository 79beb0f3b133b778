/*
 * Immutable value built from one entry of the service's formatStreams list, one per download
 * button.
 */
package app.media;

/**
 * One file a video is offered as: where it streams from, its quality label and its extension.
 */
public final class VideoFormat {
	public final String url, label, extension;

	public VideoFormat(String url, String label, String extension) {
		this.url = url;
		this.label = label;
		this.extension = extension;
	}
}
