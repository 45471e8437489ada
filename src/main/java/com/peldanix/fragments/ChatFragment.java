/*
 * Runs one chat screen, either a one-to-one or a group conversation as chosen by the "from"
 * argument. It shows the messages passed in the arguments through a ChatAdapter, sends text,
 * image, video, audio and document messages, lets the user quote a message by swiping it, and lets
 * them delete their own messages through a multi-select action mode. Each request goes through the
 * host activity's apiInterface and apiHitAndHandle with this fragment as the ApiResponse, and
 * onSuccess tells results apart by comparing the Call with stored fields. Attachments go from a
 * permission check to a picker, the camera or the recorder, then through picker listeners or
 * onActivityResult, with optional video compression, into sendAttachedImages and sendMessageApi.
 * The file's path is kept in userImagePath and its thumbnail path in thumbNail. Lifecycle
 * callbacks keep static Constants flags and the activity's toolbar and group-member strip in step
 * with the open chat.
 */
package com.peldanix.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.Chat;
import com.peldanix.PojoResponse.GetChatDetailResponse;
import com.peldanix.PojoResponse.Member;
import com.peldanix.PojoResponse.SingleMessageChatResponse;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.adapters.ChatAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.BundleKey;
import com.peldanix.common.Constants;
import com.peldanix.common.MessageSwipeControllerJava;
import com.peldanix.common.RecyclerItemClickListener;
import com.peldanix.firebase.MyFirebaseMessagingService;
import com.peldanix.interfaces.RefreshChatOnMessageRecieved;
import com.peldanix.interfaces.RefreshPreviousFragment;
import com.peldanix.interfaces.SwipeControllerChat;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.vincent.videocompressor.VideoCompress;

import de.hdodenhof.circleimageview.CircleImageView;

