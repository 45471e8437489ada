/*
 * Binds the attachments of one post into a horizontal strip. For each one, bindAttachment shows a
 * document icon chosen by file extension, or loads a thumbnail through the hosting BaseActivity,
 * and marks videos with a play icon. The static helpers extensionOf, isVideo and bindAttachment
 * are also used by FeedImagesPagerAdapter, which routes taps by the icon that bindAttachment
 * returns. The constructor used sets exactly one of the two host fragments. Every row's click goes
 * to that fragment with the post position fixed at construction.
 */
package com.peldanix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.Attachment;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.navigationSection.HomeFeedFragment;
import com.peldanix.fragments.navigationSection.OpenResourcingFragment;

import java.util.Arrays;
import java.util.List;

/**
 * The horizontal attachment strip of one feed post. A tap anywhere on it opens the post, so the
 * host's itemClick gets the post's position, not the attachment's.
 */
public class FeedImagesAdapter extends RecyclerView.Adapter<FeedImagesAdapter.MyViewHolder> {

    /**
     * Compared with extensionOf's lower-cased result, so "clip.MP4" counts as a video.
     */
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "avi", "mov", "mpg", "wmv", "asf", "3gp");
    private Activity activity;
    private List<Attachment> attachmentList;
    private HomeFeedFragment homeFeedFragment;
    private OpenResourcingFragment openResourcingFragment;
    /**
     * Fixed at construction, so every attachment tap in this strip reports the same value.
     */
    private int postPosition;

    /**
     * Leaves openResourcingFragment null, so clicks go to the home feed.
     */
    public FeedImagesAdapter(Activity activity, List<Attachment> attachmentList, HomeFeedFragment homeFeedFragment, int postPosition) {
        this.activity = activity;
        this.attachmentList = attachmentList;
        this.homeFeedFragment = homeFeedFragment;
        this.postPosition = postPosition;
    }

    /**
     * Leaves homeFeedFragment null, and the click listener relies on that null to pick this host.
     */
    public FeedImagesAdapter(Activity activity, List<Attachment> attachmentList, OpenResourcingFragment openResourcingFragment, int postPosition) {
        this.activity = activity;
        this.attachmentList = attachmentList;
        this.openResourcingFragment = openResourcingFragment;
        this.postPosition = postPosition;
    }

    /**
     * The lower-case extension of a file url, "" when it has none.
     */
    static String extensionOf(String file) {
        return file == null || file.lastIndexOf('.') < 0 ? "" : file.substring(file.lastIndexOf('.') + 1).toLowerCase();
    }

    static boolean isVideo(String file) {
        return VIDEO_TYPES.contains(extensionOf(file));
    }

    /**
     * Shows the document icon for pdf, word, excel and powerpoint files, else the thumbnail, with
     * the play icon on videos. Returns the document icon, or 0 when the attachment is no document.
     */
    static int bindAttachment(Context context, Attachment attachment, ImageView imageView, ImageView playIv) {
        // Documents match by prefix, so "doc" and "docx", "xls" and "xlsx", and "ppt" and "pptx"
        // all match; a null file gives "" and falls through to the thumbnail.
        String type = extensionOf(attachment.file);
        int docIcon = type.equals("pdf") ? R.drawable.pdf_img : type.startsWith("doc") ? R.drawable.img_doc
                : type.startsWith("xls") ? R.drawable.img_excel : type.startsWith("ppt") ? R.drawable.img_powerpoint : 0;
        // For anything that is not a document, the context must be a BaseActivity; the thumbnail
        // is preferred and the file url is used when there is none.
        if (docIcon != 0) {
            imageView.setImageResource(docIcon);
        } else {
            ((BaseActivity) context).loadPostImageFromServer(attachment.thumbnail != null ? attachment.thumbnail : attachment.file, imageView);
        }
        // Set on every bind because holders are recycled; otherwise a reused row could keep a
        // video's play icon.
        playIv.setVisibility(isVideo(attachment.file) ? View.VISIBLE : View.GONE);
        return docIcon;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The returned icon is ignored here, because in the strip every tap opens the post
        // whatever the attachment type.
        bindAttachment(activity, attachmentList.get(position), holder.postIv, holder.playVideoImg);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty strip instead of failing.
        return attachmentList == null ? 0 : attachmentList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView postIv, playVideoImg;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            postIv = itemView.findViewById(R.id.feedImageIv);
            playVideoImg = itemView.findViewById(R.id.playVideoImg);
            // Set once per holder, not per bind; this works because the listener reads only
            // adapter fields and never the holder's position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeFeedFragment != null) {
                        homeFeedFragment.itemClick(postPosition);
                    } else {
                        openResourcingFragment.itemClick(postPosition);
                    }
                }
            });
        }
    }
}
