/*
 * Lists languages fetched from the server and lets the user pick one, in one of two modes chosen
 * by the "from" argument. From "settings" it runs inside HomeActivity: the toolbar gets a back
 * arrow and a title, and the current language is preselected. Continuing then sends a change
 * request, and on success stores the choice, applies the locale and restarts the app's launch
 * task. Otherwise it runs in LanguageAndLoginActivity: the stored language, or English when none
 * is stored, is preselected. Continuing then stores the code, applies the locale, marks a language
 * as chosen and opens the terms screen. The list languagesName is shared with the adapter, and
 * itemClick and onSuccess keep at most one entry in it selected.
 */
package com.peldanix.fragments.loginSection;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetLanguagesList;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.activities.HomeActivity;
import com.peldanix.activities.LanguageAndLoginActivity;
import com.peldanix.adapters.SelectLanguageAdapter;
import com.peldanix.common.Constants;
import com.peldanix.common.LocaleHelper;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SelectLanguageFragment extends Fragment implements View.OnClickListener, ApiResponse {

    private RecyclerView selectLanguageRv;
    private Button continueLanguageBtn;
    private SelectLanguageAdapter selectLanguageAdapter;
    /**
     * Cached so that returning to this fragment reuses the same view instead of inflating,
     * refetching and reading the arguments again.
     */
    private View rootView;
    private Call getLanguagesCall;
    private Bundle bundle;
    private Call changeLanguageCall;
    /**
     * Set from the arguments. "settings" selects the home-screen mode; any other value selects the
     * onboarding mode.
     */
    private String from = "";
    /**
     * The same list instance is handed to the adapter, so it is changed in place with clear and
     * addAll rather than replaced.
     */
    private List<GetLanguagesList.Status> languagesName = new ArrayList<>();
    /**
     * An empty value means nothing has been chosen; onClick checks for this before acting.
     */
    private String selectedLanguage="";

    public SelectLanguageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call inflates. Later calls return the cached view, so the language
        // request runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_language, container, false);
            initViews(rootView);
            getDataFromBundle();
        }
        return rootView;
    }

    private void getDataFromBundle() {
        bundle = getArguments();
        // The "from" argument is read here with no null check on the bundle or the string.
        from = bundle.getString("from");
        if (from.equalsIgnoreCase("settings")) {
            ((HomeActivity) getActivity()).toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
            ((HomeActivity) getActivity()).toolbar.setTitle(getString(R.string.change_language));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {

        selectLanguageRv = view.findViewById(R.id.selectLanguageRv);
        continueLanguageBtn = view.findViewById(R.id.continueLanguageButton);
        ((BaseActivity) getActivity()).setRecyclerViewLayoutManager(getActivity(), selectLanguageRv);
        // The adapter is attached to the still-empty list, so the RecyclerView has one before the
        // request returns.
        prepareData();
        getLanguagesApi();
        continueLanguageBtn.setOnClickListener(this);
    }

    private void prepareData() {
        selectLanguageAdapter = new SelectLanguageAdapter(getActivity(), languagesName, this);
        selectLanguageRv.setAdapter(selectLanguageAdapter);
    }

    private void getLanguagesApi() {
        getLanguagesCall = ((BaseActivity) getActivity()).apiInterface.getLanguageListApi();
        ((BaseActivity) getActivity()).apiHitAndHandle.makeApiCall(getLanguagesCall, this);
    }

    private void setLanguageApi(String code) {
        changeLanguageCall = ((BaseActivity) getActivity()).apiInterface.changeLanguageApi(code);
        ((BaseActivity) getActivity()).apiHitAndHandle.makeApiCall(changeLanguageCall, this);
    }

    /**
     * Called by the adapter with the tapped row. That row is marked selected and every other row
     * unselected, so at most one stays selected. For example, tapping 2 in a list of 4 leaves only
     * index 2 true.
     */
    public void itemClick(int position) {

        for (int i = 0; i < languagesName.size(); i++) {
            if (i == position) {
                languagesName.get(i).setSelected(true);
            } else {
                languagesName.get(i).setSelected(false);
            }
        }
        selectLanguageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continueLanguageButton:
                // Takes the code of the first selected row. If no row is selected,
                // selectedLanguage keeps its previous value, which starts empty.
                for (int i = 0; i < languagesName.size(); i++) {
                    if (languagesName.get(i).isSelected()) {
                        selectedLanguage=String.valueOf(languagesName.get(i).code);
                        break;
                    }
                }
                // Settings mode waits for the server before changing anything locally, while
                // onboarding mode stores and applies the choice at once.
                if (!selectedLanguage.equalsIgnoreCase("")){
                    if (from.equalsIgnoreCase("settings")) {
                        setLanguageApi(selectedLanguage);
                    } else {
                        Constants.setDataInSharedPref(getActivity(), "languageId", selectedLanguage);
                        // The locale is set from the value just stored, read back from
                        // preferences.
                        LocaleHelper.setLocale(getContext(), Constants.getSharedFromPrefData(getActivity(), "languageId"));
                        // This flag records that the language step is done; the terms screen opens
                        // next.
                        Constants.putBoolean(getActivity(),"language_selected",true);
                        Fragment termsConditionForLoginFragment = new TermsConditionForLoginFragment();
                        ((LanguageAndLoginActivity) getActivity()).openFragment(R.id.fl_languageAndLogin, termsConditionForLoginFragment);
                    }
                }else {
                    // Both modes show the same message, but the cast differs because each mode
                    // runs in a different activity.
                    if (from.equalsIgnoreCase("settings")) {
                        ((HomeActivity) getActivity()).showSnackBar(getActivity(), getString(R.string.please_select_language));
                    }else ((LanguageAndLoginActivity) getActivity()).showSnackBar(getActivity(), getString(R.string.please_select_language));
                }
                break;
        }
    }

    /**
     * Relaunches the app's launch intent as a new task that clears the current one, so every
     * screen is recreated under the new locale.
     */
    private void restartActivity() {
        Intent intent = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onSuccess(Call call, Object response) {
        if (call == getLanguagesCall) {
            Gson gson = new Gson();
            // Cleared before refilling, so a repeated response does not duplicate rows.
            languagesName.clear();
            GetLanguagesList getLanguagesList = gson.fromJson(response.toString(), GetLanguagesList.class);
            languagesName.addAll(getLanguagesList.status);
            for (int i = 0; i < languagesName.size(); i++) {
                // Preselection matches codes ignoring case. In settings mode the stored code is
                // matched. In onboarding mode, an empty stored code selects
                // Constants.ENGLISH_LANGUAGE; otherwise the stored code is matched. For example,
                // with "fr" stored and codes "en" and "fr", only "fr" ends up selected.
                if (from.equalsIgnoreCase("settings")) {
                    if (languagesName.get(i).code.equalsIgnoreCase(Constants.getSharedFromPrefData(getActivity(), "languageId"))) {
                        languagesName.get(i).setSelected(true);
                    } else languagesName.get(i).setSelected(false);
                } else {
                    if (Constants.getSharedFromPrefData(getActivity(), "languageId").equalsIgnoreCase("")) {
                        if (languagesName.get(i).code.equalsIgnoreCase(Constants.ENGLISH_LANGUAGE)) {
                            languagesName.get(i).setSelected(true);
                        } else languagesName.get(i).setSelected(false);
                    }else {

                        if (languagesName.get(i).code.equalsIgnoreCase(Constants.getSharedFromPrefData(getActivity(), "languageId"))) {
                            languagesName.get(i).setSelected(true);
                        } else languagesName.get(i).setSelected(false);
                    }
                }

            }
            // A new adapter is built over the refilled list rather than notifying the existing
            // one.
            prepareData();
        }
        // Checked on its own, not as an else branch of the list check.
        if (call == changeLanguageCall) {
            Log.e("langvuave",response.toString());

            // The server has only confirmed the change. The code that gets stored is taken from
            // the row still selected in the list.
            for (int i = 0; i < languagesName.size(); i++) {
                if (languagesName.get(i).isSelected()) {
                    selectedLanguage=String.valueOf(languagesName.get(i).code);
                    Constants.setDataInSharedPref(getActivity(), "languageId", String.valueOf(languagesName.get(i).code));
                    break;
                }
            }
            LocaleHelper.setLocale(getContext(), Constants.getSharedFromPrefData(getActivity(), "languageId"));
            Constants.putBoolean(getActivity(),"language_selected",true);
            // The restart comes after the preference and locale are written, so the relaunched
            // screens read the new language.
            restartActivity();
        }
    }

    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {

    }
}
