/*
 * Draws one member card per MyRow into item_member_card with its type, number and a status text,
 * adding a check column when the owning screen is in pay mode. MemberCardActivity sets that flag
 * through setPay right after construction and keeps each row's checked state under its check key,
 * which display reads back on every redraw.
 */
package com.obnofen.knightclub.own;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

@SuppressLint("ResourceAsColor")
public class MemberCardAdapter extends BaseAdapter {
    private boolean isPay = false;
    /**
     * Computed once in the constructor by UI.toPixel from 30 and reused as the right margin of
     * both card halves in pay mode.
     */
    private int dp30 = 0;

    public MemberCardAdapter(BaseActivity activity, MyData data) {
        super(activity, R.layout.item_member_card, data);
        dp30 = UI.toPixel(activity, 30);
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    protected void display(int position, View v, MyRow row) {
        super.display(position, v, row);
        LinearLayout cardTop = (LinearLayout) v.findViewById(R.id.ll_card_top);
        LinearLayout cardBottom = (LinearLayout) v.findViewById(R.id.ll_card_bottom);
        setEText(v, R.id.card_type, row.getString("MemNoName"));
        setEText(v, R.id.card_num, row.getString("MemNo"));
        // 0 and 1 get fixed texts and any other value a fallback text; 1 is also the only status
        // MemberCardActivity lets the user check.
        int status = row.getInt("CardStatus");
        if (status == 0) {
            setEText(v, R.id.card_status, "已过期");
        } else if (status == 1) {
            setEText(v, R.id.card_status, "可使用");
        } else {
            setEText(v, R.id.card_status, "未知状态");
        }
        // A T separator in EffectStartDate becomes a space before getMDate formats it.
        setEText(v, R.id.card_create_date, String.format(getString(R.string.card_create_date), getMDate(row.getString("EffectStartDate").replace("T", " "))));
        if (isPay) {
            // Pay mode drops the left margin of both card halves and adds dp30 on the right,
            // leaving room for the check column.
            ViewGroup.MarginLayoutParams bParams = (ViewGroup.MarginLayoutParams) cardBottom.getLayoutParams();
            ViewGroup.MarginLayoutParams tParams = (ViewGroup.MarginLayoutParams) cardTop.getLayoutParams();
            bParams.leftMargin = 0;
            tParams.leftMargin = 0;
            bParams.rightMargin = dp30;
            tParams.rightMargin = dp30;
            show(R.id.ll_check);
            if (row.getBoolean("check")) {
                setImage(R.id.iv_pay, R.mipmap.checked);
            } else {
                setImage(R.id.iv_pay, R.mipmap.uncheck);
            }
        } else {
            hide(R.id.ll_check);
        }
        // The create-date view is hidden for every row, whichever branch ran above.
        hide(R.id.card_create_date);
    }
}
