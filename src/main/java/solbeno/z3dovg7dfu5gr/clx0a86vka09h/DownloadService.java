/*
 * Downloads one file per intent on the service's worker thread by streaming an HTTP response body
 * into a file under the row's path. Progress goes out two ways: a notification posted under the
 * database row id, and PROGRESS, FINISH or NOT_FOUND broadcasts that MainActivity's receiver turns
 * into list updates. The static fields expose the current download to other classes, and each new
 * intent overwrites them. onDestroy sets cancelled, which the read loop checks once per chunk. If
 * not cancelled, the completion block marks the row completed in VideoDatabase.
 */
package solbeno.z3dovg7dfu5gr.clx0a86vka09h;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7.MainActivity;

import com.cerat.cognisable.concepts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import app.media.DownloadProgress;
import app.media.VideoDetailsActivity;
import app.media.NotificationHelper;
import app.media.VideoDatabase;

public class DownloadService extends IntentService {
    public int notificationIcon;
    public NotificationManager notificationManager;
    NotificationHelper.Builder notificationBuilder;

    /**
     * Each intent replaces this, and IntentService handles intents one at a time, so
     * getCurrentVideo returns the download being handled or the last one handled.
     */
    public static DownloadProgress currentVideo;
    private VideoDatabase database;

    public static File outputFile;
    /**
     * Holds getContentLength's int result, which is -1 when the server sends no length.
     */
    public static int totalBytes;
    public static long downloadedBytes;
    File saveDirectory;
    boolean isMp3;
    /**
     * Shared across intents in one service instance. It starts at 0, so the first chunk of the
     * first download always triggers an update.
     */
    private long lastUpdateTime = 0;

