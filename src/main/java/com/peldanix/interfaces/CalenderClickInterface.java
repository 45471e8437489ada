/*
 * Callback contract that passes the tapped cell's grid position along with its date.
 */
package com.peldanix.interfaces;

/**
 * Tap on a day cell of the calendar grid; selectedDate is "yyyy-MM-dd".
 */
public interface CalenderClickInterface {
    void onCalenderClick(int position, String selectedDate);
}
