/*
 * Shows a service product's detail page: a square image banner, the title, subtitle and three
 * price fields, the chosen attributes, a comment summary and list, and a go/send toggle that shows
 * or hides the address row. The host activity must be a ServiceShopDesActivity, since onAttach
 * casts to it. After onCreateView has inflated the layout and looked up the views, the host calls
 * updateInfoUi, updateCommentList, updateSubTitle, setAddress, myGo/mySend and the product-count
 * accessors; before that, rootView and the view fields are null. Banner taps send the tapped
 * entry's id through MyAsyncTask with MallAdvertClickAdvert.
 */
package com.obnofen.device.shopCarFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseFragment;
import com.obnofen.device.CommentAdapter;
import com.obnofen.device.ServiceShopDesActivity;
import com.obnofen.device.op.MallAdvertClickAdvert;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.GlideImageLoader;
import com.obnofen.util.JsonUtil;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.view.LinScrListView;
import com.gxz.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class ServiceGoodsInfoFragment extends BaseFragment {


    private View rootView;
    private LinearLayout llSelectAddress;
    /**
     * Package-private labels, filled in by updateCommentList from its commentCount sub-row.
     */
    TextView goodRate;
    TextView commentCount;
    private TextView tvGo;
    private TextView tvSend;
    private TextView tvNum;
    private LinearLayout ll_activity_num;
    private LinearLayout ll_guige;
    private LinearLayout ll_pei;
    private TextView tvSelectAddress;

    /**
     * Resolved by the ButterKnife.bind call in onCreateView; every other view field is looked up
     * by hand.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Names the same layout that onCreateView inflates itself.
     */
    @Override
    protected int getLayoutId() {
        return com.obnofen.knightclub.R.layout.fragment_service_goods_info;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent is null, so the root's layout_ attributes are not applied against a
        // container.
        rootView = inflater.inflate(com.obnofen.knightclub.R.layout.fragment_service_goods_info, null);
        // Binding has to follow inflation so that scrollView can be found in rootView.
        ButterKnife.bind(this, rootView);
        goodRate = rootView.findViewById(com.obnofen.knightclub.R.id.tv_good_rate);
        commentCount = rootView.findViewById(com.obnofen.knightclub.R.id.comment_count);
        tvGo = rootView.findViewById(com.obnofen.knightclub.R.id.tv_go);
        this.tvSend = rootView.findViewById(com.obnofen.knightclub.R.id.tv_send);
        llSelectAddress = rootView.findViewById(com.obnofen.knightclub.R.id.ll_address_parent);
        this.tvNum = rootView.findViewById(com.obnofen.knightclub.R.id.product_num);
        ll_activity_num = rootView.findViewById(com.obnofen.knightclub.R.id.ll_activity_num);
        tvSelectAddress = rootView.findViewById(com.obnofen.knightclub.R.id.tv_select_address);
        // activity is already set here because Android calls onAttach before onCreateView.
        if (!activity.isActiveProduct) {
            ll_activity_num.setVisibility(View.GONE);
        }
        ll_guige = rootView.findViewById(com.obnofen.knightclub.R.id.ll_guige);
        ll_pei = rootView.findViewById(com.obnofen.knightclub.R.id.ll_pei);
        // The screen width is also used as the banner's height, which makes the banner square: a
        // 1080 px wide screen gives a 1080 x 1080 banner.
        width = ((BaseActivity) getActivity()).screen.getWidth();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, width);
        Banner banner = (Banner) rootView.findViewById(com.obnofen.knightclub.R.id.top_banner);
        banner.setLayoutParams(lp);
        return rootView;
    }

    /**
     * Returns the quantity exactly as shown, as a string; callers parse it themselves.
     */
    public String getproductNum() {
        return tvNum.getText().toString();
    }

    public void setProductNum(String s) {
        tvNum.setText(s);
    }


    /**
     * Adds nothing to the base class's handling of finished tasks.
     */
    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);

    }


    /**
     * The view is looked up again on each call, and the text passes through checkNull before it is
     * shown.
     */
    public void updateSubTitle(String subTitle) {
        TextView subTitleView = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.subTitle);
        subTitleView.setText(checkNull(subTitle));
    }

    /**
     * Hides the address row and draws "go" as the pressed left tab (white text) and "send" as the
     * unpressed right tab (blue text); mySend is its mirror, so the two tabs always show opposite
     * states.
     */
    public void myGo() {
        llSelectAddress.setVisibility(View.GONE);
        tvGo.setBackgroundDrawable(getResources().getDrawable(com.obnofen.knightclub.R.drawable.cycle_blue_left_press));
        tvGo.setTextColor(getResources().getColor(com.obnofen.common.R.color.white));
        tvSend.setBackgroundDrawable(getResources().getDrawable(com.obnofen.knightclub.R.drawable.cycle_blue_right_ractangle));
        tvSend.setTextColor(getResources().getColor(com.obnofen.common.R.color.title_blue));
    }

    public void mySend() {
        llSelectAddress.setVisibility(View.VISIBLE);
        tvGo.setBackgroundDrawable(getResources().getDrawable(com.obnofen.knightclub.R.drawable.cycle_blue_left_ractangle));
        tvGo.setTextColor(getResources().getColor(com.obnofen.common.R.color.title_blue));
        tvSend.setBackgroundDrawable(getResources().getDrawable(com.obnofen.knightclub.R.drawable.cycle_blue_right_press));
        tvSend.setTextColor(getResources().getColor(com.obnofen.common.R.color.white));

    }

    /**
     * Hides the address, spec and delivery rows; a later mySend shows only the address row again.
     */
    public void hideGuigePei() {
        llSelectAddress.setVisibility(View.GONE);
        ll_guige.setVisibility(View.GONE);
        ll_pei.setVisibility(View.GONE);
    }


    /**
     * When banners is null, the existing banner is left untouched; only the product fields are
     * rewritten.
     */
    public  void updateInfoUi(MyRow productInfo, MyData banners, boolean isactiveProdut,int integral){
        if (banners!=null) {
            initTopImageBanner(banners);
        }
        TextView title = (TextView) rootView.findViewById(R.id.title);
        TextView view = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.subTitle);

        TextView price = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.price);
        TextView whiteGoldPrice = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.whiteGoldPrice);
        TextView blueDiamondPrice = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.blueDiamondPrice);

        TextView tvSelectAttr = rootView.findViewById(com.obnofen.knightclub.R.id.tv_select_attr);

        title.setText(checkNull(productInfo.getString("skuName")));

        // For an activity product, all three price fields show activityPrice, e.g. "9.9" formatted
        // three times with tv_price_format; otherwise they show productPrice, productPrice2 and
        // productPrice3 in order.
        if (isactiveProdut) {//表示是活动商品
            float activityPrice = U.checkNullFloat(productInfo.getString("activityPrice"));
            price.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), activityPrice));
            whiteGoldPrice.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), activityPrice));
            blueDiamondPrice.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), activityPrice));
        } else {
            float productPrice = U.checkNullFloat(productInfo.getString("productPrice"));
            price.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), productPrice));
            whiteGoldPrice.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), U.checkNullFloat(productInfo.getString("productPrice2"))));
            blueDiamondPrice.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), U.checkNullFloat(productInfo.getString("productPrice3"))));
        }
        tvSelectAttr.setText(checkNull(productInfo.getString("attributes")));
    }

    /**
     * 评价列表
     */

    public void updateCommentList(MyRow row) {
        // A null row is treated as empty, so both lookups below fall through to their defaults.
        if (row == null)
            row = new MyRow();
        MyRow commentRow = (MyRow) row.get("commentCount");
        // Without a commentCount sub-row, the rate and count labels keep their previous text; with
        // totalComment "12", the label reads 评价(12).
        if (commentRow != null) {
            goodRate.setText(commentRow.getString("highCommentRate"));
            commentCount.setText(String.format("评价(%s)", commentRow.getString("totalComment")));
        }
        MyData data = (MyData) row.get("commentList");
        // A missing list becomes an empty MyData, so the list gets an empty adapter and earlier
        // comments are cleared.
        if (data == null)
            data = new MyData();
        initListView(data);
    }

    /**
     * address is JSON text; only its "address" field is shown, and nothing changes if parsing
     * gives null or the view is not created yet.
     */
    public void setAddress(String address) {
        MyRow r = JsonUtil.getRow(address);
        if (r != null && tvSelectAddress != null) {
            tvSelectAddress.setText(r.getString("address"));
        }
    }


    /**
     * Each call builds a new CommentAdapter and replaces the old one.
     */
    private void initListView(MyData data) {
        LinScrListView list = (LinScrListView) rootView.findViewById(com.obnofen.knightclub.R.id.info_listview);
        CommentAdapter adapter = new CommentAdapter((BaseActivity) getActivity(), data);
        list.setAdapter(adapter);
    }


    /**
     * Banner height in pixels, taken from the screen width.
     */
    private int width;
    /**
     * Set in onAttach; a host that is not a ServiceShopDesActivity makes that cast throw
     * ClassCastException.
     */
    public ServiceShopDesActivity activity;
    private int height;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ServiceShopDesActivity) context;
    }

    private void initTopImageBanner(MyData data) {
        width = ((BaseActivity) getActivity()).screen.getWidth();
        height = ((BaseActivity) getActivity()).screen.getHeight();
        final List<String> imagelist = new ArrayList<String>();
        // Entries with an empty picSmall are skipped; shown keeps the entries in banner order.
        final MyData shown = new MyData();
        // Only entries with a picSmall become pages. For entries A("a.jpg"), B(""), C("c.jpg"),
        // imagelist is [base+a.jpg, base+c.jpg] and shown is [A, C], so a tap on page 1 maps to C.
        for (int i = 0; i < data.size(); i++) {
            String picSmall = data.get(i).getString("picSmall");
            if (!TextUtils.isEmpty(picSmall)) {
                imagelist.add(BC.BASE_IMAGE_URL + picSmall);
                shown.add(data.get(i));
            }

        }
        // With no usable picture, one empty URL is added so the banner still has a page.
        if (imagelist.size() <= 0) {
            imagelist.add("");
        }
        Banner banner = (Banner) rootView.findViewById(com.obnofen.knightclub.R.id.top_banner);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imagelist);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);

        // Repeats the square sizing from onCreateView on the same banner.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, width);
        banner.setLayoutParams(lp);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes shown, not data, so skipped entries do not shift the id that is
                // sent.
                new MyAsyncTask(activity, MallAdvertClickAdvert.class, false).run(shown.get(position).getString("id"));
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    public void select(View view) {
        int id = view.getId();
        switch (id) {

        }

    }
}
