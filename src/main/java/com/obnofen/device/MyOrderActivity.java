/*
 * Shows the signed-in user's shop orders in one list, filtered by a row of status tabs, and lets
 * the user pay, cancel, confirm receipt, request or withdraw a refund, delete, review or open
 * after-sales for orders and their items. The tab index picks the status value sent to
 * ProductFindOrderListByOrderStatus, and onPostExecute appends the returned rows to a single
 * adapter. Each action handler first records the affected order in operateRow, and item actions
 * also record the item index in pos and the order's position in itemPos. The matching async result
 * or onActivityResult then edits or removes that same row. Orders are MyRow objects holding an
 * "orderList" header row and an "orderDetailList" of item rows.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.obnofen.device.op.MemberConfirmOrderList;
import com.obnofen.device.op.OrderApplyRefund;
import com.obnofen.device.op.OrderCancelRefund;
import com.obnofen.device.op.ProductCancelOrderList;
import com.obnofen.device.op.ProductDeleteOrderList;
import com.obnofen.device.op.ProductFindOrderListByOrderStatus;
import com.obnofen.domain.C;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.PayFrom;
import com.obnofen.knightclub.util.PayInfo;
import com.obnofen.knightclub.util.PayType;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.view.SwipeMenuLayout;
import com.obnofen.util.WHRT;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 我的订单列表
 */
public class MyOrderActivity extends BaseActivity {
    // 定义_全部_下面的数据
    MyData allData;
    // 定义_待支付_下面的数据
    MyData payData;
    // 定义_待签收_下面的数据
    MyData receiveData;
    // 定义_已完成_下面的数据
    MyData completeData;
    // 定义_评价_下面的数据
    MyData evaluateData;

    // 定义_全部_下面的查询条件类
    Criteria allCr;
    // 定义_待支付_下面的查询条件类
    Criteria payCr;
    // 定义_待签收_下面的查询条件类
    Criteria receiveCr;
    // 定义_已完成_下面的查询条件类
    Criteria completeCr;
    // 定义_评价_下面的查询条件类
    Criteria evaluateCr;

    // RadioButton代表的type
    private int type = 0;

    // ListView
    ListView listView;

    /**
     * Current tab, 0 to 5 (all, to pay, to receive, to review, completed, refund). It selects the
     * status sent by refreshData and decides whether post-action handlers update an order in place
     * (0) or remove it from the list.
     */
    int index = 0;

    // 带有 RadioButton 的 RadioGroup
    RadioGroup group;
    // ListView 的适配器
    MyOrderAdapter adapter;

    /**
     * Index of the item inside the order's "orderDetailList" that a receive, after-sale or review
     * click targeted. It is read back when the server result or the child screen result arrives.
     */
    int pos;
    // 记录操作按钮所属对象行
    MyRow operateRow;

    /**
     * Detail list and row of the order last confirmed as received; both are set in onPostExecute.
     */
    private MyData detailList;
    private MyRow detailRow;
    /**
     * Adapter position of the order being acted on; receiveAction(int, boolean) uses it to look
     * the order up again.
     */
    private int itemPos;

