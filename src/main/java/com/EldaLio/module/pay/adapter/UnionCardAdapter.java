/*
 * Fills the list of saved bank cards, labelling each by card type and showing only the last four
 * digits of its number. Tapping a row calls onSelect and tapping its delete button calls onDelete,
 * each with the row position, on an OnUnionCardActionListener; delete also closes the row's swipe
 * menu. Rows are inflated once and reused through a UnionCardHolder kept in the view tag.
 */
package com.EldaLio.module.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EldaLio.api.model.UnionCard;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.PullToRefresh.SwipeMenuLayout;

import java.util.ArrayList;

public class UnionCardAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<UnionCard> unionCards;
    private Context context;

    /**
     * May stay null; clicks are then ignored, apart from delete closing the swipe menu.
     */
    private OnUnionCardActionListener listener;
    /**
     * A null list shows as empty.
     */
    public UnionCardAdapter(ArrayList<UnionCard> unionCards) {
        super();
        this.unionCards = unionCards;
    }

    @Override
    public int getCount() {
        return unionCards == null ? 0 : unionCards.size();
    }

    @Override
    public Object getItem(int position) {

        return unionCards.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UnionCardHolder holder = null;
        if (convertView == null) {
            holder = new UnionCardHolder();
            // context and inflater come from the parent on the first inflation.
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(ResourceUtils.getResourceId(context, "l_item_unioninfo", "layout"), parent, false);
            holder.nameText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "unionNameTV"));
            holder.numberText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "unionNumberTV"));
            holder.itemLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getIdResId(context, "union_item_layout"));
            holder.swipeMenu = (SwipeMenuLayout) convertView.findViewById(ResourceUtils.getIdResId(context, "union_swipe_menu_layout"));
            holder.deleteButton = (TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "deleteUnionInfo"));

            convertView.setTag(holder);
        } else {
            holder = (UnionCardHolder) convertView.getTag();
        }
        // Card type 1 gets the 储蓄卡 label and any other value gets the 信用卡 label.
        if (unionCards.get(position).getCardType() == 1) {
            holder.nameText.setText("储蓄卡");
        } else {
            holder.nameText.setText("信用卡");
        }
        //设置内容
        String cardNumber = unionCards.get(position).getCardNumber();
        // Example: a number ending in 1234 shows the three masked groups followed by 1234; the
        // number must be at least four characters long.
        String text = cardNumber.substring(cardNumber.length() - 4);

        holder.numberText.setText("****    ****    ****    " + text);

        final UnionCardHolder finalHolder = holder;
        // Both click listeners are set again on each bind, so a reused row reports its current
        // position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (listener != null) {
                    listener.onDelete(position);
                }
                // The menu closes even when no listener is set.
                finalHolder.swipeMenu.closeMenu();

            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (listener != null) {
                    listener.onSelect(position);
                }

            }
        });

        return convertView;
    }

    //这个内部类用于缓存已经获得的组件，以加快适配器的响应效率
    class UnionCardHolder {

        TextView nameText;
        TextView numberText;
        LinearLayout itemLayout;
        SwipeMenuLayout swipeMenu;
        TextView deleteButton;
    }

    /**
     * Replaces any earlier listener; null turns both callbacks off.
     */
    public void setOnUnionCardActionListener(OnUnionCardActionListener listener) {
        this.listener = listener;
    }

    public interface OnUnionCardActionListener {

        void onDelete(int position);

        void onSelect(int position);

    }

}