    /**
     * onDestroy sets cancelled and the download loop reads it. finished is set only once the
     * completion block of the current download runs, so onDestroy then leaves the "completed"
     * notification in place.
     */
    private volatile boolean cancelled = false;
    private boolean finished = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static DownloadProgress getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so the worker thread sees it at its next chunk and stops
        // writing.
        cancelled = true;
        // Notifications are posted under currentVideo.id, so this removes the one for the
        // download in progress.
        if (!finished) notificationManager.cancel(currentVideo.id);
        super.onDestroy();
    }

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the check. The
     * separator is appended so that for base "/a/b" a target "/a/bc/x" is not accepted, while
     * "/a/b/x" is.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String base = directory.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        currentVideo = (DownloadProgress) intent.getSerializableExtra("video");
        // Reset for every intent so that an earlier completed download does not stop onDestroy
        // from cancelling this one's notification.
        finished = false;
        // isMp3 is only passed on in the FINISH broadcast.
        isMp3 = intent.getExtras().getBoolean("isMp3");
        database = new VideoDatabase(getApplicationContext());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notify id is currentVideo.id, the database row id, so each download gets its own
        // notification.
        notificationIcon = R.drawable.icon;
        String ongoing = getResources().getString(R.string.notification_ongoing_label) + ": " + currentVideo.getTitle();
        String progress = "0%";

        notificationBuilder = new NotificationHelper.Builder(this);
        notificationBuilder
                .setContentTitle(ongoing)
                .setContentText(progress)
                .setSmallIcon(notificationIcon)
                .setOngoing(false);

        Intent openIntent = new Intent(this, MainActivity.class);
        openIntent.putExtra("select_tab", "downloads");
        // Request code 0 with FLAG_UPDATE_CURRENT means every download's notification shares one
        // PendingIntent, and the latest extras replace earlier ones.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        notificationManager.notify(currentVideo.id, notificationBuilder.build());

        try {
            // MainActivity stores fileUrl as "fileurl". The page URL is sent as the referer.
            URL url = new URL(currentVideo.fileUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("referer", currentVideo.getUrl());
            connection.connect();
            // A value of -1 here keeps the computed percentage at 0 for the whole transfer.
            totalBytes = connection.getContentLength();
            currentVideo.totalBytes = totalBytes;
            int progressUpdate = 0;
            File directory = new File(currentVideo.path);
            boolean directoryExists = directory.exists();

            if (!directoryExists)
                directoryExists = directory.mkdir();

            // Both branches set saveDirectory to currentVideo.path, and mkdirs creates any missing
            // parent folders.
            if (!directoryExists) {
                saveDirectory = new File(currentVideo.path);
                saveDirectory.mkdirs();
            } else {
                saveDirectory = new File(currentVideo.path);
                saveDirectory.mkdirs();
            }

            // Create a File object for the output file.
            File targetFile = new File(saveDirectory, currentVideo.name.replaceAll("[^a-zA-Z]+", ".") + "." + currentVideo.extension);
            // Runs of non-letters become one dot, then the extension follows. For example, "My
            // Song 2!" with "mp4" gives "My.Song..mp4". The check rejects any name that resolves
            // outside saveDirectory.
            if (!isInsideDirectory(saveDirectory, targetFile)) {
                throw new IOException("Output file is outside the download folder: " + targetFile.getPath());
            }
            outputFile = targetFile;
            // Opening the stream creates or truncates the target file before the response body is
            // requested, so a failed request still leaves an empty file behind.
            FileOutputStream fos = new FileOutputStream(outputFile);

            InputStream is = null;
            try {
                is = connection.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                String failLabel = getResources().getString(R.string.notification_fail_label) + ": " + currentVideo.getTitle();
                String failedText = getResources().getString(R.string.notification_fail_status);
                notificationBuilder.setContentTitle(failLabel);
                notificationBuilder.setContentText(failedText);
                notificationManager.notify(currentVideo.id, notificationBuilder.build());

                Intent notFoundIntent = new Intent("com.setedownloader.download.NOT_FOUND");
                notFoundIntent.putExtra("video", currentVideo);
                sendBroadcast(notFoundIntent);
                fos.close();
                return;
            } catch (Exception e) {
            }

            // Reads in 1 KB chunks, so a cancellation takes effect after at most one more chunk.
            byte[] buffer = new byte[1024];
            int count;
            downloadedBytes = 0;

            while ((count = is.read(buffer)) != -1) {
                if (!cancelled) {
                    downloadedBytes += count;
                    currentVideo.doneBytes = downloadedBytes;
                    // Computed in long arithmetic before the cast. For example, 512000 of 2048000
                    // bytes gives 25. Without a length it stays 0.
                    progressUpdate = totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0;
                    long now = Calendar.getInstance().getTime().getTime();

                    // Limits broadcasts and notification updates to one per 300 ms or more. For
                    // example, chunks at 1000, 1200 and 1350 ms after an update at 1000 ms only
                    // update again at 1350.
                    if ((now - lastUpdateTime) > 300) {
                        lastUpdateTime = now;
                        currentVideo.percent = progressUpdate;
                        currentVideo.downloading = true;
                        currentVideo.completed = false;
                        Intent updateIntent = new Intent("com.setedownloader.download.PROGRESS");
                        updateIntent.putExtra("video", currentVideo);
                        sendBroadcast(updateIntent);
                        notificationBuilder.setProgress(100, progressUpdate, false);
                        notificationBuilder.setContentText(currentVideo.describeProgress());
                        notificationManager.notify(currentVideo.id, notificationBuilder.build());
                    }

                    // The chunk is written after it is counted, so doneBytes can briefly run one
                    // chunk ahead of the file.
                    fos.write(buffer, 0, count);
                } else {
                    try {
                        // A cancelled download loses its partial file. The loop then exits and the
                        // completion block below is skipped because cancelled is set.
                        outputFile.delete();
                    } catch (Exception e) {
                    }
                    break;
                }
            }

            fos.close();
            is.close();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // A transfer that broke off is not completed: the notification and the row say it failed.
            e.printStackTrace();
            notificationBuilder.setContentTitle(getResources().getString(R.string.notification_fail_label) + ": " + currentVideo.getTitle());
            notificationBuilder.setContentText(getResources().getString(R.string.notification_fail_status));
            notificationManager.notify(currentVideo.id, notificationBuilder.build());
            sendBroadcast(new Intent("com.setedownloader.download.NOT_FOUND").putExtra("video", currentVideo));
            return;
        }

        // Runs whenever the service was not cancelled, including after one of the illegal argument
        // or state exceptions above was caught.
        if (!cancelled) {
            // Set before the final notify so that an onDestroy arriving afterwards keeps the
            // completed notification.
            finished = true;
            currentVideo.percent = 100;
            currentVideo.downloading = false;
            currentVideo.completed = true;

            ContentValues cv = new ContentValues();
            cv.put("completed", "1");

            // The where clause is built by string concatenation around the numeric row id that
            // MainActivity assigned from database.insert.
            database.update(cv, "video", "id = \"" + currentVideo.id + "\"");

            String completedLabel = getResources().getString(R.string.notification_completed_label) + ": " + currentVideo.getTitle();
            String completedText = getResources().getString(R.string.notification_completed_status);
            notificationBuilder.setProgress(100, 100, false);
            notificationBuilder.setContentText(completedText);
            notificationBuilder.setContentTitle(completedLabel);
            notificationBuilder.setOngoing(false);

            notificationManager.notify(currentVideo.id, notificationBuilder.build());

            Intent broadcastIntent = new Intent("com.setedownloader.download.FINISH");
            broadcastIntent.putExtra("video", currentVideo);
            broadcastIntent.putExtra("isMp3", isMp3);
            sendBroadcast(broadcastIntent);
            VideoDetailsActivity.reset();
        }
    }
}
