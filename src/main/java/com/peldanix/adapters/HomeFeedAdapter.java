/*
 * Binds a list of feed posts to RecyclerView rows. Each row shows the author, like and comment
 * counts, a linked description, a relative time, the like state, an optional translation line, an
 * optional "shared by" header, the job title with companies, and a nested horizontal list of
 * attachments. One of two constructors sets either a HomeFeedFragment or an
 * OpenResourcingFragment. Every row, link and translation tap goes to whichever one is set,
 * checking the home feed fragment first, and carries the row's current adapter position. The
 * context is cast to both HomeActivity and BaseActivity for layout, image, date and text helpers,
 * so it must be an instance of both.
 */
package com.peldanix.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetAllPostsListResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.HomeFeedFragment;
import com.peldanix.fragments.navigationSection.OpenResourcingFragment;
import com.peldanix.models.FeedImagesModel;
import com.google.cloud.translate.Translate;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class HomeFeedAdapter extends RecyclerView.Adapter<HomeFeedAdapter.MyViewHolder> {
    private List<FeedImagesModel> feedImagesModelList;
    private int lastPosition = 0;
    private Context context;
    /**
     * The posts this adapter shows, held by reference and swapped wholesale by updateList.
     */
    private List<GetAllPostsListResponse.Post> getPostList;
    private RecyclerView recyclerView;
    private HomeFeedFragment feedFragment;
    private Activity activity;
    private String companyName = "";
    private OpenResourcingFragment openResourcingFragment;
    Translate translate;

    /**
     * Used by the home feed. openResourcingFragment stays null, so every dispatch below goes to
     * this fragment.
     */
    public HomeFeedAdapter(Context context, Activity activity, RecyclerView recyclerView, List<GetAllPostsListResponse.Post> postList, Translate translate, HomeFeedFragment fragment) {
        this.context = context;
        this.recyclerView = recyclerView;
        feedFragment = fragment;
        getPostList = postList;
        this.translate = translate;
        this.activity = activity;

    }

    /**
     * Used by the open resourcing screen. feedFragment stays null, which makes every dispatch
     * below fall through to openResourcingFragment.
     */
    public HomeFeedAdapter(Context context, Activity activity, RecyclerView homeFeedRv, List<GetAllPostsListResponse.Post> postList, Translate translate, OpenResourcingFragment openResourcingFragment) {
        this.context = context;
        recyclerView = homeFeedRv;
        this.openResourcingFragment = openResourcingFragment;
        getPostList = postList;
        this.translate = translate;
        this.activity = activity;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from item_new_feed without being attached to the parent, because
        // RecyclerView attaches them itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_feed, parent, false);

         return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Without this reset, the company names of rows bound earlier would be prepended to this
        // row's string.
        companyName ="";
        // HomeActivity builds the layout manager for the nested attachment list. The cast on the
        // next line requires it to be a LinearLayoutManager, which is then made horizontal.
        RecyclerView.LayoutManager layoutManager = ((HomeActivity) context).setRecyclerViewLayoutManager(activity, holder.postImageRv);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.userNameTv.setText(getPostList.get(position).user.name);
        // The counts are appended to an empty string so setText gets text, not an int, which
        // TextView would treat as a string resource id.
        holder.commentCountTv.setText(getPostList.get(position).totalComments + "");
        holder.likeCountTv.setText(getPostList.get(position).totalLikes + "");
        // The description is parsed as HTML, keeping its links, and plain web addresses become
        // links too. The last call routes link taps to urlClickListener, replacing the movement
        // method set in the holder.
        holder.descTv.setText(((BaseActivity) context).linkifyHtml(getPostList.get(position).description, Linkify.WEB_URLS));
        holder.descTv.setMovementMethod(BetterLinkMovementMethod.newInstance());
        BetterLinkMovementMethod.linkifyHtml(holder.descTv).setOnLinkClickListener(urlClickListener);
        holder.postTimingTv.setText(((BaseActivity) context).convertDateToRelativeTime(getPostList.get(position).updatedAt));

        ((BaseActivity) context).loadImageFromServer(getPostList.get(position).user.profilePicture, holder.userImageIv);

        // Both branches set an image because rows are recycled. A postlike of 1 shows the filled
        // heart, and any other value shows the grey one.
        if(getPostList.get(position).postlike == 1) {
            holder.heartIv.setImageResource(R.drawable.heart_selected);
        }
        else
            holder.heartIv.setImageResource(R.drawable.heart_grey);


        // The translation line appears only when the language is not "en", ignoring case, and the
        // description is not empty. For example, language "fr" with text shows it, while "EN"
        // hides it.
        if (!(getPostList.get(position).language.equalsIgnoreCase("en")) && (!(getPostList.get(position).description.equalsIgnoreCase("")))) {
            holder.seeTranslationTv.setVisibility(View.VISIBLE);
            // Once isPostDescTranslated is set on the post, the line shows translatedText as HTML
            // in the normal text colour instead of the app-coloured see translation prompt.
            if (getPostList.get(position).isPostDescTranslated) {
                holder.seeTranslationTv.setTextColor(context.getResources().getColor(R.color.textColor));
                // FROM_HTML_MODE_COMPACT needs API 24 (N), so older releases use the one-argument
                // fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.seeTranslationTv.setText(Html.fromHtml(getPostList.get(position).translatedText, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    holder.seeTranslationTv.setText(Html.fromHtml(getPostList.get(position).translatedText));
                }
            } else {
                holder.seeTranslationTv.setTextColor(context.getResources().getColor(R.color.appColor));
                holder.seeTranslationTv.setText(context.getString(R.string.see_translation));
            }
        } else {
            // It is hidden explicitly so a recycled row from a foreign-language post does not keep
            // its translation line.
            holder.seeTranslationTv.setVisibility(View.GONE);
        }

        /*share*/

        if(getPostList.get(position).share.equals("1"))
        {

            // A share value of exactly "1" marks a shared post. The header above it shows the
            // sharing user's picture, their name with the shared_this_post label, and shareDesc.
            holder.share_rel_head.setVisibility(View.VISIBLE);

            // When share is "1", the post must carry shareUserDetail, because its fields are read
            // without a null check.
            GetAllPostsListResponse.ShareUserDetail shareUserDetail = getPostList.get(position).shareUserDetail;

            // A null or empty picture path falls back to the placeholder, so a recycled row never
            // keeps another sharer's image.
            if(shareUserDetail.profilePicture!=null && !shareUserDetail.profilePicture.isEmpty())
            {
                ((BaseActivity) context).loadImageFromServer(shareUserDetail.profilePicture, holder.shareprofileImageUser);

            }
            else
            {
                holder.shareprofileImageUser.setImageResource(R.drawable.user_empty_img);
            }

            // The sharer's name in black is followed by the label in small grey text.
            // Html.fromHtml turns this markup into styled spans.
            String text = "<font size='18' color=#000000>"+shareUserDetail.name+"</font> <font size='10' color=#919191><small>"+activity.getString(R.string.shared_this_post)+"</small></font>";
            holder.shareuserNameTv.setText(Html.fromHtml(text));
            holder.shareuserDescTv.setText(getPostList.get(position).shareDesc);


        }
        else holder.share_rel_head.setVisibility(View.GONE);



        // Joins the author's company names. Companies "A" and "B" give "@A,B", a single company
        // "A" gives "@A", and no companies leave the string empty.
        for (int i = 0; i < getPostList.get(position).user.company.size(); i++) {

            if(companyName.length()==0)
            {
                companyName = "@"+getPostList.get(position).user.company.get(i).name;
            }
            else {
                companyName = companyName+","+getPostList.get(position).user.company.get(i).name;
            }
        }

        // BaseActivity combines the job title and the company string into one styled text.
        holder.userDesignationTv.setText(((BaseActivity)context).setSpannableForName(getPostList.get(position).user.getJobtitle(),companyName));

        // A new FeedImagesAdapter is built on each bind with the post's attachments and position.
        // It gets whichever fragment this adapter holds, so image taps reach the same screen as
        // the other row taps.
        if (feedFragment != null) {
            holder.postImageRv.setAdapter(new FeedImagesAdapter(activity, getPostList.get(position).attachment, feedFragment, position));
        }
        else {
            holder.postImageRv.setAdapter(new FeedImagesAdapter(activity, getPostList.get(position).attachment, openResourcingFragment, position));

        }

    }


    @Override
    public int getItemCount() {
        return getPostList.size();
    }


    //it is used to update data
    public void updateList(List<GetAllPostsListResponse.Post> list) {
        // The new list replaces the reference rather than being copied. notifyDataSetChanged then
        // rebinds every visible row against it.
        getPostList = list;
        notifyDataSetChanged();

    }

    /**
     * Looks up one row's views once and sets all click listeners when the holder is created. Each
     * listener reads getAdapterPosition at tap time, so it reports the row's current position even
     * after the holder is rebound to another post.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mainLinear;
        CircleImageView userImageIv;
        TextView userNameTv, userDesignationTv, userCompanyTv, postTimingTv, seeTranslationTv, descTv, likeCountTv, commentCountTv;
        RelativeLayout reluserDetails,commentCountLay;
        RecyclerView postImageRv;
        ImageView heartIv,shareImg;

        //share
        RelativeLayout share_rel_head;
        ImageView shareprofileImageUser;
        TextView shareuserNameTv,shareuserDescTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            userImageIv = itemView.findViewById(R.id.profileImageUser);
            userNameTv = itemView.findViewById(R.id.userNameTv);
            userDesignationTv = itemView.findViewById(R.id.userDesignationTv);
            postTimingTv = itemView.findViewById(R.id.postTimeTv);
            likeCountTv = itemView.findViewById(R.id.likeCountTv);
            commentCountTv = itemView.findViewById(R.id.commentCountTv);
            commentCountLay = itemView.findViewById(R.id.commentCountTv1);
            postImageRv = itemView.findViewById(R.id.postImageRv);
            userCompanyTv = itemView.findViewById(R.id.userCompanyTv);
            seeTranslationTv = itemView.findViewById(R.id.seeTranslationTv);
            descTv = itemView.findViewById(R.id.descTv);
            heartIv = itemView.findViewById(R.id.heartIv);
            reluserDetails = itemView.findViewById(R.id.reluserDetails);
            share_rel_head = itemView.findViewById(R.id.share_rel_head);
            shareprofileImageUser = itemView.findViewById(R.id.shareprofileImageUser);
            shareuserNameTv = itemView.findViewById(R.id.shareuserNameTv);
            shareuserDescTv = itemView.findViewById(R.id.shareuserDescTv);
            mainLinear = itemView.findViewById(R.id.mainLinear);
            shareImg = itemView.findViewById(R.id.shareImg);

            descTv.setMovementMethod(LinkMovementMethod.getInstance());
            // seeTranslationTv keeps this movement method, so links inside the translated HTML can
            // be tapped.
            seeTranslationTv.setMovementMethod(LinkMovementMethod.getInstance());


            // Passes the tapped TextView itself to the fragment along with the position.
            seeTranslationTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedFragment != null) {
                        feedFragment.translationClick(getAdapterPosition(), seeTranslationTv);
                    }
                    else
                    {
                        openResourcingFragment.translationClick(getAdapterPosition(), seeTranslationTv);
                     }

                }
            });

            // Taps on the comment count area, not just the count text, are forwarded as a comments
            // click.
            commentCountLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedFragment != null) {
                        feedFragment.commentsClick(getAdapterPosition());
                    }
                    else {
                        openResourcingFragment.commentsClick(getAdapterPosition());
                    }
                }
            });


            likeCountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedFragment != null) {
                        feedFragment.likeCountClick(getAdapterPosition());
                    }
                    else {
                        openResourcingFragment.likeCountClick(getAdapterPosition());
                    }
                }
            });
            // The second argument tells the fragment whose picture was tapped: 0 here for the
            // post's author, 1 below for the user who shared it.
            userImageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedFragment != null) {
                        feedFragment.userImageClick(getAdapterPosition(),0);
                    }
                    else {
                        openResourcingFragment.userImageClick(getAdapterPosition(),0);
                    }
                }
            });


            shareprofileImageUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedFragment != null) {
                        feedFragment.userImageClick(getAdapterPosition(),1);
                    }
                    else {
                        openResourcingFragment.userImageClick(getAdapterPosition(),1);
                    }
                }
            });

            heartIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedFragment != null) {
                        // The whole row view goes to the fragment together with the position.
                        feedFragment.setPostLikeClick(getAdapterPosition(),itemView);
                    }
                    else {
                        openResourcingFragment.setPostLikeClick(getAdapterPosition(),itemView);
                    }
                }
            });

            mainLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedFragment != null)
                    {
                        feedFragment.itemClick(getAdapterPosition());
                    }
                    else
                    {
                        openResourcingFragment.itemClick(getAdapterPosition());
                    }
                }
            });

            shareImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (feedFragment != null)
                    {
                        feedFragment.shareDialog(getAdapterPosition());
                    }
                    else
                    {
                        openResourcingFragment.shareDialog(getAdapterPosition());
                    }

                }
            });


            // A tap anywhere in the share header is sent like a tap on the sharer's picture, with
            // 1 as the second argument.
            share_rel_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedFragment != null) {
                        feedFragment.userImageClick(getAdapterPosition(),1);
                    }
                    else {
                        openResourcingFragment.userImageClick(getAdapterPosition(),1);
                    }
                }
            });


        }
    }
    /**
     * Receives taps on links in the description. Returning true tells BetterLinkMovementMethod the
     * tap is handled, so the fragment's openLink is the only action taken.
     */
    private BetterLinkMovementMethod.OnLinkClickListener urlClickListener= (view, url) -> {

        if (feedFragment != null)
        {
            feedFragment.openLink(url);
        }
        else {
            openResourcingFragment.openLink(url);
        }
        return true;
    };
    @Override
    public long getItemId(int position) {
        return position;
    }

}
