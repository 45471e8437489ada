/*
 * Shows a contact form with email, subject and message fields and sends them to the server when
 * the submit button is tapped. A tap goes through onClick to isValid, which stops at the first
 * empty or malformed field and shows a snackbar. Only a fully valid form reaches contactUsApi,
 * which posts the three trimmed values through the home activity's shared API helper, with this
 * fragment as the callback. On success the server's message is shown and the fragment pops itself
 * off the back stack; errors get no handling here.
 */
package com.peldanix.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.peldanix.R;
import com.peldanix.base.BaseFragment;
import com.peldanix.retrofitManager.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ContactUsFragment extends BaseFragment implements View.OnClickListener, ApiResponse {
    private EditText contactUsEmailAddressEdt, contactUsMessageEdt, subjectEdt;
    private Button contactUsSubmitBtn;
    /**
     * Kept so onSuccess can recognise its own response by reference, since the shared API helper
     * reports back through the same callback.
     */
    private Call contactUsCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        contactUsEmailAddressEdt = view.findViewById(R.id.contactUsEmailAddressEdt);
        subjectEdt = view.findViewById(R.id.subjectEdt);
        contactUsMessageEdt = view.findViewById(R.id.contactUsMessageEdt);
        contactUsSubmitBtn = view.findViewById(R.id.submitContactUsBtn);
        contactUsSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toolbar belongs to the host activity and is shared with other fragments, so its
        // title and back icon are reset on every start.
        getHomeActivity().toolbar.setTitle("");
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitContactUsBtn:
                if (isValid()) {
                    contactUsApi();
                }
                break;
        }
    }

    /**
     * Each value is trimmed before sending, so the server never receives surrounding whitespace
     * that isValid has already ignored.
     */
    private void contactUsApi() {
        Map<String, String> contactUsDataMap = new HashMap<>();
        contactUsDataMap.put("email", contactUsEmailAddressEdt.getText().toString().trim());
        contactUsDataMap.put("subject", subjectEdt.getText().toString().trim());
        contactUsDataMap.put("message", contactUsMessageEdt.getText().toString().trim());
        contactUsCall = getHomeActivity().apiInterface.ContactUsApi(contactUsDataMap);
        getHomeActivity().apiHitAndHandle.makeApiCall(contactUsCall, this);
    }

    /**
     * Checks run in a fixed order: email present, email well formed, subject present, message
     * present. Only the first failure is shown, and the method returns false at that point.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(contactUsEmailAddressEdt.getText().toString().trim())) {
            getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.Please_enter_email_address));
            return false;
        } else if (!getHomeActivity().isEmailValid(contactUsEmailAddressEdt.getText().toString().trim())) {
            getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.Please_enter_valid_email_address));
            return false;
        } else if (TextUtils.isEmpty(subjectEdt.getText().toString().trim())) {
            getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.Please_enter_subject));
            return false;
        } else if (TextUtils.isEmpty(contactUsMessageEdt.getText().toString().trim())) {
            getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.Please_enter_your_message));
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(Call call, Object object) {
        // Compared by reference, so a response for any other call on this callback is ignored.
        if (call == contactUsCall) {
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                // optString gives an empty string when the key is missing, so an absent message
                // shows a blank snackbar rather than throwing.
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                // The form is left only after the response parses; a JSONException is logged and
                // the screen stays open.
                getFragmentManager().popBackStack();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError(Call call, String error_msg, ApiResponse apiResponse) {

    }
}
