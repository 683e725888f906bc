/*
 * Binds each partner row of the booking list, showing the name, the price with the currency label,
 * and the membership type. When the type is empty, the guest label is shown instead.
 */
package com.obnofen.knightclub.home;

import android.text.TextUtils;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 * 选择打球人adapter
 *
 * @menu 选择打球人adapter
 */
public class AppointGolfFriendAdapter extends BaseAdapter {

    public AppointGolfFriendAdapter(BaseActivity a, MyData data) {
        super(a, R.layout.item_appoint_friend, data);

    }

    @Override
    protected void display(int position, View v, MyRow row) {
        setEText(R.id.name, row.getString("Name"));
        setEText(R.id.money, (getString(R.string.yuan) + row.getDouble("Price")));
        String membershipTypeName = row.getString("MembershipTypeName");
        if (TextUtils.isEmpty(membershipTypeName))
            membershipTypeName = getString(R.string.guest_type);
        setEText(R.id.member_type, membershipTypeName);
        // The delete_ll branch of the activity's doWork reads this position to know which member
        // row to remove.
        v.findViewById(R.id.delete_ll).setTag(Integer.valueOf(position));
    }
}
