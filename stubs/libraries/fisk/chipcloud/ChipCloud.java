// Stand-in for ChipCloud of the fisk.chipcloud library, which no registry here serves.
package fisk.chipcloud;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Chips laid out in the given layout (a FlexboxLayout). Tapping a chip removes it and tells the
 * delete listener its index and label; in close mode the chip shows a cross.
 */
public class ChipCloud {
    public enum SelectMode { multi, close }

    private final Context context;
    private final ViewGroup layout;
    private final ChipCloudConfig config;
    private ChipDeletedListener deleteListener;

    public ChipCloud(Context context, ViewGroup layout, ChipCloudConfig config) {
        this.context = context;
        this.layout = layout;
        this.config = config;
    }

    public void setDeleteListener(ChipDeletedListener listener) {
        deleteListener = listener;
    }

    /** Adds a chip per item, labelled with its toString(). */
    public void addChips(List<?> labels) {
        for (Object label : labels) addChipForPostStatus(String.valueOf(label));
    }

    public void addChipsForPostStatus(List<String> labels) {
        addChips(labels);
    }

    public void addChipForPostStatus(final String label) {
        float dp = context.getResources().getDisplayMetrics().density;
        TextView chip = new TextView(context);
        chip.setText(config.selectMode == SelectMode.close ? label + "  \u2715" : label);
        chip.setTextSize(14);
        chip.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{config.checkedTextColor, config.uncheckedTextColor}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, chipBackground(config.checkedChipColor, dp));
        background.addState(new int[]{}, chipBackground(config.uncheckedChipColor, dp));
        chip.setBackground(background);
        chip.setPadding((int) (12 * dp), (int) (6 * dp), (int) (12 * dp), (int) (6 * dp));
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) ((config.useInsetPadding ? 4 : 2) * dp);
        params.setMargins(margin, margin, margin, margin);
        // A tap removes the chip whatever the select mode, whereas in the library's multi mode a
        // tap toggles the chip's checked state instead of deleting it.
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = layout.indexOfChild(v);
                if (index < 0) return;
                layout.removeView(v);
                if (deleteListener != null) deleteListener.chipDeleted(index, label);
            }
        });
        layout.addView(chip, params);
    }

    public void deleteAllChips() {
        layout.removeAllViews();
    }

    private Drawable chipBackground(int colorOrDrawable, float dp) {
        try {
            return context.getResources().getDrawable(colorOrDrawable, context.getTheme());
        } catch (Resources.NotFoundException notADrawable) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(colorOrDrawable);
            shape.setCornerRadius(16 * dp);
            return shape;
        }
    }
}
