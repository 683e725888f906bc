/*
 * Shows one points-exchange offer and lets the user redeem it. The from extra picks the source: 1
 * loads a coupon by couponId from the server, while 2 and 3 take the item row and siId from the
 * bundle. setChangeInfo fills the views in either case. The exchange button sends
 * MemberExchangeCouponByIntegral for mode 1 or ProductRedeemItems for modes 2 and 3, and
 * onPostExecute shows the replies as toasts.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.device.op.MemberCenterOverviewData;
import com.obnofen.device.op.MemberExchangeCouponByIntegral;
import com.obnofen.device.op.MemberFindCouponDetail;
import com.obnofen.device.op.ProductRedeemItems;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;

/**预约立即换购页面
 * 
 *
 */
public class IntagerExchangeActivity extends BaseActivity {

	/**
	 * Stays 0 when the extra is absent; any value other than 1, 2 or 3 loads nothing and makes the
	 * exchange button do nothing.
	 */
	private int from=0;
	/**
	 * Used only in mode 1, and siId only in modes 2 and 3; each stays empty in the other modes.
	 */
	private String couponId ="";
	private String siId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intager_exchange);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			from = bundle.getInt("from",0);
			if (from == 1) {
				couponId = bundle.getString("couponId","");
				new MyAsyncTask(this, MemberFindCouponDetail.class).run(couponId);
			}else if (from == 2) {
				siId = bundle.getString("siId","");
				 MyRow row =U.getRow(bundle,"row");
				 if(row !=null){
					 setChangeInfo(row);
				 }
			}else if (from ==3) {
				siId = bundle.getString("siId","");
				MyRow row =U.getRow(bundle,"row");
				 if(row !=null){
					 setChangeInfo(row);
				
				 }
			}
		}
	}



	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == MemberExchangeCouponByIntegral.class) {//预约卡卷
			if (result.code == WHRT.SUCCESS) {
				if (!TextUtils.isEmpty(result.msg)) {
					UI.showToast(this, result.msg);
				}	
			}else if(!TextUtils.isEmpty(result.msg)){
				UI.showToast(this, result.msg);
			}
		}else if (op == ProductRedeemItems.class) {//预约商品
			if (result.code == WHRT.SUCCESS) {
				if (!TextUtils.isEmpty(result.msg)) {
					UI.showToast(this, result.msg);
					// On success the screen closes only when the server sent a non-empty message;
					// otherwise it stays open without a toast.
					finish();
				}	
			}else if(!TextUtils.isEmpty(result.msg)){
				UI.showToast(this, result.msg);
			}
		}else if(op == MemberFindCouponDetail.class){//优惠卷详情
			if (result.code == WHRT.SUCCESS) {
				 // The detail reply is a MyRow whose "coupon" entry holds the fields that
				 // setChangeInfo reads.
				 MyRow  row = (MyRow) ((MyRow) result.obj).get("coupon");
				 if(row !=null){
					 setChangeInfo(row);
				 }
			}
		}else if (op == MemberCenterOverviewData.class) {
			if (result.code == WHRT.SUCCESS) {
				 MyRow row = (MyRow) result.obj;
				 if (row != null) {
					 User.getInstance();
				}
			}
		}
	}
	
	/**设置界面数据
	 * @param row
	 */
	private void setChangeInfo(MyRow row) {
		setImage(com.gxz.R.id.image, BC.BASE_IMAGE_URL+row.getString("picBig"));
		setEText(com.gxz.R.id.title, row.getString("couponName"));
		setEText(R.id.tv_changeIntegral, row.getString("changeIntegral"));
		String strStartTime=U.getMDate(row.getString("validTimeStart"));
		String strEndTime=U.getMDate(row.getString("validTimeEnd"));
		// Both ends go through U.getMDate and are joined with a hyphen.
		setEText(R.id.start_end_time, strStartTime+"-"+strEndTime);
		// Rule text comes from "siDescribe" for items and from "couponExplain" for coupons; any
		// other mode leaves the field as it was.
		if (from == 3 || from ==2) {
			setEText(R.id.activity_rule, row.getString("siDescribe"));
		}else if (from == 1) {
			setEText(R.id.activity_rule, row.getString("couponExplain"));
		}
		int changeGrade = row.getInt("changeGrade");
		// Grades 0 to 5 select the text for the eligible member level; any other grade leaves the
		// field unchanged.
		switch (changeGrade) {
		case 0:	
			setEText(R.id.activity_object, getString(R.string.all_vip_string));
			break;
		case 1:	
			setEText(R.id.activity_object, getString(R.string.vip1_string));
			break;
		case 2:	
			setEText(R.id.activity_object, getString(R.string.vip2_string));
			break;
		case 3:	
			setEText(R.id.activity_object, getString(R.string.vip3_string));
			break;
		case 4:	
			setEText(R.id.activity_object, getString(R.string.vip4_string));
			break;
		case 5:	
			setEText(R.id.activity_object, getString(R.string.vip5_string));
			break;
		default:
			break;
		}
		
	}


	@Override
	public void doWork(View view) {
		switch (view.getId()) {
		case R.id.exchange:
			switch (from) {
			case 1:

				// Sends the customer id, couponId, the fixed value 1 and the member level.
				new MyAsyncTask(IntagerExchangeActivity.this,MemberExchangeCouponByIntegral.class).run(User.getInstance().getCustomerId(),couponId,1,User.getInstance().getLevel());
				break;
			case 2:
				new MyAsyncTask(IntagerExchangeActivity.this,ProductRedeemItems.class).run(User.getInstance().getCustomerId(),siId);
				break;
			case 3:
				new MyAsyncTask(IntagerExchangeActivity.this,ProductRedeemItems.class).run(User.getInstance().getCustomerId(),siId);
				break;
				
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
}
