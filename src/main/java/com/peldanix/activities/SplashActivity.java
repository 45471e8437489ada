/*
 * Shows a fullscreen splash, initialises Firebase, then after a delay routes to HomeActivity when
 * the login_bool flag is set, or to LanguageAndLoginActivity otherwise. The route depends on the
 * launch. A notification carrying table_id waits 3000 ms and forwards its data. Other launches
 * wait 4000 ms, and when a firebaseToken is stored they also pass a "for" extra derived from the
 * incoming "from". Each delayed task finishes the splash after starting the next screen.
 */
package com.peldanix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.peldanix.R;
import com.peldanix.common.Constants;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;

public class SplashActivity extends AppCompatActivity {
    ConstraintLayout parentLay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        parentLay = findViewById(R.id.parentLay);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Firebase is initialised here, before any delayed routing runs.
        FirebaseApp.initializeApp(this);
        getNotificationDataFromLauncher();
    }

    /**
     * Empty body: back presses are ignored while the splash waits, and the posted task still runs.
     */
    @Override
    public void onBackPressed() {
    }

    private void getNotificationDataFromLauncher() {
        // A "table_id" extra marks a launch from a notification. Routing only happens when it is
        // non-null: to its target when the user is logged in, else to the login flow.
        if (getIntent().hasExtra("table_id")) {
            if(getIntent().getExtras().getString("table_id")!=null){
                // The Handler binds to the main thread's looper, so the runnable runs on the UI
                // thread after 3000 ms, even if the activity is no longer shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Constants.getBoolean(SplashActivity.this, "login_bool")) {
                            Intent homeIntent = new Intent(SplashActivity.this, HomeActivity.class);
                            // NO_HISTORY keeps HomeActivity out of the back stack once the user
                            // leaves it.
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            homeIntent.putExtra("from", "splash");
                            // Forwards the notification's extras, table_id as the int HomeActivity
                            // reads, so HomeActivity can open the related item.
                            homeIntent.putExtras(getIntent());
                            // Put after putExtras so the int replaces the forwarded string copy of
                            // table_id; for example, "42" becomes 42. A non-numeric value throws
                            // NumberFormatException.
                            homeIntent.putExtra("table_id", Integer.parseInt(getIntent().getExtras().getString("table_id")));
                            homeIntent.putExtra("type", getIntent().getExtras().getString("type"));
                            SplashActivity.this.startActivity(homeIntent);
                            finish();
                        } else {
                            Intent intent = new Intent(SplashActivity.this, LanguageAndLoginActivity.class);
                            intent.putExtra("from", "splash");
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 3000);
            }
        } else {
            // A stored non-empty token selects the 4000 ms path that can add a "for" extra. A null
            // or empty token selects the plain path below.
            if (Constants.getSharedFromPrefData(getApplicationContext(), "firebaseToken") != null && !Constants.getSharedFromPrefData(getApplicationContext(), "firebaseToken").equalsIgnoreCase("")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Constants.getBoolean(SplashActivity.this, "login_bool")) {
                            passIntentToNextActivity(SplashActivity.this, HomeActivity.class);
                        } else {
                            Intent intent = new Intent(SplashActivity.this, LanguageAndLoginActivity.class);
                            intent.putExtra("from", "splash");
                            // from=language yields for=languageChange, which
                            // LanguageAndLoginActivity sends to the terms screen when terms are
                            // not yet accepted. Any other from yields simpleLogin, which leads to
                            // the language picker. No from means no for, which also leads to the
                            // picker.
                            if (getIntent().hasExtra("from")) {
                                if (getIntent().getStringExtra("from").equalsIgnoreCase("language")) {
                                    intent.putExtra("for", "languageChange");
                                } else {
                                    intent.putExtra("for", "simpleLogin");
                                }
                            }
                            startActivity(intent);
                        }
                        // Runs for both outcomes, so the splash never stays under the next screen.
                        finish();
                    }
                }, 4000);
            } else {
                // Same routing without the "for" extra, so a user who has not accepted the terms
                // lands on the language picker.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Constants.getBoolean(SplashActivity.this, "login_bool")) {
                            passIntentToNextActivity(SplashActivity.this, HomeActivity.class);
                        } else {
                            Intent intent = new Intent(SplashActivity.this, LanguageAndLoginActivity.class);
                            intent.putExtra("from", "splash");
                            startActivity(intent);
                        }
                        finish();
                    }
                }, 4000);
            }
        }
    }

    /**
     * Starts the target without a transition animation and does not finish the caller; the delayed
     * tasks call finish themselves.
     */
    public void passIntentToNextActivity(Context context, Class className) {
        Intent intent = new Intent(context, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void showSnackBar(Context context, String message) {
        Snackbar snackbar = Snackbar
                .make(parentLay, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.appColor));
        snackbar.show();
    }
}
