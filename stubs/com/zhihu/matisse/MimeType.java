// Stands in for Matisse's com.zhihu.matisse.MimeType: the image types the picker can offer.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Image types only, unlike Matisse's enum, which also lists video types such as MP4.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp", "image/x-ms-bmp"),
    WEBP("image/webp");

    private final String[] names;

    MimeType(String... names) {
        this.names = names;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /**
     * mimeType 为媒体库记录的类型, 如 "image/gif"
     */
    public boolean matches(String mimeType) {
        for (String name : names) {
            if (name.equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isIn(Set<MimeType> types, String mimeType) {
        for (MimeType type : types) {
            if (type.matches(mimeType)) {
                return true;
            }
        }
        return false;
    }
}
