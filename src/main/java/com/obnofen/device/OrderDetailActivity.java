/*
 * Shows one order's details. It reads an order id from the launch extras, asks the server for the
 * order and its item rows, then fills in the delivery, price and payment fields, the item list,
 * and the action buttons whose visibility follows the order status. Button taps in doWork either
 * start server operations (cancel, apply for or cancel a refund, confirm receipt) or open the
 * payment, comment and after-sale screens. Every async reply comes back through onPostExecute,
 * where a successful change records a code in orderStatusCode and reloads the order. On back or
 * validate, a positive code is returned to the caller as the activity result.
 */
package com.obnofen.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.obnofen.device.op.MemberConfirmOrderList;
import com.obnofen.device.op.OrderApplyRefund;
import com.obnofen.device.op.OrderCancelRefund;
import com.obnofen.device.op.ProductCancelOrderList;
import com.obnofen.device.op.ProductFindOrderDetailsByOrderId;
import com.obnofen.device.op.SelectDeliveryByOrderId;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.own.TransportMsgActivity;
import com.obnofen.knightclub.util.PayFrom;
import com.obnofen.knightclub.util.PayInfo;
import com.obnofen.knightclub.util.PayType;
import com.obnofen.util.JsonUtil;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 类描述：订单详情
 */
public class OrderDetailActivity extends BaseActivity
{
    /**
     * Created empty in initView and refilled by updateListView after every successful load.
     */
    private OrderDetailAdapter adapter;
    private ListView listView;
    /**
     * Stays empty unless the launch extras carry "orderId". It is the argument for every
     * order-level server request and for the logistics screen.
     */
    private String orderId = "";
    /**
     * -1 means nothing has changed. After a successful action it holds one of the result codes
     * below, and the latest action overwrites earlier ones. Only a positive value makes onKeyDown
     * or validate set a result for the caller.
     */
    private int orderStatusCode = -1;
    /**
     * Request codes for screens opened for a result; onActivityResult matches on these.
     */
    private final int ORDER_PAY_REQUEST_CODE = 1025;
    private final int ORDER_COMMENT_REQUEST_CODE = 1026;
    private final int ORDER_AFTER_SALE_REQUEST_CODE = 1027;
    private final int ORDER_DETAIL_REQUEST_CODE = 1028;
    /**
     * Codes sent back to the caller under the key "code" to say which action changed the order.
     */
    private final int ORDER_DETAIL_PAY_CODE = 1030;
    private final int ORDER_DETAIL_COMMENT_CODE = 1031;
    private final int ORDER_DETAIL_AFTER_SALE_CODE = 1032;
    private final int ORDER_DETAIL_RECEIVE_CODE = 1033;
    private final int ORDER_DETAIL_CANCEL_CODE = 1034;
    private final int ORDER_DETAIL_REFUND = 1035;
    private final int ORDER_CANCLE_REFUND = 1036;
    /**
     * Last order data loaded from the server. Both stay null until the first successful load, and
     * the payment branch and getDetailName read them.
     */
    private MyData orderDetailList;
    private MyRow orderRow;
    /**
     * Adapter position of the item last confirmed as received, or -1 if there has been none.
     */
    private int confirmedPosition = -1;
    private boolean isAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            orderId = bundle.getString("orderId", "");
        }
        initView();
        refreshData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void initView()
    {
        listView = findViewById(R.id.seled_shop_listview);
        adapter = new OrderDetailAdapter(this, new MyData(), 0);
        // The adapter receives a delivery status only when the launcher supplied one; otherwise it
        // keeps its own value.
        if (getIntent().getStringExtra("deliveryStatus") != null) {
            adapter.deliveryStatus = getIntent().getStringExtra("deliveryStatus");
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void refreshData()
    {
        super.refreshData();
        new MyAsyncTask(this, ProductFindOrderDetailsByOrderId.class).run(orderId);
    }

    @Override
    public void onPostExecute(Class<?> op, Result result)
    {
        super.onPostExecute(op, result);
        if (op == ProductFindOrderDetailsByOrderId.class)
        {
            if (result.code == WHRT.SUCCESS)
            {
                // For this op, result.obj is a row holding "orderList" (the order header row) and
                // "orderDetailList" (the item rows).
                MyRow r = (MyRow) result.obj;
                orderRow = (MyRow) r.get("orderList");
                orderDetailList = (MyData) r.get("orderDetailList");
                // The header is drawn before the list. updateSpecView may also start a second
                // async request for logistics.
                updateSpecView(orderRow, orderDetailList);
                updateListView(orderRow,orderDetailList);
            }
            else
            {
                UI.showToast(this, result.msg);
            }
        }
        else if(op == ProductCancelOrderList.class)
        {
            if(result.code == WHRT.SUCCESS)
            {
                orderStatusCode = ORDER_DETAIL_CANCEL_CODE;
                refreshData();
            } else {
                UI.showToast(this, result.msg);
            }
        }
        else if (op == MemberConfirmOrderList.class){
            if (result.code == WHRT.SUCCESS){
                orderStatusCode = ORDER_DETAIL_RECEIVE_CODE;
                refreshData();
            }else {
                UI.showToast(this, result.msg);
            }
        }else if (op == OrderApplyRefund.class){
            if (result.code == WHRT.SUCCESS){
                orderStatusCode = ORDER_DETAIL_REFUND;
                refreshData();
            }else {
                UI.showToast(this, result.msg);
            }
        }else if (op == OrderCancelRefund.class){
            if (result.code == WHRT.SUCCESS){
                orderStatusCode = ORDER_CANCLE_REFUND;
                refreshData();
            }else {
                UI.showToast(this, result.msg);
            }
        }else if (op == SelectDeliveryByOrderId.class) {
            // A failed logistics lookup leaves the panel as it was and shows no toast.
            if (result.code == WHRT.SUCCESS) {
                showLogisticView((MyData) result.obj);
            }
        }
    }

    private void updateListView(MyRow orderList,MyData orderDetailList)
    {
        if(orderDetailList != null)
        {
            adapter.clear();
            int orderStatus = orderList.getInt("orderStatus");
            // Status and pay type are handed to the adapter before the rows are added, so the rows
            // bind against current values.
            adapter.setOrderStatus(orderStatus);
            adapter.setPayType(orderList.getInt("payType"));
            adapter.addAll(orderDetailList);
            adapter.notifyDataSetChanged();
            // isAll is worked out again on each load: it is false while any detail row has status 1.
            isAll = true;
            for (int i = 0; i < orderDetailList.size(); i++) {
                if(orderDetailList.get(i).getInt("status") == 1) {
                    isAll = false;
                }
            }
        }
    }
    private void updateSpecView(MyRow orderList, MyData orderDetailList)
    {
        if(orderList == null) {
            orderList = new MyRow();
        }
        if(orderDetailList == null) {
            orderDetailList = new MyData();
        }
        // deliveryAddress holds a JSON string parsed into a row of delivery fields. A null parse
        // result is replaced by an empty row.
        String address = orderList.getString("deliveryAddress");
        MyRow row = JsonUtil.getRow(address);
        if(row == null) {
            row = new MyRow();
        }
        // The else-if re-tests the same flag, so exactly one branch runs: pick-up shows the
        // self-pickup views, delivery shows the recipient name, mobile and address.
        if (!row.getBoolean("needDelivery"))
        {//自提
            hide(R.id.ll_sele_getshop_Address);
            show(R.id.ll_ziti);
            show(R.id.zi_ti);
        } else if (row.getBoolean("needDelivery")) {// 配送
            show(R.id.ll_sele_getshop_Address);
            hide(R.id.zi_ti);
            hide(R.id.ll_ziti);
            setEText(R.id.name, row.getString("name"));
            setEText(R.id.phone, row.getString("mobile"));
            setEText(R.id.address, row.getString("address"));
        }
        //优惠字段
        setEText(R.id.tv_order_discount, String.format("￥ %.2f", orderList.getFloat("discount")));
        setEText(R.id.tv_order_num, orderList.getString("orderNo"));
        // Keeps the first 16 characters of createDate. For a value in yyyy-MM-dd HH:mm:ss form
        // this drops the seconds.
        setEText(R.id.tv_order_date, orderList.getString("createDate").substring(0, 16));
        // Total item count across all rows. For example, rows with quantity 2 and 3 give 5, shown
        // next to orderPayAmount through the format string.
        int num = 0;
        for (int i = 0; i < orderDetailList.size(); i++) {
            int quantity = orderDetailList.get(i).getInt("quantity");
            num += quantity;
        }
        setEText(R.id.tv_money_action,
                String.format(getString(R.string.tv_money_action_format), num, orderList.getFloat("orderPayAmount")));
        int payType = orderList.getInt("payType");//订单支付类型 1:余额支付 2:支付宝 3:微信 4:积分兑换
        int orderStatus = orderList.getInt("orderStatus");
        // The logistics lookup runs only for pay types 1 to 4. Its reply lands later in
        // showLogisticView, after the rest of this view has been filled.
        if(         payType == 1
                ||  payType == 2
                ||  payType == 3
                ||  payType == 4)
        {
            getLogisticView();
        }
        // Pay types 1 to 4 get a fixed label. Any other value shows 未支付 only when the status is 1,
        // 8 or 9, and a blank otherwise.
        switch (payType) {
            case 1:
                setEText(R.id.tv_paytype, "余额支付");
                break;
            case 2:
                setEText(R.id.tv_paytype, "支付宝支付");
                break;
            case 3:
                setEText(R.id.tv_paytype, "微信支付");
                break;
            case 4:
                setEText(R.id.tv_paytype, "积分兑换");
                break;
            default:
                if(orderStatus == 1 || orderStatus == 9 || orderStatus == 8)
                {
                    setEText(R.id.tv_paytype, "未支付");
                }
                else {
                    setEText(R.id.tv_paytype, " ");
                }
                break;
        }
        // Most cases set every action button explicitly, because a reload can move the order to
        // another status and earlier visibility would otherwise carry over.
        switch (orderStatus)
        {
            // Awaiting payment: only cancel and pay are shown.
            case 1://1:待付款
                hide(R.id.action_refunded);
                hide(R.id.action_cancle_refund);
                hide(R.id.zi_ti);
                show(R.id.action_cancel_order);
                show(R.id.action_pay);
                hide(R.id.action_receive);
                hide(R.id.action_buy_again);
                hide(R.id.action_canceled);
                hide(R.id.action_invalid);
                hide(R.id.action_apply_refund);
                hide(R.id.action_is_after_sale);
                break;
            // Awaiting delivery: the general buttons are hidden, then the pick-up flag and
            // deliveryStatus choose between the receive and refund buttons.
            case 2://2:待送货
                hide(R.id.action_refunded);
                hide(R.id.action_cancle_refund);
                hide(R.id.action_cancel_order);
                hide(R.id.action_pay);
                hide(R.id.action_buy_again);
                hide(R.id.action_canceled);
                hide(R.id.action_invalid);
                hide(R.id.action_apply_refund);
                hide(R.id.action_is_after_sale);
                // For pick-up, deliveryStatus 1 offers a refund, and 2 or any other value hides
                // receive and refund alike.
                if(!row.getBoolean("needDelivery")) {//自提
                    show(R.id.zi_ti);
                    if (orderList.getInt("deliveryStatus") == 2) {
                        hide(R.id.action_receive);
                        hide(R.id.action_wait_delivery);
                        hide(R.id.action_wait_delivery);
                        hide(R.id.action_apply_refund);
                    } else if(orderList.getInt("deliveryStatus") == 1){
                        hide(R.id.action_wait_delivery);
                        show(R.id.action_apply_refund);
                        hide(R.id.action_receive);
                    } else {
                        hide(R.id.action_wait_delivery);
                        hide(R.id.action_apply_refund);
                        hide(R.id.action_receive);
                        hide(R.id.action_wait_delivery);
                    }
                    findViewById(R.id.action_apply_refund).setTag(row);
                } else {
                    hide(R.id.zi_ti);
                    // For delivery, deliveryStatus 2 offers confirm-receipt, 1 offers a refund,
                    // and anything else hides both.
                    if (orderList.getInt("deliveryStatus") == 2) {
                        show(R.id.action_receive);
                        hide(R.id.action_apply_refund);
                        hide(R.id.action_wait_delivery);
                    } else if(orderList.getInt("deliveryStatus") == 1) {
                        hide(R.id.action_wait_delivery);
                        show(R.id.action_apply_refund);
                        hide(R.id.action_receive);
                    } else {
                        hide(R.id.action_apply_refund);
                        hide(R.id.action_receive);
                        hide(R.id.action_wait_delivery);
                    }
                }
                break;
            case 3:
                hide(R.id.action_refunded);
                hide(R.id.action_cancle_refund);
                hide(R.id.zi_ti);
                hide(R.id.action_cancel_order);
                hide(R.id.action_pay);
                hide(R.id.action_receive);
                hide(R.id.action_buy_again);
                hide(R.id.action_canceled);
                hide(R.id.action_invalid);
                hide(R.id.action_apply_refund);
                hide(R.id.action_is_after_sale);
                break;
            case 4:
                hide(R.id.action_refunded);
                hide(R.id.action_cancle_refund);
                hide(R.id.zi_ti);
                hide(R.id.action_cancel_order);
                hide(R.id.action_pay);
                hide(R.id.action_receive);
                hide(R.id.action_canceled);
                hide(R.id.action_invalid);
                hide(R.id.action_apply_refund);
                hide(R.id.action_is_after_sale);
                break;
            case 5:
                hide(R.id.action_refunded);
                hide(R.id.action_cancle_refund);
                hide(R.id.zi_ti);
                hide(R.id.action_cancel_order);
                hide(R.id.action_pay);
                hide(R.id.action_receive);
                hide(R.id.action_buy_again);
                hide(R.id.action_canceled);
                hide(R.id.action_invalid);
                hide(R.id.action_apply_refund);
                hide(R.id.action_is_after_sale);
                break;
            case 6:
                hide(R.id.action_refunded);
                hide(R.id.action_cancle_refund);
                hide(R.id.zi_ti);
                hide(R.id.action_cancel_order);
                hide(R.id.action_pay);
                hide(R.id.action_receive);
                hide(R.id.action_buy_again);
                hide(R.id.action_canceled);
                hide(R.id.action_invalid);
                hide(R.id.action_apply_refund);
                hide(R.id.action_is_after_sale);
                break;
            case 7:
                hide(R.id.action_refunded);
                hide(R.id.action_cancle_refund);
                hide(R.id.zi_ti);
                hide(R.id.action_cancel_order);
                hide(R.id.action_pay);
                hide(R.id.action_receive);
                hide(R.id.action_buy_again);
                hide(R.id.action_canceled);
                hide(R.id.action_invalid);
                hide(R.id.action_apply_refund);
                hide(R.id.action_is_after_sale);
                break;
            // Statuses 8 to 12 each show a single status label or button (invalid, canceled,
            // refunded, cancel refund, after-sale), in that order.
            case 8:
                hide(R.id.action_refunded);
                hide(R.id.action_cancle_refund);
                hide(R.id.zi_ti);
                hide(R.id.action_cancel_order);
                hide(R.id.action_pay);
                hide(R.id.action_receive);
                hide(R.id.action_buy_again);
                hide(R.id.action_canceled);
                show(R.id.action_invalid);
                hide(R.id.action_apply_refund);
                hide(R.id.action_is_after_sale);
                break;
            case 9://9:取消
                hide(R.id.action_refunded);
                hide(R.id.action_cancle_refund);
                hide(R.id.zi_ti);
                hide(R.id.action_cancel_order);
                hide(R.id.action_pay);
                hide(R.id.action_receive);
                hide(R.id.action_buy_again);
                show(R.id.action_canceled);
                hide(R.id.action_invalid);
                hide(R.id.action_apply_refund);
                hide(R.id.action_is_after_sale);
                break;
            case 10:
                show(R.id.action_refunded);
                hide(R.id.action_cancle_refund);
                hide(R.id.zi_ti);
                hide(R.id.action_cancel_order);
                hide(R.id.action_pay);
                hide(R.id.action_receive);
                hide(R.id.action_buy_again);
                hide(R.id.action_canceled);
                hide(R.id.action_invalid);
                hide(R.id.action_apply_refund);
                hide(R.id.action_is_after_sale);
                break;
            case 11://11:退款中
                hide(R.id.action_refunded);
                show(R.id.action_cancle_refund);
                hide(R.id.zi_ti);
                hide(R.id.action_cancel_order);
                hide(R.id.action_pay);
                hide(R.id.action_receive);
                hide(R.id.action_buy_again);
                hide(R.id.action_canceled);
                hide(R.id.action_invalid);
                hide(R.id.action_apply_refund);
                hide(R.id.action_is_after_sale);
                break;
            case 12:
                hide(R.id.action_refunded);
                hide(R.id.action_cancle_refund);
                hide(R.id.zi_ti);
                hide(R.id.action_cancel_order);
                hide(R.id.action_pay);
                hide(R.id.action_receive);
                hide(R.id.action_buy_again);
                hide(R.id.action_canceled);
                hide(R.id.action_invalid);
                hide(R.id.action_apply_refund);
                show(R.id.action_is_after_sale);
                break;
            default:
                hide(R.id.action_refunded);
                hide(R.id.action_cancle_refund);
                hide(R.id.zi_ti);
                hide(R.id.action_cancel_order);
                hide(R.id.action_pay);
                hide(R.id.action_receive);
                hide(R.id.action_buy_again);
                hide(R.id.action_canceled);
                hide(R.id.action_invalid);
                hide(R.id.action_apply_refund);
                break;
        }
        // Runs after the status switch, so for pay type 4 it overrides the refund button that
        // status 2 may have shown.
        if (payType == 4) {
            hide(R.id.action_apply_refund);
        }
    }

    /**
     * 查看物流提示
     */
    private void getLogisticView() {
        // The reply arrives in onPostExecute, which passes the data to showLogisticView on
        // success.
        new MyAsyncTask(this, SelectDeliveryByOrderId.class).run(orderId);
    }

    /**
     * 显示物流进度
     *
     * @param data 物流数据
     */
    private void showLogisticView(MyData data) {
        // Null or empty data leaves the panel as it was. The status text is set only when there
        // are fewer than 4 entries, using the last entry's status. For example, 3 entries ending
        // in status 2 show the shipped text. With 4 or more entries the panel is shown but its
        // text stays unchanged.
        if (data != null && data.size() > 0) {
            show(R.id.ll_logistics);
            if (data.size() < 4) {
                int status = data.get(data.size() - 1).getInt("status");
                switch (status) {
                    case 1:
                        setEText(R.id.tv_logistics_status, "您的订单还未发货");
                        break;
                    case 2:
                        setEText(R.id.tv_logistics_status, "您的订单已发货");
                        break;
                    case 3:
                        setEText(R.id.tv_logistics_status, "您的订单已签收");
                        break;
                    default:
                        setEText(R.id.tv_logistics_status, "");
                        break;
                }
            }
        }
    }

    @Override
    public void doWork(View view)
    {
        // Dispatches by the tapped view's id. The item buttons (receive, comment, after-sale) read
        // their item's row from the view tag.
        switch (view.getId())
        {
            case R.id.action_cancel_order:
                // 1105: 取消订单确认对话框
                UI.showDialogCancel(this, getString(R.string.prompt), getString(R.string.sure_cancle),
                        1105, 0);
                break;
            case R.id.action_apply_refund:
                // Both refund requests act on the whole order by orderId. Their replies set the
                // refund codes and reload.
                new MyAsyncTask(this, OrderApplyRefund.class).run(orderId);
                break;
            case R.id.action_cancle_refund:
                new MyAsyncTask(this, OrderCancelRefund.class).run(orderId);
                break;
            case R.id.action_pay:
                // orderRow must already be loaded. It goes to the payment screen together with a
                // PayInfo holding the amount, order number and item names.
                Bundle b = new Bundle();
                b.putSerializable("orderRow", orderRow);
                // 支付信息
                PayInfo payInfo = new PayInfo();
                payInfo.setPayFrom(PayFrom.WH_SHOP);
                // 支付方式
                payInfo.setDefalutPayType(PayType.ALI_PAY);
                // 支付金额
                payInfo.setOrderPrice(orderRow.getDouble("orderPayAmount"));
                // 订单号
                payInfo.setOrderId(orderRow.getString("orderNo"));
                // 订单描述
                payInfo.setOrderDesc(getDetailName());
                // 支付方式
                ArrayList<PayType> payTypes = new ArrayList<PayType>();
                payTypes.add(PayType.ACCOUNT_PAY);
                payTypes.add(PayType.WEI_CHAT_PAY);
                payTypes.add(PayType.ALI_PAY);
                payInfo.setPayTypes(payTypes);
                b.putSerializable("payInfo", payInfo);
                b.putSerializable("orderRow", orderRow);
                // Completion comes back through onActivityResult under ORDER_PAY_REQUEST_CODE.
                openIntent(PayInfoActivity.class, getString(R.string.order_pay), b, ORDER_PAY_REQUEST_CODE);
                break;
            case R.id.ok_receive:
                // The position is stored before the request so that the result sent back on exit
                // can name the confirmed item.
                confirmedPosition = ((MyRow) view.getTag()).getInt("position");
                MyRow r = adapter.getItem(confirmedPosition);
                // Receipt is confirmed per item using its odiId, not the order id.
                new MyAsyncTask(this, MemberConfirmOrderList.class).run(r.getString("odiId"));
                break;
            case R.id.tv_comment:
                MyRow row = (MyRow) view.getTag();
                // An item already commented on opens the comment list without a result. Otherwise
                // the editor opens for a result, so only a new comment leads to a reload.
                if(row.getBoolean("isComment")) {
                    b = new Bundle();
                    b.putString("comment", new Gson().toJson(row));
                    openIntent(CommentListActivity.class, "评价", b);
                } else {
                    b = new Bundle();
                    b.putString("comment", new Gson().toJson(row));
                    openIntent(EvaluateActivity.class, "发表评价", b, ORDER_COMMENT_REQUEST_CODE);
                }
                break;
            case R.id.tv_after_sale:
                MyRow row1 = (MyRow) view.getTag();
                boolean isSaleService = row1.getBoolean("isSaleService");
                // If the item already has an after-sale service, the tap does nothing.
                if(!isSaleService) {
                    String product = new Gson().toJson(row1);
                    b = new Bundle();
                    b.putString("product", product);
                    openIntent(ApplyCustomerServiceActivity.class, "售后申请", b, ORDER_AFTER_SALE_REQUEST_CODE);
                }
                break;
            case R.id.ll_logistics:
                // Opens the transport screen for this order; nothing comes back from it.
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                openIntent(TransportMsgActivity.class, getString(R.string.logistic_info), bundle);
                break;
        }
    }



    @Override
    public void processDialogOK(int type, Object tag)
    {
        super.processDialogOK(type, tag);
        if (type == 1105)
        {
            new MyAsyncTask(this, ProductCancelOrderList.class).run(orderId);
        }
    }

    private String getDetailName()
    {
        StringBuffer sb = new StringBuffer();
        for (MyRow detail : orderDetailList)
        {
            if (detail != null)
            {
                sb.append(detail.getString("skuName") + "、");
            }
        }
        return sb.substring(0, sb.length() - 1);
    }

    public void onItemClick(View view) {

    }

    public void DeletClick(View view) {

    }

    public void order(View view) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(orderStatusCode > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("code", orderStatusCode);
                // confirmedPosition is only set from a receive tap, so -1 means "no item confirmed" and
                // then no "pos" or "isall" goes back to the caller.
                if (confirmedPosition >= 0) {
                    bundle.putInt("pos", confirmedPosition);
                    bundle.putBoolean("isall", isAll);
                }
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected boolean validate()
    {
        if(orderStatusCode>0)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("code", orderStatusCode);
            if(confirmedPosition >= 0) {
                bundle.putInt("pos", confirmedPosition);
                bundle.putBoolean("isall",isAll);
            }
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        return super.validate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK)
        {
            // Each returning screen maps to its result code and triggers a reload, so the buttons
            // follow the server's new status.
            if (requestCode == ORDER_PAY_REQUEST_CODE) {
                orderStatusCode = ORDER_DETAIL_PAY_CODE;
                refreshData();
            } else if (requestCode == ORDER_COMMENT_REQUEST_CODE) {
                orderStatusCode = ORDER_DETAIL_COMMENT_CODE;
                refreshData();
            } else if (requestCode == ORDER_AFTER_SALE_REQUEST_CODE) {
                orderStatusCode = ORDER_DETAIL_AFTER_SALE_CODE;
                refreshData();
            }
        }
    }
}
