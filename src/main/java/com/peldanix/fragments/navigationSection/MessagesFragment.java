/*
 * Shows the user's chats in a list where they can search them, open one, reveal a delete button by
 * swiping, and start a private or group conversation from a floating button. Every server request
 * is built from the home activity's apiInterface and sent through its apiHitAndHandle with this
 * fragment as the callback. onSuccess tells the replies apart by comparing the returned Call with
 * the one kept in each field. The loaded GetChatListResponse is the state everything shares: the
 * adapter, the swipe callback, the click handlers, the delete reply and presence updates all index
 * into its chatlist by position. Opening or deleting a chat takes two steps: the row position is
 * stored, the request is sent, and that stored position is read again when the reply arrives.
 */
package com.peldanix.fragments.navigationSection;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetChatDetailResponse;
import com.peldanix.PojoResponse.GetChatListResponse;
import com.peldanix.PojoResponse.GetMyFriendListResponse;
import com.peldanix.R;
import com.peldanix.adapters.MessagesAdpater;
import com.peldanix.base.BaseFragment;
import com.peldanix.fragments.AddParticipantFragment;
import com.peldanix.fragments.OneToOneFriendListForChatFragment;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

import retrofit2.Call;

public class MessagesFragment extends BaseFragment implements ApiResponse, View.OnClickListener {
    private RecyclerView messagesRv;
    private LinearLayout emptyView;
    private RelativeLayout createGroupFab;
    private FloatingActionButton createGroupFloatingButton;
    /**
     * Each field holds only the latest Call of its kind, and onSuccess matches replies by
     * reference. A reply to an earlier call that has since been replaced in the same field matches
     * no branch and is ignored. Full and searched chat lists share getChatListCall, so both are
     * handled as a chat list.
     */
    private Call getChatListCall, getChatDetailCall, deleteChatCall, getAllFriendsCall;
    private GetChatListResponse getChatListResponse;
    /**
     * pos is the row being opened and deletedPos the row being deleted. Both are read back in
     * onSuccess once the server replies.
     */
    private int pos, deletedPos;
    private MessagesAdpater messagesAdpater;
    private TextView privateMessageLay,groupMessageLay;

    public int lastPosition = -1;
    private Animation closeFab, openFab, clockFab, antiClockFab;

