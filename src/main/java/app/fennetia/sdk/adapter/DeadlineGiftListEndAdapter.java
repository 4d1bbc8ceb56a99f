/*
 * Feeds a RecyclerView with a list of ended gifts, with one blank spacer row above them. Position
 * 0 is always the blank type and every later position p shows gifts[p-1], so getItemCount,
 * getItemViewType and onBindViewHolder must agree on that one-row offset. Each gift row loads its
 * picture with Picasso, shows a loading image until the load succeeds, and on tap pushes a
 * DeadlineGiftFragment for that gift onto the hosting activity and logs an analytics event.
 * setGifts swaps the list and redraws every row.
 */
package app.fennetia.sdk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.fragment.DeadlineGiftFragment;
import app.fennetia.sdk.result.DeadlineGiftGetListResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DeadlineGiftListEndAdapter extends RecyclerView.Adapter<DeadlineGiftListEndAdapter.BaseViewHolder> {

    private static int TYPE_BLANK = 0;
    private static int TYPE_NORMAL = 1;

    private Context context;
    /**
     * The cast requires the passed context to be a MainPageV4Activity; any other context makes the
     * constructor throw ClassCastException.
     */
    private MainPageV4Activity activity;

    private ArrayList<DeadlineGiftGetListResult.GiftListBean> gifts;
    private FirebaseAnalytics analytics;

    public DeadlineGiftListEndAdapter(Context context, ArrayList<DeadlineGiftGetListResult.GiftListBean> gifts) {
        this.context = context;
        this.activity = (MainPageV4Activity) this.context;
        this.gifts = gifts;
        analytics = FirebaseAnalytics.getInstance(this.context);
    }

    @Override
    public int getItemCount() {
        // The extra row is the spacer at position 0, so an empty list still yields one row.
        return gifts.size() + 1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int shapeType) {
        if (shapeType == TYPE_BLANK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fennetia_listitem_blank, parent, false);
            return new BlankViewHolder(view);

        } else if (shapeType == TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fennetia_listitem_deadline_gift_end, parent, false);
            return new NormalItemViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder baseViewHolder, int position) {
        if (position == 0) {
            BlankViewHolder viewHolder = (BlankViewHolder) baseViewHolder;
            // Layout heights are in pixels, so the spacer is a fixed 10 px tall whatever the
            // screen density.
            viewHolder.itemView.getLayoutParams().height = 1 * 10;

        } else {
            final NormalItemViewHolder viewHolder = (NormalItemViewHolder) baseViewHolder;

            // Shift past the spacer, e.g. position 3 shows gifts[2].
            final DeadlineGiftGetListResult.GiftListBean bean = gifts.get(position - 1);

            // Recycled holders may have had this image hidden by an earlier gift's load, so it is
            // shown again here; onSuccess hides it, and on a failed load it stays visible.
            viewHolder.mMainPictureLoading.setVisibility(View.VISIBLE);
            Picasso.get().load(bean.getMain_picture())
                    .fit().centerInside()
                    .into(viewHolder.mMainPicture, new Callback() {
                        @Override
                        public void onSuccess() {
                            viewHolder.mMainPictureLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
            viewHolder.mName.setText(bean.getName());

            // The listener is set again on every bind so a click uses the bean captured for this
            // position, not one from an earlier use of the recycled holder.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.pushFragment(DeadlineGiftFragment.newInstance(bean.getId()));

                    if (analytics != null) {
                        analytics.logEvent("click_closed_info", new Bundle());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay in step with the position - 1 offset in onBindViewHolder and the + 1 in
        // getItemCount.
        if (position == 0) {
            return TYPE_BLANK;

        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Its fields are filled by the generated binding class when ButterKnife.bind runs in the
     * constructor.
     */
    public static class NormalItemViewHolder extends BaseViewHolder {
        @BindView(R.id.listitem_deadline_gift_end_main_picture_iv)
        ImageView mMainPicture;
        @BindView(R.id.listitem_deadline_gift_end_main_picture_loading_iv)
        ImageView mMainPictureLoading;
        @BindView(R.id.listitem_deadline_gift_end_name_tv)
        TextView mName;
        @BindView(R.id.listitem_deadline_gift_end_button_tv)
        TextView mButton;

        public NormalItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Has no bound views; its height is set when it is bound at position 0.
     */
    public static class BlankViewHolder extends BaseViewHolder {

        public BlankViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, the spacer included, since no finer change
     * information is given.
     */
    public void setGifts(ArrayList<DeadlineGiftGetListResult.GiftListBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }
}
