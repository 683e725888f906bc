/*
 * Runs the login screen: a phone field plus a second field that takes either a member password or
 * a verification code, chosen by loginType through the two tab views. Clicks arrive in doWork,
 * which checks the fields and starts MyAsyncTask operations, and each result returns through
 * onPostExecute, keyed by operation class. A successful Login stores userId and token, fills the
 * User singleton, opens MainActivity and finishes, then chains GetMemberInfo, whose success starts
 * both card-list requests. Focus and text listeners on the phone field show the clear icon only
 * while it holds text.
 */
package com.obnofen.knightclub.own;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obnofen.device.VerifyCodeActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.MainActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.GetMemberInfo;
import com.obnofen.knightclub.op.GetVerificationCode;
import com.obnofen.knightclub.op.Login;
import com.obnofen.knightclub.op.Memcardlist;
import com.obnofen.knightclub.op.PerPaidCardList;
import com.obnofen.knightclub.util.ScreenUtil;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.SPUtil;
import com.obnofen.util.ToastUtile;
import com.obnofen.util.UI;

public class LoginActivity extends VerifyCodeActivity implements View.OnFocusChangeListener,TextWatcher {
    EditText edtMobile;
    EditText edtVerify;
    ImageView ivDeleteMobile;
    /**
     * 0 selects the member layout and 1 the guest layout in setAppLoginType; the value is passed
     * unchanged as the third Login argument.
     */
    private int loginType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        SPUtil.saveSetting("jpushId", JPushInterface.getRegistrationID(this));
        hide(R.id.header_back);
        setHeaderTitle(R.string.login);
        hide(R.id.tv_register);
        hide(R.id.tv_lost_pass);
        btnAsk = findViewById(R.id.tv_get_verify);
        Button button = findViewById(R.id.btn_login);
        ivDeleteMobile = findViewById(R.id.iv_delete_mobile);
        edtMobile = findViewById(R.id.edt_name);
        // Both fields use this activity as focus listener, so focus moving to the code field can
        // hide the clear icon; only the phone field gets the text watcher.
        edtMobile.setOnFocusChangeListener(this);
        edtMobile.addTextChangedListener(this);
        edtVerify = findViewById(R.id.edt_verfycode);
        edtVerify.setOnFocusChangeListener(this);
        FrameLayout fr = findViewById(R.id.fl_login_top);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fr.getLayoutParams();
        // Height follows screen width: at 1080 px wide the header is (int)(1080*0.952) =
        // (int)1028.16 = 1028 px.
        params.height = (int)(ScreenUtil.getWidth(this)*0.952);
    }
    /**
     * Clears both fields first so text typed in one mode is never submitted in the other, then
     * swaps tab colors, icons, hints and header background. The get-code view appears only in
     * guest mode, the lost-password link only in member mode, where INVISIBLE keeps its space in
     * the layout.
     */
    private void setAppLoginType(@IntRange(from = 0, to = 1) int type) {
        loginType = type;
        FrameLayout frameLayout = findViewById(R.id.fl_login_top);
        ImageView ivLoginName = findViewById(R.id.iv_login_name);
        ImageView ivLoginPass = findViewById(R.id.iv_login_password);
        EditText edtName = findViewById(R.id.edt_name);
        EditText edtPass = findViewById(R.id.edt_verfycode);
        TextView view = findViewById(R.id.tv_get_verify);
        TextView tv_lost_pass = findViewById(R.id.tv_lost_pass);
        // Clearing the phone field fires onTextChanged, which hides the clear icon.
        edtName.setText("");
        edtPass.setText("");
        if (type == 0) {
            setEColor(R.id.tv_member_login, R.color.white);
            setEColor(R.id.tv_guest_login, R.color.gray);
            ivLoginName.setImageResource(R.mipmap.member_login_name_icon);
            ivLoginPass.setImageResource(R.mipmap.member_login_password_ico);
            edtName.setHint(R.string.hint_member_login_name);
            edtPass.setHint(R.string.hint_member_login_pass);
            frameLayout.setBackgroundResource(R.mipmap.member_login_top_bg);
            hide(R.id.tv_get_verify);
            tv_lost_pass.setVisibility(View.VISIBLE);
        } else {
            setEColor(R.id.tv_member_login, R.color.gray);
            setEColor(R.id.tv_guest_login, R.color.white);
            ivLoginName.setImageResource(R.mipmap.guest_login_name_icon);
            ivLoginPass.setImageResource(R.mipmap.guest_login_password_icon);
            edtName.setHint(R.string.hint_login_name);
            edtPass.setHint(R.string.hint_verify_code);
            frameLayout.setBackgroundResource(R.mipmap.guest_login_top_bg);
            show(R.id.tv_get_verify);
            tv_lost_pass.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The base class handles the view first; ids without a case here get no further action.
     */
    @Override
    public void doWork(View view) {
        super.doWork(view);
        switch (view.getId()) {
            case R.id.btn_login:
                memberLogin();
                break;
            case R.id.iv_delete_mobile:
                setEText(R.id.edt_name, "");
                break;
            case R.id.tv_get_verify:
                getVerifyCode();
                break;
            case R.id.tv_guest_login:
                setAppLoginType(1);
                break;
            case R.id.tv_lost_pass:
                showForgetPassDialog();
                break;
            case R.id.tv_member_login:
                setAppLoginType(0);
                break;
            case R.id.tv_register:
                openIntent(RegisterActivity.class, getString(R.string.register));
                break;
        }
    }

    /**
     * An empty phone field only shows the phone hint as a toast; the get-code countdown starts
     * later, and only when the request succeeds in onPostExecute.
     */
    private void getVerifyCode() {
        String phone = getEText(R.id.edt_name);
        if (TextUtils.isEmpty(phone)) {
            ToastUtile.showText(this, getString(R.string.hint_login_name));
        } else {
            new MyAsyncTask(this, GetVerificationCode.class).run(phone);
        }
    }

    /**
     * Checks the phone field, then the second field, stopping at the first empty one, so with both
     * empty only the phone hint appears.
     */
    private void memberLogin() {
        String phone = getEText(R.id.edt_name);
        String verfyCode = getEText(R.id.edt_verfycode);
        if (TextUtils.isEmpty(phone)) {
            ToastUtile.showText(this, getString(R.string.hint_login_name));
        } else if (TextUtils.isEmpty(verfyCode)) {
            ToastUtile.showText(this, getString(R.string.hint_verify_code));
        } else {
            new MyAsyncTask(this, Login.class).run(phone, verfyCode, loginType);
        }
    }

    /**
     * Results are matched by class identity. Login success starts GetMemberInfo, whose success
     * starts both card-list requests, so the card lists are fetched only after member info has
     * loaded.
     */
    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == Login.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                resetAsk();//如果计时没结束，关闭ui有可能会tick()
                // A success result must carry a MyRow; userid goes both to settings and to the
                // User singleton.
                MyRow row = (MyRow) result.obj;
                saveSetting("userId", row.getString("userid"));
                saveSetting("token", row.getString("token"));
                // Only exactly 1 counts as authorized; 0, 2 or any other value gives false.
                User.getIn().setAuthorized(row.getInt("isAuthorized") == 1);
                User.getIn().setUserId(row.getString("userid"));
                openIntent(MainActivity.class, "");
                finish();
                //登陆成功，更新个人信息
                new MyAsyncTask(this, GetMemberInfo.class, false).run(row.getString("userid"), "hqs");
            } else {
                ToastUtile.showText(this, result.msg);
            }
        } else if (op == GetVerificationCode.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                // Only a successful request disables the ask view; on failure it stays usable for
                // an immediate retry, and the raw result object is logged.
                disableAskButton();
                UI.showToast(this, result.msg);
            } else {
                ToastUtile.showText(this, result.msg);
                Log.d(TAG, "onPostExecute: " + result.obj);
            }
        } else if (op == GetMemberInfo.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyRow row = (MyRow) result.obj;
                // getUserId below returns the id stored during Login success.
                User.getIn().GetMemberInfoSuccess(row);
                //获取会员卡列表
                new MyAsyncTask(this, Memcardlist.class, false).run(User.getIn().getUserId());
                new MyAsyncTask(this, PerPaidCardList.class).run(User.getIn().getUserId());
            }
        } else if (op == Memcardlist.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                // A null or empty member-card list keeps the singleton's previous cards, whereas
                // the PerPaidCardList branch stores whatever it receives.
                if (data != null && data.size() > 0) {
                    User.getIn().setMemberCards(data);
                }
            }
        } else if (op == PerPaidCardList.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                User.getIn().setMemValueCards(data);
            }
        }
    }

    /**
     * Only focus gains act: the clear icon follows the phone field's text when that field gains
     * focus and is hidden when the code field does.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v.getId() == R.id.edt_name) {
                if (TextUtils.isEmpty(getEText(R.id.edt_name))) {
                    ivDeleteMobile.setVisibility(View.INVISIBLE);
                } else {
                    ivDeleteMobile.setVisibility(View.VISIBLE);
                }
            } else {
                ivDeleteMobile.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reading edt_name rather than s is correct because only that field registers this watcher.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(getEText(R.id.edt_name))) {
            ivDeleteMobile.setVisibility(View.INVISIBLE);
        } else {
            ivDeleteMobile.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishApp();
    }

    /**
     * The back key is consumed on key down and goes straight to finishApp; other keys take the
     * default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishApp();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);

        }
        return handled;
    }

    private void finishApp() {
        app.finishAllActivites();
    }

    /**
     * The dialog cannot be cancelled, so only the close icon or the phone icon dismisses it; the
     * layout is set on the window after show(). The phone icon dismisses first, then calls
     * whatever number tv_phone displays.
     */
    private void showForgetPassDialog() {
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCancelable(false);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_phone);
        ImageView ivClose = window.findViewById(R.id.iv_close);
        ImageView ivPhone = window.findViewById(R.id.iv_phone);
        final TextView tvPhone = window.findViewById(R.id.tv_phone);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                call(tvPhone.getText().toString());
            }
        });
    }
}
