/*
 * Shows a month grid of events with an event list under it, fed by two server fetches. A full
 * fetch (getCalendarEventsApi without arguments) rebuilds the day markers, splits every event into
 * past and future lists and redraws the grid for the stored month and year. A tapped day starts a
 * per-date fetch whose events fill the list instead. Both responses arrive in onSuccess and are
 * told apart by which stored Call they match. listTypeForEvents records which of the three lists
 * is on screen, so that eventDescClick indexes the same list the user tapped.
 */
package com.peldanix.fragments.navigationSection;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetEventsListResponse;
import com.peldanix.R;
import com.peldanix.adapters.ActiveEventsOnCalendarAdapter;
import com.peldanix.adapters.CalenderCellAdapter;
import com.peldanix.adapters.InvitedUsersAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.interfaces.CalenderClickInterface;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;

/**
 * <p>
 * This fragment shows calendar view of current month and show active and past events as well.
 */
public class CalendarFragment extends BaseFragment implements CalenderClickInterface, View.OnClickListener, ApiResponse {

    private GridView calendarGridView;
    private RecyclerView activeEventsOnCalendarRv;
    private GetEventsListResponse getEventsListResponse;
    private ImageView nextMonthCalIv;
    private ImageView previousMonthCalIv;
    private TextView monthNameTv;
    /**
     * Kept so onSuccess can tell the two responses apart by reference; each new request replaces
     * the stored call of its kind.
     */
    private Call getCalendarEventsCall, getCalendarEventsCallForParticularDate;
    /**
     * Day markers handed to the grid adapter, one string per parsed event, built from each event's
     * date and time through the home activity's UTC-to-local conversion.
     */
    private List<String> activeEventsOnCalendar = new ArrayList<>();
    private List<GetEventsListResponse.Getevent> pastEventsOnCalendar = new ArrayList<>();
    private List<GetEventsListResponse.Getevent> futureEventsOnCalendar = new ArrayList<>();
    private List<GetEventsListResponse.Getevent> particularDateEvents = new ArrayList<>();
    /**
     * 1 means the future list is shown, 2 the past list and 3 the events of one tapped date;
     * eventDescClick reads this value to choose which list a row position indexes.
     */
    private int listTypeForEvents = 1;
    /**
     * Shown month, 1-based (1 is January), unlike Calendar.MONTH, which starts at 0.
     */
    private int month;
    private int year;
    private String dayName = "";
    /**
     * Date the grid highlights and the empty list is built from, as yyyy-MM-dd: today's date after
     * getCurrentDate, the tapped date after a day click.
     */
    private String SelectedDate;
    private TextView viwPastAppointmentsTv;
    private LinearLayout emptyView;
    /**
     * Created in setCalendarDates and reused by setGridCellAdapterToDate to format the header, so
     * it must exist before any response is handled.
     */
    private Calendar _calendar;
    private CalenderCellAdapter calenderCellAdapter;
    private boolean isExpanded = false;
    /**
     * Fragment arguments. When non-null, onStart may show a back arrow and a full fetch may jump
     * to the date under eventDate; the refresh action sets it to null.
     */
    private Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs first because it sets month, year and _calendar, which the response to
        // the fetch started by getDataFromBundle needs.
        setHasOptionsMenu(true);
        initViews(view);
        getDataFromBundle();
    }

    /**
     * <p>
     * This method gets data from bundle fo specific date
     */
    private void getDataFromBundle() {
        bundle = getArguments();
        // Always starts a full fetch for today; the bundle itself is read later, in onStart and
        // onSuccess.
        getCurrentDate();
    }

    /**
     * <p>
     * This method initializes views
     */
    private void initViews(View view) {
        calendarGridView = view.findViewById(R.id.weekday_gridview);
        activeEventsOnCalendarRv = view.findViewById(R.id.activeEventsRv);
        previousMonthCalIv = view.findViewById(R.id.previousMonthCalIv);
        nextMonthCalIv = view.findViewById(R.id.nextMonthCalIv);
        monthNameTv = view.findViewById(R.id.monthNameTv);
        viwPastAppointmentsTv = view.findViewById(R.id.viwPastAppointmentsTv);
        emptyView = view.findViewById(R.id.emptyView);

        nextMonthCalIv.setOnClickListener(this);
        previousMonthCalIv.setOnClickListener(this);
        viwPastAppointmentsTv.setOnClickListener(this);
        // Sets month and year before getDataFromBundle starts the first fetch, whose response
        // draws the grid from them.
        setCalendarDates();
    }

    /**
     * <p>
     * This method inflates menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.calendar_menu, menu);
    }

    /**
     * <p>
     * This method handles click on menu toolbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Clearing the bundle makes the next full fetch show the future list instead of
                // jumping to a bundled event date, and makes onStart show the toggle icon.
                listTypeForEvents = 1;
                bundle = null;
                getCurrentDate();
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * <p>
     * This method sets data to views
     */
    @Override
    public void onStart() {
        // A bundle whose from value is not home leaves the toolbar title and icon as they are.
        if (bundle != null) {
            if (bundle.getString("from").equalsIgnoreCase("home")) {
                getHomeActivity().toolbar.setTitle(getString(R.string.calendar));
                getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
            }
        } else {
            getHomeActivity().toolbar.setTitle(getString(R.string.calendar));
            getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
        }
        super.onStart();
    }

    /**
     * Resets SelectedDate to today's local date as yyyy-MM-dd and starts a full fetch; its
     * response redraws the grid with today highlighted.
     */
    private void getCurrentDate() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); // Set your date format
        String formattedDate = df.format(c);  // Find todays date
        SelectedDate = formattedDate;
        getCalendarEventsApi();
    }


    /**
     * <p>
     * This method sets the current month and year
     */
    public void setCalendarDates() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        dateFormat.format(date);
        System.out.println(dateFormat.format(date));


        // Month is stored 1-based: Calendar.MONTH gives 0 for January, so month becomes 1.
        _calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        month = _calendar.get(Calendar.MONTH) + 1;
        year = _calendar.get(Calendar.YEAR);
    }

    /**
     * <p>
     * This method hits api to get events on calendar
     */
    private void getCalendarEventsApi() {
        // The call without a date fetches all events; onSuccess compares the response's call with
        // this field to route it.
        getCalendarEventsCall = getHomeActivity().apiInterface.getEventsOnCalendarApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getCalendarEventsCall, this);
    }

    private void getCalendarEventsApi(String selectedDate) {
        // The device time zone ID is sent Base64-encoded together with the tapped date.
        String timeZone = TimeZone.getDefault().getID();
        Log.e("timeZone>>", timeZone);
        try {
            String base64 = Base64.encodeToString(timeZone.getBytes("UTF-8"), Base64.DEFAULT);
            getCalendarEventsCallForParticularDate = getHomeActivity().apiInterface.getEventsOnCalendarApi(selectedDate, base64);
            getHomeActivity().apiHitAndHandle.makeApiCall(getCalendarEventsCallForParticularDate, this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * This method sets adapter to the calendar grid view
     *
     * @param month month
     * @param year  year
     */
    public void setGridCellAdapterToDate(int month, int year) {
        // The adapter receives the 1-based month, the highlighted date and the marker list; a new
        // adapter is built on each call, so marker or selection changes appear after any redraw.
        calenderCellAdapter = new CalenderCellAdapter(getActivity(), month, year, this, this, SelectedDate, activeEventsOnCalendar);
        // Converts the stored 1-based month back to Calendar's 0-based month, on its first day.
        _calendar.set(year, month - 1, 1);
        // For month 3, _calendar is set to index 2, day 1, so the header reads March followed by
        // the year.
        monthNameTv.setText(android.text.format.DateFormat.format("MMMM yyyy", _calendar.getTime()));

        calendarGridView.setAdapter(calenderCellAdapter);
    }

    /**
     * <p>
     * This method sets previous month on calendar
     */
    private void previousMonthCalender() {
        // Wraps from January to December of the previous year: month 1 becomes 12 and year drops
        // by one.
        if (this.month <= 1) {
            this.month = 12;
            this.year--;
        } else {
            this.month--;
        }
        setGridCellAdapterToDate(this.month, this.year);
    }

    /**
     * <p>
     * This method sets next month on calendar
     */
    private void nextMonthCalender() {
        // Wraps from December to January of the next year: month 12 becomes 1 and year rises by
        // one.
        if (this.month > 11) {
            this.month = 1;
            this.year++;
        } else {
            this.month++;
        }
        setGridCellAdapterToDate(this.month, this.year);
    }

    /**
     * <p>
     * This method shows the given month and year on calendar
     */
    private void moveToSpecificMonth(int month, int year) {
        // Unlike the arrow handlers, this sets month and year directly without wrapping, so month
        // must already lie between 1 and 12.
        this.month = month;
        this.year = year;
        setGridCellAdapterToDate(this.month, this.year);
    }

    /**
     * <p>
     * This method sets adapter to activeEventsOnCalendarRv and show events
     */
    private void setActiveEventsRv(List<GetEventsListResponse.Getevent> eventList) {
        // The layout manager is set again on each call.
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), activeEventsOnCalendarRv);
        // A non-empty list hides the empty view, shows the list and the past-events toggle and
        // binds the events. An empty one binds an adapter built from SelectedDate instead, and
        // leaves the visibilities as they were.
        if (eventList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            activeEventsOnCalendarRv.setVisibility(View.VISIBLE);
            viwPastAppointmentsTv.setVisibility(View.VISIBLE);
            ActiveEventsOnCalendarAdapter activeEventsOnCalendarAdapter = new ActiveEventsOnCalendarAdapter(getHomeActivity(), eventList, true, this);
            activeEventsOnCalendarRv.setAdapter(activeEventsOnCalendarAdapter);
        } else {
            ActiveEventsOnCalendarAdapter activeEventsOnCalendarAdapter = new ActiveEventsOnCalendarAdapter(getHomeActivity(), SelectedDate, false, this);
            activeEventsOnCalendarRv.setAdapter(activeEventsOnCalendarAdapter);
        }
    }

    /**
     * <p>
     * This method gets clicked date and loads its events
     *
     * @param position     position of clicked date
     * @param selectedDate clicked date
     */
    @Override
    public void onCalenderClick(int position, String selectedDate) {
        // Stores the tapped date before fetching, so the per-date response redraws the grid with
        // it highlighted.
        SelectedDate = selectedDate;
        getCalendarEventsApi(selectedDate);
    }

    /**
     * <p>
     * This is click listener
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextMonthCalIv:
                nextMonthCalender();
                break;
            case R.id.previousMonthCalIv:
                previousMonthCalender();
                break;
            case R.id.viwPastAppointmentsTv:
                // isExpanded is true while past events are shown; each tap swaps the list, the
                // type and the arrow icon.
                if (isExpanded) {
                    listTypeForEvents = 1;
                    isExpanded = false;
                    setActiveEventsRv(futureEventsOnCalendar);
                    viwPastAppointmentsTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up_black_24dp, 0);
                } else {
                    listTypeForEvents = 2;
                    isExpanded = true;
                    setActiveEventsRv(pastEventsOnCalendar);
                    viwPastAppointmentsTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_24dp, 0);
                }

                break;
        }
    }

    private void checkCurrentDate() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < getEventsListResponse.getevents.size(); i++) {
            try {
                Date eventDate = sdf.parse(getEventsListResponse.getevents.get(i).date);

                if (eventDate.before(new Date())) {
                    pastEventsOnCalendar.addAll(getEventsListResponse.getevents);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p>
     * This method handles api hit success
     *
     * @param object Object of pojo class
     */
    @Override
    public void onSuccess(Call call, Object object) {
        Gson gson = new Gson();

        // Identity check: a response to an older call that a newer request has replaced matches
        // neither field and is ignored.
        if (call == getCalendarEventsCall) {
            // Markers, past and future lists are rebuilt from scratch on every full fetch.
            activeEventsOnCalendar.clear();
            pastEventsOnCalendar.clear();
            futureEventsOnCalendar.clear();
            getEventsListResponse = gson.fromJson(object.toString(), GetEventsListResponse.class);

            for (int i = 0; i < getEventsListResponse.getevents.size(); i++) {
                try {
                    // An event whose date and time fail to parse gets no marker, so the marker
                    // list can be shorter than the event list.
                    activeEventsOnCalendar.add(getHomeActivity().convertUTCToLocal(getEventsListResponse.getevents.get(i).date + " " + getEventsListResponse.getevents.get(i).time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Splits by calendar day only. The event's raw date field and today's local date are
            // both parsed as yyyy-MM-dd, so at midnight. An event dated today is not before today
            // and goes to the future list; one dated yesterday goes to the past list.
            for (int i = 0; i < getEventsListResponse.getevents.size(); i++) {
                Date eventDate = null;
                Date currentDate = null;
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = sdf.format(c);

                try {
                    eventDate = sdf.parse(getEventsListResponse.getevents.get(i).date);
                    currentDate = sdf.parse(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // An unparsable event date leaves eventDate null and ends the handler with an
                // AssertionError.
                if (eventDate == null) {
                    throw new AssertionError();
                }
                if (eventDate.before(currentDate)) {
                    pastEventsOnCalendar.add(getEventsListResponse.getevents.get(i));
                } else {
                    futureEventsOnCalendar.add(getEventsListResponse.getevents.get(i));
                }
            }

            Log.e("pastEvenmts>>", "" + pastEventsOnCalendar.size());

            // Redraws with the rebuilt markers for the month currently shown, which after arrow
            // taps can differ from today's month.
            setGridCellAdapterToDate(month, year);

            if (bundle != null) {
                if (bundle.containsKey("eventDate")) {
                    // A bundled event date is converted to a local date and handled like a day
                    // tap, which stores it as selected and starts a per-date fetch; moveCalendar
                    // then shows that month.
                    onCalenderClick(0, convertUTCToLocalDate(bundle.getString("eventDate")));
                    moveCalendar();
                } else {
                    setActiveEventsRv(futureEventsOnCalendar);
                }
            } else {
                setActiveEventsRv(futureEventsOnCalendar);
            }


        } else if (call == getCalendarEventsCallForParticularDate) {
            // Only the per-date list is cleared; the markers from this response are appended to
            // the ones already held.
            particularDateEvents.clear();

            getEventsListResponse = gson.fromJson(object.toString(), GetEventsListResponse.class);

            for (int i = 0; i < getEventsListResponse.getevents.size(); i++) {
                try {
                    activeEventsOnCalendar.add(getHomeActivity().convertUTCToLocal(getEventsListResponse.getevents.get(i).date + " " + getEventsListResponse.getevents.get(i).time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            setGridCellAdapterToDate(month, year);
            particularDateEvents.addAll(getEventsListResponse.getevents);
            // Set with the list shown, so that a tap on its rows opens the dialog from particularDateEvents.
            listTypeForEvents = 3;
            setActiveEventsRv(particularDateEvents);
        }
    }

    /**
     * <p>
     * This method moves calendar to particular month
     */
    private void moveCalendar() {
        try {
            // The date is converted to local time, so dateParts holds year, month and day in that
            // order. The grid moves only when the month number differs from the one shown. Any
            // parse or index failure is printed and the calendar stays where it is.
            String eventDate = bundle.getString("eventDate");
            String[] dateParts = convertUTCToLocalDate(eventDate).split("-");
            if (month > Integer.parseInt(dateParts[1])) {
                moveToSpecificMonth(Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[0]));
            } else if (month < Integer.parseInt(dateParts[1])) {
                moveToSpecificMonth(Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * <p>
     * This method handles api error
     *
     * @param call         call
     * @param errorMessage error message
     * @param apiResponse  api response
     */
    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {

    }

    /**
     * <p>
     * This method opens dialog and show event details
     */
    public void eventDescClick(int adapterPosition) {
        // adapterPosition must be a valid index into the list that listTypeForEvents selects; any
        // value other than 1 or 2 reads particularDateEvents.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_post_status);
        TextView eventNameTv = dialog.findViewById(R.id.txt_event_name);
        TextView eventDateTime = dialog.findViewById(R.id.txt_event_date_time);
        TextView eventDesc = dialog.findViewById(R.id.txt_desc_detail);
        RecyclerView invitedUsersRV = dialog.findViewById(R.id.invitedUsersRv);
        // Copies the current window attributes, then makes the dialog full width and centred, with
        // its height set by its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);


        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        LinearLayoutManager linearLayoutManager = getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), invitedUsersRV);
        // Invited members scroll sideways in a single row.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        if (listTypeForEvents == 2) {
            eventNameTv.setText(pastEventsOnCalendar.get(adapterPosition).title);
            try {
                // The text reads as the local day (dd MMM yyyy) and the local time (HH:mm) joined
                // by an ampersand, both derived from the event's UTC date and time.
                eventDateTime.setText(getMonthNameFromDate(pastEventsOnCalendar.get(adapterPosition).date + " " + pastEventsOnCalendar.get(adapterPosition).time, "yyyy-MM-dd HH:mm") + " & " + convertUTCToLocalTime(pastEventsOnCalendar.get(adapterPosition).date + " " + pastEventsOnCalendar.get(adapterPosition).time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            eventDesc.setText(pastEventsOnCalendar.get(adapterPosition).description);


            InvitedUsersAdapter invitedUsersAdapter = new InvitedUsersAdapter(getHomeActivity(), pastEventsOnCalendar.get(adapterPosition).members);
            invitedUsersRV.setAdapter(invitedUsersAdapter);
        } else if (listTypeForEvents == 1) {
            eventNameTv.setText(futureEventsOnCalendar.get(adapterPosition).title);
            try {
                eventDateTime.setText(getMonthNameFromDate(futureEventsOnCalendar.get(adapterPosition).date + " " + futureEventsOnCalendar.get(adapterPosition).time, "yyyy-MM-dd HH:mm") + " & " + convertUTCToLocalTime(futureEventsOnCalendar.get(adapterPosition).date + " " + futureEventsOnCalendar.get(adapterPosition).time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            eventDesc.setText(futureEventsOnCalendar.get(adapterPosition).description);
            InvitedUsersAdapter invitedUsersAdapter = new InvitedUsersAdapter(getHomeActivity(), futureEventsOnCalendar.get(adapterPosition).members);
            invitedUsersRV.setAdapter(invitedUsersAdapter);
        } else {
            eventNameTv.setText(particularDateEvents.get(adapterPosition).title);
            try {
                eventDateTime.setText(getMonthNameFromDate(particularDateEvents.get(adapterPosition).date + " " + particularDateEvents.get(adapterPosition).time, "yyyy-MM-dd HH:mm") + " & " + convertUTCToLocalTime(particularDateEvents.get(adapterPosition).date + " " + particularDateEvents.get(adapterPosition).time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            eventDesc.setText(particularDateEvents.get(adapterPosition).description);
            InvitedUsersAdapter invitedUsersAdapter = new InvitedUsersAdapter(getHomeActivity(), particularDateEvents.get(adapterPosition).members);
            invitedUsersRV.setAdapter(invitedUsersAdapter);
        }
        dialog.show();
    }

    /**
     * Reformats a yyyy-MM-dd string as dd MMM yyyy, with no time zone shift.
     */
    private String getMonthNameFromDate(String date) throws ParseException {
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date parsedDate = d.parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(parsedDate);
        SimpleDateFormat m = new SimpleDateFormat("dd MMM yyyy");
        return m.format(cal.getTime());
    }

    /**
     * Parses in UTC with the given pattern and formats in the device zone, so the day can change:
     * 23:30 UTC is already the next day on a device at UTC+1.
     */
    private String getMonthNameFromDate(String date, String dateFormat) throws ParseException {
        SimpleDateFormat d = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        d.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsedDate = d.parse(date);

        Calendar cal = Calendar.getInstance();
        cal.setTime(parsedDate);


        SimpleDateFormat m = new SimpleDateFormat("dd MMM yyyy");
        m.setTimeZone(TimeZone.getDefault());
        return m.format(cal.getTime());
    }

    /**
     * Takes a UTC yyyy-MM-dd HH:mm string and returns only the local time; for example, 23:30 UTC
     * becomes 05:00 on a device at UTC+5:30.
     */
    private String convertUTCToLocalTime(String date) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsedDate = df.parse(date);
        SimpleDateFormat m = new SimpleDateFormat("HH:mm");
        m.setTimeZone(TimeZone.getDefault());
        return m.format(parsedDate);
    }

    /**
     * Uses the same UTC parse as convertUTCToLocalTime but keeps the local date as yyyy-MM-dd; on
     * any failure it prints the error and returns an empty string.
     */
    private String convertUTCToLocalDate(String date) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsedDate = df.parse(date);
            SimpleDateFormat m = new SimpleDateFormat("yyyy-MM-dd");
            m.setTimeZone(TimeZone.getDefault());
            return m.format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


}
