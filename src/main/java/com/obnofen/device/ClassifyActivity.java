/*
 * Drives a two-pane category browser. refreshData loads the root categories, and onPostExecute
 * puts two synthetic entries in front of them in leftData, then requests the right pane for index
 * 0. Each left tap clears the right adapter and calls refreshRightData for the tapped position.
 * Every reply comes back through onPostExecute, which stores the payload in rightRow and hands the
 * request class to updateRightData; that method chooses which keys to read and refreshes the
 * banner and the right adapter. Because rightRow and rightListAdapter are shared by all these
 * paths, the right pane shows whichever reply arrived last.
 */
package com.obnofen.device;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obnofen.device.op.MallActivityFindActivityAndProduct;
import com.obnofen.device.op.ProductGetAllRootCategoryList;
import com.obnofen.device.op.ProductGetSubclassificationListAndProductList;
import com.obnofen.device.op.findAllDiscountProductByPage;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.RoundGlideImageLoader;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

/**
 * Category screen: the left list holds root categories after a synthetic discount entry at index 0
 * and an activity entry at index 1, and the right list shows whatever the last completed request
 * returned.
 */
public class ClassifyActivity extends BaseActivity {
    RecyclerView leftRecyclerview;
    LinearLayoutManager manager;
    ClassLeftAdapter adatper;
    ListView rightListView;
    Banner topBanner;
    ClassRightListAdapter rightListAdapter;
    private int index = 0;
    /**
     * Only read in initRightView, where false selects the subcategory request class for the first
     * right adapter.
     */
    private boolean showActiveProduct = false;
    /**
     * Backs the left adapter. It is cleared and refilled in place, and the adapter is then
     * notified, so this reference stays the same for the activity's lifetime; refreshRightData
     * indexes into it by position.
     */
    private MyData leftData;
    /**
     * Holds the latest right-pane reply. Its keys depend on the request: bannerList and
     * productList for subcategories, active for activities, and data for discounts.
     */
    private MyRow rightRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        // Both containers must exist before initView, because initLeftView passes leftData to the
        // adapter and initRightView reads rightRow.
        leftData = new MyData();
        rightRow = new MyRow();
        initView();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void doWork(View view) {
        super.doWork(view);
        int id = view.getId();
        switch (id) {
            case R.id.et_search:
                openIntent(SearchActivity.class, "搜索");
                break;
            case R.id.ll_right_content:
                MyRow product = (MyRow) view.getTag();
                // Products with status 4 only get a toast and never reach the detail screen.
                if (product.getInt("status") == 4) {
                    UI.showToast(ClassifyActivity.this, R.string.end_ativity_toast);
                    return;
                }
                goShopDes(product);
                break;
            case R.id.tv_more:
                MyRow r = (MyRow) view.getTag();
                String cname = r.getString("cname");
                Bundle b = new Bundle();
                // A section row without cname is treated as an activity section and opens the
                // activity area by activeId; otherwise the category list opens with cname as its
                // title.
                if (TextUtils.isEmpty(cname)) {
                    b.putString("activeId", r.getString("activeId"));
                    openIntent(ActAreActivity.class, "活动专区", b);
                } else {
                    b.putString("categoryId", r.getString("categoryId"));
                    openIntent(ClassListActivity.class, cname, b);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the detail screen by productType: 2 and 3 open ShopDesActivity and 1 opens
     * ServiceShopDesActivity. Any other type falls back to ShopDesActivity only when isDiscount is
     * 1; otherwise the tap does nothing. The row itself is passed as the serializable extra
     * product.
     */
    private void goShopDes(MyRow product) {
        if (product == null) return;
        if (product.getInt("productType") == 2) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("product", product);
            openIntent(ShopDesActivity.class, "商品详情", bundle);
        } else if (product.getInt("productType") == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("product", product);
            openIntent(ServiceShopDesActivity.class, "商品详情", bundle);
        } else if (product.getInt("productType") == 3) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("product", product);
            openIntent(ShopDesActivity.class, "商品详情", bundle);
        } else if (product.getInt("isDiscount") == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("product", product);
            openIntent(ShopDesActivity.class, "商品详情", bundle);
        }
    }

    /**
     * 初始化相关view
     */
    private void initView() {
        leftRecyclerview = (RecyclerView) findViewById(R.id.left_recyclerview);
        //设置管理器
        manager = new LinearLayoutManager(this);
        leftRecyclerview.setLayoutManager(manager);
        leftRecyclerview.setItemAnimator(new DefaultItemAnimator());
        leftRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a bottom offset of UI.toPixel(0.5f) under every left item, which acts as a
                // thin divider between rows.
                outRect.set(0, 0, 0, UI.toPixel(ClassifyActivity.this, 0.5f));
            }
        });
        // Keeps every left item view in the off-screen cache, so items scrolled away are reused
        // without being recycled through the pool.
        leftRecyclerview.setItemViewCacheSize(Integer.MAX_VALUE);
        initLeftView();
        initTopBanner();
        initRightView();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Only the root-category list is fetched here; the right pane is requested once that reply
        // is handled.
        new MyAsyncTask(this, ProductGetAllRootCategoryList.class).run();
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == ProductGetAllRootCategoryList.class) {
            if (result.code == WHRT.SUCCESS) {
                MyData data = (MyData) result.obj;
                // A null or empty category list leaves both the previous left data and the right
                // pane untouched. A failed request only shows a toast.
                if (data != null && data.size() > 0) {
                    leftData.clear();
                    // Index 0 is always the discount entry and index 1 the activity entry;
                    // refreshRightData relies on this to choose their requests.
                    MyRow row = new MyRow();
                    row.put("cname", "折扣商品");
                    leftData.add(row);
                    MyRow act = new MyRow();
                    act.put("cname", "活动专区");
                    leftData.add(act);
                    for (int i = 0; i < data.size(); i++) {
                        leftData.add(data.get(i));
                    }
                    adatper.notifyDataSetChanged();
                    // The right pane starts with the discount entry's products.
                    refreshRightData(0);
                }
            } else {
                UI.showToast(this, result.msg);
            }
        } else if (op == ProductGetSubclassificationListAndProductList.class) {
            if (result.code == WHRT.SUCCESS) {
                // The reply row is stored as it is; updateRightData reads bannerList and
                // productList from it.
                rightRow = (MyRow) result.obj;
                updateRightData(op);
            } else {
                UI.showToast(this, result.msg);
                // On failure rightRow keeps its old value. After a left tap that value is the
                // empty row set there, so the pane redraws empty.
                updateRightData(op);
            }
        } else if (op == MallActivityFindActivityAndProduct.class) {
            if (result.code == WHRT.SUCCESS) {
                MyData data = (MyData) result.obj;
                MyRow row = new MyRow();
                // The activity list is wrapped under the key active so updateRightData can read it
                // the same way as the other replies.
                row.put("active", data);
                rightRow = row;
                updateRightData(op);
            } else {
                UI.showToast(this, result.msg);
                updateRightData(op);
            }
        } else if (op == findAllDiscountProductByPage.class) {
            if (result.code == WHRT.SUCCESS) {
                // Only dataList is kept from the paged discount reply, wrapped with the title 商品.
                MyData data = (MyData) ((MyRow) result.obj).get("dataList");
                MyRow r = new MyRow();
                r.put("title", "商品");
                r.put("data", data);
                rightRow = r;
                updateRightData(findAllDiscountProductByPage.class);
            } else {
                UI.showToast(this, result.msg);
                updateRightData(findAllDiscountProductByPage.class);
            }
        }
    }

    /**
     * 刷新右边的商品列表数据
     */
    public void refreshRightData(int position) {
        // Position 0 requests discount products with arguments 0 and 10000, and position 1
        // requests the activity area. Higher positions request subcategories by the categoryId of
        // leftData's row at that index. Example: with three root categories leftData has five
        // rows, and tapping position 3 sends the second root category's id.
        if (position == 0) {
            new MyAsyncTask(ClassifyActivity.this, findAllDiscountProductByPage.class).run(0, 10000);
        } else if (position == 1) {
            new MyAsyncTask(this, MallActivityFindActivityAndProduct.class).run();
        } else {
            new MyAsyncTask(this, ProductGetSubclassificationListAndProductList.class).run(leftData.get(position).getString("categoryId"));
        }
    }

    /**
     * 初始化左边的view
     */
    private void initLeftView() {
        adatper = new ClassLeftAdapter(this, leftData, new ClassLeftAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                adatper.setSelection(position);
                //获取那个线性布局
                View child = leftRecyclerview.getChildAt(position - manager.findFirstVisibleItemPosition());
                if (child != null) {
                    int y = child.getTop() - leftRecyclerview.getHeight() / 2;
                    leftRecyclerview.smoothScrollBy(0, y);
                }
                // Clearing the adapter and resetting rightRow before the request means a failed
                // reply redraws an empty pane instead of the previous category's items.
                if (rightListAdapter != null) {
                    rightListAdapter.clear();
                }
                rightRow = new MyRow();
                refreshRightData(position);
            }
        });
        leftRecyclerview.setAdapter(adatper);
    }

    /**
     * 初始化top的滚动图片
     */
    public void initTopBanner() {
        topBanner = (Banner) findViewById(R.id.banner_top_right);
        int width = screen.getWidth();
        // The banner height is a quarter of the screen width; for example, 1080 wide gives 270.
        int height = width / 4;
        topBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        topBanner.setBannerStyle(0);
        topBanner.setImageLoader(new RoundGlideImageLoader());
        // Slides advance every 5000 ms.
        topBanner.setDelayTime(5000);
        topBanner.setBannerAnimation(Transformer.Default);
        topBanner.setIndicatorGravity(6);
        topBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        topBanner.start();
    }

    public void updateTopBanner(MyData data) {
        // The wrapper and banner are shown only for at least one image, with each img path
        // prefixed by BC.BASE_IMAGE_URL. Null or empty data hides both.
        if (data != null && data.size() >= 1) {
            show(R.id.ll_banner);
            topBanner.setVisibility(View.VISIBLE);
            ArrayList<String> images = new ArrayList<String>();
            for (int i = 0; i < data.size(); i++) {
                images.add(BC.BASE_IMAGE_URL + data.get(i).getString("img"));
            }
            topBanner.update(images);
        } else {
            hide(R.id.ll_banner);
            topBanner.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化ListView
     */
    public void initRightView() {
        // At onCreate rightRow is freshly created, so this falls back to an empty list and the
        // first adapter starts empty.
        MyData data = (MyData) rightRow.get("data");
        if (data == null) {
            data = new MyData();
        }
        rightListView = (ListView) findViewById(R.id.listview_right);
        if (showActiveProduct) {
            rightListAdapter = new ClassRightListAdapter(this, data, MallActivityFindActivityAndProduct.class);
        } else {
            rightListAdapter = new ClassRightListAdapter(this, data, ProductGetSubclassificationListAndProductList.class);
        }
        rightListView.setAdapter(rightListAdapter);
        addEmptyView(rightListView);
    }

    private void updateRightData(Class<?> op) {
        if (rightRow == null) {
            rightRow = new MyRow();
        }
        // Subcategory replies replace the adapter with a new one and rebind the list view, instead
        // of refilling the existing adapter.
        if (op == ProductGetSubclassificationListAndProductList.class) {
            MyData bannerData = (MyData) rightRow.get("bannerList");
            updateTopBanner(bannerData);
            MyData data = (MyData) rightRow.get("productList");
            if (data == null) {
                data = new MyData();
            }
            rightListView = (ListView) findViewById(R.id.listview_right);
            rightListAdapter = new ClassRightListAdapter(this, data, ProductGetSubclassificationListAndProductList.class);
            rightListView.setAdapter(rightListAdapter);
        } else if (op == MallActivityFindActivityAndProduct.class) {
            MyData bannerData = (MyData) rightRow.get("bannerList");
            updateTopBanner(bannerData);
            MyData data = (MyData) rightRow.get("active");
            if (data == null) {
                data = new MyData();
            }
            // Activity replies refill the existing adapter and switch its op, so its cells are
            // rendered for that request type.
            rightListAdapter.clear();
            rightListAdapter.setOp(op);
            rightListAdapter.addAll(data);
        } else if (op == findAllDiscountProductByPage.class) {
            // The discount view has no banner; passing an empty list hides it.
            updateTopBanner(new MyData());
            MyData data = (MyData) rightRow.get("data");
            // The products are wrapped again into one titled section row, so the adapter receives
            // a list of one section whose data key holds the products.
            MyData sections = new MyData();
            MyRow row = new MyRow();
            row.put("data", data);
            row.put("title", "商品");
            sections.add(row);
            rightListAdapter.clear();
            rightListAdapter.setOp(findAllDiscountProductByPage.class);
            rightListAdapter.addAll(sections);
        }
    }

    public void more(View view) {
    }
}
