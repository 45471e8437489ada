/*
 * A one-method callback that carries a row position and that row's new status label back to a
 * list.
 */
package com.peldanix.interfaces;

/**
 * The friendship status of the user at position changed on the profile screen; status is the
 * label the list row shows.
 */
public interface UserFriendStatusInterface {
    void friendStatus(int position, String status);
}
