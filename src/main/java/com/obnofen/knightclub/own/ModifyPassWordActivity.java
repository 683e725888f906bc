/*
 * Shows the change-password screen, checks the three entered passwords on the device and, only
 * when every check passes, starts an asynchronous Pwd operation. Its result comes back through
 * onPostExecute, which closes the screen on success.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.Pwd;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.UI;

public class ModifyPassWordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
    }

    @Override
    public void doWork(View view) {
        // Calls the base handling first, then reacts only to the confirm button.
        super.doWork(view);
        switch (view.getId()) {
            case R.id.btn_sure:
                String oldPass = getEText(R.id.edt_old_pass);
                String newPass = getEText(R.id.edt_new_pass);
                String insurePass = getEText(R.id.edt_insure_pass);
                // The checks run in order and only the first one that fails shows its toast. For
                // example, a 5-character new password is reported as too short before the confirm
                // field is looked at.
                if (TextUtils.isEmpty(oldPass)) {
                    UI.showToast(this, "请输入旧密码");
                } else if (TextUtils.isEmpty(newPass)) {
                    UI.showToast(this, "请输入新密码");
                } else if (newPass.length() < 6) {
                    UI.showToast(this, "密码长度不能小于6位");
                } else if (TextUtils.isEmpty(insurePass)) {
                    UI.showToast(this, "请输入确认密码");
                } else if (insurePass.length() < 6) {
                    UI.showToast(this, "密码长度不能小于6位");
                } else if (!insurePass.equals(newPass)) {
                    UI.showToast(this, "两次输入密码不一致");
                } else {
                    // The arguments go to Pwd in the order user id, old password, new password.
                    // The confirm value is not sent because it has to equal the new one.
                    new MyAsyncTask(this, Pwd.class).run(User.getIn().getUserId(),
                            oldPass, newPass);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        // The base class sends every finished operation here, so only Pwd results are handled.
        if (op == Pwd.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                UI.showToast(this, "修改成功");
                // Closes the screen only on success; on failure the server message is shown and
                // the entered text stays for another try.
                finish();
            } else {
                UI.showToast(this, result.msg);
            }
        }
    }
}
