/*
 * Downloads the update package from the activity's updateUrl into a fixed file on external storage
 * and reports progress through the activity's handlers. It recreates the target folder and file,
 * streams the response in 1 KB chunks, and updates downloadPercent, sending message 1 to
 * dataHandler whenever the whole-number percent changes. dataHandler receives message 2 on
 * completion. updateHandler receives message 0 when a known-length stream ends early or when any
 * error is thrown. The loop also stops without a message once activity.downloading becomes true.
 */
package qualemex.viewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class UpdateDownloadTask
implements Runnable {
    private UpdateAppActivity activity;
    public final void run()
    {
        FileInputStream fileInputStream=null;
        FileOutputStream fileOutputStream=null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            File file = new File("/sdcard/anxin/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // Any earlier file is deleted first because the output stream opens in append mode;
            // this way each download starts from an empty file.
            if ((file = new File("/sdcard/anxin/update.apk")).exists()) {
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file, true);
            fileInputStream = new FileInputStream(file);
            connection = (HttpURLConnection) new URL(activity.updateUrl).openConnection();
            connection.connect();
            int contentLength = connection.getContentLength();
            inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024];
            // shownPercent starts from the activity's previous percent, so the first progress
            // message goes out only once the new value differs from it.
            int shownPercent = activity.downloadPercent;
            activity.resetProgress();
            int received = 0;
            do {
                int count = inputStream.read(buffer);
                if (count < 0) {
                    // With an unknown length (-1), end of stream is the only signal that the
                    // download has finished, so it counts as completion. With a known length,
                    // reaching the end without received matching contentLength is reported to
                    // updateHandler as a failure.
                    if (contentLength < 0) {
                        activity.dataHandler.sendEmptyMessage(2);
                    } else {
                        activity.updateHandler.sendEmptyMessage(0);
                    }
                    break;
                }
                received += count;
                // Example: 51200 of 102400 bytes gives 50. With an unknown length (-1) the value
                // goes negative; for example, 2048 bytes gives -204800.
                activity.downloadPercent = (int)((float)received / (float)contentLength * 100.0f);
                if (shownPercent != activity.downloadPercent) {
                    activity.dataHandler.sendEmptyMessage(1);
                    shownPercent = activity.downloadPercent;
                }
                fileOutputStream.write(buffer, 0, count);
                System.out.println("progress:" + activity.downloadPercent);
                // Completion is detected by an exact byte count, so the loop can end before the
                // server closes the stream.
                if (received == contentLength) {
                    activity.dataHandler.sendEmptyMessage(2);
                    break;
                }
            } while (!activity.downloading);
            fileOutputStream.close();
            inputStream.close();
            fileInputStream.close();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Throwable throwable2) {
                    throwable2.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Throwable throwable3) {
                    throwable3.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable throwable4) {
                    throwable4.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            activity.updateHandler.sendEmptyMessage(0);
        }
    }
    
    UpdateDownloadTask(UpdateAppActivity activity)
    {
        this.activity = activity;
    }
}
