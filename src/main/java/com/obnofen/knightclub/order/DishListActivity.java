/*
 * Runs the dish ordering screen: categories on the left, dishes on the right, and a bottom bar
 * with the total count and price of the selected dishes. onCreate clears the shared SavedDishInfo
 * store and requests the categories. When they arrive, the left list is built and category 0's
 * dishes are requested. Taps on dish rows and on the selected-dish popup change SavedDishInfo and
 * then call refreshBottomPriceAndCount, which recomputes the totals from the stored rows. Dishes
 * with flavors or cooking methods go through DishAttrSelectDialog, whose callback arrives in
 * onAddDelClick.
 */
package com.obnofen.knightclub.order;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.DinnerList;
import com.obnofen.knightclub.op.DinnerType;
import com.obnofen.knightclub.util.SavedDishInfo;
import com.obnofen.util.JsonUtil;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

public class DishListActivity extends BaseActivity implements DishAttrSelectDialog.AddDelClickListener, PopupWindow.OnDismissListener {

    RecyclerView leftRecyclerview;
    DishClassAdapter adatper;
    LinearLayoutManager manager;
    ListView dishListView;
    DIshListAdapter dishListAdapter;
    private DishPopuAdapter dishPopuAdapter;

    private MyData leftData;
    private MyData rightData;
    /**
     * This counts the dish-list requests so that only the newest reply keeps its data.
     */
    private int rightRequest;
    private SavedDishInfo savedDishInfo;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_dish_list);
        savedDishInfo = SavedDishInfo.getInstance();
        // The shared store is cleared first, before any list or total reads it.
        savedDishInfo.clear();
        new MyAsyncTask(this, DinnerType.class).run();
        // The dish adapter exists before the category request is sent, and the DinnerList branch
        // of onPostExecute needs it when it appends rows.
        initRightView();
    }
    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        // Both requests report here, and op tells them apart.
        if (op==DinnerType.class) {
            if (result.code==BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                leftData = new MyData();
                leftData.addAll(data);
                initLeftView();
                // Loads the first category's dishes, which matches the adapter's initial highlight
                // at index 0.
                refreshRightData(0);
            } else {
                UI.showToast(this, result.msg);
            }
        } else if (op == DinnerList.class) {
            if (result.code==BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                // Results are appended. The category click handler clears the adapter first, and
                // an earlier category's late reply adds nothing, so lists of categories do not mix.
                dishListAdapter.addAll(data);
            } else {
                UI.showToast(this, result.msg);
            }
        }
    }

    private void initRightView(){
        rightData = new MyData();
        dishListView = (ListView) findViewById(R.id.dish_list);
        dishListAdapter = new DIshListAdapter(this,rightData);
        dishListView.setAdapter(dishListAdapter);
    }

    private void testData() {
        leftData = new MyData();
        for (int i = 0; i < 50; i++) {
            MyRow r = new MyRow();
            if (i % 3 == 0) {
                r.put("name", "菜品分类啊萨达撒德千瓦时拱墅区" + i);
            } else if (i % 3 == 1) {
                r.put("name", "菜品分类啊萨达" + i);
            } else {
                r.put("name", "菜品分类" + i);
            }
            leftData.add(r);
        }
        testRightData();
    }

    private void testRightData() {
        rightData = new MyData();
        try {
            String json = getFromAssets("dish.json");
            MyRow r = JsonUtil.getRow(json);
            if (r!=null) {
                rightData.addAll((MyData) r.get("data"));
                if (rightData.size()<1)
                    Log.d("RightData", "没解析出数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLeftView(){
        leftRecyclerview = (RecyclerView) findViewById(R.id.left_recyclerview);
        manager = new LinearLayoutManager(this);
        leftRecyclerview.setLayoutManager(manager);
        leftRecyclerview.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.recycler_divider));
        leftRecyclerview.addItemDecoration(itemDecoration);
        leftRecyclerview.setItemViewCacheSize(Integer.MAX_VALUE);
        adatper = new DishClassAdapter(this, leftData, new DishClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                adatper.setSelection(position);
                // getChildAt takes an index among the laid-out children, so the adapter position
                // is shifted by the first visible position. For example, position 7 with first
                // visible 4 gives child 3, and a row that is not laid out gives null and no
                // scroll.
                View child = leftRecyclerview.getChildAt(position - manager.findFirstVisibleItemPosition());
                if (child != null) {
                    // Scrolls by the row's top minus half the list height, which moves the tapped
                    // category's top edge to the middle of the list.
                    int y = child.getTop() - leftRecyclerview.getHeight() / 2;
                    leftRecyclerview.smoothScrollBy(0, y);
                }

                if (dishListAdapter!=null) dishListAdapter.clear();;
                rightData = new MyData();
                refreshRightData(position);
            }
        });
        leftRecyclerview.setAdapter(adatper);
    }

    /**
     * Requests the dishes of the category at position by its "code". Each call raises rightRequest
     * and captures the new value. A reply whose captured value is no longer the latest has its obj
     * replaced with an empty list before the shared handling runs. For example, if categories 1
     * and 2 are tapped quickly, request 1's reply arrives when rightRequest is already 2.
     */
    private void refreshRightData(int position) {
        String code = leftData.get(position).getString("code");
        final int request = ++rightRequest;
        new MyAsyncTask(this,DinnerList.class) {
            @Override
            protected void onPostExecute(Result result) {
                if (request != rightRequest) result.obj = new MyData();
                super.onPostExecute(result);
            }
        }.run(code);
    }
    /**
     * Handles taps from dish rows, the selected-dish popup and the bottom bar. Each row control
     * carries its dish MyRow in its view tag.
     */
    @Override
    public void doWork(View view) {
        super.doWork(view);
        switch (view.getId()) {
            case R.id.fr_toshop:
                MyRow shopRow = (MyRow) view.getTag();
                MyData flav = (MyData) shopRow.get("SpecTaste");
                MyData doType = (MyData) shopRow.get("SpecPractice");
                // A dish with at least one flavor or cooking method goes through the attribute
                // dialog instead of being added straight away, and the dialog reports back through
                // onAddDelClick.
                boolean hasAttr = false;
                if(flav !=null && flav.size()>0 ) {
                    hasAttr = true;
                }
                if(doType !=null && doType.size()>0) {
                    hasAttr = true;
                }
                if (hasAttr) {
                    DishAttrSelectDialog dia = new DishAttrSelectDialog(this, shopRow);
                    dia.setAddDelClickListener(this);
                    break;
                }

                savedDishInfo.addDish(shopRow);
                // After every change to the store, the dish list is redrawn and the bottom totals
                // are recomputed.
                dishListAdapter.notifyDataSetChanged();
                refreshBottomPriceAndCount();
                break;
            case R.id.iv_main_list_add:
                MyRow row = (MyRow) view.getTag();
                savedDishInfo.addDish(row);
                dishListAdapter.notifyDataSetChanged();
                refreshBottomPriceAndCount();
                break;
            case R.id.iv_main_list_del:
                MyRow delRow = (MyRow) view.getTag();
                savedDishInfo.delDish(delRow);
                dishListAdapter.notifyDataSetChanged();
                refreshBottomPriceAndCount();
                break;
            case R.id.tv_select_type:
                MyRow typeRow = (MyRow) view.getTag();
                // This opens the attribute dialog without checking whether the row has any
                // attributes.
                DishAttrSelectDialog dialog = new DishAttrSelectDialog(this, typeRow);
                dialog.setAddDelClickListener(this);
                break;
            case R.id.ll_dish_shop:
                showDishSelectPopu();
                break;

            case R.id.iv_pop_add:
                // The tagged row is edited in place, and the delete case removes that same object
                // from getSelectDishs().
                MyRow popAddRow = (MyRow) view.getTag();
                int oldCount = popAddRow.getInt("count");
                popAddRow.put("count", oldCount +1);
                if (dishPopuAdapter != null) {
                    dishPopuAdapter.notifyDataSetChanged();
                }
                refreshBottomPriceAndCount();
                break;
            case R.id.iv_pop_del:
                MyRow popDelRow = (MyRow) view.getTag();
                int count = popDelRow.getInt("count");
                // At a count of 1 or less, the row is removed from the selection instead of being
                // kept at 0.
                if (count<=1) {
                    savedDishInfo.getSelectDishs().remove(popDelRow);
                } else {
                    popDelRow.put("count", count - 1);
                }
                if (dishPopuAdapter != null) {
                    dishPopuAdapter.notifyDataSetChanged();
                }
                refreshBottomPriceAndCount();
                break;

        }
    }

    /**
     * Sums count and count × (base price + "dTPrice") over all stored rows, then rounds the price
     * to two decimals. For example, 2 × (10 + 1.5) plus 1 × 8 gives a count of 3 and a price of
     * 31.0, and 3 × 3.333 gives 9.999, which is shown as 10.0.
     */
    private void refreshBottomPriceAndCount() {
        MyData data = savedDishInfo.getSelectDishs();
        int count = 0;
        double price = 0;
        for (int i =0; i<data.size(); i++) {
            MyRow row = data.get(i);
            count = count + row.getInt("count");
            price = price + row.getInt("count") * (row.getDouble("price") + row.getDouble("dTPrice"));
        }
        setEText(R.id.tv_dish_total_count,""+count);
        price = Math.round(price * 100) / 100.0;
        setEText(R.id.tv_dish_total_price,getString(R.string.yuan)+ " "+price);
    }

    @Override
    public void onAddDelClick() {
        refreshBottomPriceAndCount();
    }

    private void showDishSelectPopu(){
        MyData select = savedDishInfo.getSelectDishs();
        // Nothing opens when no dish is selected.
        if(select.size()<1)return;
        View view = getLayoutInflater().inflate(R.layout.dish_popu_layout,null);
        ListView popList = (ListView) view.findViewById(R.id.dish_selected_list);

        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Up to six rows take their natural height. Beyond six, the popup gets the fixed height
        // from UI.toPixel(this, 330), and the list scrolls inside it.
        if (select.size()>6) {
            height = UI.toPixel(this, 330);
        }

        PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
        // On some Android releases, a PopupWindow dismisses on outside touches only when it has a
        // background drawable, so one is set alongside setOutsideTouchable.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setOnDismissListener(this);
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.popWindow_anim_style);
        // The adapter is kept in a field so the popup's add and remove cases can refresh it.
        dishPopuAdapter = new DishPopuAdapter(this, select);
        popList.setAdapter(dishPopuAdapter);

        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.ll_dish_bottom);
        pop.showAtLocation(bottomBar, Gravity.BOTTOM, 0, UI.toPixel(this, 50));
    }

    @Override
    public void onDismiss() {
        if (dishListAdapter!=null)
        dishListAdapter.notifyDataSetChanged();
    }
}
