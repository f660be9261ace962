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
            if ((file = new File("/sdcard/anxin/update.apk")).exists()) {
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file, true);
            fileInputStream = new FileInputStream(file);
            connection = (HttpURLConnection) new URL(activity.updateUrl).openConnection();
            connection.connect();
            int n = connection.getContentLength();
            inputStream = connection.getInputStream();
            byte[] byArray = new byte[1024];
            int n2 = activity.errorCode;
            activity.resetProgress();
            int n3 = 0;
            do {
                int n4 = inputStream.read(byArray);
                if (n4 < 0) {
                    if (n < 0) {
                        activity.dataHandler.sendEmptyMessage(2);
                    } else {
                        activity.updateHandler.sendEmptyMessage(0);
                    }
                    break;
                }
                n3 += n4;
                activity.errorCode = (int)((float)n3 / (float)n * 100.0f);
                if (n2 != activity.errorCode) {
                    activity.dataHandler.sendEmptyMessage(1);
                    n2 = activity.errorCode;
                }
                fileOutputStream.write(byArray, 0, n4);
                System.out.println("progress:" + activity.errorCode);
                if (n3 == n) {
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
