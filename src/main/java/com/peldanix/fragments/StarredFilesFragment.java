/*
 * Shows the user's starred files in a refreshable list and handles what the list adapter reports.
 * A tap opens an image viewer, a document page, a video page or a folder. A per-item popup can
 * star or unstar a file, copy its share link, or share it to a status post or a message. Files
 * load once when the view is first built and again on pull-to-refresh. clickedPos is set when a
 * popup opens and tells every later menu action, share choice and star response which item to act
 * on. Any star or unstar success removes that item from the list.
 */
package com.peldanix.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.adapters.FileManagerAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.models.FileManagerResponse;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class StarredFilesFragment extends BaseFragment implements ApiResponse, PopupMenu.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView filesRv;
    private FileManagerAdapter fileManagerAdapter;
    private View rootView;
    private LinearLayout emptyView;
    private TextView emptyTV;
    private Call<JsonObject> getStarredFilesCall;
    private FileManagerResponse fileManagerResponse;
    /**
     * Position in fileManagerResponse.data of the item whose popup opened last. Menu actions, the
     * share dialog and the star response all read it.
     */
    private int clickedPos = 0;
    private Call<JsonObject> favUnFavCall;
    private SwipeRefreshLayout swipeToRefreshLay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreation, so the views are bound and the first
        // load is requested only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_file_manager, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        filesRv = view.findViewById(R.id.filesRv);
        emptyView = view.findViewById(R.id.emptyView);
        emptyTV = emptyView.findViewById(R.id.emptyTv);
        swipeToRefreshLay = view.findViewById(R.id.swipeToRefreshLay);
        emptyTV.setText(getString(R.string.no_files_found));
        swipeToRefreshLay.setOnRefreshListener(this);
        // The first load shows the progress indicator. Refreshes pass false because the swipe
        // spinner is already visible.
        getStarredFilesApi(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        getHomeActivity().toolbar.setTitle(getString(R.string.starred_files));
    }

    private void getStarredFilesApi(boolean showProgress) {
        getStarredFilesCall = getHomeActivity().apiInterface.getFavoriteFiles();
        getHomeActivity().apiHitAndHandle.makeApiCall(getStarredFilesCall, showProgress, this);
    }

    private void prepareData(List<FileManagerResponse.Datum> data) {
        // A new adapter is built on each load and bound to the response's list, so removals from
        // fileManagerResponse.data appear after notifyDataSetChanged.
        fileManagerAdapter = new FileManagerAdapter(getHomeActivity(), this, data);
        filesRv.setAdapter(fileManagerAdapter);
    }

    public void showPopUp(View v, int adapterPosition, int menuRes) {
        // Records the position before showing the menu, because onMenuItemClick receives only the
        // MenuItem.
        clickedPos = adapterPosition;
        PopupMenu popup = new PopupMenu(getHomeActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(menuRes, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();

    }

    // File types: "I" image, "D" document, "V" video
    public void itemClick(int adapterPosition) {
        // Types are compared ignoring case. A tap on any other type does nothing.
        if (fileManagerResponse.data.get(adapterPosition).fileType.equalsIgnoreCase("I")) {
            getHomeActivity().openImageViewerActivity(fileManagerResponse.data.get(adapterPosition).path);
        } else if (fileManagerResponse.data.get(adapterPosition).fileType.equalsIgnoreCase("D")) {
            openRespectivePagesForMediaClick(adapterPosition, new PdfViewerWebView());
        } else if (fileManagerResponse.data.get(adapterPosition).fileType.equalsIgnoreCase("V")) {
            openRespectivePagesForMediaClick(adapterPosition, new VideoViewFragment());
        }
    }

    public void openRespectivePagesForMediaClick(int position, Fragment fragment) {
        Bundle bundle = new Bundle();
        // Both viewers read the file path from the "file" argument.
        bundle.putString("file", fileManagerResponse.data.get(position).path);
        fragment.setArguments(bundle);
        ((HomeActivity) getActivity()).openFragment(R.id.homeContainerFl, fragment);
    }

    public void openSubFolderItems(int adapterPosition) {
        Bundle bundle = new Bundle();
        // The folder opens in FileManagerFragment, which receives its id under "folderId".
        bundle.putInt("folderId", fileManagerResponse.data.get(adapterPosition).id);
        Fragment fragment = new FileManagerFragment();
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    private void copyLinkToClipboard(String link) {
        ClipboardManager clipboard = (ClipboardManager) getHomeActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("link", link);
        clipboard.setPrimaryClip(clip);
        getHomeActivity().showSnackBar(getHomeActivity(), "Link Copied...");
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.actionFav:
                // Status 1 stars the file and 0 unstars it. Either way, the success handler
                // removes the row.
                markFileFavUnfavApi(fileManagerResponse.data.get(clickedPos).id, 1);
                return true;

            case R.id.actionUnfav:
                markFileFavUnfavApi(fileManagerResponse.data.get(clickedPos).id, 0);
                return true;

            case R.id.actionCopy:
                copyLinkToClipboard(fileManagerResponse.data.get(clickedPos).shareUrl);
                return true;

            case R.id.actionShare:
                openDialog();
                return true;

            default:
                return false;
        }
    }

    /**
     * Item 0 of the shareWith array opens a status post and item 1 opens the message screen. Any
     * other index only leaves the dialog open.
     */
    private void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.share_with)
                .setItems(R.array.shareWith, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openPostStatusDialog();
                                dialog.dismiss();
                                break;

                            case 1:
                                openSendMessageFragment();
                                dialog.dismiss();
                                break;
                        }
                    }
                });

        builder.create();
        builder.show();
    }

    private void markFileFavUnfavApi(int fileId, int status) {
        favUnFavCall = getHomeActivity().apiInterface.markFavUnfavFile(fileId, status);
        getHomeActivity().apiHitAndHandle.makeApiCall(favUnFavCall, this);
    }

    private void openPostStatusDialog() {
        Bundle bundle = new Bundle();
        Fragment fragment = new PostStatusFragment();
        bundle.putString("sharePost", fileManagerResponse.data.get(clickedPos).shareUrl);
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    private void openSendMessageFragment() {
        Bundle bundle = new Bundle();
        Fragment fragment = new ShareDataOnMessageFragment();
        // ShareDataOnMessageFragment reads this key as the link to send.
        bundle.putString("sharePost", fileManagerResponse.data.get(clickedPos).shareUrl);
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    @Override
    public void onSuccess(Call call, Object object) {
        if (call == getStarredFilesCall) {
            fileManagerResponse = new Gson().fromJson(object.toString(), FileManagerResponse.class);
            // An empty result hides the list and shows the no-files message.
            if (fileManagerResponse.data.size() > 0) {
                emptyView.setVisibility(View.GONE);
                filesRv.setVisibility(View.VISIBLE);
                prepareData(fileManagerResponse.data);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                filesRv.setVisibility(View.GONE);
            }
            // Stops the pull-to-refresh spinner after a refresh. After the first load it is not
            // spinning, so this does nothing.
            if (swipeToRefreshLay.isRefreshing()) {
                swipeToRefreshLay.setRefreshing(false);
            }
        }
        if (call == favUnFavCall) {
            try {
                // Shows the server's "message" text, or an empty string if it is absent, then
                // drops the row acted on. A body that is not valid JSON skips both steps and is
                // only logged.
                JSONObject jsonObject = new JSONObject(object.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                fileManagerResponse.data.remove(clickedPos);
                fileManagerAdapter.notifyDataSetChanged();
                // Removing the last row switches the screen to the empty message.
                if (fileManagerResponse.data.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    filesRv.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {
        // The message was shown already; a failed refresh stops its spinner.
        swipeToRefreshLay.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Refreshing reloads without the progress dialog. The success path clears the spinner.
        getStarredFilesApi(false);
    }
}