    //请求码
    private final int orderPayRequestCode = 1025 ;
    /**
     * Request codes passed to openIntent, so that onActivityResult can tell which child screen
     * finished.
     */
    private final int orderCommentRequestCode = 1026;
    private final int orderAfterSaleRequestCode = 1027;
    private final int orderDetailRequestCode = 1028;
    /**
     * The following values are not request codes. They are values of the "code" extra in the
     * result that comes back under orderDetailRequestCode.
     */
    private final int orderDetailPayCode = 1030;
    private final int orderDetailCommentCode = 1031;
    private final int orderDetailAfterSaleCode = 1032;
    private final int orderDetailReceiveCode = 1033;
    private final int orderDetailCancelCode = 1034;
    private final int orderDetailRefund = 1035;
    private final int orderCancleRefund = 1036;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // 跳转方传入的RadioButton类型
        type = getIntent().getIntExtra("type", 0);
        // The starting tab comes from the caller's "type" extra, which defaults to 0 (all). index
        // mirrors it so the first load queries that tab's status.
        index = type;
        // initView must run before initRadioGroup, which uses the group view it finds.
        // initRadioGroup checks the starting button before it attaches its listener, so the first
        // page is loaded once, by the explicit refreshData call, and not also by the listener.
        initView();
        initRadioGroup();
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void doWork(View v) {
        // Handles the action buttons in list rows. Order-level buttons carry the whole order row
        // as their tag. Item-level buttons (receive, after-sale, review) carry a small row whose
        // "p" is the order's adapter position and whose "position" is the item's index in that
        // order's "orderDetailList".
        int id = v.getId();
        switch (id) {
            case R.id.action_cancel_order:
                operateRow = (MyRow) v.getTag();
                // Cancelling is confirmed first: dialog type 1105, with the order as its tag,
                // comes back through processDialogOK, which then runs ProductCancelOrderList.
                UI.showDialog(this, getString(R.string.prompt), getString(R.string.sure_cancle), true, 1105, operateRow, 0);
                break;
            case R.id.action_apply_refund:
                operateRow = (MyRow) v.getTag();
                // Same pattern with dialog type 1106, which leads to OrderApplyRefund.
                UI.showDialog(this, "提示", "是否确认申请退款", true, 1106, operateRow, 0);
                break;
            case R.id.action_cancle_refund:
                operateRow = (MyRow) v.getTag();
                Log.e("","");
                // Withdrawing a refund runs without a confirmation dialog; on success
                // onPostExecute removes operateRow from the list.
                new MyAsyncTask(this, OrderCancelRefund.class).run(((MyRow) operateRow.get("orderList")).getString("orderId"));
                break;
            case R.id.action_pay:
                operateRow = (MyRow) v.getTag();
                MyRow orderInfoPay = (MyRow) operateRow.get("orderList");
                Bundle b = new Bundle();
                b.putSerializable("orderRow",orderInfoPay);
                // The amount is the order's "orderPayAmount". The id given to the payment screen
                // is "orderNo", not "orderId". The description is the item names joined by
                // getDetailName.
                PayInfo payInfo = new PayInfo();
                payInfo.setPayFrom(PayFrom.WH_SHOP);//来自 商城-买完支付
                payInfo.setDefalutPayType(PayType.ALI_PAY);//默认 支付宝支付
                payInfo.setOrderPrice(orderInfoPay.getDouble("orderPayAmount"));
                payInfo.setOrderId( orderInfoPay.getString("orderNo"));
                payInfo.setOrderDesc(getDetailName(v));
                // The payment screen offers account balance, WeChat and Alipay, with Alipay
                // preselected. A RESULT_OK under orderPayRequestCode then runs payAction.
                ArrayList<PayType> payTypes = new ArrayList<>();
                payTypes.add(PayType.ACCOUNT_PAY);
                payTypes.add(PayType.WEI_CHAT_PAY);
                payTypes.add(PayType.ALI_PAY);
                payInfo.setPayTypes(payTypes);
                b.putSerializable("payInfo",payInfo);
                openIntent(PayInfoActivity.class,getString(R.string.order_pay),b, orderPayRequestCode);
                break;
            case R.id.ok_receive:
                MyRow row = (MyRow) v.getTag();
                // itemPos and pos are kept so that the MemberConfirmOrderList result and
                // receiveAction can find this order and item again after the async call.
                itemPos = row.getInt("p");
                int position = row.getInt("position");
                pos = position;
                operateRow = adapter.getItem(itemPos);
                MyData myList = (MyData) operateRow.get("orderDetailList");
                row = myList.get(position);

                String odiId=row.getString("odiId");
                // Only this one item ("odiId") is confirmed; onPostExecute then decides whether
                // the whole order counts as received.
                new MyAsyncTask(this,MemberConfirmOrderList.class).run(odiId);
                break;
            case R.id.tv_after_sale:
                MyRow row1 = (MyRow) v.getTag();
                int p = row1.getInt("p");
                int position2 = row1.getInt("position");
                pos = position2;
                operateRow = adapter.getItem(p);
                MyData item = (MyData) operateRow.get("orderDetailList");
                row1 = item.get(position2);
                boolean isSaleService = row1.getBoolean("isSaleService");
                // When "isSaleService" is already true, the click does nothing. Otherwise the item
                // is sent as JSON, and a RESULT_OK runs afterSaleAction, which sets that flag.
                if (!isSaleService){
                    String product = new Gson().toJson(row1);
                    Bundle bundle = new Bundle();
                    bundle.putString("product",product);
                    openIntent(ApplyCustomerServiceActivity.class,"售后申请",bundle, orderAfterSaleRequestCode);
                }

                break;
            case R.id.tv_comment:
                MyRow row2 = (MyRow) v.getTag();
                int p1 = row2.getInt("p");
                int position3 = row2.getInt("position");
                pos = position3;
                operateRow = adapter.getItem(p1);
                MyData my = (MyData) operateRow.get("orderDetailList");
                row2 = my.get(position3);
                // Unreviewed items open the review form for a result, after which commentAction
                // sets "isComment". Reviewed items open the review list without expecting a
                // result.
                if (!row2.getBoolean("isComment")){
                    Bundle bundle = new Bundle();
                    bundle.putString("comment",new Gson().toJson(row2));
                    openIntent(EvaluateActivity.class,"发表评价",bundle, orderCommentRequestCode);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("comment",new Gson().toJson(row2));
                    openIntent(CommentListActivity.class,"评价",bundle);
                }

                break;
        }
    }

