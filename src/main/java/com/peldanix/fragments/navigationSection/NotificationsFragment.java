/*
 * Lists the user's notifications and sends a tap either to the home activity's notification
 * handling or to a birthday dialog. The list is requested once, when the view is first inflated.
 * The reply in onSuccess builds the adapter and then reads the arguments for the birthday flag.
 * The from argument picks the toolbar's navigation icon in onStart.
 */
package com.peldanix.fragments.navigationSection;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetNotificationListResponse;
import com.peldanix.R;
import com.peldanix.adapters.NotificationAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.fragments.BirthdayDialogFragment;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import retrofit2.Call;

public class NotificationsFragment extends BaseFragment implements ApiResponse {
    private RecyclerView notificationRv;
    private View rootView;
    private Call getNotificationCall;
    /**
     * Defaults to empty so that onStart can compare it before any arguments are read.
     */
    private String from = "";
    /**
     * Set only from the arguments after the list reply arrives.
     */
    private boolean isBday = false;
    private GetNotificationListResponse getNotificationListResponse;
    private LinearLayout emptyView;
    private TextView emptyTv;

    public NotificationsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list request is made only on the first inflation. A reused rootView keeps showing
        // the earlier list without fetching again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
            // Read here, as onStart needs it before the list reply arrives.
            if (getArguments() != null) from = getArguments().getString("from", "");
            initViews(rootView);
            getNotificationsApi();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        // from is filled from the arguments with the first view and cleared in onPause. The back
        // arrow is therefore used only on the first start of a fragment opened from home.
        if (from.equalsIgnoreCase("home")) {
            getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
            getHomeActivity().toolbar.setTitle(getString(R.string.notifications));
        } else {
            getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
            getHomeActivity().toolbar.setTitle(getString(R.string.notifications));
        }
        // The toolbar is set before super.onStart runs.
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        from = "";
    }

    private void initViews(View rootView) {
        notificationRv = rootView.findViewById(R.id.notificationsRv);
        emptyView = rootView.findViewById(R.id.emptyView);
        emptyTv = rootView.findViewById(R.id.emptyTv);
        // This text is shown when the reply holds no notifications.
        emptyTv.setText(getString(R.string.no_new_notification));
    }

    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This runs after each list reply and sets from from the arguments again, so a reply
            // that arrives after onPause restores it.
            from = bundle.getString("from");
            isBday = bundle.getBoolean("isBday");
            // The birthday dialog is shown only after the list has been painted, because this
            // method runs at the end of prepareData.
            if (isBday) {
                showBirthdayGif();
            }
        }
    }

    public void showBirthdayGif() {
        DialogFragment dialogFragment = new BirthdayDialogFragment();
        dialogFragment.show(getFragmentManager(), "");
    }

    private void getNotificationsApi() {
        getNotificationCall = getHomeActivity().apiInterface.getNotificationListApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getNotificationCall, this);
    }

    private void prepareData() {
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), notificationRv);
        // An empty list hides the RecyclerView and shows emptyView.
        if (getNotificationListResponse.notifications.size() > 0) {
            emptyView.setVisibility(View.GONE);
            notificationRv.setVisibility(View.VISIBLE);
            NotificationAdapter userNotificationsAdapter = new NotificationAdapter(getHomeActivity(), getNotificationListResponse.notifications, this);
            notificationRv.setAdapter(userNotificationsAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            notificationRv.setVisibility(View.GONE);
        }
        getDataFromBundle();
    }

    @Override
    public void onSuccess(Call call, Object response) {
        Gson gson = new Gson();
        // Only one request kind exists here, so the reply is parsed without checking which call it
        // belongs to.
        getNotificationListResponse = gson.fromJson(response.toString(), GetNotificationListResponse.class);
        prepareData();
    }

    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {
        // Failures are only logged, and the screen stays as inflated.
        Log.e("error Message>>", errorMessage);
    }

    public void itemClick(int adapterPosition) {
        Bundle bundle = new Bundle();
        // The id and label are packed before the type check, but the bundle is used only on the
        // notificationHandling path.
        bundle.putInt("id", getNotificationListResponse.notifications.get(adapterPosition).table_id);
        bundle.putString("wish_text", getNotificationListResponse.notifications.get(adapterPosition).label);
        // Types admin_notification and I, compared case-insensitively, do nothing on tap.
        // happy_birthday shows the birthday dialog, and any other type is passed with the bundle
        // to notificationHandling.
        if (!(getNotificationListResponse.notifications.get(adapterPosition).type.equalsIgnoreCase("admin_notification")) && !(getNotificationListResponse.notifications.get(adapterPosition).type.equalsIgnoreCase("I"))) {
            if (getNotificationListResponse.notifications.get(adapterPosition).type.equalsIgnoreCase("happy_birthday")) {
                showBirthdayGif();
            } else {
                getHomeActivity().notificationHandling(bundle, getNotificationListResponse.notifications.get(adapterPosition).type);
            }
        }
    }
}
