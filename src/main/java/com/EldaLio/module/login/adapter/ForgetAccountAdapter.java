/*
 * Backs the recovered-account list with one row per AccountItem, showing its user id, name, phone,
 * game and last time. Each row has a swipe menu whose copy action puts that row's user id on the
 * clipboard. Rows are recycled through a view holder kept in the view tag. The list is held by
 * reference, so getCount always reflects its current size.
 */
package com.EldaLio.module.login.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.api.model.AccountItem;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.PullToRefresh.SwipeMenuLayout;

import java.util.List;

/**
 * 忘记账号列表
 */
public class ForgetAccountAdapter extends BaseAdapter {

    /**
     * Must not be null, since getCount calls size on it directly.
     */
    private List<AccountItem> accounts;

    public ForgetAccountAdapter(List<AccountItem> accounts) {
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    /**
     * Typed accessor behind getItem; like List.get, it throws for positions outside the list.
     */
    public AccountItem getAccount(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different account once the list changes
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ForgetAccountViewHolder holder;
        // Child views are looked up only when a new row is inflated; recycled rows take the cached
        // holder from their tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(ResourceUtils.getLayoutId(parent.getContext(), "l_item_forget_account"),parent,false);
            holder = new ForgetAccountViewHolder();
            //有个SwipeMenuLayout
            holder.userIdText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(parent.getContext(), "l_item_forget_account_user_id"));
            holder.nameText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(parent.getContext(), "l_item_forget_account_name"));
            holder.phoneText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(parent.getContext(), "l_item_forget_account_phone"));
            holder.gameText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(parent.getContext(), "l_item_forget_account_game"));
            holder.lastTimeText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(parent.getContext(), "l_item_forget_account_last_time"));
            holder.swipeMenuLayout = (SwipeMenuLayout) convertView.findViewById(ResourceUtils.getIdResId(parent.getContext(), "l_item_forget_account_swipe_menu_layout"));
            holder.copyText = (TextView) convertView.findViewById(ResourceUtils.getIdResId(parent.getContext(), "l_item_forget_account_copy"));
            convertView.setTag(holder);
        } else {
            holder = (ForgetAccountViewHolder) convertView.getTag();
        }
        AccountItem account = accounts.get(position);
        holder.userIdText.setText(account.getUserId());
        holder.phoneText.setText(account.getPhone());
        holder.gameText.setText(account.getGame());
        holder.nameText.setText(account.getName());
        holder.lastTimeText.setText(account.getLastTime());
        // The listener is replaced on every bind, so a recycled row copies the id of the account
        // it currently shows, using the position captured for this call.
        holder.copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复制用户ID
                ClipboardManager clipboard = (ClipboardManager) parent.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                //创建一个新的文本clip对象
                ClipData clip = ClipData.newPlainText("text", accounts.get(position).getUserId());
                //把clip对象放在剪贴板中
                clipboard.setPrimaryClip(clip);
                Toast.makeText(parent.getContext(), "用户ID复制成功", Toast.LENGTH_SHORT).show();
                //关闭侧滑
                holder.swipeMenuLayout.closeMenu();
            }
        });
        return convertView;

    }

    /**
     * Caches a row's child views so that findViewById runs once per inflated row instead of on
     * every bind.
     */
    class ForgetAccountViewHolder {
        TextView userIdText;
        TextView nameText;
        TextView phoneText;
        TextView gameText;
        TextView lastTimeText;
        SwipeMenuLayout swipeMenuLayout;
        TextView copyText;

    }
}
