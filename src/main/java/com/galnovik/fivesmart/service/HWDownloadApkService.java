package com.galnovik.fivesmart.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;

import com.galnovik.fivesmart.modules.my.HWMyFragment;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new client started from HWMyFragment's update dialog. Extras "downloadUrl" and
 * "apkName"; the file goes to HWFileUtil.getApkSavePath as apkName + ".apk". Progress goes to the
 * static HWMyFragment.handler: what 1 with the Integer percent each time it changes, what 2 when the
 * download fails. A finished download opens the system installer, then the service stops.
 */
public class HWDownloadApkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String downloadUrl = intent.getStringExtra("downloadUrl");
        final String apkName = intent.getStringExtra("apkName");
        final int id = startId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apkFile = new File(HWFileUtil.getApkSavePath(HWDownloadApkService.this), apkName + ".apk");
                if (download(downloadUrl, apkFile)) {
                    installApk(apkFile);
                } else {
                    sendMessage(2, null);
                }
                stopSelf(id);
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Writes the body of url into file. Returns false on any failure (the partial file is removed).
     */
    private boolean download(String url, File file) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.connect();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                HWLogUtils.e("download apk fail, code=" + con.getResponseCode());
                return false;
            }
            long total = con.getContentLength();
            int lastPercent = -1;
            try (InputStream is = con.getInputStream();
                 FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long count = 0;
                int len;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    count += len;
                    if (total > 0) {
                        int percent = (int) (count * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            sendMessage(1, percent);
                        }
                    }
                }
            }
            // Without a length the bar could not move; it still has to reach 100.
            if (lastPercent != 100) {
                sendMessage(1, 100);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private void installApk(File apkFile) {
        Uri uri = HWFileUtil.getFileUriForPath(this, apkFile.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void sendMessage(int what, Integer percent) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = percent;
        HWMyFragment.handler.sendMessage(message);
    }
}
