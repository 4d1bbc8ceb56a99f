/*
 * Feeds a RecyclerView with opened gifts and their winners. Rows are fixed by position: 0 is a
 * blank spacer, 1 shows how many winners there are, 2 and 3 are head rows for the first two gifts,
 * and later positions are normal rows, with every gift row showing gifts[position - 2]. The
 * winner-count texts are built by setHowManyWinners and stay null until it is called. Each gift
 * row joins its winner names into one multi-line string, loads the picture with Picasso, and on
 * tap pushes a DeadlineGiftFragment for the gift onto the hosting activity. setGifts only swaps
 * the list, while updateGifts also redraws.
 */
package app.fennetia.sdk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.fragment.DeadlineGiftFragment;
import app.fennetia.sdk.result.DeadlineGiftGetListResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DeadlineGiftListOpenedAdapter extends RecyclerView.Adapter<DeadlineGiftListOpenedAdapter.BaseViewHolder> {
    private static int TYPE_BLANK = 0;
    private static int TYPE_HOW_MANY_WINNERS = 1;
    private static int TYPE_NORMAL = 2;
    private static int TYPE_HEAD = 3;

    private Context context;
    /**
     * The context must be a MainPageV4Activity, or this cast throws ClassCastException.
     */
    private MainPageV4Activity activity;

    private ArrayList<DeadlineGiftGetListResult.GiftListBean> gifts;
    /**
     * Read only when position 1 is bound; set by setHowManyWinners.
     */
    private Spanned topText;
    private Spanned bottomText;
    private FirebaseAnalytics analytics;

    public DeadlineGiftListOpenedAdapter(Context context, ArrayList<DeadlineGiftGetListResult.GiftListBean> gifts) {
        this.context = context;
        activity = (MainPageV4Activity) this.context;
        this.gifts = gifts;
        analytics = FirebaseAnalytics.getInstance(this.context);
    }

    @Override
    public int getItemCount() {
        // An empty list still yields the two fixed rows.
        return gifts.size() + 2; // +2 for the blank row and the winner count row
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int shapeType) {
        if (shapeType == TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fennetia_listitem_gift_opened, parent, false);
            return new NormalItemViewHolder(view);

        } else if (shapeType == TYPE_HEAD){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fennetia_listitem_deadline_gift_opened, parent, false);
            return new HeadItemViewHolder(view);

        } else if (shapeType == TYPE_HOW_MANY_WINNERS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fennetia_listitem_how_many_winners, parent, false);
            return new HowManyWinnerItemViewHolder(view);

        } else if (shapeType == TYPE_BLANK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fennetia_listitem_blank, parent, false);
            return new BlankViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder baseViewHolder, int position) {
        // The two fixed rows never read gifts, so they bind even when the list is empty.
        if (position < 2) {
            if (getItemViewType(position) == TYPE_HOW_MANY_WINNERS) {
                HowManyWinnerItemViewHolder viewHolder = (HowManyWinnerItemViewHolder) baseViewHolder;
                viewHolder.mNumberTop.setText(topText);
                viewHolder.mNumberBottom.setText(bottomText);

            } else if (getItemViewType(position) == TYPE_BLANK) {
                BlankViewHolder viewHolder = (BlankViewHolder) baseViewHolder;
                // The dimension is in pixels as a float and is rounded to a whole pixel height,
                // e.g. 12.6 becomes 13.
                viewHolder.itemView.getLayoutParams().height = Math.round(this.context.getResources().getDimension(R.dimen.fennetia_giftpage_opened_blank_height));
            }

        } else {
            // Skip the two fixed rows, e.g. position 2 shows gifts[0].
            final DeadlineGiftGetListResult.GiftListBean bean = gifts.get(position - 2);

            // Joins winners one per line, e.g. ["A", "B(Updating)"] gives "A\nB"; isFirst keeps a
            // newline off the front, and no winners gives an empty string.
            String winners = "";
            boolean isFirst = true;
            for (String name : bean.getLucky_users()) {
                if (name.endsWith("(Updating)")) { // remove '(Updating)' keyword.
                    // 10 is the length of "(Updating)", so exactly that suffix is cut.
                    name = name.substring(0, name.length() - 10);
                }
                if (isFirst) {
                    isFirst = false;

                } else {
                    winners += "\n";
                }
                winners += name;
            }

            if (getItemViewType(position) == TYPE_NORMAL) {
                final NormalItemViewHolder viewHolder = (NormalItemViewHolder) baseViewHolder;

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
                // The end time is shown through AppUtils.formatDate.
                viewHolder.mDate.setText(AppUtils.formatDate(bean.getEnd_time()));
                viewHolder.mWinner.setText(winners);

                // Normal rows only open the gift; unlike head rows, they log no analytics event.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.pushFragment(DeadlineGiftFragment.newInstance(bean.getId()));
                    }
                });

            } else if (getItemViewType(position) == TYPE_HEAD) {
                final HeadItemViewHolder viewHolder = (HeadItemViewHolder) baseViewHolder;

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
                // The button label comes from a string resource, set again on every bind.
                viewHolder.mButton.setText(context.getResources().getString(R.string.fennetia_button_check));
                viewHolder.mWinner.setText(winners);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.pushFragment(DeadlineGiftFragment.newInstance(bean.getId()));

                        if (analytics != null) {
                            analytics.logEvent("click_winners_info", new Bundle());
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_BLANK;

        } else if (position == 1) {
            return TYPE_HOW_MANY_WINNERS;

        } else {
            // Positions 2 and 3 hold gifts[0] and gifts[1]; from position 4 (gifts[2]) rows are
            // normal, and with one gift only position 2 exists, as a head row.
            if (position < 4) { // show head item for first 2 elements.
                return TYPE_HEAD;
            } else {
                return TYPE_NORMAL;
            }
        }
    }

    /**
     * Normal rows show an end date where head rows show a button.
     */
    public static class NormalItemViewHolder extends BaseViewHolder {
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

        public NormalItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class BlankViewHolder extends BaseViewHolder {

        public BlankViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Head rows use their own layout and ids, and add a button label and an analytics event on
     * tap.
     */
    public static class HeadItemViewHolder extends BaseViewHolder {
        @BindView(R.id.listitem_deadline_gift_opened_main_picture_iv)
        ImageView mMainPicture;
        @BindView(R.id.listitem_deadline_gift_opened_main_picture_loading_iv)
        ImageView mMainPictureLoading;
        @BindView(R.id.listitem_deadline_gift_opened_winner_tv)
        TextView mWinner;
        @BindView(R.id.listitem_deadline_gift_opened_name_tv)
        TextView mName;
        @BindView(R.id.listitem_deadline_gift_opened_button_tv)
        TextView mButton;

        public HeadItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the two texts built by setHowManyWinners.
     */
    public static class HowManyWinnerItemViewHolder extends BaseViewHolder {
        @BindView(R.id.listitem_how_many_winners_num_top)
        TextView mNumberTop;
        @BindView(R.id.listitem_how_many_winners_num_bottom)
        TextView mNumberBottom;


        public HowManyWinnerItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Does not notify the RecyclerView, so shown rows change only on their next bind; updateGifts
     * is the variant that redraws.
     */
    public void setGifts(ArrayList<DeadlineGiftGetListResult.GiftListBean> gifts) {
        this.gifts = gifts;
    }

    public void updateGifts(ArrayList<DeadlineGiftGetListResult.GiftListBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    /**
     * Each count is put into a string resource and the result is parsed as HTML into a Spanned;
     * nothing is notified, so the count row shows it on its next bind.
     */
    public void setHowManyWinners(int numberTop, int numberBottom) {
        topText = Html.fromHtml(context.getString(R.string.fennetia_show_how_many_winners_top, numberTop));
        bottomText = Html.fromHtml(context.getString(R.string.fennetia_show_how_many_winners_bottom, numberBottom));
    }
}
