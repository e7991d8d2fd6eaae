/*
 * Base class for edit texts with a dropdown of stored LoginUser records. Subclasses fill the list
 * through setRecords. A click on the anchor view, or a subclass's own click, calls toggleRecords,
 * which builds a new PopupWindow under the edit text each time. Item clicks and deletes from
 * RecordAdapter come back through onRecordClick and onRecordDelete.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.EldaLio.module.login.adapter.RecordAdapter;
import com.EldaLio.user.LoginUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 带本地记录下拉的输入框的共同部分：点锚点 View 在输入框下方弹出记录列表（RecordAdapter），
 * 点一条或点它的删除按钮交给子类处理。
 */
abstract class RecordPopupEditText extends EditText {

    /**
     * The adapter holds this same list object, so it is only changed in place and always followed
     * by notifyDataSetChanged.
     */
    private final List<LoginUser> records = new ArrayList<>();

    private final RecordAdapter adapter = new RecordAdapter(records);

    private PopupWindow popupWindow;

    RecordPopupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter.setListener(new RecordAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // The record is read before the popup closes, and the subclass callback runs after
                // the popup is dismissed.
                LoginUser user = records.get(position);
                dismissRecords();
                onRecordClick(user);
            }

            @Override
            public void onItemDelete(int position) {
                // The popup stays open here; the subclass decides whether to reload it or close
                // it.
                onRecordDelete(records.get(position));
            }
        });
    }

    public void setAnchorView(View anchorView) {
        anchorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecords();
            }
        });
    }

    void toggleRecords() {
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissRecords();
            return;
        }
        // Nothing opens when there are no records or the view is not attached, because showing the
        // popup needs a window token.
        if (records.isEmpty() || getWindowToken() == null) {
            return;
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        // The popup is as wide as the edit text and focusable, so it receives touches and the back
        // key.
        popupWindow = new PopupWindow(listView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background together with outside-touchable lets a tap outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(this);
    }

    void dismissRecords() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 换成新的记录（最近的在前）；没有记录时收起下拉
     */
    void setRecords(List<LoginUser> newRecords) {
        records.clear();
        records.addAll(newRecords);
        adapter.notifyDataSetChanged();
        if (records.isEmpty()) {
            dismissRecords();
        }
    }

    abstract void onRecordClick(LoginUser user);

    abstract void onRecordDelete(LoginUser user);
}
