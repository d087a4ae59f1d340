/*
 * Shows one zoomable photo full screen: showImage loads a URI into the ZoomableDraweeView through
 * ImageLoader, and tapping the photo dismisses the dialog.
 */
package app.photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lorverel.photo.R;
import com.lorverel.photo.utils.ImageLoader;
import com.lorverel.photo.view.ZoomableDraweeView;

public class ZoomablePhotoDialog extends Dialog {

    private ZoomableDraweeView photoView;

    public ZoomablePhotoDialog(Context context) {
        super(context, R.style.fn_fullsreen_dialog_tra);

        setContentView(R.layout.dialog_help_image);
        photoView = (ZoomableDraweeView) findViewById(R.id.order_photo_dialog_photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showImage(String uri) {
        // photoView is bound once in the constructor, and this check skips loading if the layout
        // had no view with that id.
        if (null != photoView) {
            ImageLoader.getInstance().displayImage(photoView,uri);
        }
    }

}