import gun0912.tedbottompicker.TedBottomPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Implements View.OnClickListener for the composer and recorder buttons, ApiResponse for request
 * results, and ActionMode.Callback for the delete selection bar. It also implements the two
 * refresh interfaces, whose refreshFragment, refresh and checkStatusForChatAndGroupNameUpdate
 * methods let other screens ask this chat to reload or rename.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, ApiResponse,
        RefreshChatOnMessageRecieved, ActionMode.Callback, RefreshPreviousFragment {

    /**
     * Kept across view recreation, so onCreateView inflates and wires the layout only once and the
     * arguments are read only on that first creation.
     */
    private View rootView;
    private RecyclerView chatRv;
    private EditText msgToSendEdt;
    /**
     * The list the adapter is built on. getDataFromBundle replaces this empty list with the one
     * from the arguments before prepareData hands it to the ChatAdapter. After that every change
     * is made in place, so the object given to the adapter stays the one being edited.
     */
    private List<Chat> chatdetailList = new ArrayList<>();
    /**
     * Members shown in the activity's avatar strip and passed to the members screen. Chat detail
     * responses refill it in place for group chats.
     */
    private List<Member> groupMembersList = new ArrayList<>();
    private Bundle bundle;
    /**
     * from selects the chat kind: "group_chat", "private_group_chat", or anything else, which is
     * treated as one-to-one. userImagePath holds the path or file URI of the attachment being
     * sent, recorded audio included. thumbNail holds its thumbnail path and destPath the
     * compressed video output. quotedMsgId is the id being replied to, empty when there is none,
     * and screenName is the toolbar title.
     */
    private String from = "", userImagePath = "", destPath = "", thumbNail = "", quotedMsgId = "", screenName = "";
    /**
     * Each holds the most recent request of its kind. onSuccess compares an incoming Call with
     * these by identity, so a response to an older request of the same kind matches none of them
     * and is ignored.
     */
    private Call getChatDetailCall, addMessageCall, deleteChatMessagesCall;
    /**
     * Only one of these is read from the arguments: groupId for group chats, userId otherwise. The
     * other keeps the int default 0, which is what sendMessageApi sends as receiver_id in group
     * chats.
     */
    private int userId, groupId;
    private ChatAdapter oneToOneChatAdapter;
    /**
     * isVideo is true while a compressed video is being uploaded; it decides whether onSuccess
     * dismisses the progress dialog and which makeApiCall form is used. isMultiSelect is true
     * while the delete action mode is open.
     */
    private boolean isVideo = false, isMultiSelect = false;
    /**
     * True when the title came from the "userName" argument or from a rename flagged as an actual
     * name. Only then does openGroupMembersFragment pass screenName on as "name".
     */
    private boolean doWeHaveActualName = false;
    private ConstraintLayout replyLayout;
    private RelativeLayout recordVoiceMsgLay, sendMsgLay;
    private ImageView cancelReplyIv, quotedIv, sendMsgIv;
    private TextView quotedMessageTv, quotedMsgPersonNameTv;
    private ActionMode actionMode;
    /**
     * Ids of the messages picked for deletion. A new list is created at the start of each
     * long-press session and again when the action mode ends.
     */
    private ArrayList<Integer> selectedIds;
    /**
     * Recorder for the voice message in progress, set to null by stopRecording.
     */
    private MediaRecorder mRecorder;
    /**
     * Created in onViewCreated. It is shown when video compression starts and dismissed by a
     * compression failure, a successful video upload, or any request error.
     */
    private ProgressDialog progressDialog;
    private Chronometer chronometerTimer;
    /**
     * Set from the "isAdmin" argument compared with the stored user id, and handed to the members
     * screen.
     */
    private boolean isIAmAdminOfThisGroup = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A retained rootView means the fragment came back from the back stack. The old view tree
        // is returned, and initViews, with its argument parsing and listener setup, doesn't run
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_one_to_one_chat, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh dialog is built each time the view is created. The user can't cancel it, so only
        // the code paths that call dismiss remove it.
        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        // Runs after onCreateView, so chatRv already exists for the touch helper to attach to.
        setSwipeGesture();
    }

    /**
     * A swipe on a row reports its adapter position, and the message at that index in
     * chatdetailList becomes the quoted message for the next send.
     */
    private void setSwipeGesture() {
        MessageSwipeControllerJava messageSwipeController = new MessageSwipeControllerJava(getHomeActivity(), new SwipeControllerChat() {
            @Override
            public void showReplyUI(int position) {
                showQuotedMessage(chatdetailList.get(position));
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(messageSwipeController);
        itemTouchHelper.attachToRecyclerView(chatRv);
    }

    /**
     * Stores the quoted message's id for the reply_to field of the next send, then focuses the
     * input with the soft keyboard. It fills the reply bar by the message type letter, compared
     * case-insensitively. For example, type "A" with duration "00:12" shows the audio label
     * followed by " (00:12)". Only type "I" shows a picture, loaded from the message's thumbnail.
     * A type other than T, I, V, A or D leaves the previous quote text in place.
     */
    private void showQuotedMessage(Chat chat) {
        quotedMsgId = String.valueOf(chat.id);
        msgToSendEdt.requestFocus();
        InputMethodManager keyboard = (InputMethodManager)
                getHomeActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(msgToSendEdt, InputMethodManager.SHOW_IMPLICIT);
        replyLayout.setVisibility(View.VISIBLE);
        if (chat.messageType.equalsIgnoreCase("T")) {
            quotedMessageTv.setText(chat.message);
            quotedIv.setVisibility(View.GONE);
        } else if (chat.messageType.equalsIgnoreCase("I")) {
            quotedMessageTv.setText(getString(R.string.image));
            quotedIv.setVisibility(View.VISIBLE);
            getHomeActivity().loadPostImageFromServer(chat.thumbnail, quotedIv);
        } else if (chat.messageType.equalsIgnoreCase("V")) {
            quotedMessageTv.setText(getString(R.string.video));
            quotedIv.setVisibility(View.GONE);
        } else if (chat.messageType.equalsIgnoreCase("A")) {
            quotedMessageTv.setText(getString(R.string.audio) + " (" + chat.duration +")");
            quotedIv.setVisibility(View.GONE);
        } else if (chat.messageType.equalsIgnoreCase("D")) {
            quotedMessageTv.setText(getString(R.string.document));
            quotedIv.setVisibility(View.GONE);
        }

        // The name reads as the "you" string when senderId equals the user id saved in shared
        // preferences; the stored value has to parse as an int.
        if (chat.senderId.equals(Integer.parseInt(Constants.getSharedFromPrefData(getHomeActivity(),
                "userId")))) {
            quotedMsgPersonNameTv.setText(getString(R.string.you));
        } else {
            quotedMsgPersonNameTv.setText(chat.sender_name);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, v.getId(), 0, "Copy");
        TextView textView = (TextView) v;
        ClipboardManager clipboard = (ClipboardManager)
                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", textView.getText());
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public void onPause() {
        super.onPause();
        getHomeActivity().toolbarTitle.setVisibility(View.GONE);
        oneToOneChatAdapter.stopPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Constants.IS_CHAT_SCREEN_OPEN = false;
        getHomeActivity().groupMembersView.setVisibility(View.GONE);
    }

    /**
     * Looks up the views and routes all composer and recorder clicks to onClick. It then reads the
     * arguments before building the adapter, because prepareData reads from and bundle, so
     * getDataFromBundle must run first. The multi-select touch listener and the text watcher are
     * attached last.
     */
    private void initViews(View view) {
        chatRv = view.findViewById(R.id.oneToOneChatRv);
        msgToSendEdt = view.findViewById(R.id.msgToSendEdt);
        ImageView attachDataIv = view.findViewById(R.id.attachImagesIv);
        LinearLayout laySendMsg = view.findViewById(R.id.laySendMsg);
        LinearLayout laySendVoiceMsg = view.findViewById(R.id.laySendVoiceMsg);

        cancelReplyIv = view.findViewById(R.id.cancelReplyIv);
        sendMsgLay = view.findViewById(R.id.sendMsgLay);
        replyLayout = view.findViewById(R.id.replyLayout);
        quotedMessageTv = view.findViewById(R.id.quotedMessageTv);
        quotedMsgPersonNameTv = view.findViewById(R.id.quotedMsgPersonNameTv);
        quotedIv = view.findViewById(R.id.quotedIv);

        recordVoiceMsgLay = view.findViewById(R.id.recordVoiceMsgLay);
        // The timer and both voice buttons live inside the recording bar, so they are looked up
        // from it.
        chronometerTimer = recordVoiceMsgLay.findViewById(R.id.chronometerTimer);

        sendMsgIv = view.findViewById(R.id.sendMsgIv);
        Button sendVoiceBtn = recordVoiceMsgLay.findViewById(R.id.sendVoiceBtn);
        Button cancelVoiceMsgBtn = recordVoiceMsgLay.findViewById(R.id.cancelVoiceMsgBtn);

        attachDataIv.setOnClickListener(this);
        laySendMsg.setOnClickListener(this);
        laySendVoiceMsg.setOnClickListener(this);
        sendVoiceBtn.setOnClickListener(this);
        cancelVoiceMsgBtn.setOnClickListener(this);
        cancelReplyIv.setOnClickListener(this);

        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), chatRv);
        getDataFromBundle();
        prepareData();
        selectMultipleMessages();
        msgToSendEdt.addTextChangedListener(new ChatTextWatcher());
        // The strip is an activity view. Tapping it hides the strip and opens the members screen
        // for this chat.
        getHomeActivity().groupMembersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeActivity().groupMembersView.setVisibility(View.GONE);
                openGroupMembersFragment();
            }
        });
    }

    /**
     * Only rows whose senderId equals the stored user id react, so only the user's own messages
     * can be selected. A long press on such a row opens the action mode if needed and toggles that
     * row. While the mode is open, a plain tap also toggles. Taps on other people's messages are
     * ignored in both cases.
     */
    public void selectMultipleMessages() {
        chatRv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), chatRv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(getActivity(), "userId")))) {
                    if (isMultiSelect) {
                        multiSelect(position);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(getActivity(), "userId")))) {
                    if (!isMultiSelect) {
                        // A fresh list for each selection session, so ids from a finished session
                        // never carry over.
                        selectedIds = new ArrayList<>();
                        isMultiSelect = true;
                        // Keeps a second long press from starting another action mode while one is
                        // showing.
                        if (actionMode == null) {
                            actionMode = getActivity().startActionMode(ChatFragment.this);
                        }
                    }
                    multiSelect(position);
                }
            }
        }));
    }

    /**
     * Toggles the message's id in selectedIds and retitles the action mode with the count, using
     * the singular string for one and the plural for more. For example, [7] plus a tap on message
     * 9 gives [7, 9] and the title "2 " followed by the plural string. The adapter receives the
     * list after every change so it can redraw the highlighting.
     */
    private void multiSelect(int position) {
        Chat data = oneToOneChatAdapter.getItem(position);
        if (data != null) {
            if (selectedIds.contains(data.id)) {
                // Integer.valueOf makes the argument an Integer, so List.remove(Object) runs and
                // removes the id by value, not by index.
                selectedIds.remove(Integer.valueOf(data.id));
            } else {
                selectedIds.add(data.id);
            }
            if (selectedIds.size() == 1) {
                actionMode.setTitle(String.valueOf(selectedIds.size()) + " " + getString(R.string.message_selected));
            } else if (selectedIds.size() > 1) {
                actionMode.setTitle(String.valueOf(selectedIds.size()) + " " + getString(R.string.messages_selected));
            } else {
                // An empty selection ends the mode. finish triggers onDestroyActionMode, which
                // resets the selection state.
                actionMode.setTitle("");
                actionMode.finish();
            }
            oneToOneChatAdapter.setSelectedIds(selectedIds);
        }
    }

    /**
     * Gives the activity a reference to this fragment as refreshPreviousFragment, then opens
     * PostLikesAndMembersFragment. Its arguments are: "for", which is "private_group_chat" for
     * private groups and "group_chat" otherwise; "name", only when the title is an actual name;
     * and the group id, the admin flag and the member list.
     */
    private void openGroupMembersFragment() {
        getHomeActivity().refreshPreviousFragment = this;
        Bundle bundle = new Bundle();
        bundle.putString("from", "chat");
        if (from.equalsIgnoreCase("private_group_chat")) {
            bundle.putString("for", "private_group_chat");
        } else {
            bundle.putString("for", "group_chat");
        }
        if (doWeHaveActualName) {
            bundle.putString("name", screenName);
        }
        bundle.putInt("group_id", groupId);
        bundle.putBoolean("isAdmin", isIAmAdminOfThisGroup);
        // The cast needs a Serializable list. The default ArrayList is one, and so is any list
        // read back from a Bundle with getSerializable.
        bundle.putSerializable("groupMembers", (Serializable) groupMembersList);
        Fragment groupMembersFragment = new PostLikesAndMembersFragment();
        groupMembersFragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, groupMembersFragment);
    }

    /**
     * Fills the activity's avatar strip from groupMembersList. With five members the first two
     * avatars load and the label reads "+3 " plus the "more" string. With two, both avatars show
     * and there is no counter. With one, only the first avatar shows. With none, or in a
     * one-to-one chat, the whole strip is hidden.
     */
    private void initGroupMembers() {
        if (from.equalsIgnoreCase("group_chat") || from.equalsIgnoreCase("private_group_chat")) {
            getHomeActivity().groupMembersView.setVisibility(View.VISIBLE);
            CircleImageView firstImg = getHomeActivity().groupMembersView.findViewById(R.id.firstUserImg);
            CircleImageView secondImg = getHomeActivity().groupMembersView.findViewById(R.id.secondUserImg);
            TextView moreUsersTv = getHomeActivity().groupMembersView.findViewById(R.id.txtMoreNoOfUsersTv);
            RelativeLayout moreUsersRel = getHomeActivity().groupMembersView.findViewById(R.id.moreNumberOfuserRel);
            if (groupMembersList.size() > 0) {
                if (groupMembersList.size() > 2) {
                    moreUsersTv.setVisibility(View.VISIBLE);
                    moreUsersRel.setVisibility(View.VISIBLE);
                    int groupMembers = groupMembersList.size() - 2;
                    getHomeActivity().loadImageFromServer(groupMembersList.get(0).profilePicture, firstImg);
                    getHomeActivity().loadImageFromServer(groupMembersList.get(1).profilePicture, secondImg);
                    moreUsersTv.setText("+" + groupMembers + " " + getString(R.string.more));
                } else if (groupMembersList.size() == 2) {
                    getHomeActivity().loadImageFromServer(groupMembersList.get(0).profilePicture, firstImg);
                    getHomeActivity().loadImageFromServer(groupMembersList.get(1).profilePicture, secondImg);
                    moreUsersTv.setVisibility(View.GONE);
                    moreUsersRel.setVisibility(View.GONE);
                } else {
                    getHomeActivity().loadImageFromServer(groupMembersList.get(0).profilePicture, firstImg);
                    secondImg.setVisibility(View.GONE);
                    moreUsersTv.setVisibility(View.GONE);
                    moreUsersRel.setVisibility(View.GONE);
                }

            } else {
                getHomeActivity().groupMembersView.setVisibility(View.GONE);
            }
        } else {
            getHomeActivity().groupMembersView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once, from the first onCreateView. The chained assignments store the group or user id
     * both in this fragment and in Constants.USER_ID_FOR_CHAT_NOTIFICATION, and the member list is
     * read only for the two group kinds.
     */
    private void getDataFromBundle() {
        bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from");
            if (from.equalsIgnoreCase("group_chat") || from.equalsIgnoreCase("private_group_chat")) {
                Constants.USER_ID_FOR_CHAT_NOTIFICATION = groupId = bundle.getInt("group_id");
                groupMembersList = (List<Member>) bundle.getSerializable("group_members");
            } else {
                Constants.USER_ID_FOR_CHAT_NOTIFICATION = userId = bundle.getInt("userId");
                // Optional prefilled text for the composer; it is sent only when the user taps
                // send.
                if (bundle.containsKey("wishText")) {
                    msgToSendEdt.setText(bundle.getString("wishText"));
                }
            }
            // Replaces the field's initial list. This must happen before prepareData so the
            // adapter receives this list.
            chatdetailList = (List<Chat>) bundle.getSerializable("chat_details");
            if (bundle.containsKey("userName")) {
                doWeHaveActualName = true;
                screenName = bundle.getString("userName");
            } else {
                doWeHaveActualName = false;
                screenName = bundle.getString("tempName");
            }
            // The argument holds a user id as a string. The flag is true only when it equals the
            // stored id, for example "42" against a stored "42". Without the key the flag stays
            // false.
            if (bundle.containsKey("isAdmin")) {
                isIAmAdminOfThisGroup = bundle.getString("isAdmin").equalsIgnoreCase
                        (Constants.getSharedFromPrefData(getHomeActivity(), "userId"));
            }
            // Starts the view at the newest message, which is last in the list.
            chatRv.scrollToPosition(chatdetailList.size() - 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        getHomeActivity().toolbar.setTitle(null);
        getHomeActivity().toolbarTitle.setVisibility(View.VISIBLE);
        getHomeActivity().toolbarTitle.setText(screenName);
        getHomeActivity().toolbarTitle.setCompoundDrawablePadding(10);
        getHomeActivity().groupMembersView.setVisibility(View.VISIBLE);
        initGroupMembers();
    }

    /**
     * Builds the adapter with the group flag set for both group kinds. One-to-one chats show a
     * presence dot before the title from the "isOnline" argument: 0 gives the dark grey circle and
     * any other value the green one. Group chats clear the drawable.
     */
    private void prepareData() {
        if (from.equalsIgnoreCase("group_chat") || from.equalsIgnoreCase("private_group_chat")) {
            oneToOneChatAdapter = new ChatAdapter(getHomeActivity(), true, chatdetailList, this);
            chatRv.setAdapter(oneToOneChatAdapter);
            getHomeActivity().toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            oneToOneChatAdapter = new ChatAdapter(getHomeActivity(), false, chatdetailList, this);
            chatRv.setAdapter(oneToOneChatAdapter);
            if (bundle.getInt("isOnline") == 0) {
                getHomeActivity().toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dark_grey_circle, 0, 0, 0);
            } else {
                getHomeActivity().toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_cirlce, 0, 0, 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Constants.IS_CHAT_SCREEN_OPEN = true;
        if (from.equalsIgnoreCase("group_chat") || from.equalsIgnoreCase("private_group_chat")) {
            Constants.USER_ID_FOR_CHAT_NOTIFICATION = groupId;
        } else {
            Constants.USER_ID_FOR_CHAT_NOTIFICATION = userId;
        }
        MyFirebaseMessagingService myFirebaseMessagingService = new MyFirebaseMessagingService();
        myFirebaseMessagingService.setFragmentCallback(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.attachImagesIv:
                checkPermissionsForCamera();
                break;
            case R.id.laySendMsg:
                // Whitespace-only input sends nothing. The chat kind picks the chat_type letter:
                // "G" for group_chat, "PG" for private_group_chat and "U" otherwise.
                if (!TextUtils.isEmpty(msgToSendEdt.getText().toString().trim())) {
                    if (from.equalsIgnoreCase("group_chat")) {
                        sendMessageApi("T", "G", "", "");
                    } else if (from.equalsIgnoreCase("private_group_chat")) {
                        sendMessageApi("T", "PG", "", "");
                    } else {
                        sendMessageApi("T", "U", "", "");
                    }
                }
                break;
            case R.id.laySendVoiceMsg:
                checkPermissionsForRecordAudio();
                break;
            case R.id.cancelReplyIv:
                // With the id cleared, the next message goes out with an empty reply_to.
                quotedMsgId = "";
                hideQuoteMsgLay();
                break;
            case R.id.sendVoiceBtn:
                // The recorder stops first so the audio file is finished before the upload reads
                // it. Audio has no dimensions, so 0 is sent for width and height. isVideo set to
                // false keeps the two-argument makeApiCall path.
                isVideo = false;
                stopRecording();
                sendAttachedImages(userImagePath, 0, 0, "A");
                break;
            case R.id.cancelVoiceMsgBtn:
                // Ends the recording and returns to the composer without sending anything.
                stopRecording();
                hideRecordingLay();
                break;
        }
    }

    private void hideQuoteMsgLay() {
        replyLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps the recording bar back for the normal composer row.
     */
    private void hideRecordingLay() {
        recordVoiceMsgLay.setVisibility(View.GONE);
        sendMsgLay.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the permissions that fit the platform. Android 13 (TIRAMISU) and later ask for
     * READ_MEDIA_IMAGES and CAMERA; earlier versions ask for external storage read and write plus
     * CAMERA. The picker dialog opens only when all of them are granted, and a permanent denial of
     * any sends the user to the app settings through the activity's openSettings.
     */
    private void checkPermissionsForCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withActivity(getHomeActivity())
                    .withPermissions(
                            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                openMediaPicker();
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // open the app settings
                                Log.e("Dexter", "Any one of them permission are not allowed by user.");
                                getHomeActivity().openSettings();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // No rationale is shown; the request continues straight to the system
                            // prompt.
                            token.continuePermissionRequest();
                        }
                    }).
                    withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError error) {
                            // Errors raised while requesting are only logged.
                            Log.e("Please check", "error");
                        }
                    })
                    .check();
        } else {
            Dexter.withActivity(getHomeActivity())
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                openMediaPicker();
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // open the app settings
                                Log.e("Dexter", "Any one of them permission are not allowed by user.");
                                getHomeActivity().openSettings();
                            }

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).
                    withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError error) {
                            Log.e("Please check", "error");
                        }
                    })
                    .check();
        }
    }

    /**
     * On Android 13 and later only RECORD_AUDIO is requested; earlier versions also request
     * external storage, where startRecording writes its file. When all are granted, the composer
     * gives way to the recording bar, the adapter's playback is paused and recording begins.
     */
    private void checkPermissionsForRecordAudio() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withActivity(getHomeActivity())
                    .withPermissions(Manifest.permission.RECORD_AUDIO)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                sendMsgLay.setVisibility(View.GONE);
                                recordVoiceMsgLay.setVisibility(View.VISIBLE);
                                oneToOneChatAdapter.pauseWhileRecording();
                                startRecording();
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // open the app settings
                                getHomeActivity().openSettings();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).
                    withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError error) {
                            Log.e("Please check", "error");
                        }
                    })
                    .check();
        } else {
            Dexter.withActivity(getHomeActivity())
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                sendMsgLay.setVisibility(View.GONE);
                                recordVoiceMsgLay.setVisibility(View.VISIBLE);
                                oneToOneChatAdapter.pauseWhileRecording();
                                startRecording();
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // open the app settings
                                getHomeActivity().openSettings();
                            }

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).
                    withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError error) {
                            Log.e("Please check", "error");
                        }
                    })
                    .check();
        }
    }

    /**
     * Records microphone audio as AAC in an MPEG-4 container to the external storage folder
     * F2F/Audios, named by the current millis, for example .../F2F/Audios/123456789.mp4. That path
     * is stored in userImagePath for the upload. MediaRecorder needs this order: source, output
     * format, output file and encoder settings, then prepare and start.
     */
    private void startRecording() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        File root = Environment.getExternalStorageDirectory();
        File file = new File(root.getAbsolutePath() + "/F2F/Audios");
        if (!file.exists()) {
            // Creates the folder chain on first use so the recorder can open its output file.
            file.mkdirs();
        }

        userImagePath = root.getAbsolutePath() + "/F2F/Audios/"
                + String.valueOf(System.currentTimeMillis() + ".mp4");
        mRecorder.setOutputFile(userImagePath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // Versions from GINGERBREAD_MR1 on record at 44100 Hz and 96000 bit/s; older ones use 8000
        // Hz and 12200 bit/s.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            mRecorder.setAudioSamplingRate(44100);
            mRecorder.setAudioEncodingBitRate(96000);
        } else {
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setAudioEncodingBitRate(12200);
        }

        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing can be recorded, so the recording bar closes as its cancel button does.
            stopRecording();
            hideRecordingLay();
            return;
        }
        // The timer base is set only after a successful start, so the displayed time counts from
        // 00:00 together with the recording.
        chronometerTimer.setBase(SystemClock.elapsedRealtime());
        chronometerTimer.start();
    }

    private void stopRecording() {
        try {
            // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured,
            // e.g. when stopping right after starting. The catch keeps the release and the UI
            // reset going. mRecorder is already null when a send is tapped again after a failed
            // upload.
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRecorder != null) {
            mRecorder.release();
        }
        mRecorder = null;
        // The on-screen timer stops in every path, including one where stopping the recorder
        // threw.
        chronometerTimer.stop();
    }

    /**
     * Reads the recorded file's length through MediaMetadataRetriever and formats it as two-digit
     * minutes and seconds, with minutes not capped at 59. For example, 75400 ms gives 1 minute and
     * 75 - 60 = 15 seconds, "01:15", and 3725000 ms gives "62:05". Any exception, such as missing
     * duration metadata making parseLong throw, returns an empty string, which sendMessageApi then
     * sends as the duration.
     */
    public String getDuration() throws IllegalArgumentException {

        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(getHomeActivity().getRealPath(getHomeActivity(), Uri.parse(userImagePath)));

            String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            final long dur = Long.parseLong(duration);
            String seconds = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(dur),
                    TimeUnit.MILLISECONDS.toSeconds(dur) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur))
            );
            metaRetriever.release();
            return seconds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shows a four-item chooser from media_picker_Ted. Judged by the branches, 0 is an image, 1 a
     * video, 2 a document and 3 closes the dialog. On Android 13 and later each choice is
     * delegated to the host activity. On earlier versions the pickers run here, and their
     * listeners reject files above 10 MB, as measured by calculateSizeOfSelectedFileInMB, with a
     * snackbar.
     */
    private void openMediaPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHomeActivity());
        builder.setTitle(R.string.choose_option)
                .setItems(R.array.media_picker_Ted, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    getHomeActivity().openMediaPicker();
                                    dialog.dismiss();
                                } else {
                                    TedBottomPicker bottomSheetDialogFragment = new TedBottomPicker.Builder(getHomeActivity()).setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                                        @Override
                                        public void onImageSelected(Uri uri) {
                                            if (getHomeActivity().calculateSizeOfSelectedFileInMB(uri.getPath()) <= 10) {
                                                File f = new File(uri.getPath());
                                                // The bitmap is decoded only to read its height and
                                                // width for file_height and file_width. The image
                                                // file itself is uploaded and also serves as its own
                                                // thumbnail.
                                                Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
                                                userImagePath = uri.getPath();
                                                thumbNail = userImagePath;
                                                isVideo = false;
                                                sendAttachedImages(userImagePath, bitmap.getHeight(), bitmap.getWidth(), "I");
                                            } else {
                                                getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                                            }
                                        }
                                    }).setTitle("Select Or Click Picture").create();
                                    bottomSheetDialogFragment.show(getFragmentManager());
                                    dialog.dismiss();
                                }
                                break;
                            case 1:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    getHomeActivity().captureCameraVideoImage();
                                    dialog.dismiss();
                                } else {
                                    TedBottomPicker bottomSheetDialogFragment = new TedBottomPicker.Builder(getHomeActivity()).setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                                        @Override
                                        public void onImageSelected(Uri uri) {
                                            if (getHomeActivity().calculateSizeOfSelectedFileInMB(uri.getPath()) <= 10) {
                                                // A MINI_KIND frame from the video is saved with
                                                // saveImageToSdCard and becomes the thumbnail. The
                                                // upload starts only after executeCompression
                                                // succeeds.
                                                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(uri.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                                                userImagePath = uri.getPath();
                                                isVideo = true;
                                                thumbNail = getHomeActivity().saveImageToSdCard(getActivity(),
                                                        bitmap);
                                                executeCompression(userImagePath, "V", bitmap);
                                            } else {
                                                getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                                            }
                                        }
                                    }).setTitle("Select Or Record Video").showVideoMedia().create();
                                    bottomSheetDialogFragment.show(getFragmentManager());
                                    dialog.dismiss();
                                }
                                break;
                            case 2:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    getHomeActivity().selectWordOrPDF();
                                    dialog.dismiss();
                                } else {
                                    // Browses from the external storage root and lists only files
                                    // with these extensions.
                                    new ChooserDialog().with(getContext())
                                            .withStartFile(Environment.getExternalStorageDirectory().getAbsolutePath())
                                            .withFilter(false, false, "pdf", "docx", "doc", "xlsx", "xls", "ppt", "pptx")
                                            .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                                            .withChosenListener(new ChooserDialog.Result() {
                                                @Override
                                                public void onChoosePath(String path, File pathFile) {
                                                    userImagePath = path;
                                                    Bitmap bitmap = null;
                                                    if (getHomeActivity().calculateSizeOfSelectedFileInMB(userImagePath) <= 10) {
                                                        // The text after the last dot picks an icon
                                                        // case-insensitively; for example
                                                        // "/sdcard/Report.final.DOCX" yields "DOCX" and the
                                                        // Word icon. The icon becomes the document's
                                                        // thumbnail, and its pixel size is sent as the
                                                        // file's width and height.
                                                        if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("pdf")) {
                                                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pdf_img);
                                                        } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("doc") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("docx")) {
                                                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_doc);
                                                        } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("xlsx") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("xls")) {
                                                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_excel);
                                                        } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("ppt") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("pptx")) {
                                                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_powerpoint);
                                                        }
                                                        thumbNail = getHomeActivity().saveImageToSdCard(getActivity(), bitmap);
                                                        sendAttachedImages(userImagePath, bitmap.getHeight(), bitmap.getWidth(), "D");
                                                    } else {
                                                        getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                                                    }
                                                }
                                            }).build().show();
                                }
                                break;
                            case 3:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Maps the chat kind to its chat_type letter and passes the dimensions to sendMessageApi as
     * strings, width before height. The path parameter isn't passed on, because sendMessageApi
     * reads the userImagePath field, so the field must already hold the file to upload.
     */
    private void sendAttachedImages(String userImagePath, int height, int width, String messageType) {
        if (from.equalsIgnoreCase("group_chat")) {
            sendMessageApi(messageType, "G", String.valueOf(width), String.valueOf(height));
        } else if (from.equalsIgnoreCase("private_group_chat")) {
            sendMessageApi(messageType, "PG", String.valueOf(width), String.valueOf(height));
        } else {
            sendMessageApi(messageType, "U", String.valueOf(width), String.valueOf(height));
        }
    }

    /**
     * Both reload methods store their call in getChatDetailCall, so one onSuccess branch handles
     * user and group chat details alike.
     */
    private void getChatDetailApi(int userId) {
        getChatDetailCall = getHomeActivity().apiInterface.getChatDetailApi(userId);
        getHomeActivity().apiHitAndHandle.makeApiCall(getChatDetailCall, this);
    }

    private void getGroupChatDetailApi(int groupId) {
        getChatDetailCall = getHomeActivity().apiInterface.getGroupChatDetailApi(groupId);
        getHomeActivity().apiHitAndHandle.makeApiCall(getChatDetailCall, this);
    }

    /**
     * Joins the selected ids with commas in selection order, so [12, 15, 20] becomes "12,15,20",
     * and sends them in one delete request. The action mode stays open until the success branch in
     * onSuccess removes the rows and finishes it.
     */
    private void deleteChatMessage(ActionMode actionMode) {
        String selectedMessageIds = "";
        for (int i = 0; i < selectedIds.size(); i++) {
            if (selectedMessageIds.length() == 0) {
                selectedMessageIds = selectedIds.get(i).toString();
            } else {
                selectedMessageIds = selectedMessageIds + "," + selectedIds.get(i).toString();
            }
        }
        deleteChatMessagesCall = getHomeActivity().apiInterface.deleteChatMessages(selectedMessageIds);
        getHomeActivity().apiHitAndHandle.makeApiCall(deleteChatMessagesCall, this);
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column of the first row,
     * and returns null when the query gives no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = requireActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        }
        return null;
    }

    /**
     * The framework never calls this four-argument signature, so it runs only when called directly
     * with a result. It dispatches on the HomeActivity request codes for gallery video, gallery
     * image, camera capture and document pick. Each path sets userImagePath, thumbNail and isVideo
     * before anything is sent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Uri inputUri) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HomeActivity.REQUEST_TAKE_GALLERY_VIDEO) {
            // video picked from the gallery
            if (data != null) {
                Uri selectedVideoUri = data.getData();
                Log.e("uri??", getPath(selectedVideoUri));
                String selectedVideoPath = getPath(selectedVideoUri);
                userImagePath = selectedVideoPath;
                // An oversized video stops here with a snackbar. Otherwise a MINI_KIND frame is
                // saved as the thumbnail and the video is compressed before upload.
                if (getHomeActivity().calculateSizeOfSelectedFileInMB(selectedVideoPath) <= 10) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(selectedVideoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                    isVideo = true;
                    thumbNail = getHomeActivity().saveImageToSdCard(getActivity(), bitmap);
                    executeCompression(selectedVideoPath, "V", bitmap);
                } else {
                    getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                }
            }
        } else if (requestCode == HomeActivity.GALLERY_REQUEST_CODE) {
            // image picked from the gallery
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                // The DATA column gives the path that is uploaded and used as the thumbnail. The
                // separately resolved real path is decoded only to measure the image.
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                userImagePath = cursor.getString(columnIndex);
                cursor.close();
                String selectedImagePath = getHomeActivity().getRealPathFromURI(getActivity(), selectedImage);
                File f = new File(selectedImagePath);
                Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
                thumbNail = userImagePath;
                isVideo = false;
                sendAttachedImages(userImagePath, bitmap.getHeight(), bitmap.getWidth(), "I");
            }
        } else if (requestCode == HomeActivity.CAMERA_REQUEST) {
            // photo or video taken with the camera
            File file = new File(getHomeActivity().mPhotoFile != null ? getHomeActivity().mPhotoFile.getAbsolutePath() : "");
            Uri capturedUri = Uri.fromFile(file);
            Log.e("uriPrint", capturedUri.toString());
            userImagePath = capturedUri.toString();
            Bitmap capturedBitmap = null;
            if (capturedUri == null && data != null && data.getData() != null) {
                capturedUri = data.getData();
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(getHomeActivity().getRealPath(getActivity(), capturedUri), MediaStore.Video.Thumbnails.MICRO_KIND);
                isVideo = true;
                thumbNail = getHomeActivity().saveImageToSdCard(getActivity(), bitmap);
                executeCompression(userImagePath, "V", bitmap);
            } else if (resultCode != Activity.RESULT_CANCELED) {
                // Unless the capture was cancelled, the thumbnail is loaded and rotated by the
                // EXIF orientation of the captured file, and the rotated bitmap's size is sent as
                // the image's dimensions. The activity's inputUri is reset before sending.
                try {
                    capturedBitmap = getHomeActivity().getThumbnail(capturedUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A capture that can't be read or decoded leaves nothing to send.
                if (capturedBitmap == null) {
                    return;
                }
                String path = getHomeActivity().getRealPath(getActivity(), capturedUri);
                int rotate = getHomeActivity().getExifOrientation(path);
                Bitmap bitmap = getHomeActivity().rotate(capturedBitmap, rotate);
                getHomeActivity().inputUri = null;
                thumbNail = userImagePath;
                isVideo = false;
                sendAttachedImages(userImagePath, bitmap.getHeight(), bitmap.getWidth(), "I");
            }
        } else if (requestCode == HomeActivity.PDF_SELECTION_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // document picked
            Uri uri = data.getData();
            String uriString = uri.toString();
            File myFile = new File(uriString);
            String path = myFile.getAbsolutePath();
            Uri.parse(path);
            // getRealPathFromUriPdf copies the document into the app cache, and that copy's path
            // is what gets size-checked and uploaded.
            userImagePath = Uri.parse(getRealPathFromUriPdf(data.getData())).toString();
            if (getHomeActivity().calculateSizeOfSelectedFileInMB(userImagePath) <= 10) {
                Bitmap bitmap = null;
                // Same extension-to-icon choice as the older document picker: the icon is the
                // thumbnail and supplies the sent dimensions.
                if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("pdf")) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pdf_img);
                } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("doc") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("docx")) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_doc);
                } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("xlsx") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("xls")) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_excel);
                } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("ppt") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("pptx")) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_powerpoint);
                }
                thumbNail = getHomeActivity().saveImageToSdCard(getActivity(), bitmap);
                sendAttachedImages(userImagePath, bitmap.getHeight(), bitmap.getWidth(), "D");
            } else {
                getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
            }
        }
    }

    // Copies the content behind the uri into the cache dir and returns the copy's path
    public String getRealPathFromUriPdf(Uri contentUri) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The copy always goes to document.pdf in the cache directory, replacing whatever an
            // earlier call left there.
            File tempDir = requireActivity().getCacheDir();
            File file = new File(tempDir, "document.pdf");
            inputStream = requireActivity().getContentResolver().openInputStream(contentUri);
            // The output file is opened, and so created or emptied, before the null check on the
            // input. A null stream returns null, as does any exception, and finally closes
            // whichever streams were opened.
            outputStream = new FileOutputStream(file);
            if (inputStream == null) {
                return null;
            }
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(Call call, Object responseBody) {
        Gson gson = new Gson();
        if (call == addMessageCall) {
            // Only video uploads leave the compression dialog showing, so only they dismiss it
            // here.
            if (isVideo == true) {
                progressDialog.dismiss();
            }
            SingleMessageChatResponse singleMessageChatResponse = gson.fromJson(responseBody.toString(), SingleMessageChatResponse.class);
            Chat chat = singleMessageChatResponse.chat;
            // The new message is appended at the end and only that row is announced, after the
            // composer, quote and recording bar are reset for the next message.
            chatdetailList.add(chat);
            msgToSendEdt.setText("");
            quotedMsgId = "";
            hideRecordingLay();
            hideQuoteMsgLay();
            chatRv.scrollToPosition(chatdetailList.size() - 1);
            oneToOneChatAdapter.notifyItemInserted(chatdetailList.size() - 1);
        }
        if (call == getChatDetailCall) {
            GetChatDetailResponse getChatDetailResponse = gson.fromJson(responseBody.toString(), GetChatDetailResponse.class);
            // Cleared and refilled in place, so the list the adapter was built on is the one that
            // changes.
            chatdetailList.clear();
            chatdetailList.addAll(getChatDetailResponse.chatdetail);
            if (from.equalsIgnoreCase("group_chat") || from.equalsIgnoreCase("private_group_chat")) {
                groupMembersList.clear();
                groupMembersList.addAll(getChatDetailResponse.members);
            }
            chatRv.scrollToPosition(chatdetailList.size() - 1);
            oneToOneChatAdapter.notifyDataSetChanged();
        }
        // Each selected id removes the first row with that id. The break stops at the first match,
        // since a removal shifts the later indices. Finishing the mode then triggers
        // onDestroyActionMode, which clears the selection.
        if (call == deleteChatMessagesCall) {
            for (int i = 0; i < selectedIds.size(); i++) {
                for (int j = 0; j < chatdetailList.size(); j++) {
                    if (selectedIds.get(i).equals(chatdetailList.get(j).id)) {
                        chatdetailList.remove(j);
                        oneToOneChatAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            actionMode.finish();
            isMultiSelect = false;
        }
    }

    /**
     * Writes a low-quality compressed copy next to the source, named from the text before the last
     * dot plus "Compressed.mp4": /sdcard/clip.mp4 becomes /sdcard/clipCompressed.mp4. On success
     * the upload begins with the thumbnail's size as dimensions. On failure the dialog is
     * dismissed and nothing is sent. destPath is a field, so onSuccess reads the output of the
     * most recently started compression.
     */
    private void executeCompression(String videoUrl, String messageType, Bitmap thumbNail) {
        destPath = videoUrl.substring(0, videoUrl.lastIndexOf('.'));
        destPath += "Compressed.mp4";
        VideoCompress.compressVideoLow(videoUrl, destPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                // The dialog stays up through compression and, for "V", through the upload that
                // follows.
                progressDialog.show();
            }

            @Override
            public void onSuccess() {
                if (messageType.equalsIgnoreCase("V")) {
                    userImagePath = destPath;
                    sendAttachedImages(userImagePath, thumbNail.getHeight(), thumbNail.getWidth(), "V");
                } else {
                    sendAttachedImages(userImagePath, thumbNail.getHeight(), thumbNail.getWidth(), "I");
                }
            }

            @Override
            public void onFail() {
                Log.e("falied", "Compress Failed!");
                progressDialog.dismiss();
            }

            @Override
            public void onProgress(float v) {

            }
        });
    }

    public void moreUsersClick(int adapterPosition) {

    }

    /**
     * Builds the multipart text fields that both branches share: receiver_id, message from the
     * trimmed composer text, message_type, chat_type and reply_to, plus group_id for both group
     * kinds. File messages add file_height and file_width and upload the file at userImagePath as
     * the "file" part. The composer text goes along as the message for files too.
     */
    private void sendMessageApi(String messageType, String chatType, String width, String height) {
        Map<String, RequestBody> currentMap = new HashMap<>();
        if (messageType.equalsIgnoreCase("T")) {
            RequestBody receiverId = getHomeActivity().createRequestBody(String.valueOf(userId));
            RequestBody message = getHomeActivity().createRequestBody(msgToSendEdt.getText().toString().trim());
            RequestBody type = getHomeActivity().createRequestBody(messageType);
            RequestBody chat_type = getHomeActivity().createRequestBody(chatType);
            RequestBody groupID = getHomeActivity().createRequestBody(String.valueOf(groupId));
            RequestBody quotedMessageId = getHomeActivity().createRequestBody(quotedMsgId);
            currentMap.put("receiver_id", receiverId);
            currentMap.put("message", message);
            currentMap.put("message_type", type);
            currentMap.put("reply_to", quotedMessageId);
            currentMap.put("chat_type", chat_type);
            if (from.equalsIgnoreCase("group_chat") || from.equalsIgnoreCase("private_group_chat")) {
                currentMap.put("group_id", groupID);
            }
            addMessageCall = getHomeActivity().apiInterface.addMessageApi(currentMap);
            getHomeActivity().apiHitAndHandle.makeApiCall(addMessageCall, this);
        } else {
            RequestBody receiverId = getHomeActivity().createRequestBody(String.valueOf(userId));
            RequestBody message = getHomeActivity().createRequestBody(msgToSendEdt.getText().toString().trim());
            RequestBody type = getHomeActivity().createRequestBody(messageType);
            RequestBody chat_type = getHomeActivity().createRequestBody(chatType);
            RequestBody fileHeight = getHomeActivity().createRequestBody(height);
            RequestBody fileWidth = getHomeActivity().createRequestBody(width);
            RequestBody groupID = getHomeActivity().createRequestBody(String.valueOf(groupId));
            RequestBody quotedMessageId = getHomeActivity().createRequestBody(quotedMsgId);
            currentMap.put("receiver_id", receiverId);
            currentMap.put("message", message);
            currentMap.put("message_type", type);
            currentMap.put("chat_type", chat_type);
            currentMap.put("reply_to", quotedMessageId);
            currentMap.put("file_height", fileHeight);
            currentMap.put("file_width", fileWidth);
            if (from.equalsIgnoreCase("group_chat") || from.equalsIgnoreCase("private_group_chat")) {
                currentMap.put("group_id", groupID);
            }
            File file = new File(Uri.parse(userImagePath).getPath());
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = null;
            try {
                // The part's file name is URL-encoded as UTF-8, so "my photo.jpg" is sent as
                // "my+photo.jpg".
                body = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "utf-8"), requestFile);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MultipartBody.Part bodyThumbNail = null;
            // Every type except audio sends the thumbNail file as the "thumbnail" part. Audio
            // passes a null thumbnail part and adds the duration field from getDuration instead.
            if (!messageType.equalsIgnoreCase("A")) {
                File fileThumbNail = new File(Uri.parse(thumbNail).getPath());
                RequestBody requestFileThumbNail = RequestBody.create(MediaType.parse("multipart/form-data"), fileThumbNail);
                bodyThumbNail = MultipartBody.Part.createFormData("thumbnail", fileThumbNail.getName(), requestFileThumbNail);
                addMessageCall = getHomeActivity().apiInterface.addMessageApi(currentMap, body, bodyThumbNail);
            } else {
                RequestBody audioDuration = getHomeActivity().createRequestBody(getDuration());
                currentMap.put("duration", audioDuration);
                addMessageCall = getHomeActivity().apiInterface.addMessageApi(currentMap, body, bodyThumbNail);
            }

            // Video uploads, sent while the compression dialog is still showing, use the
            // three-argument makeApiCall with false; other uploads use the two-argument form.
            if (isVideo == true) {
                getHomeActivity().apiHitAndHandle.makeApiCall(addMessageCall, false, this);
            } else {
                getHomeActivity().apiHitAndHandle.makeApiCall(addMessageCall, this);
            }
        }
    }

    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {
        // A failed video upload must not leave the compression dialog up.
        progressDialog.dismiss();
        // Only the "406" message gets a reaction here: a one-button dialog with the
        // no_longer_member text, whose button closes this chat by popping the back stack. Other
        // errors get nothing beyond the dialog dismissal above.
        if (errorMessage.equalsIgnoreCase("406")) {
            getHomeActivity().oneButtonDialog(getActivity(),
                    getString(R.string.no_longer_member), "ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getFragmentManager().popBackStack();
                        }
                    }).show();
        }
    }

    @Override
    public void refreshFragment() {
        if (from.equalsIgnoreCase("group_chat") || from.equalsIgnoreCase("private_group_chat")) {
            getGroupChatDetailApi(groupId);
        } else {
            getChatDetailApi(userId);
        }
    }

    public void imageClick(int position) {
        // Opens the tapped message's file field in the activity's image viewer.
        getHomeActivity().openImageViewerActivity(chatdetailList.get(position).file);
    }

    public void docClick(int position) {
        // Opens PdfViewerWebView with the message's file field under "file".
        Bundle bundle = new Bundle();
        bundle.putString("file", chatdetailList.get(position).file);
        Fragment fragment = new PdfViewerWebView();
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    public void videoClick(int position) {
        // Opens VideoViewFragment with the message's file field under "file".
        Bundle bundle = new Bundle();
        bundle.putString("file", chatdetailList.get(position).file);
        Fragment fragment = new VideoViewFragment();
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    public void openLink(String url) {
        // Links that contain BundleKey.urlToCheckWhileClicking open in the app through
        // SharedDataWebviewFragment. Any other URL goes to an ACTION_VIEW intent, which throws
        // ActivityNotFoundException when no app can handle it.
        if (url.contains(BundleKey.urlToCheckWhileClicking)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Fragment fragment = new SharedDataWebviewFragment();
            fragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflating delete_menu and returning true lets the mode start.
        mode.getMenuInflater().inflate(R.menu.delete_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu needs no update.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Only the delete item is handled, and the mode stays open while the delete request runs.
        switch (item.getItemId()) {
            case R.id.action_delete:
                deleteChatMessage(mode);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs however the mode ends: an emptied selection, a finish after deletion, or the user
        // closing it. It clears the mode reference, the multi-select flag and the selection, and
        // gives the adapter an empty list so the highlighting goes away.
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = null;
        isMultiSelect = false;
        selectedIds = new ArrayList<>();
        oneToOneChatAdapter.setSelectedIds(new ArrayList<>());
    }

    @Override
    public void refresh(Object value) {

    }

    @Override
    public void checkStatusForChatAndGroupNameUpdate(Object objectData, boolean areWeSelectingActualName) {
        // The flag records whether the new title is an actual name, which decides whether
        // openGroupMembersFragment passes it on as "name". The toolbar updates at once, and
        // onStart reuses screenName later.
        if (areWeSelectingActualName) {
            doWeHaveActualName = true;
        } else {
            doWeHaveActualName = false;
        }
        screenName = objectData.toString();
        getHomeActivity().toolbarTitle.setText(screenName);
    }

    public void setOnlineStatus(String userId, String status) {
        Log.e("userId", userId + " " + this.userId);
        // Changes the presence dot only for this chat's user: "connected" shows green and
        // "disconnted" grey, both compared case-insensitively against the string form of userId.
        // Other statuses or users leave it alone. In group chats userId stays 0, so only an id of
        // "0" would match.
        if (status.equalsIgnoreCase("connected") && userId.equalsIgnoreCase(String.valueOf(this.userId))) {
            getHomeActivity().toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_cirlce, 0, 0, 0);
        } else if (status.equalsIgnoreCase("disconnted") && userId.equalsIgnoreCase(String.valueOf(this.userId))) {
            getHomeActivity().toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dark_grey_circle, 0, 0, 0);
        }
    }

    /**
     * Tints the send icon by the raw text length: empty text shows sendMsgImageColor and anything
     * else, whitespace included, shows blackColor, while sending trims and ignores whitespace-only
     * input.
     */
    private class ChatTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (charSequence.toString().length() == 0) {
                sendMsgIv.setColorFilter(ContextCompat.getColor(getHomeActivity(), R.color.sendMsgImageColor), PorterDuff.Mode.SRC_IN);
            } else {
                sendMsgIv.setColorFilter(ContextCompat.getColor(getHomeActivity(), R.color.blackColor), PorterDuff.Mode.SRC_IN);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    }

    public void scrollToSpecificPosition(Integer id){
        // Scans the whole list and scrolls to each row whose id equals the given one, so with
        // duplicates the last match wins. No match leaves the scroll position unchanged.
        for(int i=0;i<chatdetailList.size();i++){
            if(chatdetailList.get(i).id.equals(id)){
                chatRv.scrollToPosition(i);
            }
        }
    }
}
