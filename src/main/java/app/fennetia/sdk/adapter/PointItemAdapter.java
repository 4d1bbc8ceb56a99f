/*
 * Binds point page rows to a ListView. getCount and getItem read whatever list is current, and
 * getView fills one recycled row view per position from a PointPageItem. Replacing the list
 * through setItems is what refreshes the visible rows.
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
import app.fennetia.sdk.model.PointPageItem;

import java.util.ArrayList;

/**
 * ListView adapter over the point page rows. The list is held by reference; setItems swaps it.
 */
public class PointItemAdapter extends BaseAdapter {

    private ArrayList<PointPageItem> items;
    private LayoutInflater inflater;

    public PointItemAdapter(Context context, ArrayList<PointPageItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(ArrayList<PointPageItem> items) {
        this.items = items;
        // Without this notice the ListView keeps drawing from the old list and may ask for
        // positions past the new list's size.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated, and it is not attached to the parent because the
        // ListView adds it itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fennetia_listitem_pointpage, parent, false);
        }
        PointPageItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.listitem_pointpage_icon_iv)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.listitem_pointpage_title_tv)).setText(item.getTitle());
        TextView button = (TextView) convertView.findViewById(R.id.listitem_pointpage_button_tv);
        button.setBackgroundResource(item.getButtonBackground());
        button.setText(item.getButtonText());
        TextView hint = (TextView) convertView.findViewById(R.id.listitem_pointpage_hint_tv);
        hint.setText(item.getHint());
        // Visibility is set both ways, so a recycled row that showed a hint hides it when the new
        // item has none.
        hint.setVisibility(item.hasHint() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
