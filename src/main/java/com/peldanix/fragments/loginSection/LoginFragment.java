/*
 * Shows the login form and routes from it to the password-request screens. Tapping forgot password
 * or get password opens ForgotPasswordFragment with a "for" argument that picks its texts, and the
 * eye icons swap their visibility along with the password field's masking. Login checks that both
 * fields are non-empty, then posts the email, the password and a stored device flag through the
 * host's API client. On success it stores the raw response, the login token and the user id in
 * shared preferences, then the host initialises its client and moves to the home activity. The
 * host is expected to be a LanguageAndLoginActivity and is cast both to that and to BaseActivity.
 */
package com.peldanix.fragments.loginSection;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.activities.LanguageAndLoginActivity;
import com.peldanix.common.Constants;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;

public class LoginFragment extends Fragment implements View.OnClickListener, ApiResponse {

    private Button loginButton;
    private EditText userEmailAddressEdt, passwordEdt;
    private TextView forgotPasswordTv, getPasswordTv;
    /**
     * Held so onSuccess can match a response to this request by identity.
     */
    private Call loginCall;
    /**
     * Two icons act as one toggle. Only one is meant to be visible at a time, and each tap hides
     * the tapped icon and shows the other.
     */
    private ImageView showPassword, hidePassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        forgotPasswordTv = view.findViewById(R.id.forgotPasswordTxt);
        getPasswordTv = view.findViewById(R.id.getPasswordTv);
        loginButton = view.findViewById(R.id.loginButton);
        userEmailAddressEdt = view.findViewById(R.id.userEmailEdt);
        passwordEdt = view.findViewById(R.id.passwordEdt);
        showPassword = view.findViewById(R.id.ShowPassword);
        hidePassword = view.findViewById(R.id.hidePassword);


        forgotPasswordTv.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        getPasswordTv.setOnClickListener(this);
        showPassword.setOnClickListener(this);
        hidePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Both password links open the same fragment class; only the "for" value differs.
            case R.id.forgotPasswordTxt:
                Bundle bundle = new Bundle();
                bundle.putString("for", "forgotPassword");
                Fragment forgotPasswordFragment = new ForgotPasswordFragment();
                forgotPasswordFragment.setArguments(bundle);
                ((BaseActivity) getActivity()).openFragment(R.id.fl_languageAndLogin, forgotPasswordFragment);
                break;
            case R.id.getPasswordTv:
                Bundle getPasswordBundle = new Bundle();
                getPasswordBundle.putString("for", "getPassword");
                Fragment getPasswordFragment = new ForgotPasswordFragment();
                getPasswordFragment.setArguments(getPasswordBundle);
                ((BaseActivity) getActivity()).openFragment(R.id.fl_languageAndLogin, getPasswordFragment);
                break;
            case R.id.loginButton:
                // Nothing is sent unless both checks pass; a failed check has already shown its
                // snackbar.
                if (isValid())
                    loginApi();
                break;
            case R.id.ShowPassword:
                showPassword.setVisibility(View.GONE);
                hidePassword.setVisibility(View.VISIBLE);
                // Shows the password as plain text, and the icons flip so the next tap masks it
                // again.
                passwordEdt.setTransformationMethod(new HideReturnsTransformationMethod());
                break;
            case R.id.hidePassword:
                showPassword.setVisibility(View.VISIBLE);
                hidePassword.setVisibility(View.GONE);
                // Masks the password with dots again.
                passwordEdt.setTransformationMethod(new PasswordTransformationMethod());
                break;
        }
    }

    /**
     * Only emptiness is checked here, email first and then password, with no format check. The
     * message for the first empty field is the only one shown.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(userEmailAddressEdt.getText().toString().trim())) {
            ((LanguageAndLoginActivity) getActivity()).showSnackBar(getActivity(), getString(R.string.Please_enter_registered_email_address));
            return false;
        } else if (TextUtils.isEmpty(passwordEdt.getText().toString().trim())) {
            ((LanguageAndLoginActivity) getActivity()).showSnackBar(getActivity(), getString(R.string.please_enter_password));
            return false;
        }
        return true;
    }

    private void loginApi() {
        Map<String, String> loginDataMap = new HashMap<String, String>();
        loginDataMap.put("email", userEmailAddressEdt.getText().toString().trim());
        // The password is trimmed like the email, so leading or trailing spaces are not sent.
        loginDataMap.put("password", passwordEdt.getText().toString().trim());
        // The boolean stored in preferences under "isHuewaiDevice" is sent as the text "true" or
        // "false". requireNonNull throws if the fragment has no activity.
        loginDataMap.put("is_huawei", String.valueOf(Constants.getBoolean(Objects.requireNonNull(getActivity()),"isHuewaiDevice")));
        loginCall = ((BaseActivity) getActivity()).apiInterface.loginApi(loginDataMap);
        ((BaseActivity) getActivity()).apiHitAndHandle.makeApiCall(loginCall, this);

    }

    @Override
    public void onSuccess(Call call, Object response) {
        if (call == loginCall) {
            Gson gson = new Gson();
            // Parsed into UserDataResponse; the token and id below are read from its data.profile.
            UserDataResponse userDataResponse = gson.fromJson(response.toString(), UserDataResponse.class);
            // The whole response text is kept under "user_data", alongside the token and id that
            // are stored separately.
            Constants.setDataInSharedPref(getActivity(), "user_data", response.toString());
            Constants.setDataInSharedPref(getActivity(), "loginToken", userDataResponse.data.profile.loginToken);
            // The numeric id is stored as text, so 42 becomes "42". All three values are written
            // before the host's post-login setup and the move to the home screen.
            Constants.setDataInSharedPref(getActivity(), "userId", String.valueOf(userDataResponse.data.profile.id));
            ((BaseActivity) getActivity()).initialiseClientAfterLogin();
            ((BaseActivity) getActivity()).intentToHomeActivity(getActivity());
        }
    }

    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {

    }
}
