/*
 * Binds each friends-list row: name, mobile number and membership type, which falls back to the
 * guest label when empty. Each row's select, edit and delete areas are tagged with the row
 * position, which SelectBallFriendActivity reads to index its players list.
 */
package com.obnofen.knightclub.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 * 选择打球的球友列表适配器
 */
public class SelectBallFriendListAdapter extends BaseAdapter {
    public SelectBallFriendListAdapter(BaseActivity activity, MyData data) {
        super(activity, R.layout.item_select_friend_item, data);
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        super.display(position, v, row);
        // The check image is chosen from the select flag, but the hide call below keeps it out of
        // view.
        if (row.getBoolean("select")) {
            setImage(R.id.radio, R.mipmap.checked);
        } else {
            setImage(R.id.radio, R.mipmap.uncheck);
        }

        hide(R.id.radio);

        LinearLayout edtLl = v.findViewById(R.id.edit_ll);
        edtLl.setTag(position);

        LinearLayout selectLl = v.findViewById(R.id.select_ll);
        selectLl.setTag(position);

        setEText(R.id.name, row.getString("Name"));
        setEText(R.id.phone, row.getString("MobileNum"));
        String membershipTypeName = row.getString("MembershipTypeName");
        if (TextUtils.isEmpty(membershipTypeName)) {
            membershipTypeName = getString(R.string.guest_type);
        }
        setEText(R.id.member_type, membershipTypeName);

        LinearLayout llDelete = v.findViewById(R.id.ll_delete);
        llDelete.setTag(position);
    }
}
