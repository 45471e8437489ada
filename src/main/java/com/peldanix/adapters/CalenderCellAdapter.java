/*
 * Feeds a month grid as a BaseAdapter: the constructor works out how many blank cells come before
 * day 1 and how many days the month has, and the cell count is their sum. Each real cell gets its
 * date string from getItem. That string is compared with selectedDate for the highlight and
 * matched by prefix against markedDates for the event dot. A tap stores the new selection, redraws
 * the grid and then calls the click interface with the position and the date.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peldanix.R;
import com.peldanix.interfaces.CalenderClickInterface;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Day cells of one month for the calendar grid, Sunday first. Cells before the first day are
 * blank. The selected date is highlighted and days with an event carry a dot. A tap on a day
 * reports it as "yyyy-MM-dd" through CalenderClickInterface.
 */
public class CalenderCellAdapter extends BaseAdapter {

    private Context context;
    private int month, year;
    private CalenderClickInterface calenderClickInterface;
    private String selectedDate;
    private List<String> markedDates;
    private int firstDayOffset, daysInMonth;

    /**
     * month is 1-based (1 to 12). markedDates hold local event dates that start with
     * "yyyy-MM-dd".
     */
    public CalenderCellAdapter(Context context, int month, int year, CalenderClickInterface calenderClickInterface, Fragment fragment, String selectedDate, List<String> markedDates) {
        this.context = context;
        this.month = month;
        this.year = year;
        this.calenderClickInterface = calenderClickInterface;
        this.selectedDate = selectedDate;
        this.markedDates = markedDates;
        // getInstance starts from the current moment; only the date fields are changed here, and
        // the result is used only for the weekday and the month length.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so the offset is 0 to 6. A month
        // starting on a Wednesday gives 4 - 1 = 3 blank cells.
        firstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The actual maximum follows the month and year, so a leap-year February gets 29 cells.
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getCount() {
        // No blank cells are added after the last day, so the final row may be short.
        return firstDayOffset + daysInMonth;
    }

    /**
     * Returns the cell's date as "yyyy-MM-dd", or null for a blank cell.
     */
    @Override
    public String getItem(int position) {
        // With an offset of 3, position 3 gives day 1 and positions 0 to 2 give a day below 1,
        // which means a blank cell.
        int day = position - firstDayOffset + 1;
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so the string can
        // match selectedDate and markedDates.
        return day < 1 ? null : String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_cell, parent, false);
        }
        TextView dayTv = convertView.findViewById(R.id.calendarDayTv);
        View eventDot = convertView.findViewById(R.id.eventDotView);
        final String date = getItem(position);
        // Recycled views may come from a real day, so a blank cell clears the text, highlight, dot
        // and click listener.
        if (date == null) {
            dayTv.setText("");
            dayTv.setBackgroundResource(0);
            eventDot.setVisibility(View.INVISIBLE);
            convertView.setOnClickListener(null);
            return convertView;
        }
        dayTv.setText(String.valueOf(position - firstDayOffset + 1));
        boolean isSelected = date.equals(selectedDate);
        dayTv.setBackgroundResource(isSelected ? R.drawable.blue_circle : 0);
        // The text colour is set in both branches so a recycled cell does not keep white text from
        // a previous highlight.
        dayTv.setTextColor(isSelected ? Color.WHITE : ContextCompat.getColor(context, R.color.textColor));
        boolean hasEvent = false;
        for (String marked : markedDates) {
            // The prefix match lets entries carry a time after the date, and null entries are
            // skipped. Each cell scans the whole list.
            if (marked != null && marked.startsWith(date)) {
                hasEvent = true;
                break;
            }
        }
        eventDot.setVisibility(hasEvent ? View.VISIBLE : View.INVISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter updates its own highlight first, then tells the host; the host is
                // not required to rebuild the adapter.
                selectedDate = date;
                notifyDataSetChanged();
                calenderClickInterface.onCalenderClick(position, date);
            }
        });
        return convertView;
    }
}
