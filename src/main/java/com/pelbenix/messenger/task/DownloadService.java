/*
 * Background job that downloads an update APK from the intent's URL into the cache directory and
 * starts installing it. Work is skipped when the intent's version code is not above the last one
 * recorded in FORCE_DOWNLOADED_APK_VERSION_CODE. After the download, the file must carry this
 * app's package name and the installed signatures, or it is deleted. Only then is the version
 * recorded and AppUtils.installApk called. A failure before half the file arrived schedules a new
 * job a minute later with the same URL and version.
 */
package com.pelbenix.messenger.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.CacheDirectoryResolver;
import unnamed.EventLogger;
import unnamed.Preferences;

public class DownloadService extends JobIntentService {
    /**
     * Static, so it counts failures across every job in the process, and nothing here resets it;
     * after three failures no further retries are scheduled.
     */
    private static int retryCount = 0;


    public DownloadService(){
        EventLogger.logEvent("gap1" , "DownloadService");
    }

    public static void start(Context context, Intent i){
        enqueueWork(context , DownloadService.class , 102 , i);
    }

    /**
     * Returns false when the archive has no readable signatures, when the package name differs, or
     * when the signature arrays do not match the installed app's.
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public void onHandleWork(@NonNull Intent intent) {
        URL url;
        FileOutputStream output = null;
        InputStream input = null;
        HttpURLConnection connection;
        File file = null;
        long totalBytesIncludingExisting = 0;
        int progress = 0;
        int verCode = intent.getIntExtra("version_code", 0);
        Preferences.init();
        // For example, with 40 stored, an intent carrying version 40 or lower returns at once, and
        // a missing extra reads as 0, which also returns.
        if (verCode <= Preferences.getInt("FORCE_DOWNLOADED_APK_VERSION_CODE", 0)) {
            return;
        }
        try {
            url = new URL(intent.getStringExtra("apk_download_url"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // Asking for an uncompressed response keeps the byte count read below in line with the
            // content length used for progress.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();
            // This is -1 when the server sends no length; progress then stays 0, so any failure
            // remains eligible for a retry.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            File aFile = CacheDirectoryResolver.getCacheDirectory(this);
            String name = AppSettings.getInstance().brand+".apk";
            file = new File(aFile, name);
            // The file name is the brand plus ".apk", so each download overwrites the previous
            // one.
            if (file.exists()) {
                file.delete();
            }
            output = new FileOutputStream(file);
            byte[] buffer = new byte[1024*10];
            int len;
            while ((len = input.read(buffer)) != -1) {
                totalBytesIncludingExisting += len;
                output.write(buffer, 0, len);
                // The multiplication is done in long before dividing; for example, 5,000,000 bytes
                // of 10,000,000 gives 50.
                if (fileLength > 0)
                    progress = (int) ((totalBytesIncludingExisting * 100) / fileLength);
            }
            output.flush();
            if (!hasSameSignature(file)) {
                file.delete();
                return;
            }
            Preferences.init();
            // Recorded before installApk, so the same or an older version is not downloaded again.
            Preferences.putValue("FORCE_DOWNLOADED_APK_VERSION_CODE", intent.getIntExtra("version_code", 0));
            AppUtils.installApk(file);
        } catch (Exception e) {
            AppUtils.logError(DownloadService.class , "onHandleIntent");
            AppUtils.logException(e);
            retryCount++;
            // retry only while the download failed early
            if (retryCount < 3 && progress < 50) {
                final Intent downloadIntent = new Intent(SmsApp.appContext, DownloadService.class);
                downloadIntent.putExtra("apk_download_url", intent.getStringExtra("apk_download_url"));
                downloadIntent.putExtra("version_code", intent.getIntExtra("version_code", 0));
                SmsApp.mainHandler.postDelayed(() -> {
                    DownloadService.start(SmsApp.appContext, downloadIntent);
                }, 60000);
            }
        } finally {
            // Each stream is closed on its own, so an error closing the output does not stop the
            // input from being closed.
            try {
                if (output != null)
                    output.close();
            } catch (IOException ignored) {

            }
            try {
                if (input != null)
                    input.close();
            } catch (IOException ignored) {

            }
        }
    }
}
