/*
 * Collects options through chained setters and applies them all in inject. inject must be called
 * after the activity has set its content view, because it takes the first child of
 * android.R.id.content. That view is detached and re-parented into a SlidingRootNav. When a saved
 * Bundle exists, the root's own state restore decides whether the menu opens.
 */
package com.peldanix.common.navigationMenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the side menu of an activity: inject() moves the activity's content view into a
 * SlidingRootNav and puts the menu layout under it.
 */
public class SlidingRootNavBuilder {
    private final Activity activity;
    private int menuLayoutRes;
    private Bundle savedState;
    private boolean menuOpened;
    /**
     * Defaults to true, so taps on the open content reach its views unless this is turned off.
     */
    private boolean contentClickableWhenMenuOpened = true;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutRes) {
        menuLayoutRes = layoutRes;
        return this;
    }

    /** With a saved state the menu comes back open or closed as it was, not as withMenuOpened says. */
    public SlidingRootNavBuilder withSavedState(Bundle state) {
        savedState = state;
        return this;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        menuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        contentClickableWhenMenuOpened = clickable;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        // Passing the parent only supplies layout parameters; the menu is not attached to it here.
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, contentParent, false);
        SlidingRootNav root = new SlidingRootNav(activity, menu, content, contentClickableWhenMenuOpened);
        contentParent.addView(root);
        // Skipped when there is a saved state, because the root view's restore reopens the menu if
        // it was open.
        if (savedState == null && menuOpened) root.openMenu();
        return root;
    }
}
