/*
 * Builds a black, fit-centred ImageView in code and makes it the whole content view, then passes
 * the intent's "file" extra to BaseActivity.loadImageAsFile to fill it.
 */
package com.peldanix.activities.utilActivities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.peldanix.activities.BaseActivity;

/**
 * Shows one picture full screen: the extra "file", a URL or a local path.
 */
public class ImagePreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        // If the extra is missing, getStringExtra gives null and that null goes on to
        // loadImageAsFile.
        loadImageAsFile(getIntent().getStringExtra("file"), imageView);
    }
}
