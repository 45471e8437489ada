/*
 * A holder type whose only member is the listener interface for opening and closing the menu.
 */
package com.peldanix.common;

/** The side menu's open and close events. */
public class ResideMenu {
    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }
}
