/*
 * Shows the signed-in user's current self-service order: order details, one tab per player, and
 * for the selected player either a check-in button or the expense card's QR code and amount. Each
 * resume or show requests SelfOrder. When the order number has not changed, onPostExecute keeps
 * the loaded order and tab and only refreshes the player's status; otherwise it replaces the order
 * and rebuilds the view at the first tab. Selecting a tab stores pos and asks IsCheck about that
 * player. Successful IsCheck and CheckIn answers are written back into that player's entry and
 * passed to checkIsRecord. QR bitmaps are cached by card number until the fragment detaches.
 */
package com.obnofen.knightclub.selfhelp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.CheckIn;
import com.obnofen.knightclub.op.IsCheck;
import com.obnofen.knightclub.op.SelfOrder;
import com.obnofen.knightclub.util.MainTabEntity;
import com.obnofen.knightclub.util.ScreenUtil;
import com.obnofen.knightclub.util.User;
import com.obnofen.knightclub.widget.AlertDialog;
import com.obnofen.util.EncodingHandler;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.HashMap;

public class ZiZhuFragment extends BaseFragment implements OnTabSelectListener {
    @BindView(R.id.booking_num)
    TextView tvNum;
    @BindView(R.id.booking_name)
    TextView tvName;
    @BindView(R.id.fee_card_no)
    TextView tvCardNo;
    @BindView(R.id.fee_amount)
    TextView tvAmount;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.order_no)
    TextView tvNo;
    @BindView(R.id.paly_date)
    TextView tvDate;

    @BindView(R.id.tablayout)
    CommonTabLayout tabLayout;
    @BindView(R.id.qr_code)
    ImageView ivQRcode;

    /**
     * The order returned by SelfOrder, which stays null until the first answer that has players.
     * Its OrderNo tells a new order apart from a refresh.
     */
    private MyRow row;
    /**
     * The Players list taken from row. pos indexes into it, and IsChecked, ExpenseCardNo and
     * ExpenseAmount are updated in place on its entries.
     */
    private MyData data;
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    /**
     * QR bitmaps keyed by card number, so returning to a tab reuses its bitmap. The cache is
     * cleared when the view is rebuilt and on detach.
     */
    private HashMap<String, Bitmap> qrCodes = new HashMap<String, Bitmap>();
    /**
     * Index of the selected tab and of the matching player in data. It must stay below data.size()
     * whenever data is read.
     */
    private int pos = 0;

    /**
     * Screen width in pixels, read once in onCreateView. It sets both the QR bitmap size and the
     * image view's square size.
     */
    int width = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateView(View view, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(view, container, savedInstanceState);
        // ButterKnife binds the @BindView fields and the @OnClick handler to this view, so they
        // can only be used after this call.
        ButterKnife.bind(this, view);

        width = ScreenUtil.getWidth(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderTitle(R.string.self_service);
        hide(R.id.header_back);
        // The same SelfOrder request is sent whether or not an order is already loaded, so the
        // screen is refreshed every time it resumes.
        if (row == null) {
            new MyAsyncTask(this, SelfOrder.class, false).run(User.getIn().getUserId());
        } else {
            new MyAsyncTask(this, SelfOrder.class, false).run(User.getIn().getUserId());
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        setHeaderTitle(R.string.self_service);
        hide(R.id.header_back);
        if (row == null) {
            new MyAsyncTask(this, SelfOrder.class, false).run(User.getIn().getUserId());
        } else {
            new MyAsyncTask(this, SelfOrder.class, false).run(User.getIn().getUserId());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zi_zhu;
    }

    /**
     * Rebuilds everything from row: header texts, tabs from Players, and an emptied QR cache, then
     * requests the status of player pos. It does nothing while row is null.
     */
    private void initView() {
        if (row != null) {
            tvNo.setText(row.getString("OrderNo"));
            tvName.setText(row.getString("MemberName"));
            tvNum.setText(row.getString("PlayNum") + "人");
            String date = row.getString("OrderTime");
            tvTips.setText(row.getString("Prompt"));
            tvDate.setText(date);

            data = (MyData) row.get("Players");
            tabs.clear();
            qrCodes.clear();
            for (MyRow player : data) {
                tabs.add(new MainTabEntity(player.getString("Name"), R.mipmap.ic_launcher, R.mipmap.ic_launcher));
            }
            tabLayout.setTabData(tabs);
            tabLayout.setIndicatorAnimEnable(true);
            tabLayout.setOnTabSelectListener(this);

            // The tab at pos is selected 100 ms later through a Handler, while the status for pos
            // is fetched separately by isCheck below.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setCurrentTab(pos);
                }
            }, 100);

            isCheck();

            //显示二维码
            int padding = ScreenUtil.getWidth(getContext())/3/2;
            ivQRcode.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            ivQRcode.setPadding(padding,padding/2,padding,padding/2+padding);
        }
    }

    /**
     * Switches the panel between the checked-in state (QR code, expense card, amount and detail
     * button) and the not-yet-checked state (record button and tips).
     */
    private void checkIsRecord(boolean isRecord){
        if(isRecord){//已录单
            show(R.id.qr_code_ll);
            // The detail button appears only for the player flagged IsOrder, or when the order has
            // a single player.
            if(data.get(pos).getBoolean("IsOrder")||data.size() == 1){
                show(R.id.btn_fee_detail);
            }else{
                hide(R.id.btn_fee_detail);//子主点单消费明细展示规则
            }
            hide(R.id.btn_record);
            hide(R.id.tips_ll);

            tvCardNo.setText(data.get(pos).getString("ExpenseCardNo"));
            tvAmount.setText(getString(R.string.yuan)+data.get(pos).getString("ExpenseAmount"));

            // The QR code is drawn from the card number just stored in data by IsCheck or CheckIn.
            getQRma();
        }else{//未录单
            show(R.id.btn_record);
            show(R.id.tips_ll);
            hide(R.id.btn_fee_detail);
            hide(R.id.qr_code_ll);
        }
    }

    /**
     * Encodes the selected player's ExpenseCardNo as a width-sized QR bitmap, or reuses the cached
     * one for that card number. On WriterException only the stack trace is printed and the image
     * is left unchanged.
     */
    public void  getQRma(){
        try {

            String cardNo = data.get(pos).getString("ExpenseCardNo");
            Bitmap bCard = qrCodes.get(cardNo);
            if(bCard == null){
                Bitmap bitmap = EncodingHandler.createQRCode(cardNo, width, null);
                qrCodes.put(cardNo,bitmap);
                setImage(ivQRcode, bitmap);
            }else{
                setImage(ivQRcode, bCard);
            }


        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the order number and the selected player's ClubPlayerId, and the answer updates that
     * player in onPostExecute.
     */
    private void checkIn() {
        String orderNo = row.getString("OrderNo");
        String clubPlayerId = data.get(pos).getString("ClubPlayerId");//本人id

        new MyAsyncTask(this, CheckIn.class).run(orderNo, clubPlayerId);
    }

    /**
     * The request carries the user id and the selected player's ClubPlayerId. onPostExecute acts
     * on the answer only if obj2 matches the player still at pos.
     */
    private void isCheck() {
        String userID = User.getIn().getUserId();
        String clubPlayerId = data.get(pos).getString("ClubPlayerId");//本人id

        new MyAsyncTask(this, IsCheck.class, false).run(userID, clubPlayerId);

    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {

        super.onPostExecute(op, result);
        // A missing or empty order, an empty Players list, a result that is not a MyRow, or a
        // failed request all show the empty layout. A failed request also shows the server message
        // as a toast.
        if (op == SelfOrder.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyRow r = null;
                try {
                    r = (MyRow) result.obj;
                } catch (Exception e) {
                    hide(R.id.ll_zizhu);
                    show(R.id.ll_zizhu_empty);
                }
                if (r != null && r.size() > 0) {

                    MyData players = (MyData) r.get("Players");

                    if(players!=null&&players.size()>0){
                        show(R.id.ll_zizhu);
                        hide(R.id.ll_zizhu_empty);

                        // The same OrderNo keeps row, data and pos and only refreshes the selected
                        // player's status. A different OrderNo replaces row and restarts at the
                        // first tab.
                        if (row != null&&row.size()>=1) {
                            if(row.getString("OrderNo").equals(r.getString("OrderNo"))){
                                isCheck();
                            }else{
                                pos = 0;//切换演示pos为默认值
                                row = r;
                                initView();
                            }

                        } else {
                            pos = 0;//切换演示pos为默认值
                            row = r;
                            initView();
                        }
                    }else{
                        hide(R.id.ll_zizhu);
                        show(R.id.ll_zizhu_empty);
                    }

                } else {
                    hide(R.id.ll_zizhu);
                    show(R.id.ll_zizhu_empty);
                }

            } else {
                hide(R.id.ll_zizhu);
                show(R.id.ll_zizhu_empty);


                UI.showToast(getContext(), result.msg);
            }
        } else if (op == CheckIn.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                // A successful check-in marks the selected player as checked, stores the returned
                // card and amount, and shows the checked-in panel.
                MyRow row = (MyRow) result.obj;
                if (row != null&&row.size()>0) {
                    String cardNo = row.getString("ExpenseCardNo");
                    String price = row.getString("ExpenseAmount");
                    MyRow r = data.get(pos);
                    r.put("IsChecked",true);
                    r.put("ExpenseCardNo",cardNo);
                    r.put("ExpenseAmount",price);

                    checkIsRecord(true);
                } else {
                    UI.showToast(getContext(), "未获取到打球人信息");
                }
            } else {
                UI.showToast(getContext(), result.msg);
            }
        } else if (op == IsCheck.class && data.get(pos).getString("ClubPlayerId").equals(result.obj2)) {// answers for a player no longer shown are dropped
            if (result.code == BRT.SUCCESS.getCode()) {
                // Result: CheckStatus, ExpenseCardNo, ExpenseAmount
                MyRow row = (MyRow) result.obj;
                if (row != null&&row.size()>0) {
                    boolean checkStatus = row.getBoolean("CheckStatus");
                    String cardNo = row.getString("ExpenseCardNo");
                    String price = row.getString("ExpenseAmount");

                    MyRow r = data.get(pos);
                    r.put("IsChecked",checkStatus);
                    r.put("ExpenseCardNo",cardNo);
                    r.put("ExpenseAmount",price);

                    checkIsRecord(checkStatus);

                } else {
                    // When the status row is empty, or the request fails (below), the panel falls
                    // back to the IsChecked value already stored for that player.
                    checkIsRecord(data.get(pos).getBoolean("IsChecked"));
                }
            } else {

                checkIsRecord(data.get(pos).getBoolean("IsChecked"));
            }
        }
    }

    @Override
    public void onTabSelect(int position) {
        // pos changes before the request, so the answer is matched against the newly selected
        // player.
        pos = position;

        isCheck();
    }

    @Override
    public void onTabReselect(int position) {

    }

    @OnClick({R.id.btn_fee_detail, R.id.btn_record})
    public void doWork(View v) {
        switch (v.getId()) {
            // The detail screen gets the ClubPlayerId of the only player, or else of the first
            // player flagged IsOrder. If none is flagged the bundle stays empty, and when data is
            // null nothing opens.
            case R.id.btn_fee_detail: {
                Bundle b = new Bundle();
                if(data !=null&& data.size() == 1){
                   b.putString("ClubPlayerId", data.get(0).getString("ClubPlayerId"));
                }else if(data !=null){
                    for(int i=0;i<data.size();i++){
                        MyRow r = data.get(i);
                        if(r.getBoolean("IsOrder")){
                            b.putString("ClubPlayerId", r.getString("ClubPlayerId"));//主点单人
                            break;
                        }
                    }
                }else{
                    break;
                }

                openIntent(ZzConsumeDetailActivity.class, "消费明细", b);
                break;
            }
            case R.id.btn_record:
                // The ordering player is checked in at once. For any other player, checkIn is
                // bound to the positive button of a confirmation dialog, and the negative button
                // only dismisses it.
                if(data.get(pos).getBoolean("IsOrder")){
                    checkIn();
                }else{

                    final AlertDialog ad = new AlertDialog(getActivity());
                    ad.setMessage("确认同行人已到场？");
                    ad.setNegativeButton("取消", R.color.white, R.color.title_blue, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ad.dismiss();
                        }
                    });
                    ad.setPositiveButton("确定", R.color.white, R.color.title_blue, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkIn();
                            ad.dismiss();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the cached bitmaps, which getQRma regenerates on demand.
        qrCodes.clear();
    }
}
