/*
 * Creates one ViewPager page per attachment. Each page is bound through
 * FeedImagesAdapter.bindAttachment and gets a tap handler that routes to the detail fragment by
 * attachment kind. The pages are the views themselves: instantiateItem adds and returns the view,
 * isViewFromObject compares by identity, and destroyItem removes that same view.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.peldanix.PojoResponse.Attachment;
import com.peldanix.R;
import com.peldanix.fragments.HomeFeedDetailFragment;

import java.util.List;

/**
 * One page per post attachment on the post detail screen. A tap opens the attachment: documents
 * through docClick, videos through videoClick and anything else as an image through imageClick.
 */
public class FeedImagesPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Attachment> attachmentList;
    private HomeFeedDetailFragment homeFeedDetailFragment;

    public FeedImagesPagerAdapter(Context context, List<Attachment> attachmentList, HomeFeedDetailFragment homeFeedDetailFragment) {
        this.context = context;
        this.attachmentList = attachmentList;
        this.homeFeedDetailFragment = homeFeedDetailFragment;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return attachmentList == null ? 0 : attachmentList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed_image, container, false);
        final Attachment attachment = attachmentList.get(position);
        // The returned icon also serves as the document test: a nonzero value means pdf, word,
        // excel or powerpoint.
        final int docIcon = FeedImagesAdapter.bindAttachment(context, attachment, view.findViewById(R.id.feedImageIv), view.findViewById(R.id.playVideoImg));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Documents are checked first, then isVideo on the same extension. So "clip.mp4"
                // goes to videoClick, while "photo.jpg" or a file with no extension goes to
                // imageClick.
                if (docIcon != 0) {
                    homeFeedDetailFragment.docClick(position, attachment.file);
                } else if (FeedImagesAdapter.isVideo(attachment.file)) {
                    homeFeedDetailFragment.videoClick(position, attachment.file);
                } else {
                    homeFeedDetailFragment.imageClick(position, attachment.file);
                }
            }
        });
        // The pager needs the page inside the container before it is returned; destroyItem later
        // removes this same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