    @Override
    public void processDialogOK(int type, Object tag) {
        // The tag is the order row stored by doWork. Type 1105 cancels the order and 1106 applies
        // for a refund, both by the "orderId" of its "orderList" header; other types only reach
        // the base handler.
        super.processDialogOK(type, tag);
        if (type == 1105) {
            String orderIdCancel= ((MyRow)((MyRow) tag).get("orderList")).getString("orderId");
            new MyAsyncTask(this, ProductCancelOrderList.class).run(orderIdCancel);
        }else if (type==1106){
            // This local is the dialog tag, which doWork also stored in the operateRow field; the
            // field is what the refund result later removes.
            MyRow operateRow = (MyRow) tag;
            new MyAsyncTask(this, OrderApplyRefund.class).run(((MyRow) operateRow.get("orderList")).getString("orderId"));
        }
    }

    /**
     * Joins the "skuName" of every non-null item with "、" and cuts the trailing separator. For
     * example, items "A" and "B" build "A、B、" and return "A、B".
     */
    private String getDetailName(View v) {
        MyRow order = (MyRow) v.getTag();
        MyData data = (MyData) order.get("orderDetailList");
        StringBuffer sb = new StringBuffer();
        for (MyRow detail : data) {
            if (detail != null) {
                sb.append(detail.getString("skuName") + "、");
            }
        }
        // The emptiness check is needed because substring(0, -1) on an empty buffer would throw;
        // with no named items the result is "".
        return TextUtils.isEmpty(sb) ? "" :sb.substring(0, sb.length() - 1);
    }

    /**
     * Returns the "orderList" header row of the order stored as the view's tag.
     */
    private MyRow getDurrentRow(View v) {
        MyRow r = (MyRow) v.getTag();
        return (MyRow) r.get("orderList");

    }

    /**
     * Creates the per-tab data holders and query criteria, binds the list view to an adapter
     * backed by allData, and hands the list, adapter and allCr to initList.
     */
    private void initView() {
        allData = new MyData();
        payData = new MyData();
        receiveData = new MyData();
        completeData = new MyData();
        evaluateData = new MyData();

        allCr = new Criteria();
        payCr = new Criteria();
        receiveCr= new Criteria();
        completeCr = new Criteria();
        evaluateCr = new Criteria();

        listView = (ListView) findViewById(R.id.order_listview);
        adapter = new MyOrderAdapter(this, allData);
        listView.setVisibility(View.VISIBLE);
        addEmptyView(listView);
        group = (RadioGroup) findViewById(R.id.order_radiogroup);

        // Every tab makes the same initList call with allCr; the tab only changes which status
        // value refreshData sends.
        switch (index) {
            case 0:
                //全部
                initList(listView, adapter, allCr, ProductFindOrderListByOrderStatus.class);

                break;
            case 1:
                //待付款
                initList(listView, adapter, allCr, ProductFindOrderListByOrderStatus.class);
                break;
            case 2:
                //待收货
                initList(listView, adapter, allCr, ProductFindOrderListByOrderStatus.class);

                break;
            case 3:
                //待评价
                initList(listView, adapter, allCr, ProductFindOrderListByOrderStatus.class);

                break;
            case 4:
                //交易完成
                initList(listView, adapter, allCr, ProductFindOrderListByOrderStatus.class);
                break;
            case 5:
                //退款
                initList(listView, adapter, allCr, ProductFindOrderListByOrderStatus.class);
                break;
        }

    }

