/*
 * Checks a member number against the server and, on success, marks the user as authorized and
 * continues to the main screen. A successful check starts a chain of requests: member info first,
 * then member cards and prepaid cards, each stored on the shared User as it arrives. A clear icon
 * next to the input appears only while the field has text. Other buttons skip the check or open
 * the feedback screen.
 */
package com.obnofen.knightclub.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.MainActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.GetMemberInfo;
import com.obnofen.knightclub.op.Memcardlist;
import com.obnofen.knightclub.op.PerPaidCardList;
import com.obnofen.knightclub.op.VerificationLogin;
import com.obnofen.knightclub.own.FeedBackListActivity;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ToastUtile;
import com.obnofen.util.UI;

public class MemberAuthActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {

    EditText editText;
    ImageView ivDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_auth);
        editText = findViewById(R.id.edt_member_no);
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        ivDelete = findViewById(R.id.iv_delete_member_no);
    }

    @Override
    public void doWork(View view) {
        super.doWork(view);
        switch (view.getId()) {
            case R.id.btn_auth:
                // Surrounding spaces are removed before the empty check, so input made only of
                // spaces is refused and sends no request.
                String memno = getEText(R.id.edt_member_no).trim();
                if (TextUtils.isEmpty(memno)) {
                    ToastUtile.showText(this, "请输入");
                    return;
                }
                new MyAsyncTask(this, VerificationLogin.class).run(memno);
                break;
            case R.id.tv_jump_auth:
                // Skipping authorization goes to the main screen without changing the user's
                // authorized state.
                openIntent(MainActivity.class, "");
                finish();
                break;
            case R.id.tv_to_member:
                openIntent(FeedBackListActivity.class, R.string.feedback);
                break;
            case R.id.iv_delete_member_no:
                // Clearing the text fires onTextChanged with an empty value, which hides the icon
                // again.
                editText.setText("");
                break;
        }
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == VerificationLogin.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                /*认证成功*/
                User.getIn().setAuthorized(true);
                new MyAsyncTask(this, GetMemberInfo.class, false)
                        .run(User.getIn().getUserId(), "hqs");
                UI.showToast(this, "认证成功");
                openIntent(MainActivity.class, "");
                // The member info request is already running when this screen finishes; its result
                // continues the chain below.
                finish();
            } else {
                ToastUtile.showText(this, result.msg);
            }
        } else if (op == GetMemberInfo.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyRow row = (MyRow) result.obj;
                // Card lists are requested only after the member info is stored, because both use
                // the user id that User holds.
                User.getIn().GetMemberInfoSuccess(row);
                new MyAsyncTask(this, Memcardlist.class, false).run(User.getIn().getUserId());
                new MyAsyncTask(this, PerPaidCardList.class).run(User.getIn().getUserId());

            }
        } else if (op == Memcardlist.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                // An empty or null card list leaves the stored cards as they were.
                if (data != null && data.size() > 0) {
                    User.getIn().setMemberCards(data);
                }
            }
        } else if (op == PerPaidCardList.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                // Stored even when the data is null. A failed request leaves the previous value in
                // place.
                User.getIn().setMemValueCards(data);

            }

        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus always hides the icon, even when the field has text.
        if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivDelete.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so the icon follows the text while the field is being typed in.
        if (TextUtils.isEmpty(s.toString())) {
            ivDelete.setVisibility(View.INVISIBLE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
