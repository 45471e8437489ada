/*
 * Drops the minimum-character rule so the dropdown can show for empty text, and filters on focus
 * so suggestions appear without any typing.
 */
package com.peldanix.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/** An AutoCompleteTextView that suggests with nothing typed, as soon as it has focus. */
public class InstantAutoComplete extends AppCompatAutoCompleteTextView {
    public InstantAutoComplete(Context context) {
        super(context);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        // Always true, so any threshold set in XML or code is ignored and empty input still
        // filters.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Skipped when there is no adapter, because filtering goes through the adapter's filter;
        // the dropdown appears when those results arrive.
        if (focused && getAdapter() != null) {
            performFiltering(getText(), 0);
        }
    }
}