    private void initRadioGroup() {
        // Checks the button for the starting tab. A type outside 0 to 5 checks no button, and
        // because refreshData has no matching case, it also loads nothing.
        switch (type) {
            case 0:
                //全部
                group.check(R.id.order_all);

                break;
            case 1:
                //待付款
                group.check(R.id.order_wait_pay);

                break;
            case 2:
                //待收货
                group.check(R.id.order_wait_receive);

                break;
            case 3:
                //待评价
                group.check(R.id.order_wait_evaluate);

                break;
            case 4:
                //交易完成
                group.check(R.id.order_complete);
                break;
            case 5:
                //退款
                group.check(R.id.order_refund);
                break;
        }

        // Switching tabs resets the shared page counter to C.PageIndex, records the new tab in
        // index and re-runs initList. It then calls refreshData(true, …) with index already
        // updated.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                allCr.PageIndex = C.PageIndex;
                switch (checkedId) {
                    case R.id.order_all:
                        MyOrderActivity.this.index = 0;
                        initList(listView, adapter, allCr, ProductFindOrderListByOrderStatus.class);
                        break;
                    case R.id.order_wait_pay:
                        MyOrderActivity.this.index = 1;
                        initList(listView, adapter, allCr, ProductFindOrderListByOrderStatus.class);
                        break;
                    case R.id.order_wait_receive:
                        MyOrderActivity.this.index = 2;
                        initList(listView, adapter, allCr, ProductFindOrderListByOrderStatus.class);
                        break;
                    case R.id.order_wait_evaluate:
                        MyOrderActivity.this.index = 3;
                        initList(listView, adapter, allCr, ProductFindOrderListByOrderStatus.class);
                        break;
                    case R.id.order_complete:
                        MyOrderActivity.this.index = 4;
                        initList(listView, adapter, allCr, ProductFindOrderListByOrderStatus.class);
                        break;
                    case R.id.order_refund:
                        MyOrderActivity.this.index = 5;
                        initList(listView, adapter, allCr, ProductFindOrderListByOrderStatus.class);
                        break;
                }
                refreshData(true, ProductFindOrderListByOrderStatus.class);
            }
        });
    }

    @Override
    public void refreshData() {
        String userId = User.getIn().getUserId();
        switch (index) {
            case 0:
                new MyAsyncTask(this, ProductFindOrderListByOrderStatus.class).execute(userId, "", allCr.PageIndex - 1,
                        allCr.PageSize, 1);
                break;
            case 1:
                new MyAsyncTask(this, ProductFindOrderListByOrderStatus.class).execute(userId, 1, allCr.PageIndex - 1,
                        allCr.PageSize, 1);
                break;
            case 2:
                new MyAsyncTask(this, ProductFindOrderListByOrderStatus.class).execute(userId, 2, allCr.PageIndex - 1,
                        allCr.PageSize, 1);
                break;
            case 3:
                new MyAsyncTask(this, ProductFindOrderListByOrderStatus.class).execute(userId, 3, allCr.PageIndex - 1,
                        allCr.PageSize, 1);
                break;
            case 4:
                new MyAsyncTask(this, ProductFindOrderListByOrderStatus.class).execute(userId, 4, allCr.PageIndex - 1,
                        allCr.PageSize, 1);
                break;
            case 5:
                new MyAsyncTask(this, ProductFindOrderListByOrderStatus.class).execute(userId, 11, allCr.PageIndex - 1,
                        allCr.PageSize, 1);
                break;
        }

    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        // Rows of each page are appended to what the adapter already holds. The empty view and the
        // list then swap visibility depending on whether the adapter holds any row.
        if (op == ProductFindOrderListByOrderStatus.class) {
            if (result.code == WHRT.SUCCESS) {
                MyData orders = (MyData) result.obj;
                if (orders != null) {
                    for (int i = 0; i < orders.size(); i++) {
                        adapter.add(orders.get(i));
                    }
                }
                adapter.notifyDataSetChanged();

                if (adapter.getCount() < 1) {
                    show(R.id.emptyview);
                    listView.setVisibility(View.GONE);
                } else {
                    hide(R.id.emptyview);
                    listView.setVisibility(View.VISIBLE);
                }

            } else if (result.code == WHRT.DATABASE_EXE_NULL) {
                // For DATABASE_EXE_NULL nothing is added and only the visibility toggle runs; any
                // other code leaves the list untouched.
                adapter.notifyDataSetChanged();
                if (adapter.getCount() < 1) {
                    show(R.id.emptyview);
                    listView.setVisibility(View.GONE);
                } else {
                    hide(R.id.emptyview);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        } else if (op == OrderApplyRefund.class) {
            // Applying for a refund, withdrawing one and deleting an order all remove operateRow
            // from the list on success, on every tab. On failure they show the server message
            // instead.
            if (result.code == WHRT.SUCCESS) {
                if (operateRow != null) {
                    adapter.remove(operateRow);
                    adapter.notifyDataSetChanged();
                }
            } else {
                UI.showToast(this, result.msg);
            }
        } else if(op == OrderCancelRefund.class){
            if (result.code == WHRT.SUCCESS) {
                if (operateRow != null) {
                    adapter.remove(operateRow);
                    adapter.notifyDataSetChanged();
                }
            }else {
                UI.showToast(this, result.msg);
            }
        }else if (op == ProductDeleteOrderList.class) {
            if (result.code == WHRT.SUCCESS) {
                if (operateRow != null) {
                    adapter.remove(operateRow);
                    adapter.notifyDataSetChanged();
                }
            } else {
                UI.showToast(this, result.msg);
            }
        }
        else if(op==MemberConfirmOrderList.class){
            if(result.code==WHRT.SUCCESS){
                // Marks the confirmed item status 2 and checks whether any item is still status 1.
                // For example, in an order with items at status 2 and 1, confirming the second
                // leaves none at 1. On a filtered tab that order is then removed; on the all tab
                // it stays and is redrawn.
                boolean isAllRecive = true;
                if (operateRow != null) {
                    detailList = (MyData) operateRow.get("orderDetailList");
                    detailRow = detailList.get(pos);
                    detailRow.put("status",2);
                    for (int i = 0; i < detailList.size(); i++) {
                        if (detailList.get(i).getInt("status")==1){
                            isAllRecive = false;
                        }
                    }
                }
                if (isAllRecive && index!=0){
                    adapter.remove(operateRow);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }else{
                UI.showToast(this, result.msg);
            }
        }else if(op==ProductCancelOrderList.class){
            if (result.code == WHRT.SUCCESS){
                // cancelAction sets orderStatus 9 in place on the all tab or removes the order on
                // other tabs.
                cancelAction();
            }else {
                UI.showToast(this, result.msg);
            }
        }
    }

    public void DeletClick(View view) {
        //关闭相当于删除订单
        SwipeMenuLayout swipe =(SwipeMenuLayout)(view.getParent()) ;
        swipe.smoothExpand();
        MyRow row = (MyRow) view.getTag();
        int p = row.getInt("p");
        int position = row.getInt("position");
        operateRow = adapter.getItem(p);
        String orderId=((MyRow) operateRow.get("orderList")).getString("orderId");
        new MyAsyncTask(this, ProductDeleteOrderList.class).run(orderId);
    }

    //订单点击跳转详情
    public void orderDetail(View view) {
        // The tag here is the order row itself, so its adapter position is looked up. Only
        // "orderId" is sent, while order() also sends "deliveryStatus" as a string. Both open the
        // detail screen under orderDetailRequestCode.
        operateRow = (MyRow) view.getTag();
        itemPos = adapter.getPosition(operateRow);
        MyRow orderInfo = (MyRow) operateRow.get("orderList");
        String orderId  = orderInfo.getString("orderId");
        int deliveryStatus = orderInfo.getInt("deliveryStatus");
        Bundle bundle = new Bundle();
        bundle.putString("orderId",orderId);
        openIntent(OrderDetailActivity.class, "订单详情", bundle, orderDetailRequestCode);
    }

    /**
     * Works like orderDetail, but this tag holds the order's adapter position "p" rather than the
     * row itself.
     */
    public void order(View view){
        MyRow row = (MyRow) view.getTag();
        int p = row.getInt("p");
        int position = row.getInt("position");
        itemPos = p;
        operateRow = adapter.getItem(p);
        MyRow orderInfo = (MyRow) operateRow.get("orderList");
        String orderId  = orderInfo.getString("orderId");
        int deliveryStatus = orderInfo.getInt("deliveryStatus");
        Bundle bundle = new Bundle();
        bundle.putString("orderId",orderId);
        bundle.putString("deliveryStatus",deliveryStatus+"");
        openIntent(OrderDetailActivity.class, "订单详情", bundle, orderDetailRequestCode);
    }

    //确认收货
    private void receiveAction() {
        // On the all tab the order stays, and its header is set to orderStatus 3 and
        // deliveryStatus 3; on every other tab the order is removed.
        if (index == 0){
            if (operateRow != null) {
                MyRow orderInfo = (MyRow) operateRow.get("orderList");
                orderInfo.put("orderStatus", 3);
                orderInfo.put("deliveryStatus", 3);
            }
        }else {
            adapter.remove(operateRow);
        }
        adapter.notifyDataSetChanged();
    }
    //确认收货
    private void receiveAction(int p,boolean isAll) {
        // In the to-receive tab, the order is removed only when all its items are received; in the
        // all tab it is then marked received. Otherwise just item "p" is marked status 2, and the
        // order is looked up again by itemPos.
        if (index == 0 && isAll){
            if (operateRow != null) {
                MyRow orderInfo = (MyRow) operateRow.get("orderList");
                orderInfo.put("orderStatus", 3);
                orderInfo.put("deliveryStatus", 3);
            }
        }else if(index == 2 || index == 0){
            if (isAll){
                adapter.remove(operateRow);
            }else {
                if (operateRow != null) {
                    // The order is re-read from the adapter at itemPos, and the item marked is the
                    // given p, not the field pos.
                    operateRow = adapter.getItem(itemPos);
                    MyData data = (MyData) operateRow.get("orderDetailList");
                    MyRow row = data.get(p);
                    row.put("status",2);
                }
            }

        }else {
            adapter.remove(operateRow);
        }
        adapter.notifyDataSetChanged();
    }
    //取消订单
    private void cancelAction() {
        // On the all tab the order stays, with orderStatus 9 in its header; on other tabs it is
        // removed. It runs after a ProductCancelOrderList success or when the detail screen
        // reports a cancel.
        if (index == 0){
            if (operateRow != null) {
                MyRow orderInfo = (MyRow) operateRow.get("orderList");
                orderInfo.put("orderStatus", 9);
            }
        }else {
            adapter.remove(operateRow);
        }
        adapter.notifyDataSetChanged();
    }
    //售后
    private void afterSaleAction() {
        // Flags the item at pos so its after-sale button no longer opens the form. The size check
        // skips the flag when pos is past the end of the list, but the list is still redrawn.
        if (operateRow != null) {
            MyData orderDetail = (MyData) operateRow.get("orderDetailList");
            if (orderDetail != null && orderDetail.size() > pos){
                MyRow row = orderDetail.get(pos);
                if (row != null) {
                    row.put("isSaleService", true);
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    //评论
    private void commentAction() {
        // Flags the item at pos as reviewed, so the next tap opens the review list instead of the
        // form; it uses the same bounds check as afterSaleAction.
        if (operateRow != null) {
            MyData orderDetail = (MyData) operateRow.get("orderDetailList");
            if (orderDetail != null && orderDetail.size() > pos){
                MyRow row = orderDetail.get(pos);
                if (row != null) {
                    row.put("isComment", true);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    //支付
    private void payAction(){
        // After payment the all tab keeps the order with orderStatus 2 and deliveryStatus 1, while
        // other tabs drop it. Nothing happens when operateRow is null.
        if (operateRow != null) {
            MyRow orderInfo = (MyRow) operateRow.get("orderList");

            if (index == 0){
                if(orderInfo!=null){
                    orderInfo.put("orderStatus", 2);
                    orderInfo.put("deliveryStatus", 1);
                }
            } else{
                adapter.remove(operateRow);
            }
            adapter.notifyDataSetChanged();
        }
    }
    //退货退款
    private void afterRefund(){
        // Refund requests and withdrawals reported by the detail screen remove the order on every
        // tab.
        if(operateRow!=null){
            adapter.remove(operateRow);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so any other result code leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == orderPayRequestCode) {
                payAction();
            }else if (requestCode == orderCommentRequestCode){
                commentAction();
            }else if (requestCode == orderAfterSaleRequestCode){
                afterSaleAction();
            }else if (requestCode == orderDetailRequestCode){
                if (data != null){
                    Bundle bundle = data.getExtras();
                    if (bundle != null){
                        // A missing "code" reads as 0 and matches no branch. Code 1031 is accepted
                        // but changes nothing.
                        int code = bundle.getInt("code");
                        if (code == orderDetailCancelCode){
                            cancelAction();
                        }else if (code == orderDetailCommentCode){

                        }else if(code == orderDetailRefund){
                            afterRefund();
                        }else if(code == orderCancleRefund){
                            afterRefund();
                        }else if (code == orderDetailPayCode){
                            payAction();
                        }else if (code == orderDetailReceiveCode){
                            // The per-item path runs only when both "pos" and "isall" were
                            // sent. Otherwise the whole order is treated as received.
                            if (bundle.containsKey("pos") && bundle.containsKey("isall")) {
                                receiveAction(bundle.getInt("pos"), bundle.getBoolean("isall"));
                            }else {
                                receiveAction();
                            }
                        }
                    }
                }
            }
        }
    }
}
