/*
 * Fills the list of pay methods, one row per PayType with an icon, a title, an optional
 * description and a selected or unselected mark. The type id chooses the row's look: ids 1 to 5
 * each have their own icon and otherwise follow the same steps. Rows are inflated once and reused
 * through a PayTypeHolder kept in the view tag.
 */
package com.EldaLio.module.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EldaLio.api.model.PayType;
import com.EldaLio.utils.ResourceUtils;

import java.util.ArrayList;

public class PayTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference; a null list counts as zero rows, and each item's selected flag is read
     * again on every bind, so changing it needs only a list refresh.
     */
    private ArrayList<PayType> payTypes;
    private Context context;


    public PayTypeAdapter(ArrayList<PayType> payTypes) {
        super();
        this.payTypes = payTypes;
    }

    @Override
    public int getCount() {
        return payTypes == null ? 0 : payTypes.size();
    }

    @Override
    public Object getItem(int position) {

        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayTypeHolder holder = null;
        if (convertView == null) {
            holder = new PayTypeHolder();
            // context is taken from the parent on the first inflation and is then used for every
            // resource lookup in getView.
            context = parent.getContext();
            //获取LayoutInflater 实例
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(ResourceUtils.getResourceId(context, "l_item_paytype", "layout"), parent, false);
            holder.iconView = (ImageView) convertView.findViewById(ResourceUtils.getIdResId(context, "image"));
            holder.titleText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "title"));
            holder.descriptionText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "context"));
            holder.selectIcon = (ImageView) convertView.findViewById(ResourceUtils.getIdResId(context, "select"));

            convertView.setTag(holder);
        } else {
            holder = (PayTypeHolder) convertView.getTag();
        }
        //设置内容
        int type = payTypes.get(position).getId();
        // show is the description text; when it is empty or null, types 1 to 5 hide the
        // description.
        String show = payTypes.get(position).getShow();
        // The description text is set and shown before the type switch, for every type, including
        // ones the switch does not handle; a recycled row may have hidden it.
        holder.descriptionText.setText(show);
        holder.descriptionText.setVisibility(View.VISIBLE);

        // Types 1 to 5 differ only in icon: each sets the title from getValue, hides the
        // description when show is empty, and picks l_select_on or l_select_off from isSelected.
        switch (type) {
            case 1:
                // ResourceUtils turns the drawable name into an id at run time; type 1 uses
                // l_pay_type_alipay.
                holder.iconView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_pay_type_alipay")));
                holder.titleText.setText(payTypes.get(position).getValue());
                // Example: an Alipay row whose show is empty has its description, just made
                // visible, hidden again; with any text the description stays visible.
                if (TextUtils.isEmpty(show)) {
                    holder.descriptionText.setVisibility(View.GONE);
                }
                //设置勾选状态
                if (payTypes.get(position).isSelected()) {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_select_on")));
                } else {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_select_off")));
                }
                break;
            // Type 2 repeats the type 1 steps with the l_pay_type_wx icon.
            case 2:

                holder.iconView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_pay_type_wx")));
                holder.titleText.setText(payTypes.get(position).getValue());
                if (TextUtils.isEmpty(show)) {
                    holder.descriptionText.setVisibility(View.GONE);
                }
                if (payTypes.get(position).isSelected()) {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_select_on")));
                } else {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_select_off")));
                }
                break;
            // Type 3 uses the l_pay_type_unionpay icon.
            case 3:

                holder.iconView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_pay_type_unionpay")));
                holder.titleText.setText(payTypes.get(position).getValue());
                if (TextUtils.isEmpty(show)) {
                    holder.descriptionText.setVisibility(View.GONE);
                }
                if (payTypes.get(position).isSelected()) {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_select_on")));
                } else {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_select_off")));
                }
                break;
            // Type 4 uses the l_pay_type_backup icon.
            case 4:

                holder.iconView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_pay_type_backup")));
                holder.titleText.setText(payTypes.get(position).getValue());
                if (TextUtils.isEmpty(show)) {
                    holder.descriptionText.setVisibility(View.GONE);
                }
                if (payTypes.get(position).isSelected()) {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_select_on")));
                } else {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_select_off")));
                }
                break;
            // Type 5 uses the l_pay_type_huabei icon.
            case 5:

                holder.iconView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_pay_type_huabei")));
                holder.titleText.setText(payTypes.get(position).getValue());
                if (TextUtils.isEmpty(show)) {
                    holder.descriptionText.setVisibility(View.GONE);
                }
                if (payTypes.get(position).isSelected()) {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_select_on")));
                } else {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "l_select_off")));
                }
                break;
            // Other ids get only the description text and visibility set before the switch.
            default:
                break;
        }

        return convertView;
    }

    //这个内部类用于缓存已经获得的组件，以加快适配器的响应效率
    class PayTypeHolder {
        ImageView iconView;
        TextView titleText;
        /**
         * Bound to the view whose id name is context.
         */
        TextView descriptionText;
        ImageView selectIcon;
    }


}
