/*
 * Serializes any object to JSON with fastjson into a private app file, replacing earlier contents,
 * and reads such a file back as a typed list. Neither method throws: write failures are printed,
 * and read failures become an empty list.
 */
package com.lorverel.photo.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists kept as JSON files in the app's private files folder.
 */
public class JsonFileUtils {

    /**
     * 省市区数据文件
     */
    public static final String provinceJsonFileName = "province.json";

    public static void writeJsonFile(Context context, String fileName, Object data) {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE overwrites the file instead of appending to it.
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * An empty list when the file is missing or does not hold a JSON array of the type.
     */
    public static <T> List<T> readJsonList(Context context, String fileName, Class<T> type) {
        FileInputStream in = null;
        try {
            in = context.openFileInput(fileName);
            // The whole file is read into memory first and decoded as UTF-8, the same encoding
            // writeJsonFile uses.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            List<T> list = JSON.parseArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8), type);
            // A null from the parser also becomes an empty list, so callers never get null.
            return list == null ? new ArrayList<T>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
