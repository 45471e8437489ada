/*
 * Asks for a new password twice, checks it on the device, and sends it to the change-password
 * endpoint for the user id kept in shared preferences. The submit button runs isValid and, only
 * when that passes, changePasswordApi; the reply comes back through onSuccess, which shows the
 * server's message and leaves the screen. The from argument decides in onStart whether the home
 * toolbar gets a back icon and title.
 */
package com.peldanix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.activities.HomeActivity;
import com.peldanix.common.Constants;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ChangePasswordFragment extends Fragment implements ApiResponse {
    private EditText newPasswordEdt, confirmPasswordEdt;
    private Button submitPasswordBtn;
    private Toolbar toolbar;
    /**
     * Kept so onSuccess acts only on the reply to this request.
     */
    private Call changePasswordCall;
    /**
     * Anchor view for this fragment's own snackbar.
     */
    ConstraintLayout parentLay;

    // "settings" when opened from the settings screen
    private String from = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        getDataFromBundle();
    }

    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, from keeps its empty string and onStart leaves the toolbar as it
            // is.
            from = bundle.getString("from");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the settings route gets the back arrow and the change-password title.
        if (from.equalsIgnoreCase("settings")) {
            ((HomeActivity) getActivity()).toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
            ((HomeActivity) getActivity()).toolbar.setTitle(getString(R.string.change_password));
        }
    }


    private void initViews(View view) {
        newPasswordEdt = view.findViewById(R.id.newPasswordEdt);
        confirmPasswordEdt = view.findViewById(R.id.confirmPasswordEdt);
        submitPasswordBtn = view.findViewById(R.id.submitPasswordBtn);
        parentLay = view.findViewById(R.id.parentLay);

        submitPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid()) {
                    changePasswordApi();

                }
            }
        });
    }

    /**
     * Checks run in order and the first failure shows its message and stops; all use trimmed text,
     * so "  abcdefgh " counts as 8 characters and passes, while "abcdefg" (7) fails the length
     * check.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(newPasswordEdt.getText().toString().trim())) {
            ((HomeActivity) getActivity()).showSnackBar(getActivity(), getString(R.string.please_enter_new_password));
            return false;
        } else if (newPasswordEdt.getText().toString().trim().length() < 8) {
            ((HomeActivity) getActivity()).showSnackBar(getActivity(), getString(R.string.password_must_have_atleast_8));
            return false;
        } else if (TextUtils.isEmpty(confirmPasswordEdt.getText().toString().trim())) {
            ((HomeActivity) getActivity()).showSnackBar(getActivity(), getString(R.string.please_confirm_your_password));
            return false;
        } else if (!newPasswordEdt.getText().toString().trim().equals(confirmPasswordEdt.getText().toString().trim())) {
            ((HomeActivity) getActivity()).showSnackBar(getActivity(), getString(R.string.password_does_not_match));
            return false;
        }
        return true;
    }

    private void changePasswordApi() {
        Map<String, String> changePasswordMap = new HashMap<>();
        // Only the trimmed new password is sent; the confirmation field serves local checking
        // alone.
        changePasswordMap.put("newPassword", newPasswordEdt.getText().toString().trim());
        // The stored userId must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise.
        changePasswordCall = ((BaseActivity) getActivity()).apiInterface.changePasswordApi(changePasswordMap, Integer.parseInt(Constants.getSharedFromPrefData(getActivity(), "userId")));
        ((BaseActivity) getActivity()).apiHitAndHandle.makeApiCall(changePasswordCall, this);
    }


    /**
     * Snackbar in the app color anchored to this screen's layout, used for the server's reply;
     * validation messages go through the activity's snackbar.
     */
    public void showSnackBar(Context context, String message) {
        Snackbar snackbar = Snackbar.make(parentLay, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.appColor));
        snackbar.show();
    }

    @Override
    public void onError(Call call, String message, ApiResponse apiResponse) {

    }

    @Override
    public void onSuccess(Call call, Object object) {
        // A screen left (or rebuilt) before the reply has no activity to show it in.
        if (call == changePasswordCall && isAdded()) {
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                // optString yields an empty string when the reply has no message field.
                showSnackBar(getActivity(), jsonObject.optString("message"));
                // On success the screen leaves and the previous screen returns.
                getFragmentManager().popBackStack();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
