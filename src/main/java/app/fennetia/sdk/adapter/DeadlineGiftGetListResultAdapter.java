/*
 * Shows deadline gifts in a RecyclerView, with one fennetia_listitem_deadline_gift_end row per
 * gift showing its main picture and name. onBindViewHolder reads the list by position, whether it
 * came from the constructor or from setGiftList. Tapping a row asks the hosting MainPageV4Activity
 * to push a DeadlineGiftFragment for that gift's id.
 */
package app.fennetia.sdk.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.R;
import app.fennetia.sdk.fragment.DeadlineGiftFragment;
import app.fennetia.sdk.result.DeadlineGiftGetListResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DeadlineGiftGetListResultAdapter extends RecyclerView.Adapter<DeadlineGiftGetListResultAdapter.ViewHolder> {

    private Context context;
    private MainPageV4Activity activity;

    private ArrayList<DeadlineGiftGetListResult.GiftListBean> giftList;

    public DeadlineGiftGetListResultAdapter(Context context, ArrayList<DeadlineGiftGetListResult.GiftListBean> giftList) {
        this.context = context;
        // The context must be a MainPageV4Activity, or this cast throws ClassCastException; the
        // activity is kept so that row clicks can push fragments.
        this.activity = (MainPageV4Activity) this.context;
        this.giftList = giftList;
    }

    @Override
    public int getItemCount() {
        // giftList must not be null here or when binding; an empty list shows no rows.
        return giftList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fennetia_listitem_deadline_gift_end, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DeadlineGiftGetListResult.GiftListBean bean = this.giftList.get(position);

        // The spinner is shown again on every bind because holders are recycled, and a holder
        // whose earlier picture loaded has it hidden.
        holder.mMainPictureLoading.setVisibility(View.VISIBLE);
        Picasso.get().load(this.giftList.get(position).getMain_picture()).fit().centerInside().into(holder.mMainPicture, new Callback() {
            @Override
            public void onSuccess() {
                // The spinner is hidden only once the image has loaded successfully.
                holder.mMainPictureLoading.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {

            }
        });

        holder.mName.setText(bean.getName());

        // bean is captured for each bind, so a recycled row opens the gift it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.pushFragment(DeadlineGiftFragment.newInstance(bean.getId()));
            }
        });

    }

    public void setGiftList(ArrayList<DeadlineGiftGetListResult.GiftListBean> giftList) {
        this.giftList = giftList;
        // Redraws every row, since the whole list reference has been replaced.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.listitem_deadline_gift_end_main_picture_iv)
        ImageView mMainPicture;
        @BindView(R.id.listitem_deadline_gift_end_main_picture_loading_iv)
        ImageView mMainPictureLoading;
        @BindView(R.id.listitem_deadline_gift_end_name_tv)
        TextView mName;
        @BindView(R.id.listitem_deadline_gift_end_button_tv)
        TextView mButton;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching _ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }

}
