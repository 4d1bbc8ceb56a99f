/*
 * Lists opened deadline gifts in a RecyclerView with two row styles. Positions 0 and 1 use the
 * head layout with a check button, and later positions use the normal layout with an end date.
 * getItemViewType picks the style, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder casts back to that holder and fills it, including a winner text built from the
 * gift's lucky users. Tapping any row asks the hosting MainPageV4Activity to push a
 * DeadlineGiftFragment for that gift's id.
 */
package app.fennetia.sdk.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.R;
import app.fennetia.sdk.fragment.DeadlineGiftFragment;
import app.fennetia.sdk.result.DeadlineGiftGetListResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DeadlineGiftGetListResultInfiniteOpenedListAdapter extends RecyclerView.Adapter<DeadlineGiftGetListResultInfiniteOpenedListAdapter.ItemViewHolder> {

    /**
     * View-type codes that getItemViewType returns and that holder creation and binding switch on.
     */
    private final static int normalType = 0;
    private final static int headType = 1;

    private Context context;
    private MainPageV4Activity activity;

    private ArrayList<DeadlineGiftGetListResult.GiftListBean> giftList;

    public DeadlineGiftGetListResultInfiniteOpenedListAdapter(Context context, ArrayList<DeadlineGiftGetListResult.GiftListBean> giftList) {
        this.context = context;
        // Throws ClassCastException unless the context is a MainPageV4Activity, which handles row
        // clicks.
        this.activity = (MainPageV4Activity) this.context;
        this.giftList = giftList;
    }

    @Override
    public int getItemCount() {
        // giftList must be non-null; its size is the full row count, head rows included.
        return giftList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;

        // Only these two type codes are handled, and getItemViewType returns no other.
        if (viewType == normalType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fennetia_listitem_gift_opened, parent, false);
            holder = new NormalItemViewHolder(view);
        } else if (viewType == headType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fennetia_listitem_deadline_gift_opened, parent, false);
            holder = new HeadItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final DeadlineGiftGetListResult.GiftListBean bean = this.giftList.get(position);

        // Builds one line per lucky user, so ["X(Updating)", "Y"] gives "X\nY". With no lucky
        // users, winner stays empty.
        String winner = "";
        boolean flag = true;
        for (String name : bean.getLucky_users()) {
            //名前が"(Updating)"で終わるときはcutする
            String newName = name;
            // The suffix "(Updating)" is 10 characters long, so cutting length minus 10 keeps only
            // the name, and "X(Updating)" becomes "X".
            if (name.endsWith("(Updating)")) {
                newName = name.substring(0, name.length()-10);
            }
            // flag is true only for the first name, so newlines go between names and never before
            // the first.
            if (flag) {
                flag = false;
            } else {
                winner += "\n";
            }
            winner += newName;
        }

        // The type is worked out again from position and matches the one used when this holder was
        // created, so the cast below holds.
        if (getItemViewType(position) == normalType) {
            final NormalItemViewHolder normalItemViewHolder = (NormalItemViewHolder) holder;
            Picasso.get().load(bean.getMain_picture()).fit().centerInside().into(normalItemViewHolder.mMainPicture, new Callback() {
                @Override
                public void onSuccess() {
                    normalItemViewHolder.mMainPictureLoading.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {

                }
            });
            normalItemViewHolder.mName.setText(bean.getName());
            // Only normal rows show the end time, formatted by AppUtils.formatDate.
            normalItemViewHolder.mDate.setText(AppUtils.formatDate(bean.getEnd_time()));
            normalItemViewHolder.mWinner.setText(winner);

            // bean is final and captured, so each click opens the gift bound at that moment.
            normalItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.pushFragment(DeadlineGiftFragment.newInstance(bean.getId()));
                }
            });

        } else if (getItemViewType(position) == headType) {
            final HeadItemViewHolder headItemViewHolder = (HeadItemViewHolder) holder;
            Picasso.get().load(this.giftList.get(position).getMain_picture()).fit().centerInside().into(headItemViewHolder.mMainPicture, new Callback() {
                @Override
                public void onSuccess() {
                    headItemViewHolder.mMainPictureLoading.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {

                }
            });
            headItemViewHolder.mName.setText(bean.getName());
            // Head rows have a button whose label is set from the string resource on every bind.
            headItemViewHolder.mButton.setText(context.getResources().getString(R.string.fennetia_button_check));
            headItemViewHolder.mWinner.setText(winner);

            headItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.pushFragment(DeadlineGiftFragment.newInstance(bean.getId()));
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With a list of 5, positions 0 and 1 are head rows and positions 2 to 4 are normal rows;
        // a 1-item list has only a head row.
        if(position < 2) {
            return headType;
        }
        return normalType;
    }

    public void setGiftList(ArrayList<DeadlineGiftGetListResult.GiftListBean> giftList) {
        // Replaces the list without notifying RecyclerView, unlike updateGiftList, which replaces
        // it and redraws all rows.
        this.giftList = giftList;
    }

    public void updateGiftList(ArrayList<DeadlineGiftGetListResult.GiftListBean> giftList) {
        this.giftList = giftList;
        notifyDataSetChanged();
    }

    /**
     * Common base so that one adapter type parameter covers both row holders; it binds no views
     * itself.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class NormalItemViewHolder extends ItemViewHolder {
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
            // ButterKnife fills the @BindView fields from itemView through the
            // NormalItemViewHolder binding class.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class HeadItemViewHolder extends ItemViewHolder {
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
            // Fills the head row's @BindView fields through the HeadItemViewHolder binding class.
            ButterKnife.bind(this, itemView);
        }
    }


}
