/*
 * Full-screen pager for browsing a list of photos from a chosen start index. Callers set the
 * pictures and the index, then call show(). show() inflates one page view per picture, installs a
 * new PhotoPagerAdapter and jumps to the index. Turning pages keeps the "n/total" counter and
 * currentIndex in step. A long press slides in a bottom menu whose save button asks the adapter to
 * save the current image, and dismiss resets the index to 0.
 */
package app.photo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.photoview.PhotoPagerAdapter;

import com.lorverel.photo.R;
import com.lorverel.photo.bean.picture.FkPhotosBean;
import com.lorverel.photo.utils.PhotoHelper;

import java.util.ArrayList;
import java.util.List;

public class PicturePagerDialog extends Dialog implements View.OnClickListener, PhotoPagerAdapter.OnLongPressListener {
    /**
     * Static, so one value is shared by all instances. It is set to true whenever one is
     * constructed.
     */
    public static boolean dialogShown = false;
    Context context;
    private PhotoPagerAdapter adapter;
    private ViewPager viewPager;
    private List<View> pageViews;
    private ArrayList<FkPhotosBean> pictures;
    private TextView numberText;
    private int currentIndex = 0;
    private RelativeLayout picLayout;
    private LinearLayout bottomLayout;
    private FrameLayout contentLayout;
    private TextView cancelButton;
    private TextView saveButton;

    protected PhotoHelper helper;

    public PicturePagerDialog(Context context) {
        super(context, R.style.fk_nomal_dialog);
        this.context = context;

        setContentView(R.layout.fk_fm_pic_dialog);
        dialogShown = true;
        initViews();

        helper = PhotoHelper.getInstance(context);

        pageViews = new ArrayList<>();

        // context must be an Activity, because it is cast to reach the window manager. The width
        // is first set to the display width, and setLayout then makes the window match its parent
        // in both directions.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        //获取当前窗体对象的布局参数
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        //设置宽度为屏幕宽度
        lp.width = display.getWidth();

        //重新设置布局参数
        getWindow().setAttributes(lp);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    }

    /**
     * The adapter calls this, since show() registers the dialog as its long-press listener.
     */
    @Override
    public void onLongPress() {
        bottomLayout.setVisibility(View.VISIBLE);
        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.imagetext_anim_top);
        bottomLayout.startAnimation(showAnim);
    }

    @Override
    public void dismiss() {

        // The reset comes before super.dismiss(), so a later show() opens at the first picture
        // unless setCurrentIndex is called again.
        currentIndex = 0;
        super.dismiss();


    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The list is read only in show(), so a change made while the dialog is showing takes effect
     * at the next show().
     */
    public void setPictures(ArrayList<FkPhotosBean> pictures) {
        this.pictures = pictures;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }


    /**
     * Called from the constructor; it only binds views and sets click targets.
     */
    public void initViews() {
        picLayout = (RelativeLayout) findViewById(R.id.gyb_picshow_layout);
        numberText = (TextView) findViewById(R.id.content_pic_number);
        viewPager = (ViewPager) findViewById(R.id.vp);
        contentLayout = (FrameLayout) findViewById(R.id.fl_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_all);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        saveButton = (TextView) findViewById(R.id.tv_save);
        bottomLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        findViewById(R.id.content_pic_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_pic_back:
                dismiss();
                break;
            case R.id.tv_save:
                // currentIndex, kept in step with the pager by onPageSelected, picks both the page
                // to save and that picture's image URL.
                adapter.saveImageAt(currentIndex, pictures.get(currentIndex).getImage());
                // falls through: hide the bottom menu after saving
            case R.id.ll_all:
            case R.id.tv_cancel:
                bottomLayout.setVisibility(View.GONE);
                Animation hideAnim = AnimationUtils.loadAnimation(context, R.anim.imagetext_anim_bottom);
                bottomLayout.startAnimation(hideAnim);
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();

        // The previous adapter is notified before a new one replaces it below.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // A null list becomes an empty one, which gives an empty pager and no counter text.
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        pageViews.clear();
        for (int i = 0; i < pictures.size(); i++) {
            View v = null;
            // Any URL containing ".gif" anywhere gets layout2, and all others get layout1.
            // pageViews stays in the same order as pictures, one view per picture.
            if (pictures.get(i).getImage().contains(".gif")) {
                v = View.inflate(context, R.layout.layout2, null);
            } else {
                v = View.inflate(context, R.layout.layout1, null);
            }
            pageViews.add(v);
        }

        adapter = new PhotoPagerAdapter(context, pictures, pageViews, this);
        viewPager.setAdapter(adapter);
        adapter.setListener(this);
        viewPager.setCurrentItem(currentIndex);
        // At open, the counter is set only when there are two or more pictures; for example, index
        // 2 of 5 shows "3/5". With a single picture, it keeps its layout text until a page is
        // selected.
        if (1 < pictures.size())
            numberText.setText(currentIndex + 1 + "/" + pictures.size());
        // The listener is replaced on every show(), so only one is ever active.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                numberText.setText((position + 1) + "/" + pictures.size());
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }
}
