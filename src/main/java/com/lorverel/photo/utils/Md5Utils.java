/*
 * Computes MD5 digests of a string or a file and renders a digest as lowercase hexadecimal, two
 * digits per byte, so an MD5 result is always 32 characters long.
 */
package com.lorverel.photo.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
    public static String md5(String string) throws Exception{
        // Algorithm names are matched case-insensitively, so "md5" selects MD5. getBytes uses the
        // platform default charset, so the same text can hash differently under a different
        // charset.
        MessageDigest md = MessageDigest.getInstance("md5");
        md.update(string.getBytes());
        byte[] byteDigest = md.digest();
        return bytesToHex(byteDigest);
    }

    private static String bytesToHex(byte[] md) {
        // 获取校验结果 字符串
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < md.length; i++) {
            // Masking with 0xff turns a negative byte into 0 to 255, e.g. -1 becomes 255 and
            // prints "ff" instead of "ffffffff".
            int num = md[i] & 0xff;
            String str = Integer.toHexString(num);
            // 如果长度不够 补0
            if (str.length() == 1) {
                result.append("0");
            }
            result.append(str);
        }
        return result.toString();
    }

    private static byte[] fileMd5Bytes(String path) throws Exception {
        InputStream fis;
        // 读入数据
        fis = new FileInputStream(path);
        // The file is fed in 1024-byte chunks, so memory use does not grow with the file size.
        byte[] buffer = new byte[1024];
        int numRead = 0;
        // 信息摘要
        MessageDigest md5;
        md5 = MessageDigest.getInstance("MD5");

        // 信息摘要不会改变buffer的内容
        while ((numRead = fis.read(buffer)) != -1) {
            // 开始信息的摘要
            if (numRead > 0) {
                md5.update(buffer, 0, numRead);
            }

        }

        fis.close();
        // 信息摘要完毕
        byte[] fileMd5 = md5.digest();
        return fileMd5;
    }

    public static String fileMd5(String path) throws Exception {
        byte[] fileMd5 = fileMd5Bytes(path);
        // 完成md5信息摘要
        StringBuffer mdstr = new StringBuffer();

        // 开始得到文件摘要
        for (int i = 0; i < fileMd5.length; i = i + 1) {
            // 128位
            int tmp = fileMd5[i] & 255;
            int temp = tmp + 256;
            // 先将整数转16进制字符串，然后截去最左边的一个1，如84-->340-->0x154-->54
            mdstr.append(Integer.toString(temp, 16).substring(1));
        }
        return mdstr.toString();
    }

    /**
     * Gives the same output as bytesToHex for any byte array, using the +256 trick instead of
     * padding.
     */
    public static String digestToHex(byte[] md) throws Exception {
        // 把得到的byte型数组转化为16进制形式
        StringBuffer mdstr = new StringBuffer();

        for (int i = 0; i < md.length; i = i + 1) {
            int tmp = md[i] & 255;
            int temp = tmp + 256;
            // 先将整数转16进制字符串，然后截去最左边的一个1，如84-->340-->0x154-->54
            mdstr.append(Integer.toString(temp, 16).substring(1));
        }

        return mdstr.toString();
    }
}
