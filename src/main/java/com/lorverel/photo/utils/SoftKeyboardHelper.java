/*
 * Registers itself on the root view's layout observer and, after each layout, compares the
 * window's visible bottom with the root height to decide whether the keyboard is up. The listener
 * hears only changes, not every layout. release removes the observer and drops the listener.
 */
package com.lorverel.photo.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window's visible area to tell when the soft keyboard opens and closes.
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;
    private OnKeyboardChangeListener listener;
    private boolean keyboardShown = false;

    public SoftKeyboardHelper(View view) {
        this.rootView = view.getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // This is the covered height: a 2000 px root whose visible frame ends at 1300 gives 700,
        // which is over 500 and so counts as shown.
        int height = rootView.getHeight() - visible.bottom;
        // 被遮住超过四分之一屏时认为键盘打开
        boolean shown = height > rootView.getHeight() / 4;
        // Repeated layouts in the same state return here, so each show or hide is reported only
        // once.
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        if (listener != null) {
            if (shown) {
                listener.onKeyboardShow(height);
            } else {
                listener.onKeyboardHide();
            }
        }
    }

    public void release() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardShow(int height);

        void onKeyboardHide();
    }
}
