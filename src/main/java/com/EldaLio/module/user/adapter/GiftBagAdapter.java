/*
 * Backs a ListView with a caller-supplied list of GiftInfo, inflating rows by resource name
 * through ResourceUtils and reusing recycled rows. Each bind fills the name, the content and the
 * optional code, and installs a click listener that passes that row's gift to the listener set by
 * setItemListener. The listener is read at click time, so it may be set after the adapter is
 * attached.
 */
package com.EldaLio.module.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EldaLio.api.model.GiftInfo;
import com.EldaLio.utils.ResourceUtils;

import java.util.List;

/**
 * List of gift bags: each row shows the gift's name and content, and its code once received. A tap
 * on a row goes to the item listener.
 */
public class GiftBagAdapter extends BaseAdapter {

    private List<GiftInfo> gifts;
    private GiftBagItemListener itemListener;

    public GiftBagAdapter(List<GiftInfo> gifts) {
        super();
        this.gifts = gifts;
    }

    public void setItemListener(GiftBagItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so a row's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_item_gift_bag"), parent, false);
        }
        final GiftInfo gift = gifts.get(position);
        ((TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "l_item_gift_bag_name"))).setText(gift.getGiftName());
        ((TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "l_item_gift_bag_content"))).setText(gift.getContent());
        TextView codeText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "l_item_gift_bag_code"));
        // Both branches set visibility because a recycled row keeps the state of the gift it
        // showed before; a row that once had a code would otherwise keep showing it.
        if (TextUtils.isEmpty(gift.getGiftCode())) {
            codeText.setVisibility(View.GONE);
        } else {
            codeText.setVisibility(View.VISIBLE);
            codeText.setText("礼包码：" + gift.getGiftCode());
        }
        // A fresh listener on each bind captures this row's gift, so a recycled row never reports
        // the gift it showed earlier.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.showGiftDetail(gift);
                }
            }
        });
        return convertView;
    }

    /**
     * Receives the gift bag of the tapped row.
     */
    public interface GiftBagItemListener {

        void showGiftDetail(GiftInfo gift);
    }
}
