/*
 * Tests the calendar reached from menu entry 5 and from an event notification, using events dated
 * relative to today. open starts home, shows the calendar and stores its view and event list in
 * fields that cell, row and title read, so open or the same field setup must run before those
 * helpers. cell finds the month-grid item equal to an ISO date and builds its view from the
 * adapter. title returns an empty string while the list or row is missing, so it can be used
 * inside wait conditions.
 */
package com.peldanix.fragments.navigationSection;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Menu entry 5: month grid, upcoming and past events, a day's events; and the calendar opened by an event notification. */
@Config(qualifiers = "h800dp")
public class CalendarTest extends AppTest {
    /**
     * Set by open or by the notification test, and read by every helper.
     */
    private HomeActivity home;
    private View v;
    private RecyclerView events;

    private void open() throws Exception {
        home = startHome("user1@peldanix.test");
        home.menuItemClick(5);
        advance(100);
        v = screen(home).getView();
        events = v.findViewById(R.id.activeEventsRv);
        waitFor(() -> events.getAdapter() != null);
    }

    private View cell(String date) {
        ListAdapter cells = ((GridView) v.findViewById(R.id.weekday_gridview)).getAdapter();
        // Items are compared with LocalDate.toString output, so the grid's items are yyyy-MM-dd
        // strings.
        for (int i = 0; i < cells.getCount(); i++)
            if (date.equals(cells.getItem(i))) return cells.getView(i, null, null);
        // When the shown month has no such date the test fails with that date as the message.
        throw new AssertionError(date);
    }

    private View row(int i) {
        advance(100);
        return events.findViewHolderForAdapterPosition(i).itemView;
    }

    private String title(int i) {
        advance(10);
        // Before the adapter is set, or while the row is not laid out, the holder is null and an
        // empty string is returned, so a waiting condition keeps failing instead of throwing.
        RecyclerView.ViewHolder h = events.getAdapter() == null ? null : events.findViewHolderForAdapterPosition(i);
        return h == null ? "" : text(h.itemView, R.id.eventTitleTv);
    }

    private String month(LocalDate d) {
        // MMMM yyyy formats with the default locale, the same one the screen's month title is
        // compared in.
        return d.format(DateTimeFormatter.ofPattern("MMMM yyyy"));
    }

    private String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((android.widget.TextView) d.findViewById(R.id.txt_event_name)).getText().toString();
    }

    @Test
    public void monthShowsMarkedDaysAndADaysEventsWithDetails() throws Exception {
        open();
        assertEquals(month(LocalDate.now()), text(v, R.id.monthNameTv));
        // Four upcoming events are listed before any day is picked.
        assertEquals(4, events.getAdapter().getItemCount());
        View today = cell(LocalDate.now().toString());
        // Today has an event, so its cell shows the dot.
        assertEquals(View.VISIBLE, today.findViewById(R.id.eventDotView).getVisibility());
        today.performClick();
        // Picking a day replaces the list with that day's events, one here.
        waitFor(() -> events.getAdapter().getItemCount() == 1 && title(0).equals("Lunch and learn"));
        row(0).performClick();
        assertEquals("Lunch and learn", dialogTitle());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Short talk on the new tools.", text(d.getWindow().getDecorView(), R.id.txt_desc_detail));
        // The event's detail dialog lists two invited users.
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.invitedUsersRv)).getAdapter().getItemCount());
    }

    @Test
    public void pastToggleRefreshMonthsAndTapsWhileADayLoads() throws Exception {
        open();
        v.findViewById(R.id.viwPastAppointmentsTv).performClick();
        // With the past toggle on, the list shows two past events.
        assertEquals(2, events.getAdapter().getItemCount());
        assertEquals("Quarterly review", title(0));
        // A second tap switches the toggle off again, so the upcoming list returns.
        v.findViewById(R.id.viwPastAppointmentsTv).performClick();
        // a row of the upcoming list tapped while another day's events are still on their way
        String free = null;
        // Scans from day 1 for the first date without a dot. If every day in the month had one,
        // cell would throw at the month's end.
        for (int day = 1; free == null; day++) {
            String date = LocalDate.now().withDayOfMonth(day).toString();
            if (cell(date).findViewById(R.id.eventDotView).getVisibility() != View.VISIBLE) free = date;
        }
        // The row view is taken before the day is picked, so the tap below hits row 1 of the
        // upcoming list while the new day's request is still pending.
        View breakfast = row(1);
        cell(free).performClick();
        breakfast.performClick();
        // The dialog shows the tapped row's event, not anything from the day being loaded.
        assertEquals("Team breakfast", dialogTitle());
        // A day without events shows one row whose title is the no_events_on_date string formatted
        // with that date.
        String expected = context.getString(R.string.no_events_on_date, free);
        waitFor(() -> title(0).equals(expected));

        // Event 3 is removed only in the backend table, so only the refresh can drop it from the
        // screen.
        backend.db.delete("events", 3); // today's event, removed on the server
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        // After the refresh the upcoming list goes from four to three, and today loses its dot.
        waitFor(() -> events.getAdapter().getItemCount() == 3);
        assertEquals(View.INVISIBLE, cell(LocalDate.now().toString()).findViewById(R.id.eventDotView).getVisibility());

        v.findViewById(R.id.nextMonthCalIv).performClick();
        assertEquals(month(LocalDate.now().plusMonths(1)), text(v, R.id.monthNameTv));
        // Two taps back from next month land on the month before the current one.
        v.findViewById(R.id.previousMonthCalIv).performClick();
        v.findViewById(R.id.previousMonthCalIv).performClick();
        assertEquals(month(LocalDate.now().minusMonths(1)), text(v, R.id.monthNameTv));
    }

    @Test
    public void eventNotificationOpensTheEventsDay() throws Exception {
        home = startHome("user1@peldanix.test");
        // Menu entry 13 is the notification list, and position 6 holds the event notification.
        home.menuItemClick(13);
        advance(100);
        RecyclerView notes = screen(home).getView().findViewById(R.id.notificationsRv);
        waitFor(() -> notes.getAdapter() != null);
        // The row is scrolled into place first so that its view holder exists before the click.
        notes.scrollToPosition(6);
        advance(10);
        notes.findViewHolderForAdapterPosition(6).itemView.performClick();
        advance(100);
        assertTrue(screen(home) instanceof CalendarFragment);
        v = screen(home).getView();
        events = v.findViewById(R.id.activeEventsRv);
        waitFor(() -> title(0).equals("Team breakfast"));
        assertEquals(1, events.getAdapter().getItemCount());
        // The event is tomorrow, so the month shown is tomorrow's, which differs from today's on
        // the last day of a month.
        assertEquals(month(LocalDate.now().plusDays(1)), text(v, R.id.monthNameTv));
    }
}
