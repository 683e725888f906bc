/*
 * Shows the activity area screen, with a banner at the top and a list of mall activities below,
 * each loaded by its own background request. onCreate reads the screen width first, because
 * initTopBanner sizes the banner from it. It then starts both requests through refreshData.
 * Results come back in onPostExecute, told apart by operation class: the activity list goes to
 * ActAreAdapter and the banner rows go to updateBanner. Taps on list items reach doWork with the
 * row in the view tag. Banner taps are reported to the server, then goAdvDes opens the matching
 * page.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obnofen.device.op.AdvActivityBanner;
import com.obnofen.device.op.MallActivityFindActivityAndProduct;
import com.obnofen.device.op.MallAdvertClickAdvert;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.GlideImageLoader;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动专区
 *
 */
public class ActAreActivity extends BaseActivity {
    private ListView listView;
    private ActAreAdapter adapter;
    private Banner banner; // 顶部轮播

    /**
     * Screen width in pixels, read in onCreate before the banner is built; the banner height is
     * half of it.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_are);
        width = screen.getWidth();
        initView();
        initTopBanner();
        refreshData();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        // The adapter starts with an empty list; rows arrive later through onPostExecute.
        adapter = new ActAreAdapter(this, new MyData());

        listView.setAdapter(adapter);
        addEmptyView(listView);


    }

    @Override
    public void doWork(View v) {
        switch (v.getId()) {
            case R.id.act_item:
                // Each list item view carries its row as a tag; a null tag does nothing.
                MyRow row = (MyRow) v.getTag();
                if (row != null) {
                    // Status 4 marks an ended activity, which only shows a toast instead of
                    // opening the details.
                    if (row.getInt("status") == 4) {
                        UI.showToast(this, getString(R.string.end_ativity_toast));
                    } else {
                        goShopDes(row);
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * Picks the detail screen by productType: 1 opens ServiceShopDesActivity, 2 and 3 open
     * ShopDesActivity, and any other value opens nothing. The row goes under the key "product".
     */
    private void goShopDes(MyRow row) {
        if (row != null) {
            Bundle bundle = new Bundle();
            if (row.getInt("productType") == 2) {
                bundle.putSerializable("product", row);
                openIntent(ShopDesActivity.class, "商品详情", bundle);
            } else if (row.getInt("productType") == 1) {
                bundle.putSerializable("product", row);
                openIntent(ServiceShopDesActivity.class, "商品详情", bundle);
            } else if (row.getInt("productType") == 3) {
                bundle.putSerializable("product", row);
                openIntent(ShopDesActivity.class, "商品详情", bundle);
            }
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The two requests run separately, so their results can return in either order;
        // onPostExecute handles each one on its own.
        new MyAsyncTask(this, AdvActivityBanner.class).run();
        new MyAsyncTask(this, MallActivityFindActivityAndProduct.class).run();

    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == MallActivityFindActivityAndProduct.class) {
            // A failed list request leaves the list as it was.
            if (result.code == WHRT.SUCCESS) {
                adapter.addAll((MyData) result.obj);
                adapter.notifyDataSetChanged();
            }
        } else if (op == AdvActivityBanner.class) {
            if (result.code == WHRT.SUCCESS) {
                MyData data = (MyData) result.obj;
                // With no banner rows, a single empty row is put in its place, so the banner keeps
                // one page and position 0 in the click handler has a row.
                if (data == null || data.size() < 1) {
                    data = new MyData();
                    MyRow row = new MyRow();
                    data.add(row);
                }
                updateBanner(data);
            }

        }
    }

    /**
     * Builds the banner with one empty-string image as a placeholder until updateBanner supplies
     * real URLs. The height is half the screen width: a width of 1080 px gives 540 px. If width
     * has not been set yet, the height is 0.
     */
    private void initTopBanner() {
        List<String> imageList = new ArrayList<>();

        imageList.add("");

        //设置banner样式
        banner = (Banner) findViewById(R.id.top_banner);
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imageList);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //高度为屏幕宽度的一半
        float height = width / 2.0f;
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) height);
        banner.setLayoutParams(mParams);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);

        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    private void updateBanner(final MyData data) {
        // Builds the banner first if initTopBanner has not run yet.
        if (banner == null) initTopBanner();

        ArrayList<String> imageList = new ArrayList<>();
        //从网络获取图片映射
        for (int i = 0; i < data.size(); i++) {
            imageList.add(BC.BASE_IMAGE_URL + data.get(i).getString("img"));
        }

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Sends the advert's id with MallAdvertClickAdvert to record the click, then opens
                // the advert's target.
                new MyAsyncTask(ActAreActivity.this, MallAdvertClickAdvert.class, false).run(data.get(position).getString("id"));
                goAdvDes(data.get(position));
            }
        });
        banner.update(imageList);
    }

    /**
     * adType 1 opens adLink in AdvWebActivity with the advert title. adType 2 copies objId into
     * productId and opens ShopDesActivity. Any other type does nothing.
     */
    private void goAdvDes(MyRow row) {
        if (row != null) {
            int advertType = row.getInt("adType");
            if (advertType == 1) {
                Bundle bundle = new Bundle();
                String link = row.getString("adLink");
                String title = row.getString(BC.advTitleKey);
                // When U.checkNull(link) gives empty text, the url extra is set to an empty
                // string.
                if (TextUtils.isEmpty(U.checkNull(link))) {
                    link = "";
                }
                bundle.putString("url", link);
                openIntent(AdvWebActivity.class, title, bundle);
            } else if (advertType == 2) {
                Bundle bundle = new Bundle();
                row.put("productId", row.getString("objId"));
                bundle.putSerializable("product", row);
                openIntent(ShopDesActivity.class, "商品详情", bundle);
            }
        }
    }

}
