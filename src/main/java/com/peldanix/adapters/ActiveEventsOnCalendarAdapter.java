/*
 * Feeds a RecyclerView in one of two modes, fixed by the constructor: a list of events, or one
 * placeholder row for a date with none. In event mode each row parses the event's UTC date and
 * time and shows them in the device's time zone. In placeholder mode the selected date is put into
 * a string resource. Taps pass the row position to the owning CalendarFragment, which resolves it
 * against its own event list.
 */
package com.peldanix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetEventsListResponse;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.CalendarFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lists the events shown under the calendar with title and local date and time. Without events it
 * shows a single row naming the selected date. Row taps open the event in
 * CalendarFragment.eventDescClick.
 */
public class ActiveEventsOnCalendarAdapter extends RecyclerView.Adapter<ActiveEventsOnCalendarAdapter.MyViewHolder> {

    private HomeActivity homeActivity;
    private List<GetEventsListResponse.Getevent> eventList = new ArrayList<>();
    private String selectedDate;
    /**
     * Chooses the mode for binding, counting and clicks. It never changes after construction.
     */
    private boolean hasEvents;
    private CalendarFragment calendarFragment;

    /**
     * Event mode: selectedDate stays null because it is only read when hasEvents is false.
     */
    public ActiveEventsOnCalendarAdapter(HomeActivity homeActivity, List<GetEventsListResponse.Getevent> eventList, boolean hasEvents, CalendarFragment calendarFragment) {
        this.homeActivity = homeActivity;
        this.eventList = eventList;
        this.hasEvents = hasEvents;
        this.calendarFragment = calendarFragment;
    }

    /**
     * Placeholder mode: eventList keeps the empty list from its initializer and is never read
     * while hasEvents is false.
     */
    public ActiveEventsOnCalendarAdapter(HomeActivity homeActivity, String selectedDate, boolean hasEvents, CalendarFragment calendarFragment) {
        this.homeActivity = homeActivity;
        this.selectedDate = selectedDate;
        this.hasEvents = hasEvents;
        this.calendarFragment = calendarFragment;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_event, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (hasEvents) {
            GetEventsListResponse.Getevent event = eventList.get(position);
            holder.eventTitleTv.setText(event.title);
            // date and time come in UTC ("yyyy-MM-dd" and "HH:mm") and are shown in local time.
            try {
                // The parser reads the combined "date time" string as UTC. For example, "18:30" on
                // a device set two hours ahead of UTC is shown as "08:30 PM".
                SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The output format has no explicit locale, so month names and AM/PM follow the
                // device's default locale.
                holder.eventDateTv.setText(new SimpleDateFormat("dd MMM yyyy, hh:mm a").format(utc.parse(event.date + " " + event.time)));
            } catch (Exception e) {
                // If parsing fails, the raw date and time strings are shown instead of leaving the
                // row blank.
                holder.eventDateTv.setText(event.date + " " + event.time);
            }
            // Set on every bind so the date line is shown in event mode whatever state the view
            // was left in.
            holder.eventDateTv.setVisibility(View.VISIBLE);
        } else {
            holder.eventTitleTv.setText(homeActivity.getString(R.string.no_events_on_date, selectedDate));
            holder.eventDateTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Placeholder mode always has exactly one row, which carries the "no events" text.
        return hasEvents ? eventList.size() : 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView eventTitleTv, eventDateTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            eventTitleTv = itemView.findViewById(R.id.eventTitleTv);
            eventDateTv = itemView.findViewById(R.id.eventDateTv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Placeholder taps are ignored, and so are taps on a holder that is being
                    // removed or re-laid out (NO_POSITION).
                    if (hasEvents && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        calendarFragment.eventDescClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
