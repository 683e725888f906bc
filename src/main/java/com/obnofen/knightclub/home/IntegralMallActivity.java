/*
 * Displays reward-point products in a grid and loads them one page at a time as the user scrolls
 * to the end. criteria holds the current page index and size, and refreshData requests the page it
 * describes. Successful pages are appended to the adapter. A failed page moves the index back so
 * that it is requested again later. Tapping an item passes its row, flagged as a points product,
 * to the product detail screen.
 */
package com.obnofen.knightclub.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.ShopDesActivity;
import com.obnofen.device.op.SelectAllIntegralProduct;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;

public class IntegralMallActivity extends BaseActivity {

    private GridView gridView;
    IntegralMallAdapter adapter;
    /**
     * Half of the last visible item count at which a page request was last considered; it stops
     * repeated scroll events at the same end row from firing duplicate requests.
     */
    private int preLast = 0;
    private Criteria criteria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_mall);
        criteria = new Criteria();
        // Paging starts at index 0. PageSize keeps Criteria's default value.
        criteria.PageIndex = 0;
        initView();
        refreshData();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        String productType = "";
        // Always asks for the page at criteria.PageIndex with an empty product type. The result
        // arrives in onPostExecute.
        new MyAsyncTask(this, SelectAllIntegralProduct.class).run(criteria.PageIndex, criteria.PageSize, productType);
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == SelectAllIntegralProduct.class) {
            if (result.code == WHRT.SUCCESS) {
                // Rows are read from the "dataList" entry of the returned row and appended after
                // those already shown.
                MyData list = (MyData) ((MyRow) result.obj).get("dataList");
                if (list != null) {
                    adapter.addAll(list);
                }
            } else if (result.code != WHRT.DATABASE_EXE_NULL) {
                // A failed next page is asked for again when the user next reaches the end.
                if (criteria.PageIndex > 0) {
                    criteria.PageIndex--;
                    preLast = 0;
                }
                UI.showToast(this, result.msg);
            }
        }
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        // The screen width is passed so the adapter can size square product images.
        adapter = new IntegralMallAdapter(this, new MyData(), screen.getWidth());
        gridView.setAdapter(adapter);
        View emptyView = findViewById(R.id.emptyview);
        gridView.setEmptyView(emptyView);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount;
                // The halves compare grid rows of two items, so this is true when the last visible
                // row is the last loaded row; for example 17 and 16 both give 8.
                if (lastItem / 2 == totalItemCount / 2) {
                    if (preLast != lastItem / 2) {
                        // Requests more only if every loaded page was full. Example with PageSize
                        // 10: 20 items at index 1 gives 20 / 2 = 10, so page 2 is fetched. 17
                        // items gives 17 / 2 = 8, so no request is made.
                        if (criteria.PageSize == lastItem / (criteria.PageIndex + 1)) {
                            criteria.PageIndex++;
                            refreshData();
                        }
                        // Recorded whether or not a page was requested, so the same end row is not
                        // checked again until it changes.
                        preLast = lastItem / 2;
                    }
                }
            }
        });
    }

    @Override
    public void doWork(View view) {
        switch (view.getId()) {
            case R.id.history:
                // The tag is the row that IntegralMallAdapter.display attached to this item.
                MyRow item = (MyRow) view.getTag();
                goShopDes(item);
                break;
        }
    }

    private void goShopDes(MyRow item) {
        if (item != null) {
            // The tag is the adapter's own row object, so this flag is also written into the row
            // the grid still shows.
            item.put("Integral", true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("product", item);
            openIntent(ShopDesActivity.class, "商品详情", bundle);
        }
    }
}
