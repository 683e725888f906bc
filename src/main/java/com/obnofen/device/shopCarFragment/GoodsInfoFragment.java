/*
 * Shows a product's detail content inside a ShopDesActivity: a top image banner, price rows, an
 * attribute and quantity line, a delivery-mode toggle and a comment preview list. onAttach
 * captures the host activity, and onCreateView binds the views that the public update methods
 * later write to, so those methods need the view to exist first. The activity pushes data in
 * through updateInfoUi, updateCommentList, updateTitle, updateSubTitle and setAddress, and reads
 * the quantity back with getproductNum. Tapping a banner page starts a MallAdvertClickAdvert task
 * with that entry's id.
 */
package com.obnofen.device.shopCarFragment;

import android.content.Context;
import android.graphics.Color;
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
import com.obnofen.device.ShopDesActivity;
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

public class GoodsInfoFragment extends BaseFragment {
    private View rootView;

    private LinearLayout llSelectAddress;
    private TextView tvGo;
    private TextView tvSend;//选择送的   然后选中地址   让选取产品的时候选取地址

    private TextView tvNum;
    private TextView tvSelectAddress;
    private LinearLayout ll_activity_num;
    private LinearLayout ll_guige;
    private LinearLayout ll_pei;


    @BindView(R.id.scrollView)
    ScrollView scrollView;
    TextView goodRate;
    TextView commentCount;
    /**
     * width is the screen width from BaseActivity, re-read each time the banner is built; the
     * banner's own height is derived from width only.
     */
    private int width;
    private int height;
    /**
     * Set in onAttach by casting the context, so the host must be a ShopDesActivity or attaching
     * throws ClassCastException; onCreateView reads isActiveProduct from it.
     */
    public ShopDesActivity activity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ShopDesActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return com.obnofen.knightclub.R.layout.fragment_goods_info;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from the container are applied; the
        // layout is the same one getLayoutId returns.
        rootView = inflater.inflate(com.obnofen.knightclub.R.layout.fragment_goods_info, null);
        ButterKnife.bind(this, rootView);

