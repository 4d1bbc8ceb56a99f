/*
 * Turns a list of gift beans into RecyclerView rows. Each row's views come from the inflated item
 * layout through the view holder, and bindItem fills them for one position: it starts the Picasso
 * image load, sets the name, and sets up the overlay, progress, label and button according to the
 * gift's status. A tap on any gift whose status is 1 or higher pushes its detail fragment onto the
 * hosting activity and records in prefs that the gift was seen. The context must be a
 * MainPageV4Activity, and setGifts swaps the whole list and redraws every row.
 */
package app.fennetia.sdk.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.fragment.GiftV4Fragment;
import app.fennetia.sdk.result.GiftGetListResult.GiftListBean;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapts the gift/get_list/ API response into recycleView items
 */
public class GiftGetListResultV4Adapter extends RecyclerView.Adapter<GiftGetListResultV4Adapter.ViewHolder> {

    private Context context;
    private ArrayList<GiftListBean> gifts;
    private MainPageV4Activity mainActivity;
    /**
     * Compared as a string with each running gift's start time; while it is empty, the new mark is
     * always hidden for running gifts.
     */
    private String lastSeenTime = "";

    public GiftGetListResultV4Adapter(Context context, ArrayList<GiftListBean> gifts) {
        this.context = context;
        this.gifts = gifts;
        // This cast throws ClassCastException unless the adapter is created with a
        // MainPageV4Activity as its context.
        mainActivity = (MainPageV4Activity) this.context;
    }

    @Override
    public int getItemCount() {
        // gifts must not be null, and an empty list shows no rows.
        return gifts.size();
    }

    @Override
    public GiftGetListResultV4Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GiftGetListResultV4Adapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fennetia_listitem_gift, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // Held in a final local so the click listener below acts on the gift bound at this moment.
        final GiftListBean bean = gifts.get(position);

        // load main image
        holder.mMainPictureLoading.setVisibility(View.VISIBLE);
        // The loading image is shown on every bind and hidden only in onSuccess, so if the load
        // fails the loading image stays visible.
        Picasso.get().load(gifts.get(position).getMain_picture()).fit().centerInside().into(
                holder.mMainPicture, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.mMainPictureLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });

        // set gift name
        holder.mName.setText(bean.getName());

        // reflect gift running status
        int percentage = (int) Math.ceil((double) 100 * (double) bean.getCurrent_point() / (double) bean.getRequired_point());
        // running
        if (bean.getStatus() == 1) {
            holder.mOverlay.setVisibility(View.GONE);
            holder.mProgressDescription.setText(context.getResources().getString(
                    R.string.fennetia_listitem_gift_progress));
            // percentage is the ceiling of 100 × current / required, so 37 of 120 points gives
            // 30.83, shown as 31% with the bar at 31.
            holder.mPercentage.setText(String.valueOf(percentage) + "%");
            holder.mPercentage.setVisibility(View.VISIBLE);
            holder.mProgressBar.setProgress(percentage);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mButton.setText(context.getResources().getString(R.string.fennetia_button_select));
            // Start times are compared as plain strings, so they must sort the same way as the
            // times they stand for. The mark shows only for gifts that started after lastSeenTime
            // and have not yet been viewed in prefs.
            if(lastSeenTime.length()>0 && bean.getStart_time().compareTo(lastSeenTime)>0
                    && !FenneTiaPrefs.isGiftViewed(context, bean.getId())){
                holder.mNewMark.setVisibility(View.VISIBLE);
            }
            else{
                holder.mNewMark.setVisibility(View.GONE);
            }
        }
        // coming soon
        else if (bean.getStatus() == 0) {
            // Coming-soon gifts always show 0% and an empty bar, whatever points they have.
            holder.mOverlay.setVisibility(View.VISIBLE);
            holder.mProgressDescription.setText(context.getResources().getString(
                    R.string.fennetia_listitem_gift_progress));
            holder.mPercentage.setText("0%");
            holder.mPercentage.setVisibility(View.VISIBLE);
            holder.mProgressBar.setProgress(0);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mButton.setText(context.getResources().getString(R.string.fennetia_button_check));
        }
        // waiting for lucky user
        else if (bean.getStatus() == 2) {
            holder.mOverlay.setVisibility(View.GONE);
            holder.mProgressDescription.setText(context.getResources().getString(
                    R.string.fennetia_listitem_gift_wait));
            holder.mPercentage.setVisibility(View.GONE);
            // The bar is filled to 100 even though it is hidden in this state.
            holder.mProgressBar.setProgress(100);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.mButton.setText(context.getResources().getString(R.string.fennetia_button_check));
        }
        // show lucky user
        else if (bean.getStatus() == 3) {
            holder.mOverlay.setVisibility(View.GONE);
            holder.mProgressDescription.setText(context.getResources().getString(
                    R.string.fennetia_listitem_gift_lucky_user));
            // The percentage label is reused here to show the winner's nickname.
            holder.mPercentage.setText(bean.getNickname());
            holder.mPercentage.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.mButton.setText(context.getResources().getString(R.string.fennetia_button_check));
        }



        // The listener is set again on each bind so that a recycled row does not keep the previous
        // gift's listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 0 (coming soon) is excluded, so tapping such a row does nothing.
                if(bean.getStatus()>= 1){
                    mainActivity.pushFragment(GiftV4Fragment.newInstance(bean.getId()));
                    // The prefs write happens only while the mark is visible, so a gift is
                    // recorded as viewed once and the mark is hidden at the same moment.
                    if(holder.mNewMark.getVisibility() == View.VISIBLE) {
                        FenneTiaPrefs.setGiftViewed(context, bean.getId(), true);
                        holder.mNewMark.setVisibility(View.GONE);
                    }

                }
            }
        });

    }

    public void setGifts(ArrayList<GiftListBean> gifts) {
        this.gifts = gifts;
        // notifyDataSetChanged redraws every row, because the new list may differ at any position.
        this.notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.listitem_gift_main_picture_iv)
        ImageView mMainPicture;
        @BindView(R.id.listitem_gift_main_picture_loading_iv)
        ImageView mMainPictureLoading;
        @BindView(R.id.listitem_gift_name_tv)
        TextView mName;
        @BindView(R.id.listitem_gift_coming_soon_overlay_rl)
        RelativeLayout mOverlay;
        @BindView(R.id.listitem_gift_progress_pb)
        ProgressBar mProgressBar;
        @BindView(R.id.listitem_gift_percentage_tv)
        TextView mPercentage;
        @BindView(R.id.listitem_gift_progress_description_tv)
        TextView mProgressDescription;
        @BindView(R.id.listitem_gift_button_tv)
        TextView mButton;
        @BindView(R.id.listitem_gift_new_item_mark)
        ImageView mNewMark;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills the @BindView fields through the generated binding class, and
            // the returned Unbinder is not kept.
            ButterKnife.bind(this, view);
        }
    }

}
