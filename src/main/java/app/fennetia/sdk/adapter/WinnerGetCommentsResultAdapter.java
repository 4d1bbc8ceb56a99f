/*
 * Shows winners' comments in a RecyclerView whose first row is a cover and each later row one
 * comment. getItemViewType marks position 0 as type 0, createItemViewHolder inflates the matching
 * layout from that type, and bindViewHolder again branches on position 0 to fill the holder. The
 * list handed in covers every row, index 0 included, so n entries give one cover and n - 1
 * comments. Tapping the see-more link or the camera icon opens a dialog with the full comment or
 * its image.
 */
package app.fennetia.sdk.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.dialog.AppDialogs;
import app.fennetia.sdk.result.WinnerGetCommentsResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WinnerGetCommentsResultAdapter extends RecyclerView.Adapter {

    ArrayList<WinnerGetCommentsResult.CommentListBean> commentList;
    LayoutInflater inflater;
    Context context;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from createItemViewHolder extends WinnerCommentBaseViewHolder, so this cast
        // holds.
        bindViewHolder((WinnerCommentBaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public WinnerGetCommentsResultAdapter(Context context, ArrayList<WinnerGetCommentsResult.CommentListBean> commentList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.commentList = commentList;
    }

    @Override
    public int getItemCount() {
        return this.commentList.size();
    }

    public WinnerCommentBaseViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // viewType comes from getItemViewType, so 0 means position 0; any other value gives a
        // comment row.
        if (viewType == 0) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fennetia_listitem_winner_comment_cover, viewGroup, false);
            return new CoverViewHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fennetia_listitem_winner_comment, viewGroup, false);
            return new CommentViewHolder(view);
        }
    }

    public void bindViewHolder(WinnerCommentBaseViewHolder baseViewHolder, int position) {

        WinnerGetCommentsResult.CommentListBean commentListBean = this.commentList.get(position);

        // Branches on position, not holder type; this matches only because getItemViewType also
        // makes position 0 alone the cover type.
        if (position == 0) {
            //bind cover viewHolder
            CoverViewHolder coverViewHolder = (CoverViewHolder) baseViewHolder;
            // FenneTiaPrefs.getRemoteString is given a key and the packaged subtitle as its
            // default.
            coverViewHolder.mSubtitle.setText(
                    FenneTiaPrefs.getRemoteString(context,
                            "listitem_winner_comment_subtitle",
                            context.getString(R.string.fennetia_listitem_winner_comment_subtitle)));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.fennetia_mainpage_action_bar_height));
            coverViewHolder.mCover.setLayoutParams(params);
        } else {
            //bind comment viewHolder
            CommentViewHolder commentViewHolder = (CommentViewHolder) baseViewHolder;
            String nickname = commentListBean.getName();
            // A non-empty location goes on a second line, so name A with location B shows A, a
            // newline, then B. A null location is logged, then its equals call throws and the
            // empty catch leaves the name alone.
            try {
                if (commentListBean.getLocation() == null)
                    Log.d("PPAP",commentListBean.getName()+" "+position);
                if (!commentListBean.getLocation().equals(""))
                    nickname += "\n" + commentListBean.getLocation();
            } catch (Exception e) {
            }
            // The label is fixed text, underlined over its full length so it looks like a link.
            String seeMoreString = "続きを読む";
            SpannableString spannableString = new SpannableString(seeMoreString);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, 0, seeMoreString.length(), 0);
            commentViewHolder.mSeeMoreText.setText(spannableString);
            commentViewHolder.mNicknameTxtView.setText(nickname);
            commentViewHolder.mGiftName.setText(commentListBean.getGift_name());
            String stars = "";
            // Builds five symbols, filled for each index below the star count: 3 gives three
            // filled then two empty, 0 or less gives five empty, and 5 or more gives five filled.
            for (int i = 0; i < 5; i++) {
                if (i < commentListBean.getStar())
                    stars += "★";
                else
                    stars += "☆";

            }
            // The rating goes after the gift's name.
            commentViewHolder.mGiftName.append("  " + stars);
            commentViewHolder.mOpenedDateTv.setText(formatShortDate(commentListBean.getOpened_date()));
            commentViewHolder.mDeliverDateTv.setText(formatShortDate(commentListBean.getDeliver_date()));
            String commentBody = commentListBean.getComment();
            // Bodies over 70 characters become their first 69 plus "...", with the see-more link
            // shown; a body of exactly 70 shows whole and hides the link. Both branches set
            // visibility because holders are reused.
            if (commentBody.length() > 70) {
                commentBody = commentBody.substring(0, 69) + "...";
                commentViewHolder.mSeeMoreText.setVisibility(View.VISIBLE);
            }else
                commentViewHolder.mSeeMoreText.setVisibility(View.GONE);

            // The listener captures this row's bean, so the dialog shows the full untrimmed
            // comment, and each bind replaces the listener from the holder's earlier row.
            commentViewHolder.mSeeMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppDialogs.buildWinnerCommentSeeMoreDialog(context, commentListBean.getComment()).show();
                }
            });
            commentViewHolder.mBodyTxtView.setText(commentBody);

            // An empty image field hides the camera icon; otherwise tapping it opens a dialog with
            // that image.
            if (!commentListBean.getImage().equals("")) {
                commentViewHolder.mCamera.setVisibility(View.VISIBLE);
                commentViewHolder.mCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppDialogs.buildWinnerCommentPicDialog(context, commentListBean.getImage()).show();
                    }
                });
            } else
                commentViewHolder.mCamera.setVisibility(View.GONE);

            // The loading indicator is hidden only on a successful load. On error, or when the
            // gift image is empty, it stays shown.
            final ImageView mLoading = commentViewHolder.mLoading;
            mLoading.setVisibility(View.VISIBLE);
            // The holder may have shown another comment before; cancelling its pending request and
            // clearing the drawable stops an earlier load from landing here, and an empty gift
            // image leaves the view blank.
            Picasso.get().cancelRequest(commentViewHolder.mImage);
            commentViewHolder.mImage.setImageDrawable(null);
            if (!commentListBean.getGift_image().equals(""))
                Picasso.get()
                        .load(commentListBean.getGift_image())
                        .into(commentViewHolder.mImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                mLoading.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
        }
    }


    public void setComments(ArrayList<WinnerGetCommentsResult.CommentListBean> data) {
        commentList = data;
        notifyDataSetChanged();
    }





    /**
     * Expects a hyphen-separated date with the month second and the day third, so "YYYY-MM-DD"
     * gives "MM/DD". Fewer than three parts return the literal "mm/dd"; parts after the third are
     * dropped.
     */
    private String formatShortDate(String date) {
        String[] part = date.split("-");
        if (part.length < 3)
            return "mm/dd";
        else
            return part[1] + "/" + part[2];
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 for the cover; every other position is type 1 for a comment.
        int view_type = 1;

        if (position == 0) {
            view_type = 0;
        } else {
            view_type = 1;
        }

        return view_type;
    }

    /**
     * Common type so one adapter can hold both cover and comment holders.
     */
    public static class WinnerCommentBaseViewHolder extends RecyclerView.ViewHolder {
        public WinnerCommentBaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Fields stay non-private so the matching binder in this package can assign them;
     * ButterKnife.bind fills them in the constructor.
     */
    public static class CommentViewHolder extends WinnerCommentBaseViewHolder {

        @BindView(R.id.listitem_winner_comment_gap)
        View mGap;
        @BindView(R.id.listitem_winner_comment_nickname_tv)
        TextView mNicknameTxtView;
        @BindView(R.id.listitem_winner_opened_date_tv)
        TextView mOpenedDateTv;
        @BindView(R.id.listitem_winner_deliver_date_tv)
        TextView mDeliverDateTv;
        @BindView(R.id.listitem_winner_comment_body_tv)
        TextView mBodyTxtView;
        @BindView(R.id.listitem_winner_comment_image_container_rl)
        RelativeLayout mContainer;
        @BindView(R.id.listitem_winner_comment_image_iv)
        ImageView mImage;
        @BindView(R.id.listitem_winner_comment_loading_iv)
        ImageView mLoading;
        @BindView(R.id.listitem_winner_comment_avatar_iv)
        ImageView mAvatar;
        @BindView(R.id.listitem_winner_comment_avatar_loading_iv)
        ImageView mAvatarLoading;
        @BindView(R.id.listitem_winner_comment_giftname_tv)
        TextView mGiftName;
        @BindView(R.id.uiOpenCameraPhoto)
        ImageView mCamera;

        @BindView(R.id.uiHyperText)
        TextView mSeeMoreText;


        public CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class CoverViewHolder extends WinnerCommentBaseViewHolder {

        @BindView(R.id.listitem_winner_comment_cover_iv)
        ImageView mCover;
        @BindView(R.id.listitem_winner_comment_subtitle_tv)
        TextView mSubtitle;

        public CoverViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
