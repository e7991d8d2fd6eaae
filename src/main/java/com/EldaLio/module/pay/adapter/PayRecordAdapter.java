/*
 * Fills a list of payment records with one swipeable row each, showing amount, status icon, order
 * id and time. Taps on a row's copy button go to an OnItemActionListener as the row position. Each
 * row is inflated once and reused through a PayRecordHolder kept in the view tag.
 */
package com.EldaLio.module.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EldaLio.api.model.OrderRecord;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.PullToRefresh.SwipeMenuLayout;

import java.util.ArrayList;

public class PayRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference; a null list counts as zero rows.
     */
    private ArrayList<OrderRecord> records;
    /**
     * context and inflater come from the parent when the first row is inflated, not from the
     * constructor.
     */
    private Context context;
    private OnItemActionListener listener;


    public PayRecordAdapter(ArrayList<OrderRecord> records) {
        super();
        this.records = records;
    }

    @Override
    public int getCount() {

        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {

        return records.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so ids change when rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PayRecordHolder holder = null;
        if (convertView == null) {
            holder = new PayRecordHolder();
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
            // The layout and view ids are looked up by resource name through ResourceUtils at run
            // time.
            convertView = inflater.inflate(ResourceUtils.getResourceId(context, "l_item_payrecord", "layout"), parent, false);

            holder.amountText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "amount"));
            holder.statusIcon = (ImageView) convertView.findViewById(ResourceUtils.getIdResId(context, "status"));
            holder.orderIdText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "orderId"));
            holder.timeText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "time"));
            holder.swipeMenu = (SwipeMenuLayout) convertView.findViewById(ResourceUtils.getIdResId(context, "swipe_menu_layout"));
            holder.copyButton = (TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "copyOrderId"));

            convertView.setTag(holder);

        } else {
            holder = (PayRecordHolder) convertView.getTag();
        }
        // 设置内容
        holder.amountText.setText(records.get(position).getAmount());

        // Status 0 shows l_pay_success and 1 shows l_pay_fail.
        String status = "";
        if (records.get(position).getStatus() == 0) {
            status = "l_pay_success";
        } else if (records.get(position).getStatus() == 1) {
            status = "l_pay_fail";
        }
        holder.statusIcon.setImageResource(ResourceUtils.getDrawableId(context, status));
        holder.orderIdText.setText(records.get(position).getOrderId());
        holder.timeText.setText(records.get(position).getTime());

        // A new listener is set on each bind, so a reused row reports its current position; the
        // final holder lets the click close that row's swipe menu after notifying the listener.
        final PayRecordHolder finalHolder = holder;
        holder.copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (listener != null) {
                    listener.onItemAction(position);
                }
                finalHolder.swipeMenu.closeMenu();

            }
        });

        return convertView;
    }

    class PayRecordHolder {

        TextView amountText;
        ImageView statusIcon;
        TextView orderIdText;
        TextView timeText;
        SwipeMenuLayout swipeMenu;
        TextView copyButton;

    }

    /**
     * Null is allowed; a click then only closes the swipe menu.
     */
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {

        void onItemAction(int position);

    }
}
