/*
 * Allows only rightward swipes and never completes one. onChildDraw caps the drawn offset at limit
 * and records whether the finger reached it, while a touch listener on the list watches for the
 * finger lifting. On release it sets swipeBack, so convertToAbsoluteDirection reports no direction
 * and ItemTouchHelper animates the row back instead of dismissing it. If the limit was reached,
 * the SwipeControllerChat is then asked to show the reply bar for that row's position.
 */
package com.peldanix.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.interfaces.SwipeControllerChat;

/**
 * Swipe a chat row to the right to quote it: the row follows the finger up to a limit and springs
 * back on release; if it reached the limit, the controller is asked to show the reply bar for it.
 */
public class MessageSwipeControllerJava extends ItemTouchHelper.Callback {
    private final SwipeControllerChat swipeControllerChat;
    /**
     * 80 dp in pixels, for example 200 on a screen of density 2.5.
     */
    private final float limit;
    private boolean swipeBack;
    private boolean replyReached;
    private RecyclerView.ViewHolder currentHolder;

    public MessageSwipeControllerJava(Context context, SwipeControllerChat swipeControllerChat) {
        this.swipeControllerChat = swipeControllerChat;
        limit = 80 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Rows cannot be dragged to reorder them.
        return false;
    }

    /**
     * Left empty because swipes never complete and the row always returns.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // On release the row is never swiped away, only returned.
        if (swipeBack) {
            // Used up once, so the next gesture starts with swiping allowed again.
            swipeBack = false;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (isCurrentlyActive) {
                currentHolder = viewHolder;
                // Updated only while the finger is down, so the offsets of the return animation
                // cannot clear it.
                replyReached = dX >= limit;
            }
            // Replaced on every swipe draw; returning false lets the list and ItemTouchHelper
            // still receive each event.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    swipeBack = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
                    // Cleared before the callback, so one release shows the reply bar only once.
                    if (swipeBack && replyReached && currentHolder != null) {
                        replyReached = false;
                        int position = currentHolder.getAdapterPosition();
                        // Skipped if the row left the adapter during the gesture.
                        if (position != RecyclerView.NO_POSITION) swipeControllerChat.showReplyUI(position);
                    }
                    return false;
                }
            });
        }
        // Drawing with the capped offset keeps the row from sliding past limit; for example, a 300
        // px drag shows 200 px at density 2.5.
        super.onChildDraw(c, recyclerView, viewHolder, Math.min(dX, limit), dY, actionState, isCurrentlyActive);
    }
}
