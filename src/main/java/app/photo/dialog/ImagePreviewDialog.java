/*
 * Shows one image full screen: showImage loads a URI into the SimpleDraweeView through
 * ImageLoader, and tapping the image dismisses the dialog.
 */
package app.photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photo.R;
import com.lorverel.photo.utils.ImageLoader;

public class ImagePreviewDialog extends Dialog {

    private SimpleDraweeView imageView;

    public ImagePreviewDialog(Context context) {
        super(context, R.style.fn_fullsreen_dialog_tra);

        setContentView(R.layout.dialog_image);
        imageView = (SimpleDraweeView) findViewById(R.id.order_photo_dialog_photo);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showImage(String uri) {
        // imageView is bound once in the constructor, and this check skips loading if the layout
        // had no view with that id.
        if (null != imageView) {
            ImageLoader.getInstance().displayImage(imageView,uri);
        }
    }

}
