/*
 * Feeds a RecyclerView of gifts. The first two positions use a large head card with
 * status-dependent progress, and later positions use a compact opened-gift row with winner and
 * date. getItemViewType picks the layout by position alone, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it from the gift at that position, loading pictures
 * through Picasso. Tapping a row pushes a GiftV4Fragment for the gift's id onto the host
 * MainPageV4Activity, and the list is replaced whole through setGiftList or updateGiftList.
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
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.fragment.GiftV4Fragment;
import app.fennetia.sdk.result.GiftGetListResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GiftGetListResultInfiniteOpenedListV4Adapter extends RecyclerView.Adapter<GiftGetListResultInfiniteOpenedListV4Adapter.BaseItemViewHolder> {
    /**
     * View type codes that getItemViewType, onCreateViewHolder and onBindViewHolder must agree on.
     */
    private static int TYPE_NORMAL = 0;
    private static int TYPE_HEAD = 1;

    public static class BaseItemViewHolder extends RecyclerView.ViewHolder {
        public BaseItemViewHolder(View view) {
            super(view);
        }
    }

    public static class NormalItemViewHolder extends BaseItemViewHolder {
        @BindView(R.id.listitem_gift_opened_main_picture_iv)
        ImageView mMainPicture;
        @BindView(R.id.listitem_gift_opened_main_picture_loading_iv)
        ImageView mMainPictureLoading;
        @BindView(R.id.listitem_gift_opened_winner_tv)
        TextView mWinner;
        @BindView(R.id.listitem_gift_opened_name_tv)
        TextView mName;
        @BindView(R.id.listitem_gift_opened_date_tv)
        TextView mDate;

        public NormalItemViewHolder(View view) {
            super(view);

            // ButterKnife.bind fills the @BindView fields through the generated _ViewBinding
            // class, which throws if a bound view is missing.
            ButterKnife.bind(this, view);
        }
    }

    public static class HeadItemViewHolder extends BaseItemViewHolder {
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

        public HeadItemViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    private Context context;
    private MainPageV4Activity mainActivity;
    private ArrayList<GiftGetListResult.GiftListBean> gifts;

    /**
     * Threshold for the new-item mark on head cards; while it is empty, no mark is shown.
     */
    private String lastSeenTime = "";

    /**
     * The cast makes any Context other than a MainPageV4Activity fail with ClassCastException at
     * construction.
     */
    public GiftGetListResultInfiniteOpenedListV4Adapter(Context context, ArrayList<GiftGetListResult.GiftListBean> gifts) {
        this.context = context;
        this.gifts = gifts;
        this.mainActivity = ((MainPageV4Activity)this.context);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Positions 0 and 1 are head cards and every later position is a normal row, whatever the
     * data: a list of 5 gives head, head, normal, normal, normal.
     */
    @Override
    public int getItemViewType(int position) {
        return position < 2 ? TYPE_HEAD : TYPE_NORMAL;
    }

    /**
     * Returns null for any type other than these two, which getItemViewType never produces.
     */
    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewHolder holder = null;

        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fennetia_listitem_gift_opened, parent, false);
            holder = new NormalItemViewHolder(view);
        } else if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fennetia_listitem_gift, parent, false);
            holder = new HeadItemViewHolder(view);
        }

        return holder;
    }

    /**
     * Works out the type again from the position, so each cast matches the holder that
     * onCreateViewHolder built for that same type.
     */
    @Override
    public void onBindViewHolder(BaseItemViewHolder viewHolder, int position) {
        final GiftGetListResult.GiftListBean gift = this.gifts.get(position);

        if (getItemViewType(position) == TYPE_NORMAL) {
            final NormalItemViewHolder holder = (NormalItemViewHolder)viewHolder;

            // The listener captures this gift, so each bind replaces a recycled holder's listener
            // with one for the current item.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    mainActivity.pushFragment(GiftV4Fragment.newInstance(gift.getId()));
                }
            });
            // The loading image is hidden only on success; on error its visibility is left as it
            // was.
            Picasso.get().load(gift.getMain_picture()).fit().centerInside().into(holder.mMainPicture, new Callback()
            {
                public void onSuccess()
                {
                    holder.mMainPictureLoading.setVisibility(View.GONE);
                }

                public void onError(Exception e)
                {
                }
            });
            holder.mName.setText(gift.getName());
            holder.mWinner.setText(gift.getNickname());
            holder.mDate.setText(AppUtils.formatDate(gift.getOpened_time()));
        } else if (getItemViewType(position) == TYPE_HEAD) {
            final HeadItemViewHolder head = (HeadItemViewHolder)viewHolder;

            // Shown again before each load because a recycled head holder may have hidden it on an
            // earlier success.
            head.mMainPictureLoading.setVisibility(View.VISIBLE);
            Picasso.get().load(this.gifts.get(position).getMain_picture()).fit().centerInside().into(head.mMainPicture, new Callback()
            {
                public void onSuccess()
                {
                    head.mMainPictureLoading.setVisibility(View.GONE);
                }

                public void onError(Exception e)
                {
                }
            });
            head.mName.setText(gift.getName());

            // Rounds up, so any positive progress shows at least 1%: 37 of 120 points gives 3700 /
            // 120 = 30.83, shown as 31%. The division is done in double, so a required_point of 0
            // gives Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
            int percentage = (int)Math.ceil(gift.getCurrent_point() * 100.0D / gift.getRequired_point());
            // Only status 1 shows live progress and the select button; statuses 0, 2 and 3 show
            // the check button, and any other value leaves these views as the previous bind set
            // them.
            if (gift.getStatus() == 1) {
                head.mOverlay.setVisibility(View.GONE);
                head.mProgressDescription.setText(this.context.getResources().getString(R.string.fennetia_listitem_gift_progress));
                head.mPercentage.setText(String.valueOf(percentage) + "%");
                head.mPercentage.setVisibility(View.VISIBLE);
                head.mProgressBar.setProgress(percentage);
                head.mProgressBar.setVisibility(View.VISIBLE);
                head.mButton.setText(this.context.getResources().getString(R.string.fennetia_button_select));

                // The mark needs a non-empty lastSeenTime, a start time that compareTo ranks after
                // it, and no viewed record in FenneTiaPrefs for this gift.
                if ((this.lastSeenTime.length() > 0) && (gift.getStart_time().compareTo(this.lastSeenTime) > 0)) {
                    if (!FenneTiaPrefs.isGiftViewed(this.context, gift.getId())) {
                        head.mNewMark.setVisibility(View.VISIBLE);
                    } else {
                        head.mNewMark.setVisibility(View.GONE);
                    }
                } else {
                    head.mNewMark.setVisibility(View.GONE);
                }
            } else if (gift.getStatus() == 0) {
                head.mOverlay.setVisibility(View.VISIBLE);
                head.mProgressDescription.setText(this.context.getResources().getString(R.string.fennetia_listitem_gift_progress));
                head.mPercentage.setText("0%");
                head.mPercentage.setVisibility(View.VISIBLE);
                head.mProgressBar.setProgress(0);
                head.mProgressBar.setVisibility(View.VISIBLE);
                head.mButton.setText(this.context.getResources().getString(R.string.fennetia_button_check));
            } else if (gift.getStatus() == 2) {
                head.mOverlay.setVisibility(View.GONE);
                head.mProgressDescription.setText(this.context.getResources().getString(R.string.fennetia_listitem_gift_wait));
                head.mPercentage.setVisibility(View.GONE);
                head.mProgressBar.setProgress(100);
                head.mProgressBar.setVisibility(View.GONE);
                head.mButton.setText(this.context.getResources().getString(R.string.fennetia_button_check));
            } else if (gift.getStatus() == 3) {
                head.mOverlay.setVisibility(View.GONE);
                head.mProgressDescription.setText(this.context.getResources().getString(R.string.fennetia_listitem_gift_lucky_user));
                head.mPercentage.setText(gift.getNickname());
                head.mPercentage.setVisibility(View.VISIBLE);
                head.mProgressBar.setVisibility(View.GONE);
                head.mButton.setText(this.context.getResources().getString(R.string.fennetia_button_check));
            }

            // Taps act only for status 1 and above, so status 0 cards ignore them. A visible new
            // mark is recorded as viewed in FenneTiaPrefs and hidden at once, so later binds keep
            // it hidden too.
            head.itemView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (gift.getStatus() >= 1) {
                        mainActivity.pushFragment(GiftV4Fragment.newInstance(gift.getId()));

                        if (head.mNewMark.getVisibility() == View.VISIBLE) {
                            FenneTiaPrefs.setGiftViewed(context, gift.getId(), true);

                            head.mNewMark.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Swaps the list without notifying, so the caller must call a notify method before the
     * RecyclerView reads the new data.
     */
    public void setGiftList(ArrayList<GiftGetListResult.GiftListBean> gifts) {
        this.gifts = gifts;
    }

    /**
     * Swaps the list and rebinds every row through notifyDataSetChanged.
     */
    public void updateGiftList(ArrayList<GiftGetListResult.GiftListBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }
}
