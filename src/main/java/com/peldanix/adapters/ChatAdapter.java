/*
 * Renders a chat thread in a RecyclerView, for either a one-to-one or a group conversation. Every
 * row's layout holds all bubble variants. Binding shows one of them, chosen by whether the sender
 * id equals the stored "userId" preference and by the type letter T, I, V, D or A, then adds a
 * reply preview, a selection highlight and link handling. Voice messages share one MediaPlayer: a
 * play tap goes through performPlayButtonClick to startMediaPlayer, the Player task prepares and
 * starts it off the UI thread, UpdateSongTime repaints the elapsed time every 100 ms, and
 * releaseMediaPlayer clears that state. Taps on media, replies and links are handed to the
 * ChatFragment.
 */
package com.peldanix.adapters;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.Chat;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.activities.HomeActivity;
import com.peldanix.common.Constants;
import com.peldanix.fragments.ChatFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

//Adapter is used to show both user-user and Group Chat Messages
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {

    //----------------------------------------- Private Variables  ------------------------------------------------------------
    private Context context;
    /**
     * Set once in the constructor. It picks the row layout in onCreateViewHolder and which half of
     * onBindViewHolder runs, so a whole list is rendered either as group chat or as one-to-one.
     */
    private boolean isGroupChat = false;
    /**
     * Held by reference, not copied. getItemCount, getItem, every bind and the holder's click
     * listeners read it directly, so whoever changes the list must notify the adapter.
     */
    private List<Chat> chatdetailList;
    /**
     * Holds only the most recently inflated row, because each onCreateViewHolder call overwrites
     * it before wrapping it in a holder.
     */
    private View view;
    private ChatFragment chatFragment;
    /**
     * ratio, newHeight and newWidth are scratch values kept as fields rather than locals, so they
     * are shared by every bind. The image branches overwrite them before using them to size the
     * bubble.
     */
    private float ratio;
    private int newHeight;
    private int newWidth;
    /**
     * The single player for the whole list, so at most one voice message plays at a time. It is
     * null until the first play tap and becomes null again after releaseMediaPlayer.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holder of the row whose audio is loaded. UpdateSongTime, pauseWhileRecording and the Player
     * task write the elapsed time and the play or pause icon into it.
     */
    private MyViewHolder chatHolder;
    /**
     * Chat.id values of highlighted messages. setSelectedIds replaces the list wholesale, and each
     * bind checks its row's id against it.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * Adapter position of the message loaded into mediaPlayer, or -1 when none is loaded. Each
     * audio row compares its position with this value to decide whether it shows live player
     * state.
     */
    private int mPlayingPosition = -1;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the adapter. UpdateSongTime is scheduled and removed through it.
     */
    private Handler hdlr = new Handler();
    private long pauseOffset = 0;
    /**
     * True when the last play tap came from an own voice message and false for a received one. The
     * timer and the Player task use it to pick the own or received duration view and icon.
     */
    private boolean isMyAudioPlaying = false;
    /**
     * Refers to the same object as context, cast once. It supplies screen width, dp conversion,
     * strings and the progress dialog's context.
     */
    HomeActivity homeActivity;


    /**
     * The context must be a HomeActivity, because it is cast here; binds also cast it to
     * BaseActivity. Nothing is inflated or bound until RecyclerView asks for rows.
     */
    public ChatAdapter(Context context, boolean isGroupChat, List<Chat> chatdetailList, ChatFragment chatFragment) {
        this.context = context;
        this.isGroupChat = isGroupChat;
        this.chatdetailList = chatdetailList;
        this.chatFragment = chatFragment;
        homeActivity = (HomeActivity) context;
    }

    /**
     * All rows share one view type, so every holder gets the same layout with all bubble variants,
     * and only isGroupChat decides which layout that is. Both layouts need every id MyViewHolder
     * looks up, because the holder constructor calls methods on several of those views directly.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (!isGroupChat) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_to_one_chat, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_chat, parent, false);
        }
        return new MyViewHolder(view);
    }

    /**
     * Reads straight from the shared list, so a position outside it throws
     * IndexOutOfBoundsException, as List.get does.
     */
    public Chat getItem(int position) {
        return chatdetailList.get(position);
    }

    /**
     * Replaces the whole list rather than merging into it. It then rebinds every row so each
     * highlight background matches the new ids.
     */
    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    /**
     * A chain of else-if branches each tests own versus other sender and the type letter, compared
     * case-insensitively. The matching branch sets every bubble container visible or gone, fills
     * text, time and images, and sizes media. A type letter outside T, I, V, D and A matches no
     * branch, so the row's variants keep whatever visibility the reused holder had. After the
     * chain, both text views get link handling and the two play buttons get listeners bound to
     * this position.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The day header is hidden on every bind, whatever the message type.
        holder.dayOfChatTv.setVisibility(View.GONE);
        int id = chatdetailList.get(position).id;
        // contains autoboxes the int id and compares with equals, so id 42 matches an Integer 42
        // in the list. Non-selected rows are set back to white because a reused holder may still
        // carry another row's highlight.
        if (selectedIds.contains(id)) {
            holder.itemView.setBackgroundResource(R.drawable.transparent_selected_bg);
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

        if (!isGroupChat) {
            // Own text message. The sender id is compared with the "userId" preference turned into
            // an Integer, and Integer.equals only matches another Integer of the same value.
            if (chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("T")) {
                holder.myChatRel.setVisibility(View.VISIBLE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.myChatMsgTv.setText(chatdetailList.get(position).message);
                holder.sentMsgTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                setRepliedDataLay(chatdetailList.get(position), true, holder, holder.myMsgRepliedLay);
                // Measures the text's unwrapped width. Past 170 dp, the reply preview above the
                // bubble is widened to that width so the preview and the message line up.
                int width = measureTextWidth(holder.myMsgRepliedLay, holder.myChatMsgTv);
                if (width > homeActivity.pxFromDp(homeActivity, 170)) {
                    // The holder is kept out of the recycling pool while it carries this forced
                    // width, so the width does not show up on another message that would reuse it.
                    holder.setIsRecyclable(false);
                    // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth then gives the
                    // text's natural single-line width.
                    holder.myChatMsgTv.measure(0, 0);
                    holder.myMsgRepliedLay.requestLayout();
                    holder.myMsgRepliedLay.getLayoutParams().width = holder.myChatMsgTv.getMeasuredWidth();
                }
            } else if (chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("I")) {

                // Own image. The on-screen size comes from the Chat's fileWidth and fileHeight.
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.VISIBLE);
                holder.playVideoImg.setVisibility(View.GONE);
                holder.sentVideoOrImageTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                // An image wider than the screen is scaled to screen width minus 50 px, keeping
                // its aspect ratio; smaller images keep their file size. Example: screen 1080,
                // file 2000 wide by 1500 high gives ratio 2000/1500 ≈ 1.333, newWidth 1030 and
                // newHeight (int)(1030 / 1.333) = 772. A file 1500 wide by 2000 high gives
                // newHeight (int)(1030 × 1.333) = 1373.
                if (homeActivity.getScreenWidth() < chatdetailList.get(position).fileWidth) {
                    // The ratio is always the long side over the short side, so it is at least 1.
                    // The ternary below multiplies for portrait images and divides for landscape
                    // or square ones.
                    if (chatdetailList.get(position).fileHeight > chatdetailList.get(position).fileWidth) {
                        ratio = (float) chatdetailList.get(position).fileHeight / chatdetailList.get(position).fileWidth;
                    } else {
                        ratio = (float) chatdetailList.get(position).fileWidth / chatdetailList.get(position).fileHeight;
                    }
                    newHeight = (int) (chatdetailList.get(position).fileHeight > chatdetailList.get(position).fileWidth ? (homeActivity.getScreenWidth() - 50) * ratio : (homeActivity.getScreenWidth() - 50) / ratio);
                    newWidth = homeActivity.getScreenWidth() - 50;
                } else {
                    newHeight = chatdetailList.get(position).fileHeight;
                    newWidth = chatdetailList.get(position).fileWidth;
                }
                // The layout params are changed in place right after requestLayout. The request
                // only takes effect on the next layout pass, so the new width and height still
                // apply.
                holder.sentImageOrVideoIv.requestLayout();
                holder.sentImageOrVideoIv.getLayoutParams().width = newWidth;
                holder.sentImageOrVideoIv.getLayoutParams().height = newHeight;
                setRepliedDataLay(chatdetailList.get(position), true, holder, holder.mySentImageRepliedLay);
                ((HomeActivity) context).loadImageChat(chatdetailList.get(position).thumbnail, holder.sentImageOrVideoIv, newHeight, newWidth);
                // For images wider than 200 dp, the reply preview is matched to the image's
                // measured width once the image has been laid out.
                if (newWidth > homeActivity.pxFromDp(homeActivity, 200)) {
                    // A pre-draw listener runs after measure and layout, so getMeasuredWidth
                    // reflects the size just assigned. It removes itself so it fires once per
                    // bind, and returning true lets the frame draw.
                    holder.sentImageOrVideoIv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            holder.sentImageOrVideoIv.getViewTreeObserver().removeOnPreDrawListener(this);
                            holder.mySentImageRepliedLay.getLayoutParams().width = holder.sentImageOrVideoIv.getMeasuredWidth();
                            return true;
                        }
                    });

                }


            } else if (chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("V")) {
                // Own video. The thumbnail view gets fixed 400 × 300 px params, and the file's
                // dimensions are only passed to loadImageChat as the requested size.
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.VISIBLE);
                // The play overlay marks the bubble as a video; the image and document branches
                // hide it.
                holder.playVideoImg.setVisibility(View.VISIBLE);
                newHeight = chatdetailList.get(position).fileHeight;
                newWidth = chatdetailList.get(position).fileWidth;
                holder.sentImageOrVideoIv.requestLayout();
                holder.sentImageOrVideoIv.getLayoutParams().width = 400;
                holder.sentImageOrVideoIv.getLayoutParams().height = 300;
                setRepliedDataLay(chatdetailList.get(position), true, holder, holder.mySentImageRepliedLay);
                holder.sentVideoOrImageTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                ((HomeActivity) context).loadImageChat(chatdetailList.get(position).thumbnail, holder.sentImageOrVideoIv, newHeight, newWidth);
                // Here newWidth holds this message's fileWidth, set a few lines above. A video
                // wider than 200 dp gets its reply preview set to the bubble's 400 px.
                if (newWidth > homeActivity.pxFromDp(homeActivity, 200)){
                    holder.mySentImageRepliedLay.getLayoutParams().width = 400 ;
                }

            } else if (chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("D")) {
                // Own document. It shows a fixed 500 × 400 px preview loaded with
                // loadPostImageFromServer rather than loadImageChat, and also loads the sender
                // image into userImageWithMediaIv.
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.VISIBLE);
                holder.playVideoImg.setVisibility(View.GONE);
                holder.sentVideoOrImageTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                holder.sentImageOrVideoIv.requestLayout();
                holder.sentImageOrVideoIv.getLayoutParams().width = 500;
                holder.sentImageOrVideoIv.getLayoutParams().height = 400;
                setRepliedDataLay(chatdetailList.get(position), true, holder, holder.mySentImageRepliedLay);
                ((HomeActivity) context).loadPostImageFromServer(chatdetailList.get(position).thumbnail, holder.sentImageOrVideoIv);
                ((BaseActivity) context).loadImageFromServer(chatdetailList.get(position).sender_image, holder.userImageWithMediaIv);
                if (newWidth > homeActivity.pxFromDp(homeActivity, 200)){
                    holder.mySentImageRepliedLay.getLayoutParams().width = 500 ;
                }
            } else if (chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("A")) {
                // Own voice message. The duration text comes straight from the Chat, and the timer
                // overwrites it while this message plays.
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.GONE);
                holder.playVideoImg.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.VISIBLE);
                holder.audioDurationTv.setText(chatdetailList.get(position).duration);
                holder.sentVoiceMsgTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                setRepliedDataLay(chatdetailList.get(position), true, holder, holder.myAudioMsgRepliedLay);
                // Only the row at mPlayingPosition shows the player's live state and becomes
                // chatHolder again. After a scroll, timer and icon updates therefore go to
                // whichever holder now shows that message, while every other audio row is reset to
                // the play icon.
                if (position == mPlayingPosition) {
                    chatHolder = holder;
                    updatePlayingView(holder, true);
                } else {
                    updateInitialPlayerView(holder, true);
                }

            } else if (!chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("I")) {
                // Received image. It uses the same scaling as own images, in the received bubble,
                // with the sender's avatar loaded beside it.
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.VISIBLE);
                holder.imageSentRel.setVisibility(View.GONE);
                // Same long-over-short ratio as the own-image branch. The branch is only reached
                // when fileWidth exceeds the screen width, so fileWidth is positive here.
                if (homeActivity.getScreenWidth() < chatdetailList.get(position).fileWidth) {
                    if (chatdetailList.get(position).fileHeight > chatdetailList.get(position).fileWidth) {
                        ratio = (float) chatdetailList.get(position).fileHeight / chatdetailList.get(position).fileWidth;
                    } else {
                        ratio = (float) chatdetailList.get(position).fileWidth / chatdetailList.get(position).fileHeight;
                    }
                    newHeight = (int) (chatdetailList.get(position).fileHeight > chatdetailList.get(position).fileWidth ? (homeActivity.getScreenWidth() - 50) * ratio : (homeActivity.getScreenWidth() - 50) / ratio);
                    newWidth = homeActivity.getScreenWidth() - 50;
                } else {
                    newHeight = chatdetailList.get(position).fileHeight;
                    newWidth = chatdetailList.get(position).fileWidth;
                }
                holder.recievedImageOrVideoIv.requestLayout();
                holder.recievedImageOrVideoIv.getLayoutParams().width = newWidth;
                holder.recievedImageOrVideoIv.getLayoutParams().height = newHeight;
                setRepliedDataLay(chatdetailList.get(position), false, holder, holder.otherUserSentImageRepliedLay);
                holder.recievedVideoOrImageTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                ((BaseActivity) context).loadImageChat(chatdetailList.get(position).thumbnail, holder.recievedImageOrVideoIv, newHeight, newWidth);
                ((BaseActivity) context).loadImageFromServer(chatdetailList.get(position).sender_image, holder.userImageWithMediaIv);
                if (newWidth > homeActivity.pxFromDp(homeActivity, 200)) {
                    // Runs once after layout and copies the image's measured width onto the
                    // received reply preview, then lets drawing continue.
                    holder.recievedImageOrVideoIv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            holder.recievedImageOrVideoIv.getViewTreeObserver().removeOnPreDrawListener(this);
                            holder.otherUserSentImageRepliedLay.getLayoutParams().width = holder.recievedImageOrVideoIv.getMeasuredWidth();
                            return true;
                        }
                    });

                }
            } else if (!chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("V")) {

                // Received video. The bubble is a fixed 500 × 400 px, while the thumbnail is
                // requested at the file's own height and width.
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.VISIBLE);
                holder.imageSentRel.setVisibility(View.GONE);
                setRepliedDataLay(chatdetailList.get(position), false, holder, holder.otherUserSentImageRepliedLay);
                holder.recievedImageOrVideoIv.requestLayout();
                holder.recievedImageOrVideoIv.getLayoutParams().width = 500;
                holder.recievedImageOrVideoIv.getLayoutParams().height = 400;
                holder.recievedVideoOrImageTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                ((BaseActivity) context).loadImageChat(chatdetailList.get(position).thumbnail, holder.recievedImageOrVideoIv, chatdetailList.get(position).fileHeight, chatdetailList.get(position).fileWidth);
                ((BaseActivity) context).loadImageFromServer(chatdetailList.get(position).sender_image, holder.userImageWithMediaIv);
                if (newWidth > homeActivity.pxFromDp(homeActivity, 200)){
                    holder.otherUserSentImageRepliedLay.getLayoutParams().width = 500 ;
                }
            } else if (!chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("D")) {

                // Received document. It shows a fixed 500 × 400 px preview, loaded the same way as
                // an own document.
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.VISIBLE);
                holder.imageSentRel.setVisibility(View.GONE);
                holder.recievedImageOrVideoIv.requestLayout();
                holder.recievedImageOrVideoIv.getLayoutParams().width = 500;
                holder.recievedImageOrVideoIv.getLayoutParams().height = 400;
                setRepliedDataLay(chatdetailList.get(position), false, holder, holder.otherUserSentImageRepliedLay);
                holder.recievedVideoOrImageTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                ((HomeActivity) context).loadPostImageFromServer(chatdetailList.get(position).thumbnail, holder.recievedImageOrVideoIv);
                ((BaseActivity) context).loadImageFromServer(chatdetailList.get(position).sender_image, holder.userImageWithMediaIv);
                if (newWidth > homeActivity.pxFromDp(homeActivity, 200)){
                    holder.otherUserSentImageRepliedLay.getLayoutParams().width = 500 ;
                }

            } else if (!chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("A")) {

                // Received voice message. The sender's avatar goes into userProfileImgAudioMsg,
                // and play state follows the same mPlayingPosition rule as own audio.
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.VISIBLE);
                holder.receivedAudioDurationTv.setText(chatdetailList.get(position).duration);
                ((BaseActivity) context).loadImageFromServer(chatdetailList.get(position).sender_image, holder.userProfileImgAudioMsg);
                holder.recievedVoiceMsgTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                setRepliedDataLay(chatdetailList.get(position), false, holder, holder.otherUserAudioRepliedLay);

                if (position == mPlayingPosition) {

                    chatHolder = holder;
                    updatePlayingView(holder, false);

                } else {
                    updateInitialPlayerView(holder, false);
                }

            } else if (!chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("T")) {

                // Received text. The message, avatar and time fill the other-user bubble, and the
                // same 170 dp rule widens the reply preview.
                holder.myChatRel.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.VISIBLE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.GONE);
                holder.userMsgTv.setText(chatdetailList.get(position).message);
                ((BaseActivity) context).loadImageFromServer(chatdetailList.get(position).sender_image, holder.userProfileImgWithTextMessage);
                holder.recievedMsgTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                setRepliedDataLay(chatdetailList.get(position), false, holder, holder.OtherUserMsgRepliedLay);
                int width = measureTextWidth(holder.OtherUserMsgRepliedLay, holder.userMsgTv);
                if (width > homeActivity.pxFromDp(homeActivity, 170)) {
                    holder.setIsRecyclable(false);
                    holder.userMsgTv.measure(0, 0);
                    holder.OtherUserMsgRepliedLay.requestLayout();
                    holder.OtherUserMsgRepliedLay.getLayoutParams().width = holder.userMsgTv.getMeasuredWidth();
                }
            }
            // BetterLinkMovementMethod routes taps on links to urlClickListener. Linkify with
            // WEB_URLS turns plain web addresses in the text into tappable spans.
            holder.userMsgTv.setMovementMethod(BetterLinkMovementMethod.newInstance());
            holder.myChatMsgTv.setMovementMethod(BetterLinkMovementMethod.newInstance());
            Linkify.addLinks(holder.userMsgTv, Linkify.WEB_URLS);
            Linkify.addLinks(holder.myChatMsgTv, Linkify.WEB_URLS);
            BetterLinkMovementMethod.linkifyHtml(holder.userMsgTv, holder.myChatMsgTv).setOnLinkClickListener((urlClickListener));


        } else {
            // Group mode repeats the per-type branches of one-to-one mode. It also sets sender
            // names on messages and uses a few different fixed sizes.
            if (chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("T")) {
                holder.myChatRel.setVisibility(View.VISIBLE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.myChatMsgTv.setText(chatdetailList.get(position).message);
                holder.sentMsgTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                setRepliedDataLay(chatdetailList.get(position), true, holder, holder.myMsgRepliedLay);
                int width = measureTextWidth(holder.myMsgRepliedLay, holder.myChatMsgTv);
                if (width > homeActivity.pxFromDp(homeActivity, 170)) {
                    holder.setIsRecyclable(false);
                    holder.myChatMsgTv.measure(0, 0);
                    holder.myMsgRepliedLay.requestLayout();
                    holder.myMsgRepliedLay.getLayoutParams().width = holder.myChatMsgTv.getMeasuredWidth();
                }
            } else if (chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("I")) {
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.VISIBLE);
                holder.playVideoImg.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                // Same screen-width scaling as one-to-one mode. Example: screen 720 and a file 900
                // wide by 600 high give ratio 1.5, newWidth 670 and newHeight (int)(670 / 1.5) =
                // 446.
                if (homeActivity.getScreenWidth() < chatdetailList.get(position).fileWidth) {
                    if (chatdetailList.get(position).fileHeight > chatdetailList.get(position).fileWidth) {
                        ratio = (float) chatdetailList.get(position).fileHeight / chatdetailList.get(position).fileWidth;
                    } else {
                        ratio = (float) chatdetailList.get(position).fileWidth / chatdetailList.get(position).fileHeight;
                    }
                    newHeight = (int) (chatdetailList.get(position).fileHeight > chatdetailList.get(position).fileWidth ? (homeActivity.getScreenWidth() - 50) * ratio : (homeActivity.getScreenWidth() - 50) / ratio);
                    newWidth = homeActivity.getScreenWidth() - 50;
                } else {
                    newHeight = chatdetailList.get(position).fileHeight;
                    newWidth = chatdetailList.get(position).fileWidth;
                }
                holder.sentImageOrVideoIv.requestLayout();
                holder.sentImageOrVideoIv.getLayoutParams().width = newWidth;
                holder.sentImageOrVideoIv.getLayoutParams().height = newHeight;
                holder.sentVideoOrImageTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                setRepliedDataLay(chatdetailList.get(position), true, holder, holder.mySentImageRepliedLay);
                ((HomeActivity) context).loadImageChat(chatdetailList.get(position).thumbnail, holder.sentImageOrVideoIv, newHeight, newWidth);
                if (newWidth > homeActivity.pxFromDp(homeActivity, 200)) {
                    holder.sentImageOrVideoIv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            holder.sentImageOrVideoIv.getViewTreeObserver().removeOnPreDrawListener(this);
                            holder.mySentImageRepliedLay.getLayoutParams().width = holder.sentImageOrVideoIv.getMeasuredWidth();
                            return true;
                        }
                    });

                }

            } else if (chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("V")) {
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.VISIBLE);
                holder.playVideoImg.setVisibility(View.VISIBLE);
                newHeight = chatdetailList.get(position).fileHeight;
                newWidth = chatdetailList.get(position).fileWidth;
                holder.sentImageOrVideoIv.requestLayout();
                // In group mode, an own video gets 500 × 400 px instead of the one-to-one 400 ×
                // 300.
                holder.sentImageOrVideoIv.getLayoutParams().width = 500;
                holder.sentImageOrVideoIv.getLayoutParams().height = 400;
                setRepliedDataLay(chatdetailList.get(position), true, holder, holder.mySentImageRepliedLay);
                holder.sentVideoOrImageTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                ((HomeActivity) context).loadImageChat(chatdetailList.get(position).thumbnail, holder.sentImageOrVideoIv, newHeight, newWidth);
                if (newWidth > homeActivity.pxFromDp(homeActivity, 200)){
                    holder.mySentImageRepliedLay.getLayoutParams().width = 500 ;
                }

            } else if (chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("D")) {
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.VISIBLE);
                holder.playVideoImg.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                // In group mode, the media sender name view is filled for own documents as well.
                holder.mediaSenderNameInGroupTv.setText(chatdetailList.get(position).sender_name);
                holder.sentImageOrVideoIv.requestLayout();
                holder.sentImageOrVideoIv.getLayoutParams().width = 500;
                holder.sentImageOrVideoIv.getLayoutParams().height = 400;
                setRepliedDataLay(chatdetailList.get(position), true, holder, holder.mySentImageRepliedLay);
                holder.sentVideoOrImageTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                ((BaseActivity) context).loadImageFromServer(chatdetailList.get(position).sender_image, holder.userImageWithMediaIv);
                ((BaseActivity) context).loadPostImageFromServer(chatdetailList.get(position).thumbnail, holder.sentImageOrVideoIv);
                if (newWidth > homeActivity.pxFromDp(homeActivity, 200)){
                    holder.mySentImageRepliedLay.getLayoutParams().width = 500 ;
                }
            } else if (chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("A")) {
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.GONE);
                holder.playVideoImg.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.VISIBLE);

                holder.audioDurationTv.setText(chatdetailList.get(position).duration);
                holder.sentVoiceMsgTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                setRepliedDataLay(chatdetailList.get(position), true, holder, holder.myAudioMsgRepliedLay);
                if (position == mPlayingPosition) {
                    chatHolder = holder;
                    updatePlayingView(holder, true);
                } else {
                    updateInitialPlayerView(holder, true);
                }
            } else if (!chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("I")) {
                // Received image in a group. It is scaled as in one-to-one mode, and the sender's
                // name is set above the media.
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.VISIBLE);
                holder.imageSentRel.setVisibility(View.GONE);
                holder.playVideoImg.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                setRepliedDataLay(chatdetailList.get(position), false, holder, holder.otherUserSentImageRepliedLay);
                if (homeActivity.getScreenWidth() < chatdetailList.get(position).fileWidth) {
                    if (chatdetailList.get(position).fileHeight > chatdetailList.get(position).fileWidth) {
                        ratio = (float) chatdetailList.get(position).fileHeight / chatdetailList.get(position).fileWidth;
                    } else {
                        ratio = (float) chatdetailList.get(position).fileWidth / chatdetailList.get(position).fileHeight;
                    }
                    newHeight = (int) (chatdetailList.get(position).fileHeight > chatdetailList.get(position).fileWidth ? (homeActivity.getScreenWidth() - 50) * ratio : (homeActivity.getScreenWidth() - 50) / ratio);
                    newWidth = homeActivity.getScreenWidth() - 50;
                } else {
                    newHeight = chatdetailList.get(position).fileHeight;
                    newWidth = chatdetailList.get(position).fileWidth;
                }
                holder.recievedImageOrVideoIv.requestLayout();
                holder.recievedImageOrVideoIv.getLayoutParams().width = newWidth;
                holder.recievedImageOrVideoIv.getLayoutParams().height = newHeight;
                holder.recievedVideoOrImageTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                holder.mediaSenderNameInGroupTv.setText(chatdetailList.get(position).sender_name);
                ((BaseActivity) context).loadImageChat(chatdetailList.get(position).thumbnail, holder.recievedImageOrVideoIv, newHeight, newWidth);
                ((BaseActivity) context).loadImageFromServer(chatdetailList.get(position).sender_image, holder.userImageWithMediaIv);
                if (newWidth > homeActivity.pxFromDp(homeActivity, 200)) {
                    holder.recievedImageOrVideoIv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            holder.setIsRecyclable(false);
                            holder.recievedImageOrVideoIv.getViewTreeObserver().removeOnPreDrawListener(this);
                            holder.otherUserSentImageRepliedLay.getLayoutParams().width = newWidth;
                            return true;
                        }
                    });

                }
            } else if (!chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("V")) {

                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.VISIBLE);
                holder.imageSentRel.setVisibility(View.GONE);
                // Received group videos use the playUserVideoImg overlay; the received document
                // branch hides it again.
                holder.playUserVideoImg.setVisibility(View.VISIBLE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.recievedImageOrVideoIv.requestLayout();
                holder.recievedImageOrVideoIv.getLayoutParams().width = 500;
                holder.recievedImageOrVideoIv.getLayoutParams().height = 400;
                holder.recievedVideoOrImageTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                holder.mediaSenderNameInGroupTv.setText(chatdetailList.get(position).sender_name);
                setRepliedDataLay(chatdetailList.get(position), false, holder, holder.otherUserSentImageRepliedLay);
                ((BaseActivity) context).loadImageChat(chatdetailList.get(position).thumbnail, holder.recievedImageOrVideoIv, chatdetailList.get(position).fileHeight, chatdetailList.get(position).fileWidth);
                ((BaseActivity) context).loadImageFromServer(chatdetailList.get(position).sender_image, holder.userImageWithMediaIv);
                if (newWidth > homeActivity.pxFromDp(homeActivity, 200)){
                    holder.otherUserSentImageRepliedLay.getLayoutParams().width = 500 ;
                }
            } else if (!chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("D")) {
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.VISIBLE);
                holder.imageSentRel.setVisibility(View.GONE);
                holder.playVideoImg.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                holder.mediaSenderNameInGroupTv.setText(chatdetailList.get(position).sender_name);
                holder.playUserVideoImg.setVisibility(View.GONE);
                holder.recievedVideoOrImageTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                holder.recievedImageOrVideoIv.requestLayout();
                holder.recievedImageOrVideoIv.getLayoutParams().width = 500;
                holder.recievedImageOrVideoIv.getLayoutParams().height = 400;
                setRepliedDataLay(chatdetailList.get(position), false, holder, holder.otherUserSentImageRepliedLay);
                ((BaseActivity) context).loadImageFromServer(chatdetailList.get(position).sender_image, holder.userImageWithMediaIv);
                ((BaseActivity) context).loadPostImageFromServer(chatdetailList.get(position).thumbnail, holder.recievedImageOrVideoIv);
                if (newWidth > homeActivity.pxFromDp(homeActivity, 200)){
                    holder.otherUserSentImageRepliedLay.getLayoutParams().width = 500 ;
                }
            } else if (!chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("T")) {
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.VISIBLE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.GONE);
                setRepliedDataLay(chatdetailList.get(position), false, holder, holder.OtherUserMsgRepliedLay);
                holder.userMsgTv.setText(chatdetailList.get(position).message);
                // Group text from others shows the sender's name above the bubble.
                holder.senderNameInGroupTv.setText(chatdetailList.get(position).sender_name);
                ((BaseActivity) context).loadImageFromServer(chatdetailList.get(position).sender_image, holder.userProfileImgWithTextMessage);
                holder.recievedMsgTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                int width = measureTextWidth(holder.OtherUserMsgRepliedLay, holder.userMsgTv);
                if (width > homeActivity.pxFromDp(homeActivity, 170)) {
                    holder.setIsRecyclable(false);
                    holder.userMsgTv.measure(0, 0);
                    holder.OtherUserMsgRepliedLay.requestLayout();
                    // Unlike the one-to-one branch, 50 px is added to the measured text width
                    // here. Example: text measuring 600 px gives a reply preview 650 px wide.
                    holder.OtherUserMsgRepliedLay.getLayoutParams().width = holder.userMsgTv.getMeasuredWidth()+50;
                }
            } else if (!chatdetailList.get(position).senderId.equals(Integer.valueOf(Constants.getSharedFromPrefData(context, "userId"))) && chatdetailList.get(position).messageType.equalsIgnoreCase("A")) {
                holder.myChatRel.setVisibility(View.GONE);
                holder.otherUserChatRel.setVisibility(View.GONE);
                holder.imageRecievedRel.setVisibility(View.GONE);
                holder.imageSentRel.setVisibility(View.GONE);
                holder.voiceMsgSentLay.setVisibility(View.GONE);
                holder.voiceMsgReceivedLay.setVisibility(View.VISIBLE);
                holder.receivedAudioDurationTv.setText(chatdetailList.get(position).duration);
                // Group voice messages from others label the bubble with the sender's name.
                holder.voiceMsgSenderNameInGroupTv.setText(chatdetailList.get(position).sender_name);
                ((BaseActivity) context).loadImageFromServer(chatdetailList.get(position).sender_image, holder.userProfileImgAudioMsg);
                holder.recievedVoiceMsgTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(chatdetailList.get(position).createdAt));
                setRepliedDataLay(chatdetailList.get(position), false, holder, holder.otherUserAudioRepliedLay);
                if (position == mPlayingPosition) {
                    chatHolder = holder;
                    updatePlayingView(holder, false);
                } else {
                    updateInitialPlayerView(holder, false);
                }

            }
        }
        // Runs in both modes after the branch chain. Both message text views get link handling
        // whichever bubble is visible, because a reused holder can show either one.
        holder.userMsgTv.setMovementMethod(BetterLinkMovementMethod.newInstance());
        holder.myChatMsgTv.setMovementMethod(BetterLinkMovementMethod.newInstance());
        Linkify.addLinks(holder.userMsgTv, Linkify.WEB_URLS);
        Linkify.addLinks(holder.myChatMsgTv, Linkify.WEB_URLS);
        BetterLinkMovementMethod.linkifyHtml(holder.userMsgTv, holder.myChatMsgTv).setOnLinkClickListener((urlClickListener));
        // Both listeners are replaced on every bind and capture this bind's position.
        // isMyAudioPlaying is set before the call because performPlayButtonClick, the timer and
        // the Player task read it to pick the own or received views.
        holder.playAudioIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMyAudioPlaying = true;
                performPlayButtonClick(chatdetailList.get(position), holder, true);
            }
        });
        holder.playReceivedVoiceMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMyAudioPlaying = false;
                performPlayButtonClick(chatdetailList.get(position), holder, false);
            }
        });

    }

    /**
     * Measures the text view with UNSPECIFIED specs and returns its natural single-line width,
     * which callers compare with 170 dp.
     */
    private int measureTextWidth(LinearLayout myMsgRepliedLay, TextView myChatMsgTv) {
        myChatMsgTv.measure(0,0);
        return myChatMsgTv.getMeasuredWidth();
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list on each call.
        return chatdetailList.size();
    }

    /**
     * Shows the current player state on one holder: a pause icon and a "Playing" toast while the
     * player runs, or a play icon and "Paused" otherwise. White icons go on the own-message button
     * and black ones on the received button. mediaPlayer must be non-null, because isPlaying is
     * called without a check.
     */
    private void updatePlayingView(final MyViewHolder myViewHolder, boolean isMyAudio) {
        if (isMyAudio) {
            if (mediaPlayer.isPlaying()) {
                Toast.makeText(context, "Playing", Toast.LENGTH_SHORT).show();
                myViewHolder.playAudioIv.setBackgroundResource(R.drawable.ic_pause_circle_filled_white_24dp);

            } else {
                Toast.makeText(context, "Paused", Toast.LENGTH_SHORT).show();
                myViewHolder.playAudioIv.setBackgroundResource(R.drawable.ic_play_circle_filled_white_24dp);

            }
        } else {
            if (mediaPlayer.isPlaying()) {
                Toast.makeText(context, "Playing", Toast.LENGTH_SHORT).show();
                myViewHolder.playReceivedVoiceMsg.setBackgroundResource(R.drawable.ic_pause_circle_filled_black_24dp);

            } else {
                Toast.makeText(context, "Paused", Toast.LENGTH_SHORT).show();
                myViewHolder.playReceivedVoiceMsg.setBackgroundResource(R.drawable.ic_play_circle_filled_black_24dp);

            }
        }


    }

    /**
     * Puts the play icon back on a row that is not the loaded one, because a reused holder could
     * still show a pause icon.
     */
    private void updateInitialPlayerView(MyViewHolder myViewHolder, boolean isMyAudio) {
        if (isMyAudio) {
            myViewHolder.playAudioIv.setBackgroundResource(R.drawable.ic_play_circle_filled_white_24dp);
        } else {
            myViewHolder.playReceivedVoiceMsg.setBackgroundResource(R.drawable.ic_play_circle_filled_black_24dp);
        }

    }


    /**
     * Pauses only when a player exists and is running, then repaints chatHolder through
     * updatePlayingView, which now sees isPlaying as false and shows the play icon.
     */
    public void pauseWhileRecording() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            updatePlayingView(chatHolder, isMyAudioPlaying);
        }
    }

    /**
     * Handles a play tap; indexOf finds the first element equal to the tapped Chat. Tapping the
     * loaded message toggles pause and start. Tapping another message stops the old timer, rebinds
     * the list, resets the old holder's icons and releases the old player, then makes the tapped
     * holder chatHolder and starts a new player. Example: with message 3 playing, a tap on 7 moves
     * mPlayingPosition from 3 to 7 and prepares message 7's file.
     */
    private void performPlayButtonClick(Chat recordingItem, final MyViewHolder myViewHolder, boolean isMyAudio) {

        int currentPosition = chatdetailList.indexOf(recordingItem);
        if (currentPosition == mPlayingPosition) {
            // Covers positions that match while no player exists, for example when both are -1.
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            updatePlayingView(myViewHolder, isMyAudio);
        } else {
            Chat previousPlayObject;
            // A value of -1 means nothing was loaded, so there is no previous message to reset.
            if (mPlayingPosition == -1) {
                previousPlayObject = null;
            } else {
                previousPlayObject = chatdetailList.get(mPlayingPosition);
            }
            // Set before the rebind below, so that the rebind already treats the tapped row as the
            // playing one.
            mPlayingPosition = currentPosition;
            if (mediaPlayer != null) {
                if (chatHolder != null) {
                    if (previousPlayObject != null) {
                        // The timer reads mediaPlayer, so it is stopped before that player is
                        // released.
                        hdlr.removeCallbacks(UpdateSongTime);
                        myViewHolder.audioDurationTv.setText(previousPlayObject.duration);
                        // Rebinds every row, so each audio row shows either the play icon or the
                        // live state that matches the new mPlayingPosition.
                        notifyDataSetChanged();

                    }
                    // chatHolder still points at the previous row here, so its icons are reset
                    // before the reference moves to the tapped holder.
                    updateNonPlayingView(chatHolder);
                }
                // The old player is released here; startMediaPlayer then replaces the field with a
                // fresh instance.
                mediaPlayer.release();
            }
            chatHolder = myViewHolder;
            startMediaPlayer(recordingItem.file);
        }

    }

    /**
     * Public way to end playback. With no player it does nothing; otherwise releaseMediaPlayer
     * stops the timer, resets the icons and clears the playing position.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            releaseMediaPlayer();
        }
    }

    /**
     * Resets both play buttons of a holder, own and received, since only one of them is visible
     * and callers do not track which. It also shows a "Stopped" toast.
     */
    private void updateNonPlayingView(MyViewHolder myViewHolder) {
        Toast.makeText(context, "Stopped", Toast.LENGTH_SHORT).show();
        myViewHolder.playAudioIv.setBackgroundResource(R.drawable.ic_play_circle_filled_white_24dp);
        myViewHolder.playReceivedVoiceMsg.setBackgroundResource(R.drawable.ic_play_circle_filled_black_24dp);
    }

    /**
     * Creates a fresh MediaPlayer on the calling thread before the Player task runs; the task then
     * sets its source and prepares it in the background. The timer is posted 100 ms later to start
     * repainting chatHolder's elapsed time. Exceptions while launching are printed and otherwise
     * ignored.
     */
    private void startMediaPlayer(String file) {

        mediaPlayer = new MediaPlayer();
        try {
            new Player().execute(file);
            hdlr.postDelayed(UpdateSongTime, 100);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the timer and resets icons only when a holder is tracked, then releases and nulls the
     * player. Setting mPlayingPosition to -1 makes the next tap on any row start a new player
     * instead of toggling. Called from stopPlayer, on playback completion and when preparation
     * fails.
     */
    private void releaseMediaPlayer() {
        if (chatHolder != null) {
            hdlr.removeCallbacks(UpdateSongTime);
            updateNonPlayingView(chatHolder);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mPlayingPosition = -1;
    }

    //----------------------- Runnable to keep current time updated -------------------
    private Runnable UpdateSongTime = new Runnable() {
        // Reads the player's position in milliseconds and writes it as mm:ss into chatHolder's own
        // or received duration view, then reposts itself every 100 ms until removeCallbacks stops
        // it. Example: 75300 ms gives toMinutes 1 and toSeconds 75, so the seconds are 75 − 60 =
        // 15 and the text is "01:15". Times of 100 minutes or more print three minute digits.
        public void run() {
            int sTime = mediaPlayer.getCurrentPosition();
            if (isMyAudioPlaying) {
                chatHolder.audioDurationTv.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(sTime),
                        TimeUnit.MILLISECONDS.toSeconds(sTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(sTime))
                ));
            } else {
                chatHolder.receivedAudioDurationTv.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(sTime),
                        TimeUnit.MILLISECONDS.toSeconds(sTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(sTime))
                ));
            }
            hdlr.postDelayed(this, 100);
        }
    };

    /**** Audio Player command class    *///
    class Player extends AsyncTask<String, Void, Boolean> {
        /**
         * Created with homeActivity when the task is constructed, and shown in onPreExecute before
         * any background work starts.
         */
        private ProgressDialog progress = new ProgressDialog(homeActivity);

        /**
         * Runs on a worker thread. It sets the data source to the given file string, attaches a
         * completion listener, and prepares synchronously, which can block while a remote source
         * buffers. Only params[0] is used. Any of the four caught exceptions makes the result
         * false, which onPostExecute turns into a release.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            Boolean prepared;

            try {

                mediaPlayer.setDataSource(params[0]);
                // Attached before prepare, so that reaching the end of playback releases the
                // player, stops the timer and resets the row's icons.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        releaseMediaPlayer();
                    }
                });
                mediaPlayer.prepare();
                prepared = true;

            } catch (IllegalArgumentException e) {

                prepared = false;
                e.printStackTrace();
            } catch (SecurityException e) {

                prepared = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {

                prepared = false;
                e.printStackTrace();

            } catch (IOException e) {

                prepared = false;
                e.printStackTrace();

            }

            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread after doInBackground. It closes the dialog, then starts playback
            // and refreshes chatHolder's icon, or releases the player if it could not be prepared.
            super.onPostExecute(result);

            if (progress.isShowing()) {
                progress.cancel();
            }
            if (!result) {
                releaseMediaPlayer();
            } else if (mediaPlayer != null) {
                // The player can already have been released and nulled while the task was
                // preparing, for example through stopPlayer.
                mediaPlayer.start();
                updatePlayingView(chatHolder, isMyAudioPlaying);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage(homeActivity.getString(R.string.buffering));
            progress.setCancelable(false);
            progress.show();
        }
    }

    /**
     * Receives taps on links in message text and passes the URL to ChatFragment.openLink.
     * Returning true tells BetterLinkMovementMethod the click is handled, so it does not open the
     * link itself.
     */
    private final BetterLinkMovementMethod.OnLinkClickListener urlClickListener = (textView, url) -> {
        chatFragment.openLink(url);
        return true;
    };

    /**
     * Caches every view of both bubble sides and wires the clicks that do not depend on bind data:
     * media taps, copy-to-clipboard on text, and scroll-to-reply on the preview layouts. These
     * listeners read the item at getAdapterPosition when clicked, so they follow the row's current
     * position rather than the one it was bound at.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout otherUserChatRel, otherMsgRelLay, imageRecievedRel, voiceMsgSentLay, voiceMsgReceivedLay, imageSentRel;
        TextView myChatMsgTv, userMsgTv, sentMsgTimeTv, recievedMsgTimeTv, senderNameInGroupTv, recievedVideoOrImageTimeTv, sentVideoOrImageTimeTv, mediaSenderNameInGroupTv, voiceMsgSenderNameInGroupTv;
        RelativeLayout myChatRel;
        TextView dayOfChatTv, sentVoiceMsgTimeTv, recievedVoiceMsgTimeTv;
        ImageView playVideoImg, playUserVideoImg, sentImageOrVideoIv, recievedImageOrVideoIv, playReceivedVoiceMsg, playAudioIv;
        CircleImageView userProfileImgWithTextMessage, userImageWithMediaIv, userProfileImgAudioMsg;
        TextView audioDurationTv, receivedAudioDurationTv;
        LinearLayout myMsgRepliedLay, OtherUserMsgRepliedLay, mySentImageRepliedLay, otherUserSentImageRepliedLay, myAudioMsgRepliedLay,otherUserAudioRepliedLay;

        /**** Replied layout content *///
        TextView quotedMsgPersonNameTv;
        /**
         * quotedMsgPersonNameTv, quotedMessageTv and quotedIv point into whichever reply layout
         * setRepliedDataLay handled last for this holder, and are reassigned on each call.
         */
        TextView quotedMessageTv;
        ImageView quotedIv;

        public MyViewHolder(View itemView) {
            super(itemView);
            otherUserChatRel = itemView.findViewById(R.id.relOtherUserChat);
            otherMsgRelLay = itemView.findViewById(R.id.otherMsgRelLay);
            imageRecievedRel = itemView.findViewById(R.id.relImageRecieved);
            voiceMsgSentLay = itemView.findViewById(R.id.voiceMsgSentLay);
            voiceMsgSenderNameInGroupTv = itemView.findViewById(R.id.voiceMsgSenderNameInGroupTv);
            voiceMsgReceivedLay = itemView.findViewById(R.id.voiceMsgReceivedLay);
            imageSentRel = itemView.findViewById(R.id.relImageSent);
            sentImageOrVideoIv = itemView.findViewById(R.id.sentImageOrVideoIv);
            recievedImageOrVideoIv = itemView.findViewById(R.id.recievedImageOrVideoIv);
            sentMsgTimeTv = itemView.findViewById(R.id.sentMsgTimeTv);
            recievedMsgTimeTv = itemView.findViewById(R.id.recievedMsgTimeTv);
            myChatMsgTv = itemView.findViewById(R.id.myMsgTv);
            userProfileImgWithTextMessage = itemView.findViewById(R.id.userProfileImgWithTextMessage);
            userImageWithMediaIv = itemView.findViewById(R.id.userImageWithMediaIv);
            userProfileImgAudioMsg = itemView.findViewById(R.id.userProfileImgAudioMsg);
            userMsgTv = itemView.findViewById(R.id.userMsgTv);
            senderNameInGroupTv = itemView.findViewById(R.id.senderNameInGroupTv);
            mediaSenderNameInGroupTv = itemView.findViewById(R.id.mediaSenderNameInGroupTv);
            recievedVideoOrImageTimeTv = itemView.findViewById(R.id.recievedVideoOrImageTimeTv);
            sentVideoOrImageTimeTv = itemView.findViewById(R.id.sentVideoOrImageTimeTv);
            myChatRel = itemView.findViewById(R.id.relMyChat);
            dayOfChatTv = itemView.findViewById(R.id.dayOfChatTv);
            playUserVideoImg = itemView.findViewById(R.id.playUserVideoImg);
            playVideoImg = itemView.findViewById(R.id.playVideoImg);
            playAudioIv = itemView.findViewById(R.id.playAudioIv);
            playReceivedVoiceMsg = itemView.findViewById(R.id.playReceivedVoiceMsg);
            audioDurationTv = itemView.findViewById(R.id.audioDurationTv);
            receivedAudioDurationTv = itemView.findViewById(R.id.receivedAudioDurationTv);
            sentVoiceMsgTimeTv = itemView.findViewById(R.id.sentVoiceMsgTimeTv);
            recievedVoiceMsgTimeTv = itemView.findViewById(R.id.recievedVoiceMsgTimeTv);
            myMsgRepliedLay = itemView.findViewById(R.id.myMsgRepliedLay);
            OtherUserMsgRepliedLay = itemView.findViewById(R.id.OtherUserMsgRepliedLay);
            mySentImageRepliedLay = itemView.findViewById(R.id.mySentImageRepliedLay);
            otherUserSentImageRepliedLay = itemView.findViewById(R.id.otherUserSentImageRepliedLay);
            myAudioMsgRepliedLay = itemView.findViewById(R.id.myAudioMsgRepliedLay);
            otherUserAudioRepliedLay = itemView.findViewById(R.id.otherUserAudioRepliedLay);
            // Each play button stores its own holder as its view tag.
            playAudioIv.setTag(this);
            playReceivedVoiceMsg.setTag(this);
            // The six reply preview layouts share this holder's onClick, which tells them apart by
            // view id.
            myMsgRepliedLay.setOnClickListener(this);
            OtherUserMsgRepliedLay.setOnClickListener(this);
            mySentImageRepliedLay.setOnClickListener(this);
            otherUserSentImageRepliedLay.setOnClickListener(this);
            myAudioMsgRepliedLay.setOnClickListener(this);
            otherUserAudioRepliedLay.setOnClickListener(this);
            recievedImageOrVideoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chatdetailList.get(getAdapterPosition()).messageType.equalsIgnoreCase("I")) {
                        chatFragment.imageClick(getAdapterPosition());
                    }
                    if (chatdetailList.get(getAdapterPosition()).messageType.equalsIgnoreCase("D")) {
                        chatFragment.docClick(getAdapterPosition());
                    }
                    if (chatdetailList.get(getAdapterPosition()).messageType.equalsIgnoreCase("V")) {
                        chatFragment.videoClick(getAdapterPosition());
                    }

                }
            });
            // Same type dispatch as the received media view, for the own-message media view.
            sentImageOrVideoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chatdetailList.get(getAdapterPosition()).messageType.equalsIgnoreCase("I")) {
                        chatFragment.imageClick(getAdapterPosition());
                    }
                    if (chatdetailList.get(getAdapterPosition()).messageType.equalsIgnoreCase("D")) {
                        chatFragment.docClick(getAdapterPosition());
                    }
                    if (chatdetailList.get(getAdapterPosition()).messageType.equalsIgnoreCase("V")) {
                        chatFragment.videoClick(getAdapterPosition());
                    }

                }
            });
            // Tapping own text copies the shown text to the clipboard as plain text labelled
            // "text" and confirms with a toast.
            myChatMsgTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData myClip = ClipData.newPlainText("text", myChatMsgTv.getText().toString());
                    myClipboard.setPrimaryClip(myClip);
                    Toast.makeText(context, homeActivity.getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                }
            });
            // Same copy action for text from the other side.
            userMsgTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData myClip = ClipData.newPlainText("text", userMsgTv.getText().toString());
                    myClipboard.setPrimaryClip(myClip);
                    Toast.makeText(context, homeActivity.getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onClick(View v) {

            // All six reply layouts ask ChatFragment to scroll to the replied message, passing the
            // current item's replyTo value. Other view ids match no case and are ignored.
            switch (v.getId()) {
                case R.id.OtherUserMsgRepliedLay:
                case R.id.myAudioMsgRepliedLay:
                case R.id.myMsgRepliedLay:
                case R.id.mySentImageRepliedLay:
                case R.id.otherUserAudioRepliedLay:
                case R.id.otherUserSentImageRepliedLay:
                    chatFragment.scrollToSpecificPosition(chatdetailList.get(getAdapterPosition()).replyTo);
                    break;
            }
        }
    }

    //---------------- set up replied Message Layout UI -------------------------------------
    public void setRepliedDataLay(Chat chat, boolean isMyLayout, MyViewHolder holder, LinearLayout myMsgRepliedLay) {
        // Fills the reply preview inside the given layout; the quoted views are looked up inside
        // that layout because each bubble has its own preview. When replyTo is null the layout is
        // hidden; otherwise replyToChat must be present. Its type picks the label: the message
        // itself for text, a localized word for document, image and video, and the audio word with
        // its duration for audio, each with the quoted sender's name. A quoted type outside those
        // five leaves the layout as it was.
        holder.quotedMsgPersonNameTv = myMsgRepliedLay.findViewById(R.id.quotedPersonNameTv);
        holder.quotedMessageTv = myMsgRepliedLay.findViewById(R.id.quotedMessageTv);
        holder.quotedIv = myMsgRepliedLay.findViewById(R.id.quotedIv);
        if (chat.replyTo != null) {
            // Document, image and video replies show the quoted item's thumbnail in quotedIv,
            // loaded with loadPostImageFromServer.
            if (chat.replyToChat.messageType.equalsIgnoreCase("D")) {
                myMsgRepliedLay.setVisibility(View.VISIBLE);
                holder.quotedIv.setVisibility(View.VISIBLE);
                holder.quotedMessageTv.setText(context.getString(R.string.document));
                holder.quotedMsgPersonNameTv.setText(chat.replyToChat.senderName);
                ((BaseActivity) context).loadPostImageFromServer(chat.replyToChat.thumbnail, holder.quotedIv);
            } else if (chat.replyToChat.messageType.equalsIgnoreCase("T")) {
                myMsgRepliedLay.setVisibility(View.VISIBLE);
                holder.quotedMessageTv.setText(chat.replyToChat.message);
                holder.quotedMsgPersonNameTv.setText(chat.replyToChat.senderName);
                // INVISIBLE hides the image but keeps its space in the preview, unlike GONE.
                holder.quotedIv.setVisibility(View.INVISIBLE);
            } else if (chat.replyToChat.messageType.equalsIgnoreCase("I")) {
                myMsgRepliedLay.setVisibility(View.VISIBLE);
                holder.quotedIv.setVisibility(View.VISIBLE);
                holder.quotedMessageTv.setText(context.getString(R.string.image));
                holder.quotedMsgPersonNameTv.setText(chat.replyToChat.senderName);
                ((BaseActivity) context).loadPostImageFromServer(chat.replyToChat.thumbnail, holder.quotedIv);
            } else if (chat.replyToChat.messageType.equalsIgnoreCase("V")) {
                myMsgRepliedLay.setVisibility(View.VISIBLE);
                holder.quotedIv.setVisibility(View.VISIBLE);
                holder.quotedMessageTv.setText(context.getString(R.string.video));
                holder.quotedMsgPersonNameTv.setText(chat.replyToChat.senderName);
                ((BaseActivity) context).loadPostImageFromServer(chat.replyToChat.thumbnail, holder.quotedIv);
            } else if (chat.replyToChat.messageType.equalsIgnoreCase("A")) {
                myMsgRepliedLay.setVisibility(View.VISIBLE);
                holder.quotedIv.setVisibility(View.INVISIBLE);
                // Example: a duration of "00:42" gives the R.string.audio text followed by "
                // (00:42)".
                holder.quotedMessageTv.setText(context.getString(R.string.audio) + " (" + chat.replyToChat.duration + ")");
                holder.quotedMsgPersonNameTv.setText(chat.replyToChat.senderName);
                ((BaseActivity) context).loadPostImageFromServer(chat.replyToChat.thumbnail, holder.quotedIv);
            }
        } else {
            // Hidden explicitly, because a reused holder may still show a preview from an earlier
            // message.
            myMsgRepliedLay.setVisibility(View.GONE);
        }
    }
}
