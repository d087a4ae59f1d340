/*
 * A horizontal picker for the photo's background colour. It inflates a RecyclerView and shows the
 * beans in colorList through a HeaderFooterAdapter whose rows are drawn by ColorItemTemplate.
 * setColorLists stores the listener, loads the beans and preselects the first one. A click moves
 * the checked flag to the tapped bean, rebinds every swatch and passes that bean to the listener,
 * so at most one bean is checked at a time.
 */
package com.lorverel.photo.view.selectcolor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverel.photo.R;
import com.lorverel.photo.bean.preview.PreviewPhotoBean;
import com.lorverel.photo.view.view.AdapterListeners;
import com.lorverel.photo.view.view.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所拍头像底色的view
 */
public class ColorSelectView extends LinearLayout {

    private Context context;
    private RecyclerView recyclerView;

    private HeaderFooterAdapter adapter;
    private List<PreviewPhotoBean> colorList = new ArrayList<>();
    private OnColorSelectListener listener;

    public ColorSelectView(Context context) {
        this(context, null);
    }

    public ColorSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    private void initView() {

        LayoutInflater.from(context).inflate(R.layout.view_color_select_layout, this);

        recyclerView = findViewById(R.id.mRecycle);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // getAdapter creates the adapter lazily here, so the adapter field is already set when the
        // click handler below and setColorLists use it.
        recyclerView.setAdapter(getAdapter());

        adapter.setOnItemClickListener(new AdapterListeners.AdapterItemClickListener() {
            @Override
            public void onItemClick(View v) {

                // No headers or footers are added in this class, so adapter positions equal
                // colorList indices. A negative result such as RecyclerView.NO_POSITION (-1) is
                // rejected here.
                int position = recyclerView.getChildAdapterPosition(v);
                if (position >= colorList.size() || position < 0)
                    return;

                // Every flag is cleared before the tapped one is set, so only one colour stays
                // checked. notifyDataSetChanged then rebinds all swatches, which shrinks the old
                // choice and enlarges the new one.
                for (int i = 0; i < colorList.size(); i++) {
                    colorList.get(i).setChekedStatus(0);
                }
                colorList.get(position).setChekedStatus(1);

                adapter.notifyDataSetChanged();

                listener.onColorSelected(colorList.get(position));
            }
        });
    }

    private HeaderFooterAdapter getAdapter() {

        if (adapter == null) {

            adapter = new HeaderFooterAdapter(context);
            adapter.setItemTemplate(new ColorItemTemplate(context));

        }
        return adapter;
    }

    public void setColorLists(List<PreviewPhotoBean> beans, OnColorSelectListener onColorSelectListener) {

        // The listener is stored even when beans is null; in that case the current list and its
        // checked state stay as they were.
        this.listener = onColorSelectListener;

        if (beans == null)
            return;

        colorList.clear();
        for (int i = 0; i < beans.size(); i++) {
            PreviewPhotoBean colorBean = beans.get(i);
            // Flags are reset and the first bean is preselected, so three beans come out with
            // statuses 1, 0, 0 whatever they held before. The same bean objects are added to
            // colorList, so the caller's beans are changed too.
            colorBean.setChekedStatus(0);
            colorList.add(colorBean);
        }

        if (colorList.size() > 0)
            colorList.get(0).setChekedStatus(1);

        adapter.setData(colorList);
        adapter.notifyDataSetChanged();

    }

    public interface OnColorSelectListener {
        void onColorSelected(PreviewPhotoBean colorBean);
    }

}
