/*
 * Shows in a grid the products returned by ProductFindProductListByName, queried with the search
 * box's trimmed text and criteria's page index and size. Tapping tv_search hides the keyboard and
 * calls refreshData, and each reply replaces the grid's whole contents; the empty view shows when
 * there are no rows. A tapped product opens ServiceShopDesActivity when its "productType" is 1 and
 * ShopDesActivity otherwise, passing the row as "product".
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obnofen.device.op.ProductFindProductListByName;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;

/**
 * 商品搜索: products whose name holds the typed words, opened like the category lists open them.
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SearchResultAdapter adapter;
    /**
     * Nothing here changes criteria, so every search asks for the same page index and size.
     */
    private Criteria criteria = new Criteria();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        // The adapter starts empty, and the screen width sizes its cells.
        adapter = new SearchResultAdapter(this, new MyData(), screen.getWidth());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setEmptyView(findViewById(R.id.emptyview));
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The search text is trimmed before it is sent, followed by the page index and page size.
        new MyAsyncTask(this, ProductFindProductListByName.class).run(getEText(R.id.et_search).trim(),
                criteria.PageIndex, criteria.PageSize);
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == ProductFindProductListByName.class) {
            // Clearing first means that a failed search leaves the grid empty, with emptyview
            // showing, and not the previous results.
            adapter.clear();
            if (result.code == WHRT.SUCCESS) {
                adapter.addAll((MyData) result.obj);
            } else {
                UI.showToast(this, result.msg);
            }
        }
    }

    @Override
    public void doWork(View view) {
        super.doWork(view);
        if (view.getId() == R.id.tv_search) {
            hideSoftKeyboard();
            refreshData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyRow product = adapter.getItem(position);
        Bundle b = new Bundle();
        b.putSerializable("product", product);
        // productType 1 opens ServiceShopDesActivity; any other value, such as 0, opens
        // ShopDesActivity. Both get the title "商品详情".
        openIntent(product.getInt("productType") == 1 ? ServiceShopDesActivity.class : ShopDesActivity.class, "商品详情", b);
    }
}
