/*
 * Binds each tee-time row to a BallPositionSelectView and keeps one selectId shared by all rows.
 * When any row's view reports a new id, the whole list is redrawn, and rows whose view holds
 * another id get clear() called on them.
 */
package com.obnofen.knightclub.home;

import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.widget.BallPositionSelectView;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 * 可选球位列表 的 适配器
 */
public class SelectBallPositionAdapter extends BaseAdapter implements BallPositionSelectView.OnSelectChange {

    /**
     * Stays -1 until a view reports a selection or setSelectId is called.
     */
    private int selectId = -1;

    public SelectBallPositionAdapter(BaseActivity a, MyData data) {
        super(a, R.layout.select_ball_time, data);
    }

    public int getSelectId() {
        return selectId;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        super.display(position, v, row);


        setEText(R.id.tv_time, row.getString("TeeTime"));

        BallPositionSelectView ballView = v.findViewById(R.id.ballview);
        ballView.setData((MyData) row.get("ball"));
        ballView.setSelectParId(row.getInt("ballId"));

        ballView.setOnSelectChange(this);

        // Compared after setSelectParId, so a row clears only when its own ballId differs from the
        // shared selectId.
        if (ballView.getSelectParId() != selectId) {
            ballView.clear();
        }
    }

    @Override
    public void onSelectChange(int selId) {
        // A repeated report of the same id skips the redraw.
        if (selectId != selId) {
            this.selectId = selId;
            this.notifyDataSetChanged();
        }
    }
}
