/*
 * Binds one menu dish row for either an activity layout or a fragment layout. A picture is shown
 * unless its URL is empty or the literal text "null"/"NULL". The row also shows the name and
 * price, and how many of the dish the shared SavedDishInfo cart holds for its Code. Each clickable
 * view is tagged with the row's data. Clicks are passed on to an OnFragmentListClick callback, so
 * the host can tell which dish was tapped.
 */
package com.obnofen.knightclub.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.device.BaseFragment;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.SavedDishInfo;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class DIshListAdapter extends BaseAdapter implements View.OnClickListener {

    private SavedDishInfo savedDishInfo;

    /**
     * Must be set before rows are bound, because display attaches click listeners only when a
     * callback already exists.
     */
    public void setOnFragmentClick(OnFragmentListClick onFragmentClick) {
        this.onFragmentClick = onFragmentClick;
    }

    private OnFragmentListClick onFragmentClick;

    public DIshListAdapter(BaseActivity act, MyData data) {
        super(act, R.layout.dish_list_item, data);
        savedDishInfo = SavedDishInfo.getInstance();
    }


    public DIshListAdapter(BaseFragment fr, MyData data) {
        super(fr, R.layout.dish_list_item_fragment, data);
        savedDishInfo = SavedDishInfo.getInstance();
    }


    @Override
    protected void display(int pos, View v, MyRow row) {
        super.display(pos, v, row);


        //图片
        String url = row.getString("pic");
        // The text "null" in either case counts as a missing picture, just like an empty value.
        if (TextUtils.isEmpty(url) || url.equals("null") || url.equals("NULL")) {
            hide(R.id.iv_dish);
        } else {
            show(R.id.iv_dish);
            setImage(R.id.iv_dish, url);
        }

        String foodName = row.getString("Name");
        setEText(R.id.tv_dish_name, foodName);

        //价格
        String foodPrice = row.getString("price");
        // The price is displayed as its raw string, without currency formatting.
        setEText(R.id.tv_price, foodPrice);


        // A dish counts as having attributes when either its SpecTaste or SpecPractice list is
        // non-empty.
        boolean hasAttr = false;
        MyData flavorList = (MyData) row.get("SpecTaste");
        MyData cookingList = (MyData) row.get("SpecPractice");
        if (cookingList != null && cookingList.size() > 0) {
            hasAttr = true;
        }
        if (flavorList != null && flavorList.size() > 0) {
            hasAttr = true;
        }


        TextView tvSelectType = v.findViewById(R.id.tv_select_type);//选择类型
        LinearLayout llCount = v.findViewById(R.id.ll_main_list_count);
        TextView tvCount = v.findViewById(R.id.tv_main_list_count);
        ImageView ivDel = v.findViewById(R.id.iv_main_list_del);
        ImageView ivAdd = v.findViewById(R.id.iv_main_list_add);//加减按钮

        //点击事件
        tvSelectType.setTag(row);
        ivDel.setTag(row);
        ivAdd.setTag(row);


        if (hasAttr) {
            llCount.setVisibility(View.GONE);
            tvSelectType.setVisibility(View.VISIBLE);
        } else {
            llCount.setVisibility(View.VISIBLE);
            tvSelectType.setVisibility(View.GONE);

            String dishCode = row.getString("Code");
            // The cart count for this dish code decides whether the minus button and the count
            // text appear; zero or less hides both.
            int selectCount = savedDishInfo.getSelectDishCount(dishCode);

            if (selectCount <= 0) {
                ivDel.setVisibility(View.GONE);
                tvCount.setVisibility(View.GONE);
            } else {
                ivDel.setVisibility(View.VISIBLE);
                tvCount.setVisibility(View.VISIBLE);
            }
            tvCount.setText(selectCount + "");
        }


        //隐藏点餐按钮
        tvSelectType.setVisibility(View.GONE);
        llCount.setVisibility(View.GONE);

        //进入购物车显示数量
        String dishCode = row.getString("Code");
        int selectCount = savedDishInfo.getSelectDishCount(dishCode);

        FrameLayout frToShop = v.findViewById(R.id.fr_toshop);
        ImageView ivListShop = v.findViewById(R.id.iv_list_shop);
        TextView tvListCount = v.findViewById(R.id.tv_dish_list_count);
        if (selectCount > 0) {
            tvListCount.setText("" + selectCount);
            tvListCount.setVisibility(View.VISIBLE);
        } else {
            tvListCount.setText("" + selectCount);
            // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is
            // zero.
            tvListCount.setVisibility(View.INVISIBLE);
        }

        frToShop.setTag(row);

        // Listeners are attached only when a callback is set at bind time, and onClick checks it
        // again before forwarding.
        if (onFragmentClick != null) {
            tvSelectType.setOnClickListener(this);
            ivDel.setOnClickListener(this);
            ivAdd.setOnClickListener(this);
            frToShop.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (onFragmentClick != null) {
            onFragmentClick.onListClick(v);
        }
    }
}