        goodRate = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.tv_good_rate);
        commentCount = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.comment_count);

        tvGo = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.tv_go);
        tvSend = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.tv_send);
        llSelectAddress = (LinearLayout) rootView.findViewById(com.obnofen.knightclub.R.id.ll_address_parent);

        tvNum = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.product_num);
        ll_activity_num = (LinearLayout) rootView.findViewById(com.obnofen.knightclub.R.id.ll_activity_num);
        tvSelectAddress = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.tv_select_address);

        // The activity-quantity row is shown only for activity products; the flag is read once
        // here, so a later change on the activity does not update the row.
        if (activity.isActiveProduct) {
            ll_activity_num.setVisibility(View.VISIBLE);
        } else {
            ll_activity_num.setVisibility(View.GONE);
        }

        ll_guige = (LinearLayout) rootView.findViewById(com.obnofen.knightclub.R.id.ll_guige);
        ll_pei = (LinearLayout) rootView.findViewById(com.obnofen.knightclub.R.id.ll_pei);
        // The banner starts as a square of screen width until initTopImageBanner resizes it to
        // half the width, e.g. 1080 px wide gives 1080 px tall, then 540 px.
        width = ((BaseActivity) getActivity()).screen.getWidth();
        LinearLayout.LayoutParams paramsImageBG = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        Banner banner = (Banner) rootView.findViewById(com.obnofen.knightclub.R.id.top_banner);
        banner.setLayoutParams(paramsImageBG);

        // Send is the initial mode: the address row is visible and the send button is drawn as
        // pressed.
        mySend();
        return rootView;
    }


    /**
     * Returns the quantity text exactly as shown, without parsing; setProductNum writes the same
     * view.
     */
    public String getproductNum() {
        return tvNum.getText().toString();
    }

    public void setProductNum(String productNum) {
        tvNum.setText(productNum);
    }

    /**
     * No result handling of its own; only the base class's processing applies.
     */
    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);


    }


    /**
     * Both title setters look the view up on every call and pass the text through the base class's
     * checkNull before showing it.
     */
    public void updateSubTitle(String subTitle) {
        TextView subTitleView = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.subTitle);
        subTitleView.setText(checkNull(subTitle));
    }

    public void updateTitle(String title) {
        TextView tTitle = (TextView) rootView.findViewById(R.id.title);
        tTitle.setText(checkNull(title));
    }

    /**
     * Pick-up mode hides the address row and swaps the pressed and plain drawables and colours so
     * the left button looks selected; mySend is its mirror image, and together they toggle the two
     * buttons.
     */
    public void myGo() {//自取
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
     * Hides the address, specification and delivery rows together; mySend shows the address row
     * again but neither toggle restores the other two.
     */
    public void hideGuigePei() {
        llSelectAddress.setVisibility(View.GONE);
        ll_guige.setVisibility(View.GONE);
        ll_pei.setVisibility(View.GONE);
    }

    /**
     * Price display has exclusive cases: an activity product shows activityPrice in all three
     * price views; otherwise an integral product shows integralValue as a whole number, isdiscount
     * == 1 shows the greyed original price plus the discount row, and anything else shows
     * productPrice. Outside the activity case the two tier prices always come from productPrice2
     * and productPrice3. productInfo must be non-null; a null banners leaves the banner as it was.
     */
    public void updateInfoUi(MyRow productInfo, MyData banners, boolean isactiveProdut, int productCount, boolean isIntegral, int isdiscount) {
        if (banners != null) {
            initTopImageBanner(banners);
        }
        TextView price = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.price);
        TextView priceTitle = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.tv_normal_price_title);
        TextView tv_dicount_price = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.tv_dicount_price);
        TextView whiteGoldPrice = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.whiteGoldPrice);
        TextView blueDiamondPrice = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.blueDiamondPrice);
        TextView tvSelectAttr = (TextView) rootView.findViewById(com.obnofen.knightclub.R.id.tv_select_attr);

        if (isactiveProdut) {
            float activityPrice = U.checkNullFloat(productInfo.getString("activityPrice"));
            price.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), activityPrice));
            whiteGoldPrice.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), activityPrice));
            blueDiamondPrice.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), activityPrice));
        } else {
            if (isIntegral) {
                priceTitle.setText("积分：");
                price.setText("" + productInfo.getInt("integralValue"));
            } else if (isdiscount == 1) {

                // The grey colours and the visible discount row stay in place across later calls,
                // since no other branch resets them.
                priceTitle.setTextColor(Color.GRAY);
                price.setTextColor(Color.GRAY);
                rootView.findViewById(com.obnofen.knightclub.R.id.ll_dicount_price).setVisibility(View.VISIBLE);
                priceTitle.setText("原价：");
                price.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), U.checkNullFloat(productInfo.getString("productPrice"))));
                tv_dicount_price.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), U.checkNullFloat(productInfo.getString("discountPrice"))));
            } else {
                price.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), U.checkNullFloat(productInfo.getString("productPrice"))));
            }
            whiteGoldPrice.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), U.checkNullFloat(productInfo.getString("productPrice2"))));
            blueDiamondPrice.setText(String.format(getContext().getString(com.obnofen.knightclub.R.string.tv_price_format), U.checkNullFloat(productInfo.getString("productPrice3"))));
        }
        // The attribute line always ends with the count, e.g. productCount 2 ends it with "
        // 数量:2".
        tvSelectAttr.setText(checkNull(productInfo.getString("attributes")) + "  数量:" + productCount);
    }

    /**
     * Null input is treated as an empty row, so the list is still rebuilt (empty) and the rating
     * and count labels keep their old text when commentCount is missing.
     */
    public void updateCommentList(MyRow commentData) {
        if (commentData == null) {
            commentData = new MyRow();
        }
        // Both entries are read by cast, so commentCount must be a MyRow and commentList a MyData
        // when present.
        MyRow commentRow = (MyRow) commentData.get("commentCount");
        if (commentRow != null) {
            goodRate.setText(commentRow.getString("highCommentRate"));
            commentCount.setText(String.format("评价(%s)", commentRow.getString("totalComment")));
        }

        MyData comments = (MyData) commentData.get("commentList");
        if (comments == null) {
            comments = new MyData();
        }
        initListView(comments);
    }

    public void setAddress(String jsonAddress) {


        // Parses the address JSON and shows its address field; tvSelectAddress is null-checked
        // because it is only assigned in onCreateView.
        MyRow r = JsonUtil.getRow(jsonAddress);
        if (r != null) {

            if (tvSelectAddress != null) {

                tvSelectAddress.setText(r.getString("address"));
            }

        } else {
            if (tvSelectAddress != null) {
                tvSelectAddress.setText(r.getString("address"));
            }
        }

    }

    /**
     * A new CommentAdapter is built on each call, so the list is replaced rather than appended to.
     */
    private void initListView(MyData data) {
        LinScrListView list = (LinScrListView) rootView.findViewById(com.obnofen.knightclub.R.id.info_listview);
        CommentAdapter adapter = new CommentAdapter((BaseActivity) getActivity(), data);
        list.setAdapter(adapter);
    }

    private void initTopImageBanner(final MyData data) {
        width = ((BaseActivity) getActivity()).screen.getWidth();
        height = ((BaseActivity) getActivity()).screen.getHeight();
        List<String> imagelist = new ArrayList<>();
        // Entries with an empty picSmall are skipped; shown keeps the entries in banner order.
        final MyData shown = new MyData();
        for (int i = 0; i < data.size(); i++) {
            String picSmall = data.get(i).getString("picSmall");
            if (!TextUtils.isEmpty(picSmall)) {
                // Each image URL is BC.BASE_IMAGE_URL plus the relative picSmall path; shown gets
                // the same entry at the same index, so a banner position maps back to its data
                // row.
                imagelist.add(BC.BASE_IMAGE_URL + data.get(i).getString("picSmall"));
                shown.add(data.get(i));
            }
        }
        // With no usable image, a single empty-string URL is passed so the banner still has one
        // page.
        if (imagelist.size() <= 0) {
            imagelist.add("");
        }
        Banner banner = (Banner) rootView.findViewById(com.obnofen.knightclub.R.id.top_banner);
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imagelist);
        banner.setBannerAnimation(Transformer.Default);
        // This local height shadows the field: the banner is half the screen width tall, e.g. 720
        // px wide gives 360 px.
        int height = width / 2;
        LinearLayout.LayoutParams paramsImageBG = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        banner.setLayoutParams(paramsImageBG);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes shown, not data, so skipped entries without picSmall do not
                // shift which id is sent.
                new MyAsyncTask(activity, MallAdvertClickAdvert.class, false).run(shown.get(position).getString("id"));
            }
        });
        // start() runs after every setting so the banner is built with its images, loader, size
        // and listener already in place.
        banner.start();
    }

    public void select(View v) {
        int id = v.getId();
    }
}
