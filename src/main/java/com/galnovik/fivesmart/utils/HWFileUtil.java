/*
 * Static helpers for the app's local media storage: they create and return save folders taken from
 * HWConstant, read and write text and binary files, copy, delete and zip files, read video frames
 * and metadata with MediaMetadataRetriever, and turn files into MediaStore or FileProvider URIs
 * for sharing. Saved album files are mirrored into the database, either by
 * albumFileDetailStorageBD, which rescans a whole image or video folder and replaces that type's
 * rows in one transaction, or by saveAlbumFileInfoToDB for a single file. saveBitmapToDisk
 * serialises saves of one file name through counted lock maps. Most failures are printed or logged
 * and become a default return value.
 */
package com.galnovik.fivesmart.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.common.callback.HWFileCallBack;
import com.galnovik.fivesmart.db.dao.HWAlbumDao;
import com.galnovik.fivesmart.db.dao.bean.HWAlbumItem;
import com.galnovik.fivesmart.manager.db.HWDBManager;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.my.album.bean.AlbumDate;
import com.galnovik.fivesmart.modules.my.album.bean.AlbumFileInfo;
import com.galnovik.fivesmart.modules.my.album.utils.ComparatorAlbum;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * description: 文件操作工具类
 */

public class HWFileUtil {

    private static final String TAG = "HWFileUtil";

