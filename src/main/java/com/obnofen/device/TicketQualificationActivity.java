/*
 * Form for adding or editing a customer's invoice details. onCreate fills the six fields from a
 * "ticket" row passed in the extras. btn_save sends them with MemberAddOrEditInvoiceBasis, and a
 * success reply returns RESULT_OK and closes the screen.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.device.op.MemberAddOrEditInvoiceBasis;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;

public class TicketQualificationActivity extends BaseActivity {

	/**
	 * Null when adding a new entry; holds the existing entry when editing.
	 */
	MyRow row;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_qualification);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			row = U.getRow(bundle, "ticket");
		}
		if (row != null) {
			setEText(R.id.edt_company_name, row.getString("companyAme"));
			setEText(R.id.edt_taxpayer_identify_number,
					row.getString("identificationCode"));
			setEText(R.id.edt_register_address,
					row.getString("registerAddress"));
			setEText(R.id.edt_register_phone,
					row.getString("registerTelephone"));
			setEText(R.id.edt_bankname, row.getString("openingBank"));
			setEText(R.id.edt_bank_account, row.getString("bankId"));
		}
	}

	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == MemberAddOrEditInvoiceBasis.class) {
			// On failure the screen stays open with the server message, so the fields can be
			// corrected and saved again.
			if (result.code == WHRT.SUCCESS) {
				UI.showToast(this, result.msg);
				setResult(RESULT_OK);
				finish();
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	@Override
	public void doWork(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_save: {
			String companyAme = getEText(R.id.edt_company_name);
			String identificationCode = getEText(R.id.edt_taxpayer_identify_number);
			String registerAddress = getEText(R.id.edt_register_address);
			String registerTelephone = getEText(R.id.edt_register_phone);
			String openingBank = getEText(R.id.edt_bankname);
			String bankId = getEText(R.id.edt_bank_account);
			// All six fields must be non-empty; otherwise a toast is shown and nothing is sent.
			if (!TextUtils.isEmpty(companyAme)
					&& !TextUtils.isEmpty(identificationCode)
					&& !TextUtils.isEmpty(registerAddress)
					&& !TextUtils.isEmpty(registerTelephone)
					&& !TextUtils.isEmpty(openingBank)
					&& !TextUtils.isEmpty(bankId)) {
				// A new entry is sent with an empty invoiceId and isDefault false; an edit keeps
				// the row's invoiceId and default flag.
				String invoiceId = "";
				boolean isDefault = false;
				if (row != null) {
					invoiceId = row.getString("invoiceId");
					isDefault=row.getBoolean("isDefault");
				}
				new MyAsyncTask(this, MemberAddOrEditInvoiceBasis.class).run(
						User.getInstance().getCustomerId(), invoiceId,
						companyAme, identificationCode, registerAddress,
						registerTelephone, openingBank, bankId, isDefault, "");
			} else {
				UI.showToast(this, "请填写必要信息");
			}
			break;
		}

		default:
			break;
		}
	}
}
