// Stands in for Matisse's picker screen (com.zhihu.matisse.ui.MatisseActivity): a grid of the
// device's images, built in code. Tap picks (tap again drops); the filters of the settings chain
// may refuse an image with their message. When maxSelectable images are picked, or on 确定, the
// paths go back under EXTRA_RESULT_SELECTION_PATH. With capture on, the first cell takes a photo.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain Activity with one grid built in code, unlike Matisse, whose picker is an
 * AppCompatActivity with album switching and a preview screen.
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private static final int REQUEST_CODE_CAPTURE = 24;

    private SelectionCreator spec;
    private final List<Item> items = new ArrayList<>();
    private final List<Item> selected = new ArrayList<>();
    private BaseAdapter adapter;
    private int cellSize;
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionCreator.current;
        if (spec != null && spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        if (spec == null) {
            // 进程重建后设置已丢失
            finish();
            return;
        }
        setRequestedOrientation(spec.orientation);
        // The media store is queried on the main thread during onCreate here, while Matisse loads
        // albums and their images through loaders off the main thread.
        loadItems();

        float density = getResources().getDisplayMetrics().density;
        // Without gridExpectedSize, cells default to 120dp wide and the columns auto-fit, unlike
        // Matisse, which falls back to a fixed column count (three unless spanCount is set).
        cellSize = spec.gridExpectedSize > 0 ? spec.gridExpectedSize : (int) (120 * density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        int pad = (int) (12 * density);
        bar.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView done = new TextView(this);
        done.setText("确定");
        done.setTextSize(18);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    Toast.makeText(MatisseActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    finishWithResult();
                }
            }
        });
        bar.addView(done);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setColumnWidth(cellSize);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        adapter = new ItemAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (spec.capture && position == 0) {
                    capture();
                } else {
                    pick((Item) adapter.getItem(position));
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (items.isEmpty() && !spec.capture) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
    }

    /**
     * 读取媒体库中的图片, 新的在前, 只留下设置里的类型
     */
    private void loadItems() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String mimeType = cursor.getString(1);
                if (MimeType.isIn(spec.mimeTypes, mimeType)) {
                    items.add(new Item(cursor.getLong(0), mimeType, cursor.getLong(2), cursor.getString(3)));
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void pick(Item item) {
        if (selected.remove(item)) {
            adapter.notifyDataSetChanged();
            return;
        }
        for (Filter filter : spec.filters) {
            IncapableCause cause = filter.filter(this, item);
            if (cause != null) {
                showCause(cause);
                return;
            }
        }
        selected.add(item);
        // Reaching maxSelectable closes the picker at once, unlike Matisse, which stays open,
        // refuses further picks with a message and waits for its apply button.
        if (selected.size() >= spec.maxSelectable) {
            finishWithResult();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showCause(IncapableCause cause) {
        if (cause.form == IncapableCause.DIALOG) {
            new AlertDialog.Builder(this).setMessage(cause.message).setPositiveButton("确定", null).show();
        } else if (cause.form == IncapableCause.TOAST) {
            Toast.makeText(this, cause.message, Toast.LENGTH_SHORT).show();
        }
    }

    private void finishWithResult() {
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : selected) {
            paths.add(item.path);
        }
        returnPaths(paths);
    }

    private void returnPaths(ArrayList<String> paths) {
        Intent data = new Intent();
        // Only paths are returned, unlike Matisse, which also puts the picked content Uris under
        // its EXTRA_RESULT_SELECTION extra.
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 拍照: 相机写入应用的图片目录, 文件经 captureStrategy 的 FileProvider 交给相机
     */
    private void capture() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (spec.captureStrategy == null || dir == null) {
            Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        captureFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK
                && captureFile != null && captureFile.exists()) {
            String path = captureFile.getAbsolutePath();
            if (spec.captureStrategy.isPublic) {
                MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
            }
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            returnPaths(paths);
        }
    }

    private class ItemAdapter extends BaseAdapter {

        private int offset() {
            return spec.capture ? 1 : 0;
        }

        @Override
        public int getCount() {
            return items.size() + offset();
        }

        @Override
        public Object getItem(int position) {
            return position < offset() ? null : items.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell = (LinearLayout) convertView;
            if (cell == null) {
                cell = new LinearLayout(MatisseActivity.this);
                cell.setOrientation(LinearLayout.VERTICAL);
                ImageView thumb = new ImageView(MatisseActivity.this);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(thumb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                TextView name = new TextView(MatisseActivity.this);
                name.setSingleLine(true);
                name.setGravity(Gravity.CENTER);
                cell.addView(name);
            }
            ImageView thumb = (ImageView) cell.getChildAt(0);
            TextView name = (TextView) cell.getChildAt(1);
            Item item = (Item) getItem(position);
            if (item == null) {
                thumb.setImageResource(android.R.drawable.ic_menu_camera);
                name.setText("拍照");
                return cell;
            }
            thumb.setImageDrawable(null);
            if (spec.imageEngine != null) {
                spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (cellSize * spec.thumbnailScale),
                        item.getContentUri(), thumb);
            }
            String fileName = item.path == null ? "" : new File(item.path).getName();
            int index = selected.indexOf(item);
            if (index >= 0) {
                fileName = (spec.countable ? (index + 1) + ". " : "✓ ") + fileName;
            }
            name.setText(fileName);
            return cell;
        }
    }
}
