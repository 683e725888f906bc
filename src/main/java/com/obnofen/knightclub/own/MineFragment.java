/*
 * Shows the signed-in member's profile header and routes taps on menu entries to other screens.
 * Name, identity, phone, VIP badge and head image come from the User singleton through
 * updateMemberInfoUI, which runs on every resume and whenever the fragment is shown again after
 * being hidden, so changes made elsewhere appear without a reload. ButterKnife binds the views in
 * onViewCreated, which must happen before either refresh runs. Each id in the OnClick list maps to
 * one destination in doWork.
 */
package com.obnofen.knightclub.own;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnofen.device.BaseFragment;
import com.obnofen.device.CustomerServiceActivity;
import com.obnofen.device.MyOrderActivity;
import com.obnofen.device.ShopFollowActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.home.PacOrderListActivity;
import com.obnofen.knightclub.home.WaitActivity;
import com.obnofen.knightclub.order.DishOrderListActivity;
import com.obnofen.knightclub.selfhelp.SelfConsumeListActivity;
import com.obnofen.knightclub.util.ScreenUtil;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyRow;

public class MineFragment extends BaseFragment {


    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_member_type)
    TextView tvMemberType;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.iv_member)
    ImageView ivHead;
    @BindView(R.id.iv_vip)
    ImageView ivVip;

    private MyRow row;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateView(View view, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(view, container, savedInstanceState);
        LinearLayout llTop = view.findViewById(R.id.ll_top_member);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llTop.getLayoutParams();
        // Header height follows screen width: 1080 px gives (int)(1080*0.43377777777777776) =
        // (int)468.48 = 468 px.
        params.height = (int) (ScreenUtil.getWidth(getContext()) * 0.43377777777777776);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bound view fields stay null until this call, so updateMemberInfoUI relies on it; in
        // the normal lifecycle onResume comes afterwards.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//当前fragment显示
            updateMemberInfoUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMemberInfoUI();
    }

    private void updateMemberInfoUI() {
        User user = User.getIn();
        tvName.setText(user.getName());
        tvMemberType.setText(user.getIdentity());
        tvPhone.setText(user.getMobileNo());
        // INVISIBLE keeps the badge's space, so the header layout does not shift between
        // authorized and unauthorized users.
        ivVip.setVisibility(user.isAuthorized() ? View.VISIBLE : View.INVISIBLE);
        setImage(ivHead, user.getHeadIcon(), R.mipmap.default_head);
    }

    @OnClick({R.id.golf_order, R.id.ll_golf_order,
            R.id.product_order, R.id.ll_product_order,
            R.id.ll_my_info,
            R.id.ll_purse, R.id.ll_integral, R.id.ll_member_card,
            R.id.lesson_order, R.id.ll_lesson_order,
            R.id.ll_package_order, R.id.ll_dinner_order,
            R.id.dining_order, R.id.ll_dining_order,
            R.id.ll_after_sale, R.id.ll_delivery_address,
            R.id.ll_self_fee, R.id.ll_my_favior,
            R.id.ll_message, R.id.ll_my_code, R.id.ll_feedback, R.id.ll_setting
    })
    public void doWork(View view) {
        // Every id in the OnClick list has a case here; an id added there without a case would do
        // nothing, and a case without a listed id is never reached.
        switch (view.getId()) {
            case R.id.ll_purse:
                openIntent(MyPurseCradListActivity.class, R.string.purse);
                break;
            case R.id.ll_my_info:
                Bundle bundle = new Bundle();
                // row is never assigned here, so a null row is passed on.
                bundle.putSerializable("Row", row);
                openIntent(MyInfoActivity.class, R.string.full_info, bundle);
                break;
            case R.id.ll_integral:
                openIntent(MyIntegralActivity.class, R.string.integral);
                break;
            case R.id.ll_package_order:
                openIntent(PacOrderListActivity.class, R.string.package_order);
                break;
            case R.id.ll_after_sale:
                openIntent(CustomerServiceActivity.class, R.string.after_sale);
                break;
            case R.id.ll_delivery_address:
                openIntent(ShippingAddressActivity.class, R.string.delivery_address);
                break;
            case R.id.ll_message:
                openIntent(NotificationActivity.class, R.string.message_center);
                break;
            case R.id.ll_setting:
                openIntent(SettingActivity.class, R.string.security_setting);
                break;
            case R.id.ll_self_fee:
                openIntent(SelfConsumeListActivity.class, R.string.self_fee_list);
                break;
            case R.id.ll_my_favior:
                openIntent(ShopFollowActivity.class, R.string.my_favior);
                break;
            case R.id.ll_my_code:
                openIntent(QCodeActivity.class, "我的二维码");
                break;
            case R.id.ll_member_card:
                Bundle b = new Bundle();
                b.putString("From", "");
                openIntent(MemberCardActivity.class, R.string.member_card, b);
                break;
            case R.id.ll_feedback:
                openIntent(FeedBackListActivity.class, R.string.feedback);
                break;
            // The header shortcut and the list row of an order kind share one case, so both open
            // the same screen.
            case R.id.ll_lesson_order:
            case R.id.lesson_order:
                openIntent(WaitActivity.class, "课程预订");
                break;
            case R.id.ll_golf_order:
            case R.id.golf_order:
                openIntent(GolfOrderListActivity.class, R.string.order_list);
                break;
            case R.id.product_order:
            case R.id.ll_product_order:
                // Product orders build the Intent directly instead of using openIntent, passing
                // the title and a type of 0 as extras.
                Intent intent = new Intent(getContext(), MyOrderActivity.class);
                intent.putExtra("title", getString(R.string.my_order));
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.ll_dining_order:
            case R.id.dining_order:
                openIntent(BanquetOrderListActivity.class, R.string.dinning_order_list);
                break;
            case R.id.ll_dinner_order:
                openIntent(DishOrderListActivity.class, R.string.dinner_order);
                break;
        }
    }
}
