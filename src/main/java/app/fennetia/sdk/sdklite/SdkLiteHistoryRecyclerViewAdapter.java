/*
 * Shows the SDK-lite gift history in a RecyclerView, one row per
 * DeadlineGiftGetRaffleResult.GiftListBean. onCreateViewHolder inflates a row, and ButterKnife
 * binds its views into ViewHolder; onBindViewHolder then fills the row from the gift at that
 * position. Rows for gifts the user won get a click handler that dismisses the enclosing dialog
 * and opens RedeemPrizeDialog with the shared Retrofit instance. setGifts swaps the whole list and
 * redraws.
 */
package app.fennetia.sdk.sdklite;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.redeem.RedeemPrizeDialog;
import app.fennetia.sdk.result.DeadlineGiftGetRaffleResult;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Retrofit;

public class SdkLiteHistoryRecyclerViewAdapter extends RecyclerView.Adapter {

    private Context context;
    private Retrofit service;
    private ArrayList<DeadlineGiftGetRaffleResult.GiftListBean> gifts;
    /**
     * This is the dialog hosting the list; it is dismissed before a redeem form opens.
     */
    private androidx.appcompat.app.AlertDialog dialog;

    public SdkLiteHistoryRecyclerViewAdapter(Context context, Retrofit service, ArrayList<DeadlineGiftGetRaffleResult.GiftListBean> gifts, androidx.appcompat.app.AlertDialog dialog){
        this.context = context;
        this.service = service;
        this.gifts = gifts;
        this.dialog = dialog;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.fennetia_sdklite_historyitem, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final DeadlineGiftGetRaffleResult.GiftListBean gift = gifts.get(position);
        final ViewHolder holder = (ViewHolder) viewHolder;
        // fit() waits until the ImageView has a size and scales the picture to it, and
        // centerInside keeps the whole picture without cropping.
        Picasso.get()
                .load(gift.getMain_picture())
                .fit()
                .centerInside()
                .into(holder.mIconView);
        holder.mItemTitle.setText(gift.getName());
        holder.mItemDeadline.setText(AppUtils.formatTimestamp(gift.getDeadline_timestamp()));
        // Joins the winner names one per line: the list A, B gives A, a line break, then B, with
        // no trailing break. An empty list leaves the builder empty, which selects the
        // not-open-yet text below.
        StringBuilder winners=new StringBuilder();
        for (String s:gift.getLucky_users()){
            if(winners.length()>0) winners.append("\n");
            winners.append(s);
        }
        if(winners.length()>0){
            holder.mItemWinner.setText(winners.toString());
        }else{
            holder.mItemWinner.setText(context.getResources().getString(R.string.fennetia_sdklite_not_open_yet));
        }
        if(gift.isIs_lucky_user()){
            holder.mItemStatus.setText(context.getResources().getString(R.string.fennetia_sdklite_congrats));
            holder.mItemStatus.setTextColor(context.getResources().getColor(R.color.fennetia_sdklite_congrats));
            // A new listener is set on every bind and captures this row's gift, so a recycled row
            // never redeems the gift it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    RedeemPrizeDialog redeemDialog = new RedeemPrizeDialog(context,service);
                    redeemDialog.showForm(gift.getName(),gift.getId());
                    redeemDialog.show();
                }
            });
            holder.mRedeem.setVisibility(View.VISIBLE);
        } else {
            // Statuses 1, 2 and 3 pick the processing, waiting and lost texts; any other value
            // leaves the status text untouched.
            switch (gift.getStatus()){
                case 1:
                    holder.mItemStatus.setText(context.getResources().getString(R.string.fennetia_sdklite_processing));
                    break;
                case 2:
                    holder.mItemStatus.setText(context.getResources().getString(R.string.fennetia_sdklite_wait_for_open));
                    break;
                case 3:
                    holder.mItemStatus.setText(context.getResources().getString(R.string.fennetia_sdklite_lose));
                    break;
            }
            holder.mItemStatus.setTextColor(context.getResources().getColor(R.color.fennetia_sdklite_default));
            // A recycled row may still carry a winner's listener and redeem label, so both are
            // cleared for non-winners.
            holder.itemView.setOnClickListener(null);
            holder.mRedeem.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Stores the given list reference without copying it, then notifyDataSetChanged rebinds every
     * visible row.
     */
    public void setGifts(ArrayList<DeadlineGiftGetRaffleResult.GiftListBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views. Its annotated fields are filled by
     * SdkLiteHistoryRecyclerViewAdapter$ViewHolder_ViewBinding when ButterKnife.bind runs in the
     * constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdklite_history_icon)
        ImageView mIconView;
        @BindView(R.id.sdklite_history_item_title)
        TextView mItemTitle;
        @BindView(R.id.sdklite_history_item_deadline)
        TextView mItemDeadline;
        @BindView(R.id.sdklite_history_item_winner)
        TextView mItemWinner;
        @BindView(R.id.sdklite_history_item_status)
        TextView mItemStatus;
        @BindView(R.id.sdklite_history_item_redeem)
        TextView mRedeem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
