/*
 * Stores images in the system gallery through MediaStore. A shared instance holds the application
 * context. saveUrlToGallery opens an HTTP connection, requires a 200 reply and streams the body
 * into saveToGallery, which inserts a new gallery entry named after the file and copies the bytes
 * into it.
 */
package com.lorverel.photo.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把图片存进系统相册
 */
public class PhotoHelper {

    private static PhotoHelper instance;
    private final Context context;

    private PhotoHelper(Context context) {
        // Keeping only the application context means the shared instance never holds an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized PhotoHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PhotoHelper(context);
        }
        return instance;
    }

    /**
     * Downloads the image at url into the gallery under fileName. Blocking: call it off the main
     * thread. Returns false when the download or the write failed.
     */
    public boolean saveUrlToGallery(String url, String fileName) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 returns false before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            try {
                return saveToGallery(in, fileName);
            } finally {
                // The input stream is closed even when the gallery write throws, before the outer
                // finally disconnects.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes the stream as a new image of the gallery (Pictures/IDPhoto from Android 10 on).
     */
    public boolean saveToGallery(InputStream in, String fileName) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.TITLE, fileName);
        // The type comes from the name's ending, so "A01_2.png" gives image/png.
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType(fileName));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH is only available from Android 10, so older versions insert the entry
            // without it.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/IDPhoto");
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        OutputStream out = resolver.openOutputStream(uri);
        if (out == null) {
            // The empty entry just inserted is removed, so no blank image stays in the gallery.
            resolver.delete(uri, null, null);
            return false;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // A read or write error still closes the stream and reaches the caller as IOException.
            out.close();
        }
        return true;
    }

    private static String mimeType(String fileName) {
        String name = fileName.toLowerCase();
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".gif")) {
            return "image/gif";
        }
        // Any other ending, including .jpg or none at all, is reported as JPEG.
        return "image/jpeg";
    }
}
