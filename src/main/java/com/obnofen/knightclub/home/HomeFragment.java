/*
 * Builds the club home screen: a top image banner, a notice line, a row of bottom tiles and a grid
 * of menu entries that open other screens. On view creation it starts two background requests, one
 * for banner images and one for the latest notice, and sizes the bottom row from the screen width.
 * onPostExecute handles each result according to the request class that produced it. The notice
 * result stores its id in infoId, which a later tap on the notice row needs before it can open the
 * detail screen. The club navigation entry starts a third request whose result opens a map screen.
 */
package com.obnofen.knightclub.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnofen.device.BaseFragment;
import com.obnofen.device.ClassifyActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.info.InfoDetailActivity;
import com.obnofen.knightclub.op.BannIconList;
import com.obnofen.knightclub.op.Map;
import com.obnofen.knightclub.op.Notice;
import com.obnofen.knightclub.order.MyDishContentActivity;
import com.obnofen.knightclub.util.AmapInfo;
import com.obnofen.util.GlideImageLoader;
import com.obnofen.knightclub.util.ScreenUtil;
import com.obnofen.knightclub.widget.BookRulesDialog;
import com.obnofen.knightclub.widget.NoUseDialog;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * Looked up by id in initView rather than through the binder, which only attaches click
     * handlers.
     */
    ViewFlipper viewFlipper;
    LinearLayout llFlipper;
    Banner topBanner;
    Button btnGolf;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateView(View view, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(view, container, savedInstanceState);
        // Binding has to come before initView so the click handlers are attached to the same
        // inflated view that initView searches.
        ButterKnife.bind(this, view);
        initView(view);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both requests answer through onPostExecute, where the request class tells the results
        // apart; they may finish in either order.
        new MyAsyncTask(this, BannIconList.class).run();
        new MyAsyncTask(this, Notice.class).run();
        LinearLayout bottom = view.findViewById(R.id.ll_bottom_three);
        // The params object is changed in place, so the new height takes effect when this view is
        // next laid out.
        LinearLayout.LayoutParams listparm = (LinearLayout.LayoutParams) bottom.getLayoutParams();
        // two tiles side by side, each kept at a 524:375 aspect ratio
        double listHeight = (ScreenUtil.getWidth(getContext()) - UI.toPixel(getContext(), 30f)) / 2 * 375d / 524d;
        // Example: a 1080 px wide screen with a 30 dp margin of 90 px gives (1080 - 90) / 2 = 495,
        // then 495 * 375 / 524 ≈ 354.2, stored as 354.
        listparm.height = (int) listHeight;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onResume() {
        super.onResume();
        this.setHeaderTitle(R.string.home);
        // Runs on every resume, so the title and the hidden back button are set again each time
        // the fragment comes back.
        hide(R.id.header_back);
    }


    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == BannIconList.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                // "PicUrl" is read from each banner row and becomes one image URL; the empty title
                // key adds no captions.
                updateBanner(topBanner, data, "PicUrl", "");
            }

        } else if (op == Notice.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyRow row = (MyRow) result.obj;
                setEText(R.id.tv_notice, row.getString("title"));
                // Once this id is set, a tap on ll_flipper can open the notice; until then infoId
                // stays -1 and the tap does nothing.
                infoId = row.getInt("ID");
            }
        } else if (op == Map.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyRow row = (MyRow) result.obj;
                // The coordinates come from the "lat" and "lnt" columns and the marker title from
                // "ClubName"; the object is then passed by serialization under the key "map".
                AmapInfo amapInfo = new AmapInfo();
                amapInfo.setTitle(row.getString("ClubName"));
                amapInfo.setLatitude(row.getDouble("lat"));
                amapInfo.setLongitude(row.getDouble("lnt"));
                if (amapInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("map", amapInfo);
                    openIntent(AMapMarkerActivity.class, getString(R.string.map_point), bundle);
                }
            } else {
                UI.showToast(getContext(), result.msg);
            }
        }
    }

    /**
     * -1 means no notice has loaded yet. onMenuClick opens the detail screen only for values above
     * -1.
     */
    private int infoId = -1;

    private void initView(View view) {
        viewFlipper = view.findViewById(R.id.view_flipper);
        llFlipper = view.findViewById(R.id.ll_flipper);
        topBanner = view.findViewById(R.id.home_banner);
        // With a ratio of 2 the banner is half as tall as the screen is wide.
        initBanner(topBanner, 2);

    }

    /**
     * Starts the banner with an empty image list so that it can run before any data arrives;
     * updateBanner later supplies the images. The delay is 5000 ms. Example: a 1080 px screen with
     * ratio 2 gives a height of 540 px.
     */
    private void initBanner(Banner banner, int ratio) {
        List<String> imagelist = new ArrayList<>();
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imagelist);
        banner.setDelayTime(5000);
        float bannerHeight = (float) ScreenUtil.getWidth(getContext()) / ratio;
        LinearLayout.LayoutParams dimens = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) bannerHeight);
        banner.setLayoutParams(dimens);
        banner.setIndicatorGravity(6);
        banner.start();
    }

    /**
     * A null or empty result returns early and leaves the current images in place. Otherwise one
     * URL is collected per row, in row order, and the whole set replaces the banner's images.
     */
    private void updateBanner(Banner banner, MyData data, String imgKey, String titleKey) {
        ArrayList<String> imgUrl = new ArrayList<>();
        if (data != null) {
            if (data.size() < 1) {
                return;
            }
            for (int i = 0; i < data.size(); i++) {
                imgUrl.add(data.get(i).getString(imgKey));
            }
            banner.update(imgUrl);
        }
    }

    /**
     * Each id listed here must exist in fragment_home, because the binder requires every one of
     * them.
     */
    @OnClick({R.id.ll_appoint_golf, R.id.ll_club_store, R.id.ll_appoint_banquet, R.id.ll_package_buy,
            R.id.ll_integral_store, R.id.ll_golf_teach, R.id.ll_club_introduct, R.id.ll_fairway_strategy,
            R.id.ll_club_navi, R.id.ll_flipper, R.id.ll_dish
    })
    public void onMenuClick(View view) {
        switch (view.getId()) {
            case R.id.ll_flipper:
                // Guards against tapping the notice row before a notice has loaded.
                if (infoId > -1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", infoId);
                    openIntent(InfoDetailActivity.class, "资讯详情", bundle);
                }
                break;

            case R.id.ll_appoint_golf:

                // The sure button's handler first dismisses the dialog and then opens tee-time
                // selection.
                BookRulesDialog bookRulesDialog = new BookRulesDialog(getContext());
                bookRulesDialog.setSure(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookRulesDialog.dismiss();
                        openIntent(SelectTeeTimeActivity.class, R.string.golf_area_booking);
                    }
                });

                break;
            case R.id.ll_club_store:
                openIntent(ClassifyActivity.class, R.string.club_store);
                break;
            case R.id.ll_dish:
                openIntent(MyDishContentActivity.class, "");
                break;
            case R.id.ll_appoint_banquet:

                openIntent(BanquetBookingActivity.class, R.string.dinning_booking);
                break;
            case R.id.ll_package_buy:
                openIntent(PacBuyListActivity.class, R.string.package_buy);
                break;
            case R.id.ll_integral_store:
                showNoUseDialog();
                break;
            case R.id.ll_golf_teach:
                openIntent(WaitActivity.class, "高尔夫教学");
                break;
            case R.id.ll_club_introduct:
                openIntent(ClubIntroductActivity.class, "球会介绍");
                break;
            case R.id.ll_fairway_strategy:
                openIntent(ClubRaidersActivity.class, "球道攻略");
                break;
            case R.id.ll_club_navi:
                // Opens no screen directly; the map screen opens from onPostExecute only after the
                // club location comes back.
                new MyAsyncTask(this, Map.class).run();

                break;

        }
    }

    private void showNoUseDialog() {
        new NoUseDialog(getContext());
    }
}
