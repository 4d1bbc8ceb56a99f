/*
 * Shows a list of gift entry records, one row per record, with the gift's picture, name, count and
 * a status label. The list comes from the constructor or from setRecords, and getCount, getItem
 * and getView all read it by position. Each row's picture is fetched by Picasso while a separate
 * loading image covers it.
 */
package app.fennetia.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.fennetia.sdk.R;
import app.fennetia.sdk.result.DeadlineGiftGetEntryRecordsResult;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DeadlineGiftRecordsAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so the list passed in is the one every callback reads; it
     * must not be null, as getCount calls size on it.
     */
    ArrayList<DeadlineGiftGetEntryRecordsResult.RecordsBean> records;
    LayoutInflater inflater;
    Context context;

    public DeadlineGiftRecordsAdapter(Context context, ArrayList<DeadlineGiftGetEntryRecordsResult.RecordsBean> records) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    @Override
    public int getCount() {
        return this.records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // BaseAdapter reports ids as not stable by default, so the id here is only the row's
        // index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call in place of convertView, so nothing from an
        // earlier row carries over, such as a hidden loading image or a status colour.
        convertView = inflater.inflate(R.layout.fennetia_listitem_individualpage_raffle_v2, null);
        DeadlineGiftGetEntryRecordsResult.RecordsBean r = records.get(position);
        ImageView mPic = (ImageView) convertView.findViewById(R.id.listitem_individualpage_raffle_main_picture_iv);
        ImageView mPicLoading = (ImageView) convertView.findViewById(R.id.listitem_individualpage_raffle_main_picture_loading_iv);
        TextView mGiftName = (TextView) convertView.findViewById(R.id.listitem_individualpage_raffle_gift_name_tv);
        TextView mCoin = (TextView) convertView.findViewById(R.id.listitem_individualpage_raffle_coin_tv);
        TextView mStatus = (TextView) convertView.findViewById(R.id.listitem_individualpage_raffle_status_tv);
        // fit and centerInside scale the picture to the image view's measured size with all of it
        // visible; the loading image is hidden only in onSuccess, so on error it stays shown.
        Picasso.get()
                .load(r.getMain_picture())
                .fit()
                .centerInside()
                .into(mPic, new Callback() {
                    @Override
                    public void onSuccess() {
                        mPicLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

        mGiftName.setText(r.getName());
        mCoin.setText(String.valueOf(r.getCount()));
        // Status 1, 2 and 3 each set their own label and colour; any other value leaves the status
        // view as the layout inflated it.
        if (r.getStatus() == 1) {
            mStatus.setText(context.getResources().getString(R.string.fennetia_fragment_gift_status_enable));
            mStatus.setTextColor(context.getResources().getColor(R.color.FenneTiaHoloRedLight));
        } else if (r.getStatus() == 2) {
            mStatus.setText(context.getResources().getString(R.string.fennetia_fragment_gift_status_end));
            mStatus.setTextColor(context.getResources().getColor(R.color.FenneTiaDefaultTextColor));
        } else if (r.getStatus() == 3) {
            mStatus.setText(context.getResources().getString(R.string.fennetia_fragment_gift_status_opened));
            mStatus.setTextColor(context.getResources().getColor(R.color.fennetia_hyper_link));
        }


        return convertView;
    }

    /**
     * Swaps in the new list and triggers a full redraw; the old list is no longer read.
     */
    public void setRecords(ArrayList<DeadlineGiftGetEntryRecordsResult.RecordsBean> data) {
        records = data;
        notifyDataSetChanged();
    }
}
