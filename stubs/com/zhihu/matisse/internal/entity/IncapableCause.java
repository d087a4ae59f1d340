// Stands in for Matisse's com.zhihu.matisse.internal.entity.IncapableCause: why a filter refuses an
// image, and how the picker tells the user.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {

    public static final int TOAST = 0;
    public static final int DIALOG = 1;
    public static final int NONE = 2;

    public final int form;
    public final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }
}
