/*
 * Collects a player's name, mobile number, membership code and car number, prefilled from a "Row"
 * extra when editing or blank when creating, saves them through AddBattingUser and hands a priced
 * row back to the caller. onPostExecute chains the two async operations. After a successful save,
 * an empty card number returns a guest row priced with the GuestPrice extra. Otherwise, when the
 * save reports the card as verified, GetClubPrice runs with the card number and the "date" extra,
 * and its first row supplies the member type and price. The row field first decides between create
 * and edit, and is then replaced by the result row just before the screen finishes.
 */
package com.obnofen.knightclub.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.ContactInfo;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.AddBattingUser;
import com.obnofen.knightclub.op.GetClubPrice;
import com.obnofen.knightclub.util.ScreenUtil;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;

// 根据会员卡号获取会员打球价格，供会员或朋友打球
public class CreateBallFriendActivity extends BaseActivity {

	ImageView iv_create;
	private MyRow row = null;
	private String date = "";
	private String GuestPrice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_friend);
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			GuestPrice = b.getString("GuestPrice");
			row = U.getRow(b, "Row");
			if (row != null) {
				this.setEText(R.id.edt_name, row.getString("Name"));
				this.setEText(R.id.edt_phone, row.getString("MobileNum"));
				this.setEText(R.id.edt_cardNum, row.getString("MembershipCode"));
				this.setEText(R.id.edt_carNo, row.getString("CarNO"));
			}
			date = b.getString("date");
		}
		iv_create = (ImageView) this.findViewById(R.id.iv_create);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_create.getLayoutParams();
		int wid = ScreenUtil.getWidth(this);
		params.width = wid / 2;
		// The height keeps a fixed ratio to half the screen width: on a 1080px-wide screen the
		// image is 540 wide and (int)(540 * 0.4644…) = 250 tall.
		params.height = (int) (wid / 2 * 0.46441947565543074D);
		iv_create.setLayoutParams(params);
	}
	@Override
	public void doWork(View view) {
		super.doWork(view);
		// Only the import and finish buttons are handled here; every click goes to super first.
		switch(view.getId()) {
			case R.id.contacts_import:
				openContacts();
				break;
			case R.id.finish:
				createOrEditPlayer();
				break;
		}
	}

    @Override
    protected void selectedContact(ContactInfo contact) {
        super.selectedContact(contact);
        // The contact's name always replaces the name field, but the phone field changes only when
        // the contact has a mobile number, with its spaces removed ("123 456" becomes "123456").
        setEText(R.id.edt_name, contact.name);
        if (!TextUtils.isEmpty(contact.mobilePhone)) {
            setEText(R.id.edt_phone, contact.mobilePhone.replace(" ", ""));
        }
    }
    //创建或者编辑球友
    private void createOrEditPlayer() {
    	String name = getEText(R.id.edt_name);
		String mobile = getEText(R.id.edt_phone);
		String cardNum = getEText(R.id.edt_cardNum);
		String carNO = getEText(R.id.edt_carNo);
		// Name and mobile are required; card number and car number may stay empty.
		if(TextUtils.isEmpty(name)||TextUtils.isEmpty(mobile)){
			UI.showToast(this, R.string.input_toast);
			return ;
		}
		// Names containing any of these placeholder words are rejected, checked after trimming.
		if (name.trim().contains("先生") || name.trim().contains("小姐") || name.trim().contains("某某")) {
			UI.showToast(this, R.string.input_name_invalid);
			return;
		}
		MyRow mem = new MyRow();
		mem.put("Name", name);
		mem.put("MobileNum", mobile);
		mem.put("MembershipCode", cardNum);
		mem.put("CarNO", carNO);
		mem.put("UserID", User.getIn().getUserId());
		//如果结果解析不到Row，说明是创建新的
		if (row == null || row.size() == 0) {
			mem.put("CreatedBy", User.getIn().getUserId());
			mem.put("MemberID", User.getIn().getUserId());
			mem.put("ID", "");
		} else {
			mem.put("ID", row.getString("ID"));
			mem.put("UpdatedBy", User.getIn().getUserId());
			mem.put("MemberID", row.getString("MemberID"));
			mem.put("CreatedBy", row.getString("CreatedBy"));
		}
		// The outcome arrives in onPostExecute under AddBattingUser.class.
		new MyAsyncTask(this, AddBattingUser.class).run(mem);
    }
    //返回创建的信息
	private void setResult(boolean member, MyRow club) {
		Intent i = new Intent();
		Bundle b = new Bundle();
		row = new MyRow();
		row.put("Name", getEText(R.id.edt_name));
		row.put("MobileNum", getEText(R.id.edt_phone));
		row.put("MembershipCode", getEText(R.id.edt_cardNum));
		if (member) {
			row.put("MembershipTypeName", club.getString("MembershipTypeName"));
			row.put("Price", club.getString("MemberPrice"));
		} else {
			row.put("MembershipTypeName", getString(R.string.guest_type));
			row.put("Price", GuestPrice);
		}
		b.putSerializable("Row", row);
		i.putExtras(b);
		setResult(RESULT_OK, i);
		finish();
	}
    @Override
    public void onPostExecute(Class<?> op, Result result) {
    	super.onPostExecute(op, result);
    	if (op == AddBattingUser.class) {
    		if (result.code == BRT.SUCCESS.getCode()) {
    			boolean verify = (boolean) result.obj;
    			// With no card number the player is returned as a guest at once, whatever the
    			// verify flag says.
    			if (TextUtils.isEmpty(getEText(R.id.edt_cardNum))) {
    				setResult(false, new MyRow());
    				return;
    			}
    			if (verify) {
    				new MyAsyncTask(this, GetClubPrice.class).run(getEText(R.id.edt_cardNum), date);
    			} else {
    				UI.showToast(this, result.msg);
    			}
    		} else {
    			UI.showToast(this, result.msg);
    		}
    	} else if (op == GetClubPrice.class) {
    		if (result.code == BRT.SUCCESS.getCode()) {
    			MyData data = (MyData) result.obj;
    			// Only the first price row is used; an empty result shows an error toast and keeps
    			// the screen open.
    			if (data != null && data.size() > 0) {
    				setResult(true, data.get(0));
    			} else {
    				UI.showToast(this, "获取会员打球价格失败");
    			}
    		} else {
    			UI.showToast(this, result.msg);
    		}
    	}
    }
}
