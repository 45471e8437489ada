/*
 * Settings menu in which each row, picked by view id in onClick, opens a screen in homeContainerFl
 * or the app's store listing. Terms, FAQ and dos-and-don'ts share openTermsWebView, which passes a
 * URL constant and a title to TermsAndConditionsFragment. Change password, change language and the
 * web view screens receive "from" = "settings" in their arguments.
 */
package com.peldanix.fragments.navigationSection;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.peldanix.R;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.Constants;
import com.peldanix.fragments.ChangePasswordFragment;
import com.peldanix.fragments.ContactUsFragment;
import com.peldanix.fragments.PrivacyPolicyFragment;
import com.peldanix.fragments.loginSection.SelectLanguageFragment;
import com.peldanix.fragments.loginSection.TermsAndConditionsFragment;

public class SettingsFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Set once in initViews, and each one is routed to onClick on this fragment.
     */
    private TextView contactUsTv,termsAndConditionsTv,privacyPolicyTv,changePasswordTv,changeLanguageTv,rateAppTv,faqTv,dosAndDonts;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click targets are looked up here because the inflated view exists only from this
        // point.
        initViews(view);

    }


    private void initViews(@NonNull View view) {
        contactUsTv=view.findViewById(R.id.contactUsTv);
        termsAndConditionsTv=view.findViewById(R.id.termsAndConditionsTv);
        privacyPolicyTv=view.findViewById(R.id.privacyPolicyTv);
        changePasswordTv=view.findViewById(R.id.changePasswordTv);
        changeLanguageTv= view.findViewById(R.id.changeLanguageTv);
        rateAppTv= view.findViewById(R.id.rateAppTv);
        faqTv= view.findViewById(R.id.faqTv);
        dosAndDonts= view.findViewById(R.id.dosAndDonts);
        contactUsTv.setOnClickListener(this);
        termsAndConditionsTv.setOnClickListener(this);
        privacyPolicyTv.setOnClickListener(this);
        changePasswordTv.setOnClickListener(this);
        changeLanguageTv.setOnClickListener(this);
        rateAppTv.setOnClickListener(this);
        faqTv.setOnClickListener(this);
        dosAndDonts.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
        // The toolbar is shared with the host activity, so its icon and title are set again each
        // time the fragment starts.
        getHomeActivity().toolbar.setTitle(getString(R.string.settings));

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; an id not listed here does nothing.
        switch (v.getId())
        {
            case R.id.contactUsTv:
                Fragment fragment=new ContactUsFragment();
                getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
                  break;
            case R.id.termsAndConditionsTv:
                openTermsWebView(Constants.TERMS_AND_CONDITIONS,getString(R.string.terms_and_conditions));
                break;
            case R.id.privacyPolicyTv:
                Fragment privacyPolicyFragment=new PrivacyPolicyFragment();
                getHomeActivity().openFragment(R.id.homeContainerFl, privacyPolicyFragment);
                break;
            case R.id.changePasswordTv:
                Bundle changePasswordBundle = new Bundle();
                // "from" tells the target screen that it was opened from settings rather than from
                // another flow.
                changePasswordBundle.putString( "from", "settings");
                Fragment changePasswordFragment=new ChangePasswordFragment();
                changePasswordFragment.setArguments(changePasswordBundle);
                getHomeActivity().openFragment(R.id.homeContainerFl, changePasswordFragment);
                break;
            case R.id.changeLanguageTv:
                Bundle changeLanguageBundle = new Bundle();
                changeLanguageBundle.putString( "from", "settings");
                Fragment selectLanguageFragment=new SelectLanguageFragment();
                selectLanguageFragment.setArguments(changeLanguageBundle);
                getHomeActivity().openFragment(R.id.homeContainerFl, selectLanguageFragment);
                break;
            case R.id.rateAppTv:
                rateMe();
                break;
            case R.id.faqTv:
                openTermsWebView(Constants.FAQ,getString(R.string.FAQ));
                break;
            case R.id.dosAndDonts:
                openTermsWebView(Constants.DosAndDonts,getString(R.string.dos_donts));
                break;
        }
    }

    /**
     * Shared by the three web-page rows. The URL and toolbar title come from the caller, and
     * "from" is always "settings".
     */
    private void openTermsWebView(String url,String title) {
        Bundle bundle = new Bundle();
        bundle.putString( "from", "settings");
        bundle.putString("url", url);
        bundle.putString("title", title);
        Fragment termsAndConditionsFragment=new TermsAndConditionsFragment();
        termsAndConditionsFragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, termsAndConditionsFragment);
    }

    /**
     * Opens the store listing for this app's package with a market: URI first. If no activity
     * handles that URI, ActivityNotFoundException triggers the same listing as a web URL.
     */
    public void rateMe(){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getHomeActivity().getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getHomeActivity().getPackageName())));
        }
    }
}
