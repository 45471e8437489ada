/*
 * Callbacks that carry a result from one screen back to the screen under it. The chat-name hook
 * has an empty default, so other implementers can ignore it.
 */
package com.peldanix.interfaces;

/**
 * Lets a screen hand data back to the screen below it on the back stack.
 */
public interface RefreshPreviousFragment {
    void refresh(Object object);

    /**
     * A new group name (or temporary name when areWeSelectingActualName is false) for an open chat.
     * Only the chat screen acts on it.
     */
    default void checkStatusForChatAndGroupNameUpdate(Object objectData, boolean areWeSelectingActualName) {
    }
}
