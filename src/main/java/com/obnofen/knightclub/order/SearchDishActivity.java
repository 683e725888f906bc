/*
 * Searches dishes by name and lets the user build a selection kept in SavedDishInfo, with a
 * running count and total in the bottom bar. Search pages load through SelectDinner into the list
 * that initList sets up, and each load reads the current name field. Adding a dish that has taste
 * or practice options opens an attribute popup; other dishes go straight into the selection. A
 * second popup lists the selected dishes for changing counts or removing them. Both popups share
 * onDismiss and refreshBottomPriceAndCount, and confirming opens ConfirmDishOrderActivity once at
 * least one dish is selected.
 */
package com.obnofen.knightclub.order;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.SelectDinner;
import com.obnofen.knightclub.util.SavedDishInfo;
import com.obnofen.knightclub.util.ScreenUtil;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.view.SwipeMenuLayout;

/**
 * 搜索-预约-点餐
 */
public class SearchDishActivity extends BaseActivity implements
        DishAttrSelectDialog.AddDelClickListener, OnDismissListener, OnClickListener,
        OnFragmentListClick {
    /**
     * Paging state given to initList; refreshData sends its PageIndex and PageSize with each
     * request.
     */
    private Criteria criteria;
    private EditText editText;
    /**
     * Selection store from SavedDishInfo.getInstance(); every add, delete and bottom total on this
     * screen goes through it.
     */
    private SavedDishInfo savedDishInfo;
    ListView listView;
    DIshListAdapter adapter;
    private boolean addDel = false;
    /**
     * Adapter for the selected-dish popup; it stays null until that popup is first shown, hence
     * the null checks in onListClick.
     */
    private DishPopuAdapter dishPopuAdapter;
    /**
     * tvCount, tvPrice and llOK point into the selected-dish popup while it is held and are
     * cleared in onDismiss, so refreshBottomPriceAndCount writes to them only then.
     */
    TextView tvCount;
    TextView tvPrice;
    LinearLayout llOK;
    /**
     * Last selected-dish popup, kept so the confirm button and an emptied list can dismiss it.
     */
    PopupWindow pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dish);
        savedDishInfo = SavedDishInfo.getInstance();
        listView = (ListView) findViewById(R.id.dish_list);
        adapter = new DIshListAdapter(this, new MyData());
        criteria = new Criteria();
        initList(listView, adapter, criteria, SelectDinner.class);
        editText = (EditText) findViewById(R.id.edtior_search);
        editText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's search action reloads; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshData(true, SelectDinner.class);
                    flag = true;
                }
                return flag;
            }
        });
        // Drawn once at start so that totals from an existing selection appear before any change.
        refreshBottomPriceAndCount();
        LinearLayout llOk = (LinearLayout) findViewById(R.id.ll_choose_ok);
        llOk.setOnClickListener(this);
        LinearLayout llShopPop = (LinearLayout) findViewById(R.id.ll_dish_shop);
        llShopPop.setOnClickListener(this);
    }

    /**
     * 初始化和刷新数据
     */
    @Override
    public void refreshData() {
        super.refreshData();
        // The search field's current text is sent with every page request, so a later page uses
        // whatever the field holds at that moment.
        String name = getEText(R.id.edtior_search);
        new MyAsyncTask(this, SelectDinner.class).run(name,
                criteria.PageIndex, criteria.PageSize);
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == SelectDinner.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                // Each page is appended to the adapter with addAll rather than replacing its rows.
                adapter.addAll(data);
            } else {
                UI.showToast(this, result.msg);
            }
        }
    }

    @Override
    public void doWork(View view) {
        super.doWork(view);
        switch (view.getId()) {
        case R.id.search_icon:
            refreshData(true, SelectDinner.class);
            break;
        case R.id.fr_toshop:
            MyRow shopRow = (MyRow) view.getTag();
            // A dish needs the attribute popup when either its SpecTaste or its SpecPractice list
            // is non-empty; a null list counts as no options.
            MyData flav = (MyData) shopRow.get("SpecTaste");
            MyData doType = (MyData) shopRow.get("SpecPractice");
            boolean hasAttr = false;
            if (flav != null && flav.size() > 0) {
                hasAttr = true;
            }
            if (doType != null && doType.size() > 0) {
                hasAttr = true;
            }
            if (hasAttr) {
                showDishAttrPopu(shopRow);
            } else {
                // Dishes without options are added directly, and the list and bottom totals are
                // refreshed at once.
                savedDishInfo.addDish(shopRow);
                adapter.notifyDataSetChanged();
                refreshBottomPriceAndCount();
            }
            break;
        case R.id.tv_select_type:
            MyRow typeRow = (MyRow) view.getTag();
            // The select-type button always opens the attribute popup, even for a dish without
            // options.
            showDishAttrPopu(typeRow);
            break;
        case R.id.iv_main_list_add:
            MyRow row = (MyRow) view.getTag();
            // As on the fr_toshop path, add and delete here refresh the bottom total.
            savedDishInfo.addDish(row);
            adapter.notifyDataSetChanged();
            refreshBottomPriceAndCount();
            break;
        case R.id.iv_main_list_del:
            MyRow delRow = (MyRow) view.getTag();
            savedDishInfo.delDish(delRow);
            adapter.notifyDataSetChanged();
            refreshBottomPriceAndCount();
            break;
        }
    }

    /**
     * Called through DishAttrSelectDialog.AddDelClickListener; it only redraws the list, while
     * onDismiss recomputes the bottom totals.
     */
    @Override
    public void onAddDelClick() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed on key-up and routed through myBack, so any result is set
        // before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            myBack();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    public void back() {
        super.back();
        myBack();
    }

    private void myBack() {
        // RESULT_OK is set only when addDel is true; otherwise the activity finishes with the
        // default result.
        if (addDel) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 显示菜品属性选择PopupWindow
     */
    private void showDishAttrPopu(MyRow row) {
        View v = getLayoutInflater().inflate(R.layout.order_attr_pop_layout,
                null);
        // Popup height is the screen height divided by 2.5, e.g. 1920 px gives 768 px.
        int height = (int) (ScreenUtil.getScreen(this).heightPixels / 2.5);
        DishAttrSelectPopuWindow popu = new DishAttrSelectPopuWindow(v,
                LinearLayout.LayoutParams.MATCH_PARENT, height, false);
        popu.setShowDish(row);
        // An empty background drawable together with outside-touchable lets a tap outside the
        // popup dismiss it.
        popu.setBackgroundDrawable(new BitmapDrawable());
        popu.setOutsideTouchable(true);
        popu.setOnDismissListener(this);
        popu.setFocusable(true);
        popu.setAnimationStyle(R.style.popWindow_anim_style);
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.ll_dish_bottom);
        popu.showAtLocation(bottomBar, Gravity.BOTTOM, 0, UI.toPixel(this, -50));
        // Shows the dimming layer; onDismiss hides it again with code 1.
        setBackgroundBlack(0);

    }

    /**
     * 是否显示阴影
     */
    public void setBackgroundBlack(int what) {
        // Codes other than 0 and 1 change nothing, and nothing happens if the layout has no
        // all_choice_layout.
        LinearLayout view = (LinearLayout) findViewById(R.id.all_choice_layout);
        if (view != null) {
            switch (what) {
            case 0:
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                view.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onDismiss() {
        setBackgroundBlack(1);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Clearing the popup view references stops refreshBottomPriceAndCount from writing into a
        // closed popup. This also runs when the attribute popup closes, since both popups share
        // this listener.
        llOK = null;
        tvPrice = null;
        tvCount = null;
        refreshBottomPriceAndCount();
    }

    /**
     * 刷新底部价格和份数
     */
    private void refreshBottomPriceAndCount() {
        MyData mdata = savedDishInfo.getSelectDishs();
        int count = 0;
        double price = 0;
        for (int i = 0; i < mdata.size(); i++) {
            MyRow row = mdata.get(i);
            // Each row adds its count times the sum of price and dTPrice. For example, count 2,
            // price 12.5 and dTPrice 1 add 2 to the count and 27.0 to the price.
            count += row.getInt("count");
            price += row.getInt("count")
                    * (row.getDouble("price") + row.getDouble("dTPrice"));
        }
        show(R.id.tv_total_left);
        show(R.id.tv_dish_total_count);
        setEText(R.id.tv_dish_total_count, "" + count);
        // Rounds to two decimals: 27.456 becomes 2745.6, rounds to 2746 and gives 27.46. Trailing
        // zeros are not padded, so 27.5 shows as 27.5.
        price = Math.round(price * 100) / 100.0;
        setEText(R.id.tv_dish_total_price, getString(R.string.yuan) + " "
                + price);
        // The popup's own labels are updated only while their views are held.
        if (tvCount != null) {
            tvCount.setText("" + count);
        }
        if (tvPrice != null) {
            tvPrice.setText(getString(R.string.yuan) + " " + price);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_choose_ok:
            // Closes the selected-dish popup first, because this handler serves both the bottom
            // bar button and the popup's own ll_choose_ok.
            if (pop != null) {
                pop.dismiss();
            }
            // An empty selection shows a prompt instead of opening the confirm screen.
            if (savedDishInfo.getSelectDishs().size() < 1) {
                UI.showToast(this, "请选择菜品");
            } else {
                openIntent(ConfirmDishOrderActivity.class,
                        getString(R.string.confirm_dish));
            }
            break;
        case R.id.ll_dish_shop:
            showDishSelectPopu();
            break;
        }
    }

    /**
     * 选择菜品的popupWindow
     */
    private void showDishSelectPopu() {
        MyData select = savedDishInfo.getSelectDishs();
        // With an empty selection the popup is not opened at all.
        if (select.size() < 1) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dish_popu_layout,
                null);
        ListView popList = (ListView) view.findViewById(R.id.dish_selected_list);
        // These ids repeat the bottom bar's ids but are looked up in the popup view, so they point
        // to the popup's own labels.
        tvCount = (TextView) view.findViewById(R.id.tv_dish_total_count);
        tvPrice = (TextView) view.findViewById(R.id.tv_dish_total_price);
        llOK = (LinearLayout) view.findViewById(R.id.ll_choose_ok);
        llOK.setOnClickListener(this);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Up to six dishes the popup wraps its content; with seven or more it is fixed at 330 dp
        // converted to pixels.
        if (select.size() > 6) {
            height = UI.toPixel(this, 330);
        }
        pop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, height, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setOnDismissListener(this);
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.popWindow_anim_style);
        // The adapter is given the list object returned by getSelectDishs, so count edits made on
        // its rows show after notifyDataSetChanged.
        dishPopuAdapter = new DishPopuAdapter(this, select);
        dishPopuAdapter.setOnFragmentListClick(this);
        popList.setAdapter(dishPopuAdapter);
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.ll_dish_bottom);
        pop.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
        setBackgroundBlack(0);
        // Fills the popup labels assigned just above.
        refreshBottomPriceAndCount();
    }

    @Override
    public void onListClick(View view) {
        switch (view.getId()) {
        case R.id.iv_pop_add:
            MyRow popAddRow = (MyRow) view.getTag();
            // The plus button raises count on the row object itself, e.g. 2 becomes 3.
            int oldCount = popAddRow.getInt("count");
            popAddRow.put("count", oldCount + 1);
            if (dishPopuAdapter != null) {
                dishPopuAdapter.notifyDataSetChanged();
            }
            refreshBottomPriceAndCount();
            break;
        case R.id.iv_pop_del:
            MyRow popDelRow = (MyRow) view.getTag();
            int count = popDelRow.getInt("count");
            // A count of 1 or less removes the row from the selection instead of dropping to 0;
            // e.g. 3 becomes 2, while 1 removes the dish.
            if (count <= 1) {
                savedDishInfo.getSelectDishs().remove(popDelRow);
            } else {
                --count;
                popDelRow.put("count", count);
            }
            if (dishPopuAdapter != null) {
                dishPopuAdapter.notifyDataSetChanged();
                // Once the popup has no rows it is closed, and its onDismiss then clears the popup
                // labels.
                if (dishPopuAdapter.getCount() < 1 && (pop != null)) {
                    pop.dismiss();
                }
            }
            refreshBottomPriceAndCount();
            break;
        case R.id.ll_pop_remove:
            MyRow removeRow = (MyRow) view.getTag();
            // The remove button's parent is the swipe layout, which is closed at once before the
            // row goes.
            SwipeMenuLayout layout = (SwipeMenuLayout) view.getParent();
            layout.quickClose();
            // Removes through SavedDishInfo using the row with its fcode and dcode values, unlike
            // the minus button, which edits the row or removes it from getSelectDishs directly.
            savedDishInfo.removeDish(removeRow, removeRow.getString("fcode"),
                    removeRow.getString("dcode"));
            if (dishPopuAdapter != null) {
                dishPopuAdapter.notifyDataSetChanged();
                if (dishPopuAdapter.getCount() < 1 && (pop != null)) {
                    pop.dismiss();
                }
            }
            refreshBottomPriceAndCount();
            break;

        default:
            break;
        }
    }
}
