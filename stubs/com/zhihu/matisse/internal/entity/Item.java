// Stands in for Matisse's com.zhihu.matisse.internal.entity.Item: one image of the device's media
// store as the picker lists it.
package com.zhihu.matisse.internal.entity;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

public class Item {

    public final long id;
    public final String mimeType;
    /** 文件大小, 单位字节 */
    public final long size;
    /** 文件路径, 选中后交给调用方 */
    public final String path;

    public Item(long id, String mimeType, long size, String path) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
        this.path = path;
    }

    public Uri getContentUri() {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }
}
