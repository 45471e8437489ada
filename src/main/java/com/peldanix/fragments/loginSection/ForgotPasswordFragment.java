/*
 * Lets a user submit an email address to request a password, for both the forgot-password and the
 * get-password flows. The "for" value in the argument bundle picks which title and description
 * texts are shown, and both flows use the same submit path. Submitting validates the trimmed email
 * through the hosting activity and sends it as a single "email" field through the activity's API
 * client. On success the server's "message" is shown in a one-button dialog whose button pops this
 * screen off the back stack. The host must be a LanguageAndLoginActivity, which is also cast to
 * BaseActivity, because snackbars and email validation are reached through those casts.
 */
package com.peldanix.fragments.loginSection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.activities.LanguageAndLoginActivity;
import com.peldanix.retrofitManager.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener, ApiResponse {

    private Button submitEmailBtn;
    private EditText emailAddressEdt;
    private TextView passwordTypeTv, passwordTypeDescTv;
    /**
     * Kept so onSuccess can tell, by identity, whether a response belongs to this request.
     */
    private Call forgotPasswordCall;
    private ImageView backIv;

    public ForgotPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Views must be bound first, because the bundle step writes into the heading texts.
        getDataFromBundle();
    }

    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Any value other than "forgotPassword" falls through to the get-password texts; for
            // example, LoginFragment passes "getPassword". With no arguments at all, both texts
            // keep their layout defaults.
            if (bundle.getString("for").equalsIgnoreCase("forgotPassword")) {
                passwordTypeTv.setText(getString(R.string.forgot_password));
                passwordTypeDescTv.setText(getString(R.string.forgot_password_detailed_txt));
            } else {
                passwordTypeTv.setText(getString(R.string.get_password));
                passwordTypeDescTv.setText(getString(R.string.get_password_detailed_txt));
            }
        }
    }

    private void initViews(View view) {
        emailAddressEdt = view.findViewById(R.id.emailEdt);
        submitEmailBtn = view.findViewById(R.id.submitEmailBtn);
        passwordTypeTv = view.findViewById(R.id.passwordTypeTv);
        passwordTypeDescTv = view.findViewById(R.id.passwordTypeDescTv);
        backIv=view.findViewById(R.id.backIv);
        submitEmailBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    /**
     * The checks run in order and stop at the first failure, so only one snackbar shows. An empty
     * or whitespace-only entry gets the "enter email" message before the format is ever checked.
     * The same trimmed text is what forgotPasswordApi sends.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(emailAddressEdt.getText().toString().trim())) {
            ((LanguageAndLoginActivity) getActivity()).showSnackBar(getActivity(), getString(R.string.Please_enter_email_address));
            return false;
        } else if (!((LanguageAndLoginActivity) getActivity()).isEmailValid(emailAddressEdt.getText().toString().trim())) {
            ((LanguageAndLoginActivity) getActivity()).showSnackBar(getActivity(), getString(R.string.Please_enter_valid_email_address));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitEmailBtn:
                if (isValid()) {
                    forgotPasswordApi();
                }
                break;
            case R.id.backIv:
                // Returns to the previous screen, such as the login form that opened this one.
                getFragmentManager().popBackStack();
                break;
        }
    }

    private void forgotPasswordApi() {
        Map<String, String> forgotPasswordDataMap = new HashMap<String, String>();
        forgotPasswordDataMap.put("email", emailAddressEdt.getText().toString().trim());

        // The call is stored before it is handed to makeApiCall, so the success callback can match
        // it.
        forgotPasswordCall = ((BaseActivity) getActivity()).apiInterface.forgotPasswordApi(forgotPasswordDataMap);
        ((BaseActivity) getActivity()).apiHitAndHandle.makeApiCall(forgotPasswordCall, this);
    }

    @Override
    public void onSuccess(Call call, Object response) {
        // Responses for any other call passed to this listener are ignored.
        if(call==forgotPasswordCall){
            try {
                // The response's string form is parsed as JSON. A missing "message" gives
                // optString's empty string. A parse failure only prints the stack trace and shows
                // no dialog.
                JSONObject jsonObject= new JSONObject(response.toString());
                ((BaseActivity) getActivity()).oneButtonDialog(getActivity(), jsonObject.optString("message"), "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the dialog also leaves the screen, so the user lands back where
                        // the request started.
                        getFragmentManager().popBackStack();
                    }
                }).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {

    }
}
