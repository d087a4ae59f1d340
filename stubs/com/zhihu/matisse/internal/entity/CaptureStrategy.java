// Stands in for Matisse's com.zhihu.matisse.internal.entity.CaptureStrategy: where a photo taken
// from the picker goes (isPublic: also announced to the gallery) and the FileProvider authority that
// hands its file to the camera app.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