    /**
     * True while the private and group options beside the floating button are showing.
     */
    private Boolean isOpen = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Options-menu support is enabled so onCreateOptionsMenu runs and adds the search item.
        // Views are bound before the list request so prepareData has them when the reply arrives.
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        initViews(view);
        initToolbar();
        getMessagesListApi();
    }

    private void initToolbar() {
        // The toolbar belongs to the home activity and is shared between fragments, so the title
        // and navigation icon are set again each time this view is created.
        getHomeActivity().toolbar.setTitle(getString(R.string.messages));
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
    }

    private void initViews(View view) {
        messagesRv = view.findViewById(R.id.messagesRv);
        emptyView = view.findViewById(R.id.emptyView);
        createGroupFab = view.findViewById(R.id.createGroupFab);
        createGroupFloatingButton = view.findViewById(R.id.createGroupFloatingButton);
        TextView emptyTv = view.findViewById(R.id.emptyTv);
        privateMessageLay  = view.findViewById(R.id.privateMessageLay);
        groupMessageLay  = view.findViewById(R.id.groupMessageLay);

        emptyTv.setText(getString(R.string.no_new_message));
        createGroupFloatingButton.setOnClickListener(this);
        groupMessageLay.setOnClickListener(this);
        privateMessageLay.setOnClickListener(this);

        closeFab = AnimationUtils.loadAnimation(getHomeActivity(), R.anim.fab_close);
        openFab = AnimationUtils.loadAnimation(getHomeActivity(), R.anim.fab_open);
        clockFab = AnimationUtils.loadAnimation(getHomeActivity(), R.anim.fab_rotate_clock);
        antiClockFab = AnimationUtils.loadAnimation(getHomeActivity(), R.anim.fab_rotate_anticlock);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated with the activity's own inflater rather than the one passed in.
        // Search handling is wired right after, because the action view exists only once the menu
        // is inflated.
        getActivity().getMenuInflater().inflate(R.menu.search_menu, menu);
        handleChatSearch(menu);
    }

    private void handleChatSearch(Menu menu) {
        MenuItem mSearch = menu.findItem(R.id.action_search);
        final SearchView mSearchView = (SearchView) mSearch.getActionView();
        // Gravity.START keeps the expanded search field at the start of the toolbar.
        mSearchView.setLayoutParams(new ActionBar.LayoutParams(Gravity.START));
        mSearchView.setIconifiedByDefault(true);
        // search_src_text is the text field inside the SearchView. It is restyled here so the
        // text, hint colour and alignment match the app.
        final EditText searchChatEdt = mSearchView.findViewById(R.id.search_src_text);
        searchChatEdt.setTextColor(getResources().getColor(R.color.textColor));
        searchChatEdt.setHintTextColor(getResources().getColor(R.color.editTextHintColor));
        searchChatEdt.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        searchChatEdt.setHint(getString(R.string.search_with_name));
        getAllChatsOnSearchCollapsed(mSearch);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    byte[] data = query.getBytes("UTF-8");
                    String base64 = Base64.encodeToString(data, Base64.DEFAULT);
                    getSearchedChatListApi(base64);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling, so no
                // request is made per keystroke.
                return false;
            }
        });
    }

    /**
     * Expanding the search hides the floating button. Collapsing shows it again and reloads the
     * full list, replacing any search result. Both callbacks return true so the expand and
     * collapse go ahead.
     */
    private void getAllChatsOnSearchCollapsed(MenuItem menuItem) {
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                createGroupFab.setVisibility(View.VISIBLE);
                getMessagesListApi();
                return true; // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                createGroupFab.setVisibility(View.GONE);
                return true;
            }
        });
    }

    private void getMessagesListApi() {
        getChatListCall = getHomeActivity().apiInterface.getChatListApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getChatListCall, this);
    }

    private void getSearchedChatListApi(String name) {
        getChatListCall = getHomeActivity().apiInterface.getSearchedChatListApi(name);
        getHomeActivity().apiHitAndHandle.makeApiCall(getChatListCall, this);
    }

    private void getChatDetailApi(int id) {
        getChatDetailCall = getHomeActivity().apiInterface.getChatDetailApi(id);
        getHomeActivity().apiHitAndHandle.makeApiCall(getChatDetailCall, this);
    }

    private void getGroupChatDetailApi(int id) {
        getChatDetailCall = getHomeActivity().apiInterface.getGroupChatDetailApi(id);
        getHomeActivity().apiHitAndHandle.makeApiCall(getChatDetailCall, this);
    }

    private void getAllFriendsListApi() {
        getAllFriendsCall = getHomeActivity().apiInterface.getAllFriendsListApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllFriendsCall, this);
    }

    /**
     * A layout manager is set on every load. An empty result only swaps in the empty view, and the
     * previous adapter stays attached but hidden. Each load attaches two ItemTouchHelpers, one for
     * left swipes and one for right swipes.
     */
    private void prepareData(List<GetChatListResponse.Chatlist> chatList) {
        getHomeActivity().setRecyclerViewLayoutManager(getActivity(), messagesRv);
        if (chatList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            messagesRv.setVisibility(View.VISIBLE);
            messagesAdpater = new MessagesAdpater(getHomeActivity(), chatList,this);
            messagesRv.setAdapter(messagesAdpater);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            messagesRv.setVisibility(View.GONE);
        }
        ItemTouchHelper itemTouchHelperLeft = new ItemTouchHelper(new MessagesFragment.swipeCallBack(0, ItemTouchHelper.LEFT));
        itemTouchHelperLeft.attachToRecyclerView(messagesRv);
        ItemTouchHelper itemTouchHelperRight = new ItemTouchHelper(new MessagesFragment.swipeCallBack(0, ItemTouchHelper.RIGHT));
        itemTouchHelperRight.attachToRecyclerView(messagesRv);
    }

    /**
     * Drag directions are always 0, and onMove returns false, so rows can only be swiped and never
     * reordered.
     */
    class swipeCallBack extends ItemTouchHelper.SimpleCallback {
        swipeCallBack( int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }


        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        /**
         * A left swipe records the row in the adapter's showButton and marks its delete button
         * visible. A right swipe sets showButton to -1 and hides the button. notifyDataSetChanged
         * then rebinds every row, which also returns the swiped view to its place.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            final int position = viewHolder.getAdapterPosition();
            if (direction == ItemTouchHelper.RIGHT) {
                messagesAdpater.showButton = -1;
                getChatListResponse.chatlist.get(position).setDeleteVisible(false);
            } if(direction == ItemTouchHelper.LEFT){
                messagesAdpater.showButton = position;
                getChatListResponse.chatlist.get(position).setDeleteVisible(true);
            }
            messagesAdpater.notifyDataSetChanged();
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // While swiping, the default drawing is skipped, so the row does not slide off the
            // screen. Only other action states draw through the superclass, and any exception
            // there is printed and swallowed.
            if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
                try {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rows whose chatType is "U", compared without regard to case, fetch one-to-one chat details.
     * Any other type fetches group details. The reply is handled in onSuccess using the position
     * saved here.
     */
    public void itemClick(int pos) {
        this.pos = pos;
        if (getChatListResponse.chatlist.get(pos).chatType.equalsIgnoreCase("U")) {
            getChatDetailApi(getChatListResponse.chatlist.get(pos).id);
        } else {
            getGroupChatDetailApi(getChatListResponse.chatlist.get(pos).id);
        }
    }

    /**
     * The row is not removed here. deletedPos is kept until the server confirms the delete in
     * onSuccess, and the endpoint is chosen by the same "U" test as itemClick.
     */
    public void deleteItemClick(int pos) {
        deletedPos = pos;
        if (getChatListResponse.chatlist.get(pos).chatType.equalsIgnoreCase("U")) {
            deleteChatCall = getHomeActivity().apiInterface.deleteChatApi(getChatListResponse.chatlist.get(pos).id);
        } else {
            deleteChatCall = getHomeActivity().apiInterface.deleteGroupChatApi(getChatListResponse.chatlist.get(pos).id);
        }
        getHomeActivity().apiHitAndHandle.makeApiCall(deleteChatCall, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.createGroupFloatingButton:
                // Tapping the floating button toggles the two option labels. The private option
                // leaves straight away, and the group option first loads the friend list, then
                // opens the participant screen from onSuccess.
                checkFabIsOpenOrClose();
                break;

            case R.id.groupMessageLay:
                getAllFriendsListApi();
                break;

            case R.id.privateMessageLay:
                // isOpen is reset before leaving so the next tap on the floating button opens the
                // options again.
                isOpen = false;
                Fragment chattingFragment = new OneToOneFriendListForChatFragment();
                getHomeActivity().openFragment(R.id.homeContainerFl, chattingFragment);
                break;
        }
    }

    private void checkFabIsOpenOrClose() {
        if (isOpen) {
            // INVISIBLE hides the labels but keeps their layout space. The rotation animation runs
            // clockwise on open and anticlockwise on close.
            privateMessageLay.setVisibility(View.INVISIBLE);
            groupMessageLay.setVisibility(View.INVISIBLE);
            createGroupFloatingButton.startAnimation(antiClockFab);
            isOpen = false;
        } else {
            privateMessageLay.setVisibility(View.VISIBLE);
            groupMessageLay.setVisibility(View.VISIBLE);
            createGroupFloatingButton.startAnimation(clockFab);
            isOpen = true;
        }
    }

    /**
     * The friend list goes to AddParticipantFragment under "friend_list", together with the
     * isPrivateGroup flag set to true.
     */
    public void openAddParticipantInGroup(GetMyFriendListResponse response) {
        isOpen = false;
        Bundle captainFriendListBundle = new Bundle();
        captainFriendListBundle.putSerializable("friend_list", (Serializable) response.data);
        captainFriendListBundle.putBoolean("isPrivateGroup", true);
        Fragment addParticipantFrag = new AddParticipantFragment();
        addParticipantFrag.setArguments(captainFriendListBundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, addParticipantFrag);
    }

    @Override
    public void onSuccess(Call apiName, Object response) {
        Gson gson = new Gson();
        // Independent ifs rather than else-ifs. A Call matches at most one stored field at a time,
        // unless two fields hold the same object.
        if (apiName == getChatListCall) {
            getChatListResponse = gson.fromJson(response.toString(), GetChatListResponse.class);
            prepareData(getChatListResponse.chatlist);
        }
        if (apiName == getChatDetailCall) {
            // The bundle keys depend on the saved row's chatType: "U" opens a one-to-one chat with
            // its online flag, "PG" opens a private group with its admin value, and any other type
            // opens a plain group.
            GetChatDetailResponse getChatDetailResponse = gson.fromJson(response.toString(), GetChatDetailResponse.class);
            Bundle bundle = new Bundle();
            if (getChatListResponse.chatlist.get(pos).chatType.equalsIgnoreCase("U")) {
                bundle.putString("from", "one_to_one_chat");
                bundle.putString("userName", getChatListResponse.chatlist.get(pos).name);
                bundle.putInt("userId", getChatListResponse.chatlist.get(pos).id);
                bundle.putInt("isOnline",getChatDetailResponse.online);
            } else if (getChatListResponse.chatlist.get(pos).chatType.equalsIgnoreCase("PG")) {
                bundle.putString("from", "private_group_chat");
                // A private group with a null or empty name sends tempName under its own
                // "tempName" key. A plain group instead puts tempName under "userName".
                if ((getChatListResponse.chatlist.get(pos).name != null) && (!getChatListResponse.chatlist.get(pos).name.equalsIgnoreCase(""))) {
                    bundle.putString("userName", getChatListResponse.chatlist.get(pos).name);
                } else {
                    bundle.putString("tempName", getChatListResponse.chatlist.get(pos).tempName);
                }
                bundle.putString("isAdmin", getChatDetailResponse.data.admin);
                bundle.putInt("group_id", getChatListResponse.chatlist.get(pos).id);
                bundle.putSerializable("group_members", (Serializable) getChatDetailResponse.members);
            } else {
                bundle.putString("from", "group_chat");
                if ((getChatListResponse.chatlist.get(pos).name != null) && (!getChatListResponse.chatlist.get(pos).name.equalsIgnoreCase(""))) {
                    bundle.putString("userName", getChatListResponse.chatlist.get(pos).name);
                } else {
                    bundle.putString("userName", getChatListResponse.chatlist.get(pos).tempName);
                }
                bundle.putInt("group_id", getChatListResponse.chatlist.get(pos).id);
                bundle.putSerializable("group_members", (Serializable) getChatDetailResponse.members);
            }
            // Every chat type also carries the chat history under "chat_details" before the home
            // activity opens the chat screen.
            bundle.putSerializable("chat_details", (Serializable) getChatDetailResponse.chatdetail);

            getHomeActivity().openChatFragment(bundle);
        }
        if (apiName == deleteChatCall) {
            // The row is removed locally only after the server confirms the delete. showButton is
            // reset so that no remaining row keeps its delete button open.
            getChatListResponse.chatlist.remove(deletedPos);
            messagesAdpater.showButton = -1;
            messagesAdpater.notifyDataSetChanged();
            // Once the last row is deleted, the empty view replaces the list.
            if (getChatListResponse.chatlist.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                messagesRv.setVisibility(View.GONE);
            }
        }
        if (apiName == getAllFriendsCall) {
            GetMyFriendListResponse friendListResponse = gson.fromJson(response.toString(), GetMyFriendListResponse.class);
            openAddParticipantInGroup(friendListResponse);
        }
    }

    @Override
    public void onError(Call apiName, String msg, ApiResponse apiResponse) {
        // Any failed request, whatever its kind, shows the same no_longer_member dialog. Its
        // single "ok" button only dismisses the dialog.
        getHomeActivity().oneButtonDialog(getActivity(), getString(R.string.no_longer_member), "ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * userId is compared as text against the id of each one-to-one chat, ignoring case. Only the first matching chat
     * is updated. "connected" sets it online (1), and any other value sets it offline (0).
     */
    public void setOnlineStatus(String userId, String isOnline) {
        // A presence event can come before the list has loaded; the list then brings the status.
        if (getChatListResponse == null) return;
        // For example, userId "42" matches a "U" row whose id is 42. Group rows are skipped even
        // when their id matches.
        for (int i = 0; i < getChatListResponse.chatlist.size(); i++) {
            if (getChatListResponse.chatlist.get(i).chatType.equalsIgnoreCase("U")
                    && userId.equalsIgnoreCase(String.valueOf(getChatListResponse.chatlist.get(i).id))) {
                if (isOnline.equalsIgnoreCase("connected")) {
                    getChatListResponse.chatlist.get(i).isUserOnline = 1;
                } else {
                    getChatListResponse.chatlist.get(i).isUserOnline = 0;
                }
                // The whole list is rebound so the changed row shows its new online state, and the
                // loop stops at the first match.
                messagesAdpater.notifyDataSetChanged();
                break;
            }
        }
    }
}
