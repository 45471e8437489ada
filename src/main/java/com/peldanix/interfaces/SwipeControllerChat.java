/*
 * A one-method callback that reports which chat row the swipe gesture hit.
 */
package com.peldanix.interfaces;

/**
 * A chat message row swiped to quote it in a reply.
 */
public interface SwipeControllerChat {
    void showReplyUI(int position);
}
