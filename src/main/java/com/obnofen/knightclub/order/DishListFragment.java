/*
 * Shows a two-pane dish menu: dish categories on the left, the dishes of the chosen category on
 * the right, and a bottom bar with the count and price of the selected dishes. The first time the
 * fragment is shown it starts a DinnerType load. That reply builds the category list and requests
 * the first category's dishes through DinnerList, whose reply is appended to the dish adapter. The
 * selection itself lives in SavedDishInfo; every add, delete or remove from list rows, the
 * selection popup or the attribute popup changes it and then calls refreshBottomPriceAndCount.
 * Each popup dims the screen through setBackgroundBlack, and onDismiss undoes that.
 */
package com.obnofen.knightclub.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseFragment;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.DinnerList;
import com.obnofen.knightclub.op.DinnerType;
import com.obnofen.knightclub.util.SavedDishInfo;
import com.obnofen.knightclub.util.ScreenUtil;
import com.obnofen.util.JsonUtil;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.view.SwipeMenuLayout;

/**
 * The listener interfaces let the dish adapters, the selection popup and the attribute popup call
 * back into this fragment, which then redraws the lists and totals.
 */
public class DishListFragment extends BaseFragment implements DishAttrSelectDialog.AddDelClickListener, PopupWindow.OnDismissListener,OnFragmentListClick, DishAttrSelectPopuWindow.AddDelClickListener {

    /**
     * Holds the selected dishes that the lists, both popups, the totals and the confirm and search
     * screens all read.
     */
    private SavedDishInfo savedDishInfo;
    private MyData rightData;
    private MyData leftData;
    /**
     * Counter of dish requests; only the reply whose captured number still equals it may deliver
     * dishes.
     */
    private int rightRequest;
    ListView dishListView;
    DIshListAdapter dishListAdapter;
    private DishPopuAdapter dishPopuAdapter;
    /**
     * The selection popup; llOK, tvCount and tvPrice below are views inside it and are non-null
     * only while it is open.
     */
    PopupWindow pop;
    LinearLayout llOK;
    TextView tvCount;
    TextView tvPrice;

