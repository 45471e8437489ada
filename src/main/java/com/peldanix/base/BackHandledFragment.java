/*
 * Declares the callback a host implements so that a fragment can register itself as the receiver
 * of back presses.
 */
package com.peldanix.base;

import androidx.fragment.app.Fragment;

/**
 * A screen that tells its host it is the one to receive back presses.
 */
public abstract class BackHandledFragment extends Fragment {

    public interface BackHandlerInterface {
        void setSelectedFragment(BackHandledFragment backHandledFragment);
    }
}