    /**
     * True only when the primary external storage state equals MEDIA_MOUNTED; a read-only mount, a
     * removed card or any other state gives false.
     */
    public static boolean haveSdCard() {
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    public static String getSdCardAbsolutePath() {
        String path = "";
        // From Android Q the public root is found by climbing up from the app-specific folder
        // until the path no longer contains "/Android", then DCIM is appended; for example
        // /storage/emulated/0/Android/data/<package>/files climbs to /storage/emulated/0 and
        // returns /storage/emulated/0/DCIM. Older versions return the storage root itself, without
        // DCIM, so the two branches return different kinds of folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = HWBaseApplication.getApplication().getExternalFilesDir(null);
            // The requireNonNull calls throw NullPointerException when the app has no external
            // files folder or when the climb passes the filesystem root.
            do {
                Objects.requireNonNull(file);
                file = file.getParentFile();
                Objects.requireNonNull(file);
            } while (file.getAbsolutePath().contains("/Android"));
            Objects.requireNonNull(file);
            path = file.getAbsolutePath();
            path += "/" + Environment.DIRECTORY_DCIM;
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return path;

    }


    /**
     * Returns the int versionCode of the app's own package, or 0 when the package lookup fails;
     * versionName is read only for the console print.
     */
    public static int getAPPVersionCodeFromAPP(Context context) {
        int versionCode = 0;
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
            System.out.println(versionCode + " " + versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionCode;
    }

    public static String getImageSavePath(Context context) {

        // The directory is fixed by HWConstant; mkdirs creates any missing parents, and the same
        // path is returned even when creation fails, so the folder may not exist yet.
        String packageDir = HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH;

        File file = new File(packageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return packageDir;

    }

    public static String getAlbumVideoPreviewPath(Context context) {

        // Same create-if-missing pattern as getImageSavePath, for the video preview folder.
        String packageDir = HWConstant.DEVICE_PLAY_VIDEO_SAVE_PREVIEW_LOCAL_PATH;

        File file = new File(packageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return packageDir;

    }

    public static String getApkSavePath(Context context) {
        // Same create-if-missing pattern, for the folder that downloaded APK files go to.
        String packageDir = HWConstant.DOWNLOAD_APK_SAVE_LOCAL_PATH;
        File file = new File(packageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return packageDir;
    }

    public static String getVideoPath(Context context) {

        // Same create-if-missing pattern, for the saved video folder that albumFileDetailStorageBD
        // scans for type 1.
        String packageDir = HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH;

        File file = new File(packageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return packageDir;

    }

    /**
     * 判断文件夹是否不存在或为空
     *
     * @return
     */
    public static boolean FolderIsNull(String packageDir) {

        // True when the path is missing, is a plain file, or is a directory with no entries; any
        // entry, including a hidden file or an empty subfolder, makes it false.
        File folder = new File(packageDir);
        if (folder.exists() && folder.isDirectory()) {
            if (folder.list().length > 0) {
                return false;
            }
        }
        return true;

    }

    /*
        视频文件转图片
     */
    public static Bitmap getVideoThumbnail(String videoPath) {

        // getFrameAtTime without a time lets the retriever choose the frame; a bad path or an
        // undecodable video is caught and gives null.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {

            try {
                // release runs in finally so the native retriever is freed on success and on
                // failure alike.
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return bitmap;
    }

    /*
        视频文件总时间
     */
    public static String getVideoTime(String videoPath) {

        // Failure values differ: a setDataSource error leaves "" here, while missing duration
        // metadata leaves null, because extractMetadata's null is stored before parseInt throws.
        String videoTime = "";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            videoTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration arrives as millisecond text and is cut to whole seconds, so 754321 ms
            // becomes 754 s, minute 12, second 34, giving "12:34", while 65000 ms gives "01:05";
            // anything under one second gives "00:00", which the album code treats as a bad video.
            int secure = Integer.parseInt(videoTime) / 1000;
            int getMinute = secure / 60;
            // Minutes of ten or more are printed without padding and are not capped at 59, so
            // 6000000 ms (6000 s) gives "100:00".
            if (getMinute >= 10) {
                if (secure % 60 < 10) {
                    videoTime = getMinute + ":0" + secure % 60;
                } else {
                    videoTime = getMinute + ":" + secure % 60;
                }
            } else if (secure % 60 < 10) {
                videoTime = "0" + getMinute + ":0" + secure % 60;
            } else {
                videoTime = "0" + getMinute + ":" + secure % 60;
            }


        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return videoTime;

    }

    /**
     * 获取视频宽度
     *
     * @param videoPath
     * @return
     */
    public static int getVideoWidth(String videoPath) {
        // A null or empty path gives 0 without touching the retriever.
        if (TextUtils.isEmpty(videoPath)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int videoWidth = 0;
        try {
            retriever.setDataSource(videoPath);
            String wd = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // Missing metadata makes parseInt throw NumberFormatException, a subclass of
            // IllegalArgumentException, so it is caught and 0 is returned; other runtime
            // exceptions are not caught here and leave the method after release.
            videoWidth = Integer.parseInt(wd);

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return videoWidth;

    }

    /**
     * 获取视频高度
     *
     * @param videoPath
     * @return
     */
    public static int getVideoHeight(String videoPath) {
        // Mirrors getVideoWidth with the height key, including 0 for empty paths and missing
        // metadata.
        if (TextUtils.isEmpty(videoPath)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int videoHeight = 0;
        try {
            retriever.setDataSource(videoPath);
            String wd = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoHeight = Integer.parseInt(wd);

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
        return videoHeight;

    }

    /**
     * 获取缓存文件夹
     *
     * @param context
     * @return
     */
    public static String getCachePath(Context context) {
        //储存目录：SDK/Android/data/<application package>/cache
        String cachePath = context.getExternalCacheDir().getAbsolutePath();
        return cachePath;
    }

    /**
     * 将字符串保存在手机上
     *
     * @param data
     * @param filePath
     */
    public static void savedata(String data, String filePath, String fileName, Context context) {

        // break leaves this do/while(false) block early, so null or whitespace-only data writes
        // nothing and any old file stays unchanged.
        do {
            if (data == null) break;
            if (data.trim().equals("")) break;

            try {
                File path = new File(filePath);
                if (!path.exists()) {
                    path.mkdirs();
                }

                // Opening without append truncates an existing file, so each call replaces the
                // content; filePath and fileName are joined with File.separator, e.g. "/a" and
                // "b.txt" give "/a/b.txt".
                FileOutputStream fos = new FileOutputStream(filePath + File.separator + fileName);//文件可以覆盖
                // getBytes uses the platform default charset, UTF-8 on Android, which is also what
                // loaddata's toString decodes with.
                fos.write(data.getBytes());
                fos.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } while (false);

    }

    /**
     * 读取文件
     *
     * @param file
     * @param context
     * @return
     */
    public static String loaddata(String file, Context context) {
        // Empty or missing paths give null, so callers can tell "no file" apart from an empty
        // file, which gives "".
        if (!isFileExist(file)) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            File file1 = new File(file);
            FileInputStream fis = new FileInputStream(file1);
            // The file is read into memory in 10 KB chunks; if a read fails midway the bytes read
            // so far are still decoded and returned.
            byte[] buffer = new byte[10 * 1024];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            fis.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toString();
    }

    /**
     * 判断文件是否存在
     *
     * @param path
     * @return true exist else not exist
     */
    public static boolean isFileExist(String path) {
        // A path that HWStringUtils.isEmpty reports as empty returns false before any File is
        // built; directories count as existing too.
        if (HWStringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * 写文件
     *
     * @param in
     * @param path
     * @param deleteIfExist
     * @return
     */
    public static boolean writeFile(InputStream in, String path, boolean deleteIfExist) {
        // Returns true only when the file was absent, or was just deleted, and the stream was
        // copied in full; an existing file with deleteIfExist false, a null stream or any
        // exception gives false.
        boolean res = false;
        File file = new File(path);
        FileOutputStream outputStream = null;
        try {
            // The delete result is not checked, so a file that cannot be deleted still exists at
            // the next test and nothing is written.
            if (deleteIfExist
                    && file.exists()) {
                file.delete();
            }

            if (!file.exists()
                && null != in) {
                // A path with no parent makes getParent return null and new File(null) throw
                // NullPointerException, which the catch turns into false.
                new File(file.getParent()).mkdirs();
                byte[] buffer = new byte[1024];
                int size = 0;
                outputStream = new FileOutputStream(file);
                while ((size = in.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, size);
                }
                res = true;
            }
        } catch (Exception e) {
            HWLogUtils.e(e);
        } finally {
            // Both streams are closed in finally, including the caller's input stream, so it
            // cannot be read again after this call.
            HWIOUtils.close(outputStream);
            HWIOUtils.close(in);
        }
        return res;
    }

    /**
     * 写文件
     *
     * @param data
     * @param path
     * @param append
     * @return
     */
    public static boolean writeFile(byte[] data, String path, boolean append) {
        // With append false an existing file is deleted and recreated empty; with append true it
        // is kept. Missing parent folders are not created, so createNewFile throws and the method
        // returns false.
        File file = new File(path);
        boolean res = false;
        RandomAccessFile accessFile = null;
        try {
            if (file.exists()) {
                if (!append) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                file.createNewFile();
            }

            // Writing starts at the current end of the file: after append false that is offset 0
            // of the fresh file, after append true it is after the old content. A file that is not
            // writable returns false without an exception.
            if (file.canWrite()) {
                accessFile = new RandomAccessFile(file, "rw");
                accessFile.seek(accessFile.length());
                accessFile.write(data);
                res = true;
            }
        } catch (Exception e) {
            HWLogUtils.e(e);
        } finally {
            HWIOUtils.close(accessFile);
        }
        return res;
    }

    public static boolean writeFile(String data, String path, boolean append) {
        // The WRITE_EXTERNAL_STORAGE check applies to every path, including app-private ones;
        // without the grant the method returns false and writes nothing. A null string throws
        // NullPointerException, since getBytes runs outside any catch.
        int result = ContextCompat.checkSelfPermission(HWBaseApplication.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return writeFile(data.getBytes(), path, append);
    }

    public static File getFilePath(String rootFilePath, String fileName) {
        File file = null;
        // rootFilePath is joined to fileName with no separator, so "/a/" and "b.jpg" give /a/b.jpg
        // but "/a" gives /ab.jpg; only the root folder is created, not the file.
        makeRootDirectory(rootFilePath);
        try {
            file = new File(rootFilePath + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 创建根目录文件夹
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last path level, so a root whose parent is missing is not
                // created and no error is reported.
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件或文件夹
     *
     * @param path
     * @return
     */
    public static boolean deleteFile(String path) {
        boolean res = false;
        // Empty paths and paths that do not exist both count as already deleted and return true.
        if (HWStringUtils.isEmpty(path)) {
            return true;
        }

        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                if (file.delete()) {
                    res = true;
                }
            } else if (file.isDirectory()) {
                // Children are removed first because File.delete fails on a non-empty directory;
                // child results are ignored, and the return value reflects only the final delete
                // of this directory, which fails if any child is left.
                File files[] = file.listFiles();
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    } else if (f.isDirectory()) {
                        deleteFile(f.getAbsolutePath());
                    }
                }
                res = file.delete();
            }
        } else {
            res = true;
        }
        return res;
    }

    /**
     * 递归删除文件或文件夹
     *
     * @param path 需要递归删除的文件或文件夹路径
     */
    public static void deleteFileAutarchy(String path) {
        // Same depth-first removal as deleteFile, but it returns nothing, and any exception, such
        // as from a listing it cannot read, is printed and ends the walk.
        if (HWStringUtils.isEmpty(path)) {
            return;
        }
        try {
            File rootFile = new File(path);
            //判断文件是否存在
            if (!rootFile.exists()) {
                return;
            }
            //文件为文件类型且存在，删除文件
            if (rootFile.isFile()) {
                rootFile.delete();
            }
            //文件夹为文件夹类型且存在
            if (rootFile.isDirectory()) {
                File files[] = rootFile.listFiles();
                for (File f : files) {
                    //当前是文件执行删除操作
                    if (f.isFile()) {
                        f.delete();
                    } else if (f.isDirectory()) {
                        //当前是文件夹递归调用删除操作
                        deleteFileAutarchy(f.getAbsolutePath());
                    }
                }
                //调用删除，删除最小级子文件夹
                rootFile.delete();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取日志文件路径
     *
     * @return
     */
    public static String getLogFilePath() {
        // Joins the log folder from HWConstant with the name chosen by
        // HWStringUtils.getLogFileName; no folder is created here.
        return HWConstant.HW_LOG_PATH + File.separator + HWStringUtils.getLogFileName();
    }


    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     * @return boolean
     */
    public static boolean copyFile(String oldPath, String newPath) {
        // Returns true only when the source exists and every byte was copied; a missing source or
        // any I/O error gives false. The target is overwritten, and try-with-resources closes both
        // streams even when a read or write fails.
        try {
            int byteRead = 0;
            File oldFile = new File(oldPath);
            if (oldFile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    while ((byteRead = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteRead);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;

    }

    /*
        byte[] 转换图片保存
     */
    public static String getFileFromBytes(final byte[] b, final String filePath, String fileName) {
        // Replaces any existing file at filePath/fileName with the raw bytes and returns that
        // path, or null when an exception occurs before the write finishes.
        BufferedOutputStream stream = null;
        String imgPath = null;
        try {
            File file = new File(filePath);

            if (!file.exists()) {
                file.mkdirs();
            }
            File imageFile = new File(filePath + File.separator + fileName);

            if (imageFile.exists()) {
                imageFile.delete();
            }
            FileOutputStream fstream = new FileOutputStream(imageFile);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
            // The path is set only after write returned, so a failed write leaves the null return.
            imgPath = filePath + File.separator + fileName;
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closing the buffered stream flushes its buffer and closes the underlying
            // FileOutputStream.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return imgPath;
    }

    /**
     * 保存二进制文件
     *
     * @param b
     * @param filePath
     * @param fileCallBack
     */
    public static void writeImageToDisk(final byte[] b, final String filePath, final String fileName, final HWFileCallBack fileCallBack) {
        // The write runs on a new thread, so this returns at once and both callbacks run on that
        // worker thread, not the caller's; UI work in them has to be posted back to the main
        // thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File imageFile = new File(filePath + File.separator + fileName);
                    // Bytes are written as given, with no decoding, and an existing file is
                    // overwritten; this path does not take the per-name lock that saveBitmapToDisk
                    // uses.
                    FileOutputStream fstream = new FileOutputStream(imageFile);
                    fstream.write(b);
                    fstream.flush();
                    fstream.close();
                    // finish receives the same filePath/fileName join that named the file.
                    fileCallBack.finish(filePath + File.separator + fileName);

                } catch (Exception e) {
                    e.printStackTrace();
                    fileCallBack.error("save file error.");
                }
            }
        });
        thread.start();
    }

    /**
     * 保存二进制文件
     *
     * @param b
     * @param filePath
     * @param fileCallBack
     */
    public static void saveImageToDisk(final byte[] b, final String filePath, final String fileName, final HWFileCallBack fileCallBack) {
        try {
            // Decoding runs on the caller's thread, and the save always uses compress true. A null
            // array throws here and is only printed, with no callback; bytes that do not decode
            // give a null bitmap, and saveBitmapToDisk then reports the failure through
            // fileCallBack.error.
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            saveBitmapToDisk(bitmap, filePath, fileName, true, fileCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存bitmap
     *
     * @param bitmap
     * @param filePath
     * @param fileName
     * @param compress
     * @param fileCallBack
     */
    public static void saveBitmapToDisk(final Bitmap bitmap, final String filePath, final String fileName, boolean compress, final HWFileCallBack fileCallBack) {

        // Saves of the same fileName wait for each other even in different folders, since the lock
        // key is the bare name; different names do not block each other.
        synchronized (getSyncLockObject(fileName)) {
            ByteArrayOutputStream bos = null;
            FileOutputStream fos = null;
            try {

                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Encoding goes to temp_<fileName> first and replaces the target only after the
                // write, so a failure while encoding or writing leaves the old target untouched.
                File tempImageFile = new File(filePath + File.separator + "temp_" + fileName);

                if (tempImageFile.exists()) {
                    tempImageFile.delete();
                }
                boolean isSuccess = tempImageFile.createNewFile();

                if (isSuccess) {
                    bos = new ByteArrayOutputStream();
                    // Quality is 100 without compression and 80 as the starting point with it.
                    int quality = 100;
                    if (compress) {
                        quality = 80;
                    }

                    // Output is always JPEG, whatever extension fileName has.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);

                    if (compress) {
                        // With compress on, quality drops by 5 and the image is re-encoded while
                        // the result is at least 100 whole kilobytes (102400 bytes) and quality is
                        // above 10, so the lowest quality is 10: 80, 75, ... 15, 10 is at most 14
                        // extra encodes. Without compress a single encode at 100 is kept whatever
                        // its size.
                        while (bos.toByteArray().length / 1024 >= 100 && quality > 10) {
                            bos.reset();
                            quality -= 5;
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                        }
                    }

                    fos = new FileOutputStream(tempImageFile);//写入到磁盘
                    bos.writeTo(fos);
                    bos.flush();
                    bos.close();

                    // The caller's bitmap is recycled after a successful write, so it must not be
                    // drawn or reused afterwards.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    File imageFile = new File(filePath + File.separator + fileName);
                    // The old target is removed first so renameTo can take its name; the rename
                    // result is not checked and finish is called with the final path either way.
                    if (tempImageFile.exists()) {
                        imageFile.delete();
                    }
                    tempImageFile.renameTo(imageFile); //重命名

                    fileCallBack.finish(filePath + File.separator + fileName);

                } else {
                    // createNewFile returns false when the temp file could not be created fresh;
                    // no bytes are written in that case.
                    fileCallBack.error("create file error.");
                }

            } catch (Exception e) {
                e.printStackTrace();
                fileCallBack.error("save file error." + e.toString());

            } finally {
                // The lock entry is dropped once no other save of the same name holds or waits
                // for it, so the map does not grow with each file name.
                removeSyncLockObject(fileName);
                // The bitmap is also recycled on failure once bos exists, but a failure before
                // that point, such as createNewFile throwing, leaves it unrecycled.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * Lock object per file name, shared by every saveBitmapToDisk call; both maps are touched only
     * inside the two synchronized static methods, which hold the class monitor.
     */
    private static HashMap<String, Object> syncMap = new HashMap<String, Object>();
    /**
     * Number of saves that hold or wait for each name's lock; the entry and its lock object are
     * dropped when the last of them finishes.
     */
    private static HashMap<String, Integer> syncCount = new HashMap<String, Integer>();

    // 按文件名取得写文件用的锁对象
    private synchronized static Object getSyncLockObject(String key) {
        // Example: two saves of "a.jpg" arrive together; the first creates the Object and sets the
        // count to 1, the second gets the same Object and count 2, then waits on it in
        // saveBitmapToDisk.
        if (syncMap.get(key) == null) {
            syncMap.put(key, new Object());
        }
        Integer count = syncCount.get(key);
        syncCount.put(key, count == null ? 1 : count + 1);
        return syncMap.get(key);
    }

    private synchronized static void removeSyncLockObject(String key) {
        // Continuing the example, the first save's release lowers the count to 1 and keeps the
        // lock for the waiting save; the second release finds 1 and removes both entries, so the
        // next save of that name gets a new Object.
        Integer count = syncCount.get(key);
        if (count != null && count > 1) {
            syncCount.put(key, count - 1);
            return;
        }
        syncCount.remove(key);
        syncMap.remove(key);
    }


    /**
     * 根据文件的绝对路径获取文件 uri
     *
     * @param uri
     * @param context
     * @return
     */
    public static int getVideoUriByPath(Uri uri, Activity context, String path) {

        // Returns the MediaStore _ID of the video whose DATA column equals path exactly, or -1
        // when the path or activity is null or no row matches.
        int videoId = -1;
        if (path == null || context == null) {
            return videoId;
        }

        Uri mImagesUri = Uri.parse("content://media/external/video/media/");
        // managedQuery ties the cursor to the Activity's lifecycle, so it is not closed here; rows
        // are scanned in title order until the first match.
        Cursor cursor = context.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            if (path.equals(data)) {
                videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                Uri withAppendedId = Uri.withAppendedPath(mImagesUri, "" + videoId);
                break;
            }
            cursor.moveToNext();
        }

        return videoId;
    }


    /**
     * 批量存入相册资源文件资料
     */
    public static void albumFileDetailStorageBD(int type) {
        AlbumDate mDate = new AlbumDate();
        ArrayList<HWAlbumItem> albumModelList = new ArrayList<>();

        List<AlbumFileInfo> fileInfos = new ArrayList<>();
        File[] listFiles = null;
        List<HWAlbumItem> albumItemList = new ArrayList<>();

        String filePath = "";
        // Type 0 rescans the image folder and any other value the video folder; the stored type is
        // 0 or 1 accordingly.
        if (type == 0) {
            filePath = getImageSavePath(HWAppUtils.getContext());
        } else {
            filePath = getVideoPath(HWAppUtils.getContext());
        }
        File packageDir = new File(filePath);

        // listFiles is non-recursive and includes subfolders as entries; a null result or an empty
        // folder returns early without touching the database, so existing rows of that type stay.
        listFiles = packageDir.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            return;
        }
        for (File aFile : listFiles) {
            AlbumFileInfo afi = new AlbumFileInfo();
            afi.setPaths(aFile.getAbsolutePath());
            afi.setTime_stamp(aFile.lastModified());
            fileInfos.add(afi);
        }

        // Files are ordered by ComparatorAlbum before rows are built, so the insert order follows
        // that comparator.
        Collections.sort(fileInfos, new ComparatorAlbum());

        HWAlbumDao albumDao = new HWAlbumDao(HWAppUtils.getContext());
        for (int i = 0; i < fileInfos.size(); i++) {
            AlbumFileInfo info = fileInfos.get(i);
            // Times come from lastModified in the device's default time zone; the same Calendar
            // gives the row's hour:minute:second time and its year-month-day date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(info.getTime_stamp());


            AlbumDate date = new AlbumDate();

            HWAlbumItem albumItem = new HWAlbumItem();

            albumItem.setTime(HWStringUtils.twoNumber(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                    + HWStringUtils.twoNumber(calendar.get(Calendar.MINUTE)) + ":"
                    + HWStringUtils.twoNumber(calendar.get(Calendar.SECOND)));

            albumItem.setPath(info.getPaths());
            albumItem.setIs_show(false);
            albumItem.setIs_select(false);

            /**
             *
             *
             * 根据创建时间归类
             */

            date.setDate(calendar.get(Calendar.YEAR) + "-"
                    + HWStringUtils.twoNumber(calendar.get(Calendar.MONTH) + 1) + "-"
                    + HWStringUtils.twoNumber(calendar.get(Calendar.DATE)));
            date.setIs_select(false);
            date.setIs_show(false);
            HWAlbumItem item = new HWAlbumItem();
            if (type == 0) {
                item.setType(0);
            } else {
                item.setType(1);
            }
            item.setIs_show(false);
            // Each row belongs to the account currently held by HWUserManager.
            item.setUserId(HWUserManager.getInstance().getAccount());
            item.setIs_select(false);
            item.setTime(albumItem.getTime());
            item.setPath(info.getPaths());
            if (type == 0) {
                item.setTimeLeng("00:00");
                item.setBad(0);
            } else {
                // For videos, a null, empty or "00:00" duration (unreadable file or under one
                // second) marks the row bad with "00:00"; images get "00:00" and bad 0.
                String videoTime = HWFileUtil.getVideoTime(info.getPaths());
                if (videoTime == null || videoTime.equals("") || videoTime.equals("00:00")) {
                    item.setTimeLeng( "00:00");
                    item.setBad(1);
                } else {
                    item.setTimeLeng(videoTime);
                    item.setBad(0);
                }
            }
            item.setDate(date.getDate());
            // The stored name is the text before the first dot: "a.b.mp4" gives "a", a name
            // without a dot is kept whole, and ".x" gives an empty string.
            item.setFile_name(new File(info.getPaths()).getName().split("\\.")[0]);
            albumItemList.add(item);
            if (i == 0) {
                if (i + 1 == fileInfos.size()) {
                    albumModelList.add(albumItem);
                    date.setAlbumItems(albumModelList);
                } else {
                    albumModelList.add(albumItem);
                    date.setAlbumItems(albumModelList);
                    mDate.setDate(date.getDate());
                    mDate.setIs_select(false);
                    mDate.setIs_show(false);
                    mDate.setAlbumItems(date.getAlbumItems());
                }
            }

            if (i > 0) {
                if (mDate.getDate().equals(date.getDate())) {
                    albumModelList.add(albumItem);
                } else {
                    mDate = new AlbumDate();
                    albumModelList = new ArrayList<>();
                    albumModelList.add(albumItem);
                    if (i + 1 == fileInfos.size()) {
                        date.setAlbumItems(albumModelList);
                    }
                }

                date.setAlbumItems(albumModelList);
                mDate.setDate(date.getDate());
                mDate.setIs_select(false);
                mDate.setIs_show(false);
                mDate.setAlbumItems(date.getAlbumItems());

            }
        }
        // Old rows of this type are cleared and the new list inserted inside one transaction;
        // isSuccess stays false if either step throws, and is passed to endTransaction so
        // HWDBManager can tell a finished replace from a failed one.
        if (albumItemList.size() > 0) {
            HWDBManager dbManager = HWDBManager.getInstance(HWAppUtils.getContext());
            dbManager.beginTransaction();
            boolean isSuccess = false;
            try {
                albumDao.clearAlbumDao(type);
                albumDao.insert(albumItemList);
                isSuccess = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbManager.endTransaction(isSuccess);
            }

        }


    }


    /**
     * 存入单个相册资源文件资料
     */
    public static void saveAlbumFileInfoToDB(int type, String filePath) {
        // A missing file adds nothing. Unlike the bulk rescan, nothing is cleared first; this only
        // inserts.
        File albumFile = new File(filePath);
        if (!albumFile.exists()) {
            return;
        }
        HWAlbumDao albumDao = new HWAlbumDao(HWAppUtils.getContext());
        HWAlbumItem item = new HWAlbumItem();
        item.setUserId(HWUserManager.getInstance().getAccount());
        item.setType(type);
        String timeLeng = "";
        int bad = 0;
        // Duration is read for every type, but for type 0 it is replaced by "00:00" with bad 0;
        // for videos an empty, null or "00:00" result marks the item bad, and any other text is
        // stored as returned.
        timeLeng = getVideoTime(filePath);
        if (type == 0) {
            timeLeng = "00:00";
            bad = 0;
        } else {
            if (TextUtils.isEmpty(timeLeng) || "00:00".equals(timeLeng)) {
                timeLeng = "00:00";
                bad = 1;
            }

        }
        item.setTimeLeng(timeLeng);
        item.setBad(bad);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(albumFile.lastModified());
        // Calendar.MONTH counts from 0, hence the +1 so January is stored as month 1.
        item.setDate(calendar.get(Calendar.YEAR) + "-"
                + HWStringUtils.twoNumber(calendar.get(Calendar.MONTH) + 1) + "-"
                + HWStringUtils.twoNumber(calendar.get(Calendar.DATE)));
        item.setTime(HWStringUtils.twoNumber(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + HWStringUtils.twoNumber(calendar.get(Calendar.MINUTE)) + ":"
                + HWStringUtils.twoNumber(calendar.get(Calendar.SECOND))
        );
        // getPath keeps filePath as passed, while the bulk rescan stores absolute paths, so a
        // relative argument gives a different path string for the same file.
        item.setPath(albumFile.getPath());
        item.setIs_show(false);
        item.setIs_select(false);
        // The full name with extension is stored here, whereas the bulk rescan keeps only the part
        // before the first dot.
        item.setFile_name(albumFile.getName());
        boolean isSuccess = false;
        HWDBManager dbManager = HWDBManager.getInstance(HWAppUtils.getContext());
        // The insert runs in its own transaction, and no row is written when HWDBManager returns
        // null.
        if (dbManager != null) {
            dbManager.beginTransaction();
            try {
                albumDao.insert(item);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbManager.endTransaction(isSuccess);
            }
        }


    }

    /**
     * 把 File 转换 uri
     *
     * @param context
     * @param imageFile
     * @return
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        // The file is matched by its exact absolute path in MediaStore's DATA column.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no row, an existing file is registered through insert, whose returned URI is
            // passed back and can be null; a missing file gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 文件转 FileProvider Uri
     *
     * @param context
     * @param path
     * @return
     */
    public static Uri getFileUriForPath(Context context, String path) {
        // A null context, a null path or "" give null.
        if (context == null || path == null || path.equals("")) {
            return null;
        }
        Uri fileUri = null;
        File imageFileLocation = new File(path);

        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider",
                    imageFileLocation);
        } else {
            fileUri = Uri.fromFile(imageFileLocation);
        }
        return fileUri;
    }

    public static void copyFile(File sourceFile, File targetFile) {
        // Opening the output stream would truncate the source when both are the same file, so
        // equal absolute paths return before anything is opened.
        if (sourceFile.getAbsolutePath().equals(targetFile.getAbsolutePath())) {
            return;
        }
        try {
            InputStream in = new FileInputStream(sourceFile);
            FileOutputStream out = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int readLen = 0;
            // read returns -1 at the end, which stops the loop; I/O errors are printed and the
            // method has no result, so callers cannot tell success from failure.
            while ((readLen = in.read(buffer)) >= 0) {
                out.write(buffer, 0, readLen);
            }
            in.close();
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }


    /**
     * @param srcFileString
     * @param zipFileString
     * @throws Exception
     * @Title:ZipFolder
     * @Description: 压缩整个文件夹中的所有文件，生成指定名称的zip压缩包
     */
    public static void ZipFolder(String srcFileString, String zipFileString) throws Exception {
        //创建ZIP
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString));
        //创建文件
        File file = new File(srcFileString);

        //压缩
        ZipFiles(file.getParent() + File.separator, file.getName(), outZip);

        //完成和关闭
        outZip.finish();
        // finish writes the zip's central directory and close then closes the file stream;
        // exceptions from any step reach the caller. A single source file becomes one entry named
        // after it.
        outZip.close();
    }


    /**
     * @param folderString
     * @param fileString
     * @param zipOutputSteam
     * @throws Exception
     * @Title:ZipFiles
     * @Description: 将folderString下的fileString文件或文件夹中的内容写入zip输出流
     */

    private static void ZipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam) throws Exception {
        // A null stream ends the walk without writing anything.
        if (zipOutputSteam == null)
            return;
        File file = new File(folderString + fileString);
        if (file.isFile()) {
            // Entries carry only the bare name, not the folder path: zipping /a/logs holding
            // logs/x.txt and logs/sub/y.txt gives entries x.txt and y.txt, and two files of the
            // same name in different subfolders make putNextEntry throw ZipException.
            ZipEntry zipEntry = new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            // The input stream is closed in finally even when putNextEntry or a write fails.
            try {
                zipOutputSteam.putNextEntry(zipEntry);

                int len;
                byte[] buffer = new byte[4096];

                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputSteam.write(buffer, 0, len);
                }

                zipOutputSteam.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {
            //文件夹
            String fileList[] = file.list();
            //没有子文件和压缩
            if (fileList.length <= 0) {
                // An empty folder is kept as a directory entry, its name followed by the
                // separator, e.g. "sub/".
                ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }

            //子文件和递归
            for (int i = 0; i < fileList.length; i++) {
                // Children are joined with "/", the same as File.separator on Android; each
                // recursion handles one child file or folder.
                ZipFiles(folderString + fileString + "/", fileList[i], zipOutputSteam);
            }
        }
    }

    /**
     * 多文件分享
     *
     * @param context
     * @param imagePaths
     * @param title
     */
    public static void shareImages(Context context, ArrayList<String> imagePaths, String title) {
        Intent intent = new Intent();
        ArrayList<Uri> pathUris = new ArrayList<>();
        // Each path becomes a URI through getFileUriForPath; a null or empty path adds a null
        // entry to the list.
        for (String path : imagePaths) {
            Uri pathUri = getFileUriForPath(context, path);
            pathUris.add(pathUri);
        }

        // Two or more URIs use ACTION_SEND_MULTIPLE with the whole list; otherwise ACTION_SEND
        // carries only the first, and an empty path list makes get(0) throw
        // IndexOutOfBoundsException.
        if (pathUris.size() > 1) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            // setFlags replaces any earlier flags, then the read and write grants are added so the
            // chosen app may open the FileProvider URIs.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pathUris);

        } else {
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.putExtra(Intent.EXTRA_STREAM, pathUris.get(0));

        }
        // The chooser lets the user pick the receiving app, with title as its heading.
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * 多文件分享
     *
     * @param context
     * @param imagePaths
     * @param title
     */
    public static void shareVideos(Context context, ArrayList<String> imagePaths, String title) {

        ArrayList<Uri> pathUris = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            Uri waterUri = getFileUriForPath(context, imagePaths.get(i));
            pathUris.add(waterUri);
        }

        boolean isMultiple = pathUris.size() > 1;

        Intent shareIntent = new Intent(isMultiple ?
                Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        if (isMultiple) {
            shareIntent.setType("video/*");

            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                    pathUris);
        } else {
            shareIntent.setType("video/*");

            shareIntent.putExtra(Intent.EXTRA_STREAM, pathUris.get(0));
        }
        context.startActivity(Intent.createChooser(shareIntent,
                title));
    }

}
