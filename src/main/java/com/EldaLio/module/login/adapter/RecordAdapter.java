/*
 * Lists saved login records (LoginUser) by name, each with a delete button. Clicks and deletes are
 * reported to an OnItemActionListener by position, and any removal is left to the caller. Rows are
 * recycled through a view holder stored in the view tag. When no listener is set, clicks do
 * nothing.
 */
package com.EldaLio.module.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.ResourceUtils;

import java.util.List;

public class RecordAdapter extends BaseAdapter {

    /**
     * Taken from the parent of the first row that has to be inflated, and reused for later rows.
     */
    private Context context;
    private LayoutInflater inflater;

    private List<LoginUser> users;

    private OnItemActionListener listener;

    /**
     * Only positions are passed, so the receiver must look the record up in the same list the
     * adapter holds.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }

    public RecordAdapter(List<LoginUser> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index the list directly.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View returnView = convertView;
        RecordViewHolder holder;
        // A new row is inflated only when there is no view to recycle.
        if (returnView == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);

            holder = new RecordViewHolder();
            returnView = inflater.inflate(ResourceUtils.getResourceId(context, "l_item_record", "layout"), parent, false);
            holder.nameText = (TextView) returnView.findViewById(ResourceUtils.getIdResId(context, "item_record"));
            holder.deleteButton = (ImageView) returnView.findViewById(ResourceUtils.getIdResId(context, "item_delete"));
            returnView.setTag(holder);
        } else {
            holder = (RecordViewHolder) returnView.getTag();
        }

        holder.nameText.setText(users.get(position).getName());

        // Both listeners are rebound on every call, so a recycled row reports the position it now
        // shows.
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // 删除按钮
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(position);
                }
            }
        });

        return returnView;
    }

    /**
     * Can be set or replaced at any time, because the row handlers read the field when a click
     * happens.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }


    class RecordViewHolder {

        TextView nameText;
        ImageView deleteButton;

    }
}
