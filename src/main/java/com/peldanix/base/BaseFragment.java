/*
 * Gives hosted screens typed access to HomeActivity and its toolbar, plus a result hook that also
 * carries the camera Uri.
 */
package com.peldanix.base;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.peldanix.activities.HomeActivity;

/**
 * The screens hosted by HomeActivity.
 */
public class BaseFragment extends Fragment {

    public HomeActivity getHomeActivity() {
        // Casts without a check, so this is valid only while attached to a HomeActivity; when
        // detached, getActivity() is null and so is the result.
        return (HomeActivity) getActivity();
    }

    public Toolbar getmToolbar() {
        return getHomeActivity().toolbar;
    }

    /**
     * HomeActivity hands picker and camera results to the open screen with the camera's output
     * Uri; screens that pick media override this.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Uri inputUri) {
    }
}
