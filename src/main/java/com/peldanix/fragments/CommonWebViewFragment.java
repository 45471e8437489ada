/*
 * Shows a document URL from the arguments in a WebView, with a loading dialog until the page
 * finishes, and offers a download button that asks for storage permissions before handing the URL
 * to DownloadFile. The home toolbar is hidden while this screen is started and shown again on
 * pause, detach and destroy. The two permission branches run the same flow and differ only in what
 * they request: media images on Android 13 (API 33) and later, read and write external storage
 * before that.
 */
package com.peldanix.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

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

public class CommonWebViewFragment extends BaseFragment {
    private WebView pdfViewer;
    private Bundle bundle;
    private ProgressDialog progressDialog;
    /**
     * The file argument, used both for display and as the download source.
     */
    private String url;
    private ImageView backIv, downloadFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pdfViewer = view.findViewById(R.id.wv_pdfViewer);
        backIv = view.findViewById(R.id.backIv);
        downloadFile = view.findViewById(R.id.downloadFile);
        // Must follow finding pdfViewer, since it configures and loads that view.
        getDataFromBundle();

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the previous screen; this screen hides the toolbar, so it supplies
                // its own back control.
                getFragmentManager().popBackStack();
            }
        });

        downloadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Android 13 and later use media permissions in place of the older storage ones.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Dexter.withActivity(getHomeActivity())
                            .withPermissions(
                                    Manifest.permission.READ_MEDIA_IMAGES
                            )
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // The download starts only when every requested permission is
                                    // granted and CheckForSDCard reports storage present;
                                    // otherwise nothing is downloaded.
                                    if (report.areAllPermissionsGranted()) {
                                        if (CheckForSDCard.isSDCardPresent()) {
                                            new DownloadFile(getActivity()).execute(url);
                                        }
                                    }
                                    // Checked separately from the grant case, so a permanent
                                    // denial sends the user to the app settings to grant it there.
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        getHomeActivity().openSettings();
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                    // Continues the request without showing a rationale of its
                                    // own.
                                    permissionToken.continuePermissionRequest();
                                }
                            }).withErrorListener(new PermissionRequestErrorListener() {
                                @Override
                                public void onError(DexterError error) {
                                    // A Dexter error is only logged.
                                    Log.e("Please check", "error");
                                }
                            })
                            .check();

                } else {
                    Dexter.withActivity(getHomeActivity())
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // Same flow as the Android 13 branch, for the older read and
                                    // write storage permissions.
                                    if (report.areAllPermissionsGranted()) {
                                        if (CheckForSDCard.isSDCardPresent()) {
                                            new DownloadFile(getActivity()).execute(url);
                                        }
                                    }
                                    // As above, a permanent denial opens the settings.
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        getHomeActivity().openSettings();
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                    permissionToken.continuePermissionRequest();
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
        // The screen has its own back and download buttons, so the shared toolbar is hidden while
        // it shows.
        getHomeActivity().toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onPause, onDetach and onDestroy all show the toolbar again, so whichever runs as the
        // screen leaves brings it back.
        getHomeActivity().toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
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
            url = bundle.getString("file");
            // The dialog is made only when arguments exist, which is also the only case where the
            // web client that dismisses it is set.
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage(getString(R.string.loading));
            // Touches outside the dialog do not close it, so it stays until a page finishes
            // loading.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            WebSettings webSetting = pdfViewer.getSettings();
            webSetting.setBuiltInZoomControls(true);
            webSetting.setJavaScriptEnabled(true);

            pdfViewer.getSettings().setJavaScriptEnabled(true);
            // Loads the given URL directly into the view.
            pdfViewer.loadUrl(url);
            pdfViewer.setWebViewClient(new myWebClient());
        }
    }

    /**
     * Keeps followed links inside this WebView and closes the loading dialog when a page finishes.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)

        {
            // The link is loaded into the same view, and returning true tells the WebView not to
            // handle it itself.
            view.loadUrl(url);

            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url)

        {

            // Runs for every finished page, including links followed through
            // shouldOverrideUrlLoading.
            progressDialog.dismiss();

        }
    }
}