    /**
     * Request code that onActivityResult uses to recognise a return from the search screen.
     */
    private static final int SearchRequest = 1502;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dish_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedDishInfo = SavedDishInfo.getInstance();
    }

    @Override
    public void onCreateView(View view, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(view, container, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Categories load only while none are held, so coming back to an already filled screen
        // does not reload them or reset the dish list.
        if (leftData == null || leftData.size() < 1) {
            new MyAsyncTask(this, DinnerType.class).run();
            // The dish adapter is created before the category reply arrives, because the
            // DinnerList reply appends to it.
            initRightView();
            refreshBottomPriceAndCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selections may have changed on another screen, so the dish rows and the totals are
        // redrawn from SavedDishInfo.
        if (dishListAdapter != null) {
            dishListAdapter.notifyDataSetChanged();
            refreshBottomPriceAndCount();
        }
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == DinnerType.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                // The reply is copied into a new list that then backs the category adapter built
                // in initLeftView.
                leftData = new MyData();
                leftData.addAll(data);
                initLeftView();
                // The first category is loaded as soon as categories arrive, so the right pane is
                // never empty while the left one is filled.
                refreshRightData(0);
            } else {
                UI.showToast(getContext(), result.msg);
            }
        } else if (op == DinnerList.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                // Dishes are appended, not replaced, so the caller must clear the adapter before
                // requesting another category; an earlier category's late reply adds nothing.
                dishListAdapter.addAll(data);
            } else {
                UI.showToast(getContext(), result.msg);
            }
        }
    }

    private void initRightView() {
        rightData = new MyData();
        dishListView = (ListView) getView().findViewById(R.id.dish_list);
        dishListAdapter = new DIshListAdapter(this, rightData);
        // Clicks on add, delete and to-shop buttons in dish rows come back through onListClick.
        dishListAdapter.setOnFragmentClick(this);
        dishListView.setAdapter(dishListAdapter);
    }

    private void testData() {
        leftData = new MyData();
        for (int i = 0; i < 50; i++) {
            MyRow r = new MyRow();
            if (i % 3 == 0) {
                r.put("name", "菜品分类啊萨达撒阿德千瓦时拱墅区" + i);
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
            String json = ((BaseActivity) getActivity()).getFromAssets("dish.json");
            MyRow r = JsonUtil.getRow(json);
            if (r != null) {
                rightData.addAll((MyData) r.get("data"));
                if (rightData.size() < 1) {
                    Log.d("RightData", "没解析出数据");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    RecyclerView leftRecyclerview;
    LinearLayoutManager manager;
    DishClassAdapter adatper;

    private void initLeftView() {

        leftRecyclerview = (RecyclerView) getView().findViewById(R.id.left_recyclerview);
        manager = new LinearLayoutManager(getContext());
        leftRecyclerview.setLayoutManager(manager);
        leftRecyclerview.setItemAnimator(new DefaultItemAnimator());
        //添加item分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // The divider drawable is set explicitly, so the stock divider is not used between
        // category rows.
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.recycler_divider));
        leftRecyclerview.addItemDecoration(itemDecoration);
        leftRecyclerview.setItemViewCacheSize(Integer.MAX_VALUE);
        adatper = new DishClassAdapter(getContext(), leftData, new DishClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                adatper.setSelection(position);
                // RecyclerView children are indexed from the first visible row, so, for example,
                // position 7 with row 3 first visible is child 4; an off-screen row gives null and
                // no scroll.
                View child = leftRecyclerview.getChildAt(position - manager.findFirstVisibleItemPosition());
                if (child != null) {
                    //居中
                    int y = (child.getTop() - leftRecyclerview.getHeight() / 2);
                    leftRecyclerview.smoothScrollBy(0, y);
                }

                // The old category's dishes are cleared first, because the DinnerList reply
                // appends rather than replaces.
                if (dishListAdapter != null){
                    dishListAdapter.clear();
                }
                rightData = new MyData();
                refreshRightData(position);
            }
        });
        leftRecyclerview.setAdapter(adatper);
    }

    private void refreshRightData(int position) {
        // Dishes are requested by the category's "code" field.
        String code = leftData.get(position).getString("code");
        final int request = ++rightRequest;
        new MyAsyncTask(this, DinnerList.class) {
            @Override
            protected void onPostExecute(Result result) {
                // If another category was requested since, the reply's data is swapped for an
                // empty list; tapping category 2 (request 2) then 5 (request 3) makes the late
                // reply for 2 add nothing.
                if (request != rightRequest) result.obj = new MyData();
                super.onPostExecute(result);
            }
        }.run(code);
    }

    /**
     * Wired through the ButterKnife binding made in onCreateView.
     */
    @OnClick({R.id.edtior_search, R.id.ll_dish_shop, R.id.ll_choose_ok, R.id.ll_toolbar, R.id.header_back})
    public void doWork(View view) {
        switch (view.getId()) {
            case R.id.ll_dish_shop:
                showDishSelectPopu();
                break;
            case R.id.ll_choose_ok:
                // Confirming with nothing selected shows a toast and stays on this screen.
                if (savedDishInfo.getSelectDishs().size() < 1){
                    UI.showToast(getContext(),"请选择菜品");
                    break;
                }
                openIntent(ConfirmDishOrderActivity.class, getString(R.string.confirm_dish));
                break;
            case R.id.header_back:
                Activity activity = getActivity();
                if (activity != null){
                    activity.finish();
                }
                break;
            case R.id.ll_toolbar:
            // The toolbar and the search box both open the search screen, whose OK result is
            // handled in onActivityResult.
            case R.id.edtior_search:
                openIntent(SearchDishActivity.class, "", new Bundle(), SearchRequest);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dishes picked on the search screen are already in SavedDishInfo, so only the rows and
        // totals need redrawing.
        if (requestCode == SearchRequest && resultCode == Activity.RESULT_OK) {
            if (dishListAdapter != null) {
                dishListAdapter.notifyDataSetChanged();
            }
            refreshBottomPriceAndCount();
        }
    }

    private void refreshBottomPriceAndCount() {
        // Totals are recomputed from the whole selection on every call, not adjusted step by step.
        MyData data = savedDishInfo.getSelectDishs();
        int count = 0;
        double price = 0;
        for (int i = 0; i < data.size(); i++) {
            MyRow row = data.get(i);
            count += row.getInt("count");
            // Each row adds count times the sum of its base price and its "dTPrice"; a row with
            // count 3, price 12 and dTPrice 0.5 adds 37.5.
            price += row.getInt("count") * (row.getDouble("price") + row.getDouble("dTPrice"));
        }
        show(R.id.tv_total_left);
        show(R.id.tv_dish_total_count);
        setEText(R.id.tv_dish_total_count, "" + count);
        // The total is rounded to cents, so 40.0 shows as "40.0" and 0.1 + 0.2 as "0.3".
        price = Math.round(price * 100) / 100.0;
        setEText(R.id.tv_dish_total_price, getString(R.string.yuan) + " " + price);

        // tvCount and tvPrice are set only while the selection popup is open and are cleared in
        // onDismiss.
        if (tvCount != null){
            tvCount.setText("" + count);
        }

        if (tvPrice != null){
            tvPrice.setText(getString(R.string.yuan) + " " + price);
        }
    }

    @Override
    public void onAddDelClick() {
        // Called by the attribute popup after it adds or deletes a dish.
        refreshBottomPriceAndCount();
    }

    private void showDishSelectPopu() {
        MyData select = savedDishInfo.getSelectDishs();
        // Nothing opens while the selection is empty.
        if (select.size() < 1){
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dish_popu_layout, null);
        ListView popList = (ListView) view.findViewById(R.id.dish_selected_list);
        tvCount = (TextView) view.findViewById(R.id.tv_dish_total_count);
        tvPrice = (TextView) view.findViewById(R.id.tv_dish_total_price);
        llOK = (LinearLayout) view.findViewById(R.id.ll_choose_ok);
        // The popup's own OK button is handled by onClick in this fragment, not by doWork.
        llOK.setOnClickListener(this);

        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Up to six rows the popup wraps its content; with more it is capped at UI.toPixel(330)
        // and the list scrolls.
        if (select.size() > 6){
            height = UI.toPixel(getContext(), 330);
        }

        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setOnDismissListener(this);
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.popWindow_anim_style);
        // The popup adapter works on the live selection list, so its edits change SavedDishInfo
        // directly.
        dishPopuAdapter = new DishPopuAdapter(this, select);
        dishPopuAdapter.setOnFragmentListClick(this);
        popList.setAdapter(dishPopuAdapter);
        LinearLayout bottomBar = (LinearLayout) getView().findViewById(R.id.ll_dish_bottom);
        // Anchored to the bottom bar with a y offset of UI.toPixel(-50).
        pop.showAtLocation(bottomBar, Gravity.BOTTOM, 0, UI.toPixel(getContext(), -50));
        setBackgroundBlack(0);
        // Fills the popup's own count and price views, which were only just found.
        refreshBottomPriceAndCount();
    }

    @Override
    public void onDismiss() {
        if (dishListAdapter != null) {
            dishListAdapter.notifyDataSetChanged();
        }
        // Clearing these stops refreshBottomPriceAndCount from writing to the closed popup's
        // views.
        llOK = null;
        tvPrice = null;
        tvCount = null;
        setBackgroundBlack(1);
    }

    @Override
    public void onListClick(View view) {
        switch (view.getId()){
            case R.id.fr_toshop:
                MyRow shopRow = (MyRow) view.getTag();
                MyData flav = (MyData) shopRow.get("SpecTaste");
                MyData doType = (MyData) shopRow.get("SpecPractice");

                // A dish with any taste or practice options opens the attribute popup instead of
                // being added directly.
                boolean hasAttr = false;
                if (flav != null && flav.size() > 0) {
                    hasAttr = true;
                }
                if (doType != null && doType.size() > 0) {
                    hasAttr = true;
                }

                if (hasAttr) {
                    showDishAttrPopu(shopRow);
                }else {
                    savedDishInfo.addDish(shopRow);
                    dishListAdapter.notifyDataSetChanged();
                    refreshBottomPriceAndCount();
                }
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
            case R.id.iv_pop_add:
                MyRow popAddRow = (MyRow) view.getTag();
                int oldCount = popAddRow.getInt("count");
                popAddRow.put("count", oldCount + 1);
                if (dishPopuAdapter != null){
                    dishPopuAdapter.notifyDataSetChanged();
                }
                refreshBottomPriceAndCount();
                break;
            case R.id.iv_pop_del:
                MyRow popDelRow = (MyRow) view.getTag();
                int count = popDelRow.getInt("count");
                // At a count of 1 the row is removed from the selection; otherwise the count drops
                // by one, for example from 3 to 2.
                if (count <= 1) {
                    savedDishInfo.getSelectDishs().remove(popDelRow);
                } else {
                    count--;
                    popDelRow.put("count", count);
                }
                if (dishPopuAdapter != null) {
                    dishPopuAdapter.notifyDataSetChanged();
                    // Removing the last row closes the popup, which runs onDismiss.
                    if (dishPopuAdapter.getCount() < 1 && pop != null) {
                        pop.dismiss();
                    }
                }
                refreshBottomPriceAndCount();
                break;
            case R.id.ll_pop_remove:
                MyRow removeRow = (MyRow) view.getTag();
                SwipeMenuLayout layout = (SwipeMenuLayout) view.getParent();
                // The swipe menu is closed before the row disappears from the list.
                layout.quickClose();
                // The row is removed by its "fcode" and "dcode" values as well as the row itself.
                savedDishInfo.removeDish(removeRow, removeRow.getString("fcode"), removeRow.getString("dcode"));
                if (dishPopuAdapter != null){
                    dishPopuAdapter.notifyDataSetChanged();
                    if (dishPopuAdapter.getCount() < 1 && pop != null){
                        pop.dismiss();
                    }
                }
                refreshBottomPriceAndCount();
                break;
            case R.id.tv_select_type:
                MyRow typeRow = (MyRow) view.getTag();
                showDishAttrPopu(typeRow);
                break;
        }
    }

    private void showDishAttrPopu(MyRow row) {
        View v = getLayoutInflater().inflate(R.layout.order_attr_pop_layout, null);
        // The popup takes the screen height divided by 2.5; on a 1920-pixel screen that is 768.
        int height = (int) (ScreenUtil.getScreen(getContext()).heightPixels / 2.5);
        DishAttrSelectPopuWindow popu = new DishAttrSelectPopuWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
        popu.setShowDish(row);
        popu.setAddDelClickListener(this);
        popu.setBackgroundDrawable(new BitmapDrawable());
        popu.setOutsideTouchable(true);
        popu.setOnDismissListener(this);
        popu.setFocusable(true);
        popu.setAnimationStyle(R.style.popWindow_anim_style);
        LinearLayout bottomBar = (LinearLayout) getView().findViewById(R.id.ll_dish_bottom);
        popu.showAtLocation(bottomBar, Gravity.BOTTOM, 0, UI.toPixel(getContext(), -50));
        setBackgroundBlack(0);
    }


    /**
     * 0 shows the dim layer and 1 hides it; other values do nothing, and so does a call after the
     * fragment's view is gone.
     */
    public void setBackgroundBlack(int what) {
        View v = getView();
        if (v != null){
            LinearLayout view = (LinearLayout) getView().findViewById(R.id.all_choice_layout);
            if (null != view) {
                switch (what) {
                    //加载黑色背景
                    case 0:
                        view.setVisibility(View.VISIBLE);
                        break;
                    //不加载黑色背景
                    case 1:
                        view.setVisibility(View.GONE);
                        break;
                }
            }
        }

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.ll_choose_ok:
                if (pop != null){
                    pop.dismiss();
                }
                if (savedDishInfo.getSelectDishs().size() < 1){
                    UI.showToast(getContext(),"请选择菜品");
                    break;
                }
                openIntent(ConfirmDishOrderActivity.class, getString(R.string.confirm_dish));
                break;
        }
    }
}
