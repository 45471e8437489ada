// Stand-in for TedBottomPicker of the gun0912 TedBottomPicker library, which no registry here serves.
package gun0912.tedbottompicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A bottom sheet grid of the device's pictures (or videos, with showVideoMedia()), newest first.
 * Tapping one hands its file Uri to the listener.
 */
public class TedBottomPicker {
    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }

    private final Builder builder;

    private TedBottomPicker(Builder builder) {
        this.builder = builder;
    }

    /**
     * The fragment manager goes unused in this stub, which shows a plain BottomSheetDialog,
     * whereas the library's picker is a bottom sheet fragment added through that manager. The
     * library also puts camera and gallery tiles ahead of the media by default; this grid has only
     * the media.
     */
    public void show(FragmentManager fragmentManager) {
        final Context context = builder.context;
        final boolean video = builder.video;
        final List<Long> ids = new ArrayList<>();
        final List<String> paths = new ArrayList<>();
        Uri source = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(source,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (cursor.getString(1) == null) continue;
                ids.add(cursor.getLong(0));
                paths.add(cursor.getString(1));
            }
            cursor.close();
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        final ExecutorService loader = Executors.newSingleThreadExecutor();
        final Handler main = new Handler(Looper.getMainLooper());
        final int cell = context.getResources().getDisplayMetrics().widthPixels / 3;
        int pad = cell / 12;

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextSize(18);
        title.setPadding(pad * 2, pad * 2, pad * 2, pad);
        sheet.addView(title);

        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setNestedScrollingEnabled(true);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return ids.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final ImageView image = convertView != null ? (ImageView) convertView : new ImageView(context);
                image.setLayoutParams(new GridView.LayoutParams(cell, cell));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(0xFFDDDDDD);
                image.setImageBitmap(null);
                final long id = ids.get(position);
                image.setTag(id);
                loader.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        try {
                            bitmap = video
                                    ? MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null)
                                    : MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                        } catch (RuntimeException unreadable) {
                            // The cell stays a grey square.
                        }
                        final Bitmap thumb = bitmap;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (Long.valueOf(id).equals(image.getTag())) image.setImageBitmap(thumb);
                            }
                        });
                    }
                });
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (builder.listener != null) builder.listener.onImageSelected(Uri.fromFile(new File(paths.get(position))));
            }
        });
        sheet.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(sheet);
        dialog.setOnDismissListener(d -> loader.shutdownNow());
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private OnImageSelectedListener listener;
        private String title = "";
        private boolean video;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnImageSelectedListener(OnImageSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder showVideoMedia() {
            video = true;
            return this;
        }

        public TedBottomPicker create() {
            return new TedBottomPicker(this);
        }
    }
}
