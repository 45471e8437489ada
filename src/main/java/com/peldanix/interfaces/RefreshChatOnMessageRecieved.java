/*
 * Single no-argument callback; MyFirebaseMessagingService invokes it on the main thread.
 */
package com.peldanix.interfaces;

/**
 * The open chat screen, called when a message for it arrives so it reloads the conversation.
 */
public interface RefreshChatOnMessageRecieved {
    void refreshFragment();
}
