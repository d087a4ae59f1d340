// Stands in for the app's backend server: the file side of StubBackend (multipart uploads, images).
package com.lorverel.photo.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

class StubFiles {

    /** The bytes of the first file part of a multipart/form-data body, or null. */
    static byte[] firstFile(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return null;
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int head = indexOf(body, headEnd, start);
            int next = head < 0 ? -1 : indexOf(body, boundary, head + 4);
            if (next < 0) return null;
            if (new String(body, start, head - start, StandardCharsets.UTF_8).contains("filename=")) {
                return Arrays.copyOfRange(body, head + 4, next - 2);// less the CRLF before the boundary
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A small PNG: the background colour, with a head and shoulders for a portrait. */
    static byte[] png(Color background, boolean portrait) {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, 60, 80);
        if (portrait) {
            g.setColor(new Color(0x404040));
            g.fillOval(18, 14, 24, 30);
            g.fillRoundRect(8, 50, 44, 40, 20, 20);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
