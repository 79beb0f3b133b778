package app.media;

import java.io.Serializable;

public final class DownloadProgress extends BaseItem implements Serializable {
	public String extension, qualityLabel, fileUrl;
	public int percent;
	public long totalBytes, doneBytes;

	private String formatDone() {
		return doneBytes / 1024 + " KB";
	}

	private String formatTotal() {
		return totalBytes / 1024 + " KB";
	}

	/**
	 * Example: percent 40 gives "40% - " followed by the total, "/", then the done value, in that
	 * order, each in KB.
	 */
	public final String describeProgress() {
		StringBuilder sb = new StringBuilder();
		sb.append(percent).append("%");
		sb.append(" - ");
		sb.append(formatTotal()).append("/").append(formatDone());
		return sb.toString();
	}
}
