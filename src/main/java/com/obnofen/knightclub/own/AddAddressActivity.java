/*
 * Lets the user create or edit a shipping address and saves it with the SaveAddress operation. A
 * "Row" passed in the intent puts the screen in edit mode: setData fills the form from it, and its
 * ID is reused on save; otherwise the ID sent is "0". Province, city and district come from a
 * three-level picker backed by ProcinceDataUtil. The picker's callbacks write the mCurrent* names,
 * and refreshData copies them into an AddressInfo. onPostExecute then either shows a toast or sets
 * RESULT_OK, and finishes the screen on success.
 */
package com.obnofen.knightclub.own;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.ContactInfo;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.SaveAddress;
import com.obnofen.knightclub.util.AddressInfo;
import com.obnofen.knightclub.util.ProcinceDataUtil;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;

/**
 * 创建或编辑地址
 *
 */
public class AddAddressActivity extends BaseActivity {

	/**
	 * Built on the first tap of the region row and reused on later taps, so the region lists are
	 * read and the saved selection restored only once.
	 */
	private OptionsPickerView pvOptions;

	/**
	 * 当前省的名称
	 */
	public String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	public String mCurrentCityName;
	/**
	 * 当前区的名称
	 */
	public String mCurrentDistrictName = "";

	/**
	 * 当前区的邮政编码
	 */
	public String mCurrentZipCode = "";
	/**
	 * Filled in on a background thread started in onCreate, or on the first tap of the region row
	 * if that comes first; the picker reads its option lists when it is first built.
	 */
	private ProcinceDataUtil util;
	/**
	 * These are zero-based indices into the province, city and district levels.
	 * checkHasCurrentCity sets them; any name it cannot find leaves that index at its previous
	 * value (0 at first).
	 */
	public int opt1 = 0;
	public int opt2 = 0;
	public int opt3 = 0;
	private MyRow address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		setEText(R.id.header_title, getString(R.string.shipping_address));
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// A non-null row means edit mode; refreshData takes the ID from it, and onPostExecute
			// uses it to choose a toast over RESULT_OK.
			address = U.getRow(b, "Row");
			if (address != null) {
				setData();
			}
		}
		// Loading the region lists is done off the UI thread; util stays null until this thread
		// finishes or the region row is tapped.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				util = new ProcinceDataUtil(AddAddressActivity.this);
			}
		});
		thread.start();
	}

	/**
	 * Also seeds the mCurrent* names, so a save without opening the picker keeps the stored region
	 * and the picker can preselect it. The area text is the three names joined with no separator,
	 * e.g. "A" + "B" + "C" shows "ABC".
	 */
	public void setData() {

		setEText(R.id.name, address.getString("Receiver"));// 收件人
		setEText(R.id.mobile, address.getString("ContactTel"));// 联系方式
		boolean isDefault = address.getBoolean("IsDefault");// 是否设为默认地址
		String province = address.getString("Province");
		String city = address.getString("City");
		String area = address.getString("Area");
		String info = address.getString("AddressInfo");
		setEText(R.id.area, province + city + area);
		setEText(R.id.address, info);// 详细地址
		mCurrentProviceName = province;
		mCurrentCityName = city;
		mCurrentDistrictName = area;
		Switch s = (Switch) findViewById(R.id.btn_switch);
		s.setChecked(isDefault);

	}

	@Override
	public void doWork(View view) {
		switch (view.getId()) {
		case R.id.contacts_import:
			hideSoftKeyboard();
			openContacts();
			break;
		case R.id.ll_address:
			hideSoftKeyboard();
			if (pvOptions != null) {
				pvOptions.show();
			} else {
				showCitySelec();
			}
			break;
		case R.id.save_info:
			// All four fields must be non-empty. The area text is filled by setData or by the
			// picker callbacks.
			if (!TextUtils.isEmpty(getEText(R.id.name)) && !TextUtils.isEmpty(getEText(R.id.mobile))
					&& !TextUtils.isEmpty(getEText(R.id.area)) && !TextUtils.isEmpty(getEText(R.id.address))) {
				refreshData();
			} else {
				UI.showToast(this, getString(R.string.input_toast));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void selectedContact(ContactInfo contact) {
		super.selectedContact(contact);
		setEText(R.id.name, contact.name);
		if (!TextUtils.isEmpty(contact.mobilePhone)) {
			// Spaces are stripped, e.g. "138 0000 0000" becomes "13800000000"; an empty number
			// leaves the current mobile text unchanged.
			setEText(R.id.mobile, contact.mobilePhone.replace(" ", ""));
		}
	}

	@Override
	public void refreshData() {
		super.refreshData();
		String name = getEText(R.id.name);
		String mobile = getEText(R.id.mobile);
		Switch s = (Switch) findViewById(R.id.btn_switch);
		boolean isDefault = s.isChecked();
		AddressInfo info = new AddressInfo();
		if (address == null) {
			info.id = "0";
		} else {
			info.id = address.getString("ID");
		}
		info.province = mCurrentProviceName;
		info.city = mCurrentCityName;
		info.area = mCurrentDistrictName;
		info.address = getEText(R.id.address);
		info.isDefault = isDefault;
		info.userId = User.getIn().getUserId();
		info.name = name;
		info.mobileNo = mobile;
		new MyAsyncTask(this, SaveAddress.class, true).run(info);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == SaveAddress.class) {
			// On success, edit mode shows a toast, while a new address returns RESULT_OK with an
			// empty intent; both then finish. On failure the screen stays open and shows the
			// server message.
			if (result.code == BRT.SUCCESS.getCode()) {
				if (address != null) {
					UI.showToast(this, getString(R.string.modify_success));
				} else {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
				}
				finish();
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	/**
	 * 选择省市区
	 */
	private void showCitySelec() {
		// If the background load has not finished yet, the lists are built here on the UI thread.
		if (util == null) {
			util = new ProcinceDataUtil(this);
		}
		// options1Items holds province objects, options2Items holds city strings per province, and
		// options3Items holds district strings per province and city. The three indices select one
		// of each.
		pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				String regionText = util.options1Items.get(options1).getPickerViewText()
						+ util.options2Items.get(options1).get(options2)
						+ util.options3Items.get(options1).get(options2).get(options3);
				setEText(R.id.area, regionText);
				mCurrentProviceName = util.options1Items.get(options1).getPickerViewText();
				mCurrentCityName = util.options2Items.get(options1).get(options2);
				mCurrentDistrictName = util.options3Items.get(options1).get(options2).get(options3);
				mCurrentZipCode = util.mZipcodeDatasMap.get(options3);
			}
		}).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {

			// Runs as the wheels move, so the area text and names follow the wheels even before
			// the user confirms.
			@Override
			public void onOptionsSelectChanged(int options1, int options2, int options3) {
				// 返回的分别是三个级别的选中位置
				String regionText = util.options1Items.get(options1).getPickerViewText()
						+ util.options2Items.get(options1).get(options2)
						+ util.options3Items.get(options1).get(options2).get(options3);
				setEText(R.id.area, regionText);
				mCurrentProviceName = util.options1Items.get(options1).getPickerViewText();
				mCurrentCityName = util.options2Items.get(options1).get(options2);
				mCurrentDistrictName = util.options3Items.get(options1).get(options2).get(options3);
				mCurrentZipCode = util.mZipcodeDatasMap.get(options3);
			}
		}).setLayoutRes(R.layout.address_pickerview_options, new CustomListener() {

			@Override
			public void customLayout(View v) {
			}
		}).setSubmitText("\u786e\u5b9a").setCancelText("\u53d6\u6d88").setContentTextSize(20)// 滚轮文字大小
				.setDividerColor(Color.LTGRAY)// 设置分割线的颜色
				.setBgColor(getResources().getColor(R.color.white)).setTitleBgColor(getResources().getColor(R.color.bg_gray))
				.setTextColorOut(Color.LTGRAY)// 设置未选中项文字颜色
				.setTextColorCenter(Color.BLACK).isRestoreItem(true)// 切换时是否还原，设置默认选中第一项。
				.isCenterLabel(false) // 是否只显示中间选中项的label文字，false则每项item全部都带有label
				.setLabels("", "", "")
				.setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
				.setBackgroundId(getResources().getColor(R.color.all_layout_bg)).build();
		try {
			// Preselection needs both a province and a city name. Mode 0 also locates the
			// district, and mode 1 locates only province and city. Any exception here is
			// swallowed, so the picker still opens.
			if (!TextUtils.isEmpty(mCurrentProviceName) && !TextUtils.isEmpty(mCurrentCityName)) {
				if (!TextUtils.isEmpty(mCurrentDistrictName)) {
					checkHasCurrentCity(0);
				} else {
					checkHasCurrentCity(1);
				}
				pvOptions.setSelectOptions(opt1, opt2, opt3);
			}
		} catch (Exception e) {
		}
		pvOptions.setPicker(util.options1Items, util.options2Items, util.options3Items);
		pvOptions.show();
	}

	/**
	 * 判断当前区划集合是否存在当前区一级
	 *
	 * @param opt
	 *            0，省市区，1,省市
	 */
	private void checkHasCurrentCity(int opt) {
		// Each search is linear by exact name and stops at the first match. The city search runs
		// inside the province at opt1, and the district search inside that city. For example, a
		// saved province at index 5 and city at index 2 give opt1=5 and opt2=2; mode 1 leaves opt3
		// unchanged.
		for (int i = 0; i < util.options1Items.size(); i++) {
			if (util.options1Items.get(i).getName().equals(mCurrentProviceName)) {
				opt1 = i;
				break;
			}
		}
		for (int j = 0; j < util.options2Items.get(opt1).size(); j++) {
			if (util.options2Items.get(opt1).get(j).equals(mCurrentCityName)) {
				opt2 = j;
				break;
			}
		}
		if (opt == 0) {
			for (int d = 0; d < util.options3Items.get(opt1).get(opt2).size(); d++) {
				if (util.options3Items.get(opt1).get(opt2).get(d).equals(mCurrentDistrictName)) {
					opt3 = d;
					return;
				}
			}
		}
	}
}
