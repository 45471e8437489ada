/*
 * Displays a document whose URL comes in the "file" argument, by loading Google's gview page in a
 * WebView with that URL attached. A progress dialog shows while the load starts, and the WebView
 * client dismisses it when the first page begins. Links tapped inside the page go to other apps
 * through ACTION_VIEW. A download button asks for storage or media permission through Dexter,
 * using READ_MEDIA_IMAGES on API 33 and up and read/write external storage below that. When
 * permission is granted and an SD card is present, it starts DownloadFile with the same URL. The
 * activity toolbar is hidden in onStart and shown again in onPause, onDetach and onDestroy,
 * because this layout has its own back button.
 */
package com.peldanix.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldanix.R;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.CheckForSDCard;
import com.peldanix.common.DownloadFile;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class PdfViewerWebView extends BaseFragment {

    private WebView pdfViewer;
    private ImageView backIv;
    /**
     * The file URL is appended encoded, so its own query stays part of the one "url" parameter.
     */
    String googleDocs = "https://docs.google.com/gview?embedded=true&url=";
    /**
     * Null when no arguments were passed; in that case nothing is loaded, and a download would be
     * started with null.
     */
    private String pdfUrl;
    private Bundle bundle;
    private ProgressDialog progressDialog;
    private ImageView downloadFile;

    public PdfViewerWebView() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf_viewer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pdfViewer = view.findViewById(R.id.wv_pdfViewer);
        backIv = view.findViewById(R.id.backIv);
        downloadFile = view.findViewById(R.id.downloadFile);
        getDataFromBundle();
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment off the back stack, standing in for the hidden toolbar's
                // navigation icon.
                getFragmentManager().popBackStack();
            }
        });
        // Clears every cookie in the app-wide WebView cookie store, not only those for the viewer
        // page.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        downloadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // API 33 and up ask for READ_MEDIA_IMAGES; older versions ask for read and write
                // external storage. The two branches are otherwise identical.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Dexter.withActivity(getHomeActivity())
                            .withPermissions(Manifest.permission.READ_MEDIA_IMAGES)
                            .withListener(new MultiplePermissionsListener() {

                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) {
                                        // If no SD card is reported present, a granted request
                                        // does nothing and shows no message.
                                        if (CheckForSDCard.isSDCardPresent()) {
                                            new DownloadFile(getActivity()).execute(pdfUrl);
                                        }
                                    }
                                    // This check runs even after a grant check; once a permission
                                    // is permanently denied the system prompt no longer appears,
                                    // so the app's settings page is opened instead.
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        getHomeActivity().openSettings();
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(
                                        List<PermissionRequest> permissions, PermissionToken token) {
                                    // Goes on to the system prompt without showing any rationale
                                    // first.
                                    token.continuePermissionRequest();
                                }
                            }).withErrorListener(new PermissionRequestErrorListener() {
                                @Override
                                public void onError(DexterError error) {
                                    // Errors from the permission request are only logged, and no
                                    // download starts.
                                    Log.e("Please check", "error");
                                }
                            })
                            .check();
                } else {
                    Dexter.withActivity(getHomeActivity())
                            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {

                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) {
                                        if (CheckForSDCard.isSDCardPresent()) {
                                            // Same download path as the API 33 branch above.
                                            new DownloadFile(getActivity()).execute(pdfUrl);
                                        }
                                    }
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        getHomeActivity().openSettings();
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(
                                        List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }).withErrorListener(new PermissionRequestErrorListener() {
                                @Override
                                public void onError(DexterError error) {
                                    Log.e("Please check", "error");
                                }
                            })
                            .check();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hidden on every start, so it is hidden again when the user returns from a screen that
        // showed it.
        getHomeActivity().toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getHomeActivity().toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Shown again on pause, so another screen opened over this one gets the toolbar back;
        // onStart hides it again on return.
        getHomeActivity().toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getHomeActivity().toolbar.setVisibility(View.VISIBLE);
    }

    private void getDataFromBundle() {
        bundle = getArguments();
        if (bundle != null) {
            pdfUrl = bundle.getString("file");
            // Shown only when arguments exist, and dismissed in myWebClient.onPageStarted when the
            // first page begins loading, not when it finishes.
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            WebSettings webSetting = pdfViewer.getSettings();
            webSetting.setDomStorageEnabled(true);
            webSetting.setBuiltInZoomControls(true);
            webSetting.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE makes each open fetch the viewer page again, rather than reusing a
            // cached copy.
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // API 19 (KITKAT) and up render the WebView on a hardware layer; earlier versions use
            // a software layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                pdfViewer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                pdfViewer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            pdfViewer.getSettings().setJavaScriptEnabled(true);
            pdfViewer.loadUrl(googleDocs + Uri.encode(pdfUrl));
            pdfViewer.setWebViewClient(new myWebClient());
            // Logs the unencoded form, which differs from the loaded URL whenever pdfUrl contains
            // reserved characters.
            Log.e("path>>", googleDocs + pdfUrl);
        }
    }

    /**
     * Gets progressDialog from the enclosing fragment, so it assumes getDataFromBundle has created
     * it; the client is only set inside that method.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressDialog.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;

        }

        /**
         * Nothing is needed here, because the progress dialog is already closed when the page
         * starts.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

        }
    }

}
