/*
 * Wraps a Retrofit call so each screen gets one loader, one error toast and main-thread callbacks.
 * makeApiCall shows a blocking ProgressDialog, enqueues the call, reads the error body on the
 * callback thread, then posts a single Runnable. That Runnable hides the loader and routes the
 * result. The loader and the Activity are the only state shared across these steps; dismiss and
 * showMessage both check the Activity first, so a reply arriving after the screen closed does not
 * touch a dead window.
 */
package com.peldanix.retrofitManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.peldanix.R;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs API calls for the screens. The reply body (a JsonObject) goes to onSuccess; an HTTP error
 * goes to onError with its status code as text ("400", "406", ...) after the server's "message" is
 * shown to the user; a network failure goes to onError with the failure text. Listeners are always
 * called on the main thread.
 */
public class ApiHitAndHandle {

    /**
     * Used both as the Context for dialogs and toasts and to check whether the screen is still
     * alive when a reply arrives.
     */
    private final Activity activity;
    /**
     * Bound to the main looper, so the listener runs on the UI thread whichever thread delivers
     * the Retrofit callback.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiHitAndHandle(Activity activity) {
        this.activity = activity;
    }

    /**
     * The two-argument form always shows the loader.
     */
    public void makeApiCall(Call call, ApiResponse listener) {
        makeApiCall(call, true, listener);
    }

    @SuppressWarnings("unchecked")
    public void makeApiCall(final Call call, boolean showLoader, final ApiResponse listener) {
        // A loader is made only when one is requested and the Activity is not finishing. Otherwise
        // it stays null, and dismiss accepts null.
        final ProgressDialog loader = showLoader && !activity.isFinishing() ? new ProgressDialog(activity) : null;
        if (loader != null) {
            loader.setMessage(activity.getString(R.string.loading));
            // Not cancelable, so the user cannot close the loader and act on the screen before the
            // reply arrives.
            loader.setCancelable(false);
            loader.show();
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> c, final Response<JsonObject> response) {
                String errorText = null;
                if (!response.isSuccessful()) {
                    try {
                        // The error body is read here, off the posted Runnable, because it is a
                        // one-shot stream. optString gives an empty string when the JSON has no
                        // "message" key, and showMessage then shows nothing.
                        errorText = new JSONObject(response.errorBody().string()).optString("message");
                    } catch (Exception e) {
                        // This covers an error body that is not JSON, or one that is missing,
                        // since the resulting exception is caught too. In that case the HTTP
                        // reason phrase is shown instead.
                        errorText = response.message();
                    }
                }
                // A final copy, because the anonymous Runnable below can only capture effectively
                // final locals.
                final String message = errorText;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(loader);
                        if (response.isSuccessful()) {
                            JsonObject body = response.body();
                            // A reply with an empty body, for example a 204, reaches the listener
                            // as an empty JsonObject, so onSuccess never receives null.
                            listener.onSuccess(call, body != null ? body : new JsonObject());
                        } else {
                            showMessage(message);
                            // The status becomes text: a 406 reply gives "406". The listener is
                            // passed as the third argument, as the interface expects.
                            listener.onError(call, String.valueOf(response.code()), listener);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<JsonObject> c, final Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(loader);
                        // Some exceptions, such as a refused connection, may carry no message.
                        // toString then supplies at least the exception class name.
                        String message = t.getMessage() != null ? t.getMessage() : t.toString();
                        showMessage(message);
                        // On failure the listener receives the message text, not a status code, so
                        // callers cannot tell the two error paths apart by format alone.
                        listener.onError(call, message, listener);
                    }
                });
            }
        });
    }

    private void dismiss(ProgressDialog loader) {
        // Skips dismissing once the Activity is destroyed, because the dialog's window is gone by
        // then.
        if (loader != null && loader.isShowing() && !activity.isDestroyed()) {
            loader.dismiss();
        }
    }

    private void showMessage(String message) {
        // Null or empty messages are skipped, so an error body without "message" produces no
        // toast.
        if (message != null && !message.isEmpty() && !activity.isFinishing()) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
