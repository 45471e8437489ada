/*
 * Hosts two children in one FrameLayout: the menu at the back and the content on top. Only the
 * content's horizontal translation shows whether the menu is open. openMenu and closeMenu both go
 * through move, which records the flag first and animates afterwards. So isMenuOpened, the touch
 * checks and the saved state all read the same flag, even while the slide is still running. Touch
 * interception takes taps on the shifted content, and a Bundle carries the flag across recreation.
 */
package com.peldanix.common.navigationMenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The root of an activity with a side menu: the menu lies under the content, and opening slides
 * the content to the right to show it. While open, a tap on the content closes the menu, unless
 * the content stays clickable. The open state survives recreation of the activity.
 */
@SuppressLint("ViewConstructor")
public class SlidingRootNav extends FrameLayout {
    /**
     * Fraction of the width the content slides by: on a root 1080 px wide, the content moves 810
     * px right and uncovers the left 810 px of the menu.
     */
    private static final float CONTENT_SHIFT = .75f;
    private final View menu;
    private final View content;
    private final boolean contentClickableWhenMenuOpened;
    private boolean opened;

    SlidingRootNav(Context context, View menu, View content, boolean contentClickableWhenMenuOpened) {
        super(context);
        this.menu = menu;
        this.content = content;
        this.contentClickableWhenMenuOpened = contentClickableWhenMenuOpened;
        // A fixed id lets the window save and restore this view's state.
        setId(0x00535201);
        // Added first so it is drawn beneath the content, because FrameLayout draws later children
        // on top.
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(content);
        // Hidden while closed; move shows it before sliding and hides it again only after a
        // closing slide has ended.
        menu.setVisibility(INVISIBLE);
        if (content.getBackground() == null) {
            // The menu must not show through the content beside it.
            TypedValue background = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true)) {
                content.setBackgroundColor(background.data);
            }
        }
    }

    public void openMenu() {
        move(true);
    }

    public void closeMenu() {
        move(false);
    }

    public boolean isMenuOpened() {
        return opened;
    }

    private void move(final boolean open) {
        opened = open;
        // A width of zero means the target offset cannot be computed yet.
        if (getWidth() == 0) {
            // Not laid out yet: place the content once the width is known.
            post(new Runnable() {
                @Override
                public void run() {
                    // Skips a stale request: if open and then close are both called before layout,
                    // only the close is carried out.
                    if (opened == open) move(open);
                }
            });
            return;
        }
        if (open) menu.setVisibility(VISIBLE);
        // Cancels any running slide, so a quick open-then-close starts from the current position
        // instead of competing with the earlier animation.
        content.animate().cancel();
        content.animate().translationX(open ? getWidth() * CONTENT_SHIFT : 0).setDuration(250)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the flag when the slide ends, not the value captured at its start,
                        // so reopening during a close keeps the menu visible.
                        if (!opened) menu.setVisibility(INVISIBLE);
                    }
                }).start();
    }

    private boolean onShiftedContent(MotionEvent event) {
        // True only for touches at or right of the content's left edge while it is shifted. With
        // an 810 px shift, x = 900 counts, while x = 400 falls on the menu and goes to its views.
        return opened && !contentClickableWhenMenuOpened && event.getX() >= content.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true claims the whole gesture from the content's own views, so they never
        // receive the tap.
        return onShiftedContent(event) || super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!onShiftedContent(event)) return super.onTouchEvent(event);
        // Every event of the gesture is consumed, but only the lift closes the menu.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) closeMenu();
        return true;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putBoolean("opened", opened);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        // A closed state needs no action because a new instance starts closed. Opening here may
        // run before layout; in that case it waits through the posted retry in move.
        if (bundle.getBoolean("opened")) openMenu();
    }
}
