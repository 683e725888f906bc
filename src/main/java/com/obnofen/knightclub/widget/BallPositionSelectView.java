/*
 * Shows a horizontal row of image views, one per data row, each drawn from that row's "Status"
 * value: sold, choosable or chosen. setData builds or reuses the children, and refreshViewState
 * paints them, so setData must run before any tap. A tap on a ball that is not sold marks it and
 * every earlier unsold ball chosen and every later unsold ball choosable, repaints, and tells the
 * listener. Statuses are written into the caller's MyData rows, not a copy.
 */
package com.obnofen.knightclub.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.ScreenUtil;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

import java.util.ArrayList;

/**
 * 座位对应的球位图片选择类型
 */
public class BallPositionSelectView extends LinearLayout implements View.OnClickListener {
    //不可选状态
    public static final int SALED = 1;
    //可选状态
    public static final int CANCHOOSE = 2;
    // 已选状态
    public static final int HASCHOOSE = 3;
    //不可选状态对应的底图
    private int noSelectId = R.mipmap.cannotchoose_ball;
    //可选状态对应的底图
    private int canSelectId = R.mipmap.canchoose_ball;
    //已选状态对应的底图
    private int hasSelectId = R.mipmap.haschoose_ball;
    //每个球的宽
    private int ballWidth = 60;
    //每个球的高
    private int ballHeight = 60;
    //每个球之间的间距
    private int margin = 0;
    public OnSelectChange onSelectChange;

    public interface OnSelectChange {
        void onSelectChange(int parId);
    }

    private MyData data;



    /**
     * Only stored and handed back to the listener on a tap; nothing here sets or reads it
     * otherwise.
     */
    private int selectParId;

    public void setSelectParId(int selectParId) {
        this.selectParId = selectParId;
    }

    public int getSelectParId() {
        return selectParId;
    }

    public void setOnSelectChange(OnSelectChange onSelectChange) {
        this.onSelectChange = onSelectChange;
    }

    /**
     * Child views are built again when the row count differs from the existing children.
     */
    public void setData(MyData newData) {
        if (newData != null) {
            this.data = newData;
            // Equal sizes keep the existing image views and their index tags, and only their
            // images are updated.
            if (getChildCount() == data.size()) {
                refreshViewState();
            } else {
                removeAllViews();
                for (int i = 0; i < data.size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setTag(i);
                    imageView.setOnClickListener(this);
                    addView(imageView);
                    // addView gives the child LinearLayout's default params, which is why the cast
                    // here works.
                    LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                    // Only gaps between balls get a margin; the last ball has none on its right.
                    if (i < data.size() - 1) {
                        layoutParams.setMargins(0, 0, margin, 0);
                    }else {
                        layoutParams.setMargins(0, 0, 0, 0);
                    }
                    layoutParams.height = ballHeight;
                    layoutParams.width = ballWidth;
                    imageView.setLayoutParams(layoutParams);
                }
                refreshViewState();
            }
        }
    }

    public BallPositionSelectView(Context context) {
        super(context);
        init(context);
    }

    public BallPositionSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BallPositionSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        data = new MyData();
        ballWidth = UI.toPixel(context, 25);
        ballHeight = UI.toPixel(context, 25);
        // The row width is three fifths of the screen width minus one 20 offset, less another 20
        // offset, and the space left after four balls is split into three gaps. For example, with
        // a 1080 screen, a 60 offset and a 75 ball: width = 1020/5*3 - 60 = 552, margin = (552 -
        // 300)/3 = 84.
        int width = (ScreenUtil.getWidth(getContext()) - UI.toPixel(getContext(), 20)) / 5 * 3 - UI.toPixel(getContext(), 20);
        margin = (width - ballWidth * 4) / 3;
    }

    @Override
    public void onClick(View v) {
        // The tag is the row index set in setData.
        int position = (int) v.getTag();
        MyRow row = data.get(position);
        // Both branches apply the same prefix rule, and taps on sold balls do nothing. For
        // example, statuses [2,2,1,2] tapped at index 1 become [3,3,1,2]; a later tap at index 0
        // gives [3,2,1,2].
        if (row.getInt("Status") == HASCHOOSE) {
            for (int i = 0; i < data.size(); i++) {
                MyRow r = data.get(i);
                int stat = r.getInt("Status");
                if (i <= position) {
                    if (stat != SALED) {
                        r.put("Status", HASCHOOSE);
                    }
                } else {
                    if (stat != SALED) {
                        r.put("Status", CANCHOOSE);
                    }
                }
            }
            refreshViewState();
            if (onSelectChange != null)
                onSelectChange.onSelectChange(selectParId);
        } else if (row.getInt("Status") == CANCHOOSE) {
            for (int i = 0; i < data.size(); i++) {
                MyRow r = data.get(i);
                int stat = r.getInt("Status");
                if (i <= position) {
                    if (stat != SALED) {
                        r.put("Status", HASCHOOSE);
                    }
                } else {
                    if (stat != SALED) {
                        r.put("Status", CANCHOOSE);
                    }
                }
            }
            refreshViewState();
            if (onSelectChange != null)
                onSelectChange.onSelectChange(selectParId);
        }
    }

    private void refreshViewState() {
        for (int i = 0; i < data.size(); i++) {
            // Child i must match data row i. A status other than 1, 2 or 3 leaves the image as it
            // was.
            ImageView imageView = (ImageView) getChildAt(i);
            int sta = data.get(i).getInt("Status");
            if (sta == SALED)
                imageView.setImageResource(noSelectId);
            else if (sta == HASCHOOSE)
                imageView.setImageResource(hasSelectId);
            else if (sta == CANCHOOSE)
                imageView.setImageResource(canSelectId);
        }
    }

    /**
     * 清空已选状态
     */
    public void clear() {
        for (int i = 0; i < data.size(); i++) {
            MyRow r = data.get(i);
            if (r.getInt("Status") != SALED) {
                r.put("Status", CANCHOOSE);
            }
        }
        refreshViewState();
    }

    /**
     * 获取可选状态的位置信息
     */
    public ArrayList<String> getSelectPosition(){
        // Collects indices whose status is CANCHOOSE, leaving out both chosen and sold balls. For
        // example, [3,3,1,2] gives ["3"].
        ArrayList<String> select  = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if(data.get(i).getInt("Status") == CANCHOOSE){
                select.add(i+"");
            }
        }
        return select;
    }
}
