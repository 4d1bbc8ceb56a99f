/*
 * Backs a list of lucky history entries: getCount and getItem read the current list, and getView
 * builds a new row on each call, binding picture, name, shipping status, instant-gift hint and
 * reply from the entry at that position. updateList replaces the whole list and calls
 * notifyDataSetChanged so the attached view asks again for counts and rows.
 */
package app.fennetia.sdk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.fennetia.sdk.R
import app.fennetia.sdk.result.DeadlineGiftGetLuckyHistoryResult
import com.squareup.picasso.Picasso

/**
 * mList is assigned by reference, so later changes the caller makes to the same ArrayList appear
 * only after notifyDataSetChanged.
 */
class LuckyHistoryAdapter(private val mContext: Context, private var mList: ArrayList<DeadlineGiftGetLuckyHistoryResult.LuckyHistoriesBean>) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun getItem(position: Int): Any {
        return getHistoryAt(position)
    }

    /**
     * The row position itself serves as the id, so an id matches the same entry only while the
     * list order does not change.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mList.size
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until getCount(); getItem
     * delegates here.
     */
    fun getHistoryAt(position: Int): DeadlineGiftGetLuckyHistoryResult.LuckyHistoriesBean = mList[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Every call inflates a new row with no parent, so the given convertView is not reused.
        val convertView = inflater.inflate(R.layout.fennetia_listitem_individualpage_luckyhistory, null)
        val history = mList[position]

        val picture = convertView.findViewById<ImageView>(R.id.listitem_individualpage_luckyhistory_main_picture_iv)
        val name = convertView.findViewById<TextView>(R.id.listitem_individualpage_luckyhistory_gift_name_tv)!!
        val status = convertView.findViewById<TextView>(R.id.listitem_individualpage_luckyhistory_status_tv)!!
        val reply = convertView.findViewById<TextView>(R.id.listitem_individualpage_luckyhistory_reply_tv)!!

        // ピクチャーセット
        Picasso.get().load(history.main_picture).into(picture)

        // 商品名セット
        name.text = history.name

        // ステータスセット
        when (history.shipping_status) {
            // Statuses 0, 1 and 2 each set both label text and colour; any other value leaves the
            // status view as the layout defines it.
            0 -> {
                status.text = mContext.getString(R.string.fennetia_listitem_individualpage_luckyhistory_status_unconfirmed)
                status.setTextColor(mContext.resources.getColor(R.color.FenneTiaHoloRedLight))
            }
            1 -> {
                status.text = mContext.getString(R.string.fennetia_listitem_individualpage_luckyhistory_status_confirming)
                status.setTextColor(mContext.resources.getColor(R.color.FenneTiaDefaultTextColor))
            }
            2 -> {
                status.text = mContext.getString(R.string.fennetia_listitem_individualpage_luckyhistory_status_confirmed)
                status.setTextColor(mContext.resources.getColor(R.color.fennetia_hyper_link))
            }
        }

        // is_instant_gift true ならココタッチのお知らせ
        if (history.is_instant_gift) {
            // Instant gifts hide the status label and show a tap prompt in the hint view instead,
            // so the shipping status set above is not seen for them.
            status.visibility = View.GONE

            val hint = convertView.findViewById<TextView>(R.id.listitem_individualpage_luckyhistory_hint_tv)!!
            hint.text = "ここタップして賞品をゲットしよう"
        }

        // リプライ

        if (history.reply == null) {
            // A null reply hides the reply view; any non-null reply makes it visible with that
            // text.
            reply.visibility = View.GONE
        } else {
            reply.visibility = View.VISIBLE
            reply.text = history.reply
        }

        return convertView
    }

    fun updateList(list: ArrayList<DeadlineGiftGetLuckyHistoryResult.LuckyHistoriesBean>) {
        // Swaps in the new list reference; notifyDataSetChanged must follow so the view redraws
        // with the new count and rows.
        mList = list
        notifyDataSetChanged()
    }
}
