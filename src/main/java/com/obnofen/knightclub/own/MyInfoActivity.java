/*
 * Lets the member edit their profile: avatar, nickname, sex, real name and phone. The form is
 * filled from the User singleton, and submitting sends a ModifyMember request. A new avatar goes
 * through the inherited camera and crop flow and is uploaded with ImageUpload. The returned name
 * is kept in headIcon so the next submit sends it. After a successful update, GetMemberInfo runs
 * and its row is written back into User, so other screens see the new values.
 */
package com.obnofen.knightclub.own;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnofen.device.CamareAndCropActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.GetMemberInfo;
import com.obnofen.knightclub.op.ImageUpload;
import com.obnofen.knightclub.op.ModifyMember;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

public class MyInfoActivity extends CamareAndCropActivity {

    /**
     * Set when the avatar is tapped and read later in permissionGrantedSuccess, so it must be
     * assigned before the permission check starts.
     */
    private ImageView iv;
    private String[] captions;
    /**
     * The sex options come from a resource array; the index chosen in the list dialog indexes into
     * this same array.
     */
    private String[] sexs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCrop = true;
        setContentView(R.layout.activity_my_info_1);
        initView();
    }

    private void initView() {
        LinearLayout ll_head = (LinearLayout) findViewById(R.id.ll_head);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll_head.getLayoutParams();
        // The header height is tied to the screen width; on a 1080-pixel-wide screen, 1080 ×
        // 0.43377777777777776 = 468.48, which truncates to 468.
        params.height = (int) (screen.getWidth() * 0.43377777777777776);
        ll_head.setLayoutParams(params);
        User user = User.getIn();
        // Starts with the current avatar name, so a submit made without a new upload sends the
        // existing icon back unchanged.
        headIcon = user.getHeadIcon();

        setImage(R.id.head_img, user.getHeadIcon(), R.mipmap.default_head);
        setEText(R.id.nick_name, user.getNickName());
        String sex = user.getSex();
        // An empty stored sex shows "女"; any value other than M or F (ignoring case) leaves the
        // field untouched.
        if (TextUtils.isEmpty(sex)) {
            setEText(R.id.edt_sex, "女");
        } else {
            if (sex.equalsIgnoreCase("M")) {
                setEText(R.id.edt_sex, "男");
            } else if (sex.equalsIgnoreCase("F")) {
                setEText(R.id.edt_sex, "女");
            }
        }
        setEText(R.id.name, user.getName());
        setEText(R.id.phone_num, user.getMobileNo());
        captions = getResources().getStringArray(R.array.take_photo);
        sexs = getResources().getStringArray(R.array.sexs);
        // Once a member is authorized, the real-name field is disabled so it cannot be edited.
        if (user.isAuthorized()) {
            findViewById(R.id.name).setEnabled(false);
        } else {
            findViewById(R.id.name).setEnabled(true);
        }

    }

    @Override
    public void doWork(View view) {
        super.doWork(view);
        switch (view.getId()) {
            // The sex text and its icon both open the same choice dialog. The keyboard is hidden
            // first so it does not cover the list.
            case R.id.edt_sex:
            case R.id.iv_sex:
                hideSoftKeyboard();
                showListDialog(view, R.string.hint_member_sex, sexs);
                break;
            case R.id.head_img:
            case R.id.ll_head_img:
                // iv is assigned before the permission check because the grant callback can run
                // later and needs to know which view to fill.
                iv = (ImageView) findViewById(R.id.head_img);
                checkAllNeedPermissions();
                break;
            case R.id.finish: //提交
                updateMemberInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the avatar name sent with ModifyMember; it is replaced only when an ImageUpload
     * succeeds.
     */
    String headIcon = "";

    private void updateMemberInfo() {
        String nickName = getEText(R.id.nick_name);
        String sexName = getEText(R.id.edt_sex);
        // The sex code stays empty unless the field holds exactly "男" (giving M) or "女" (giving
        // F).
        String sex = "";
        if (!TextUtils.isEmpty(sexName)) {
            if (sexName.equals("男")) {
                sex = "M";
            } else if (sexName.equals("女")) {
                sex = "F";
            }
        }
        String name = getEText(R.id.name);
        String phone = getEText(R.id.phone_num);
        // ModifyMember receives its arguments in this order: icon, phone, sex, nickname, name.
        new MyAsyncTask(this, ModifyMember.class).run(headIcon, phone, sex, nickName, name);

    }

    @Override
    protected String[] getNeedPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected void permissionGrantedSuccess() {
        // Runs only after camera and storage access are granted; the take-photo captions give the
        // choices shown for getting a picture.
        getPicture(iv, getResources().getStringArray(R.array.take_photo), iv);
    }

    @Override
    public void listSelected(View view, int index) {
        super.listSelected(view, index);
        switch (view.getId()) {
            case R.id.edt_sex:
                // The index is the position in sexs, so the text the user picked is written back
                // into the field.
                setEText(R.id.edt_sex, sexs[index]);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        // If the upload fails, headIcon keeps its previous value. A submit made before the upload
        // finishes also sends the old icon.
        if (op == ImageUpload.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                String name = (String) result.obj;
                logd(name, "onPostExecute");
                headIcon = name;
            } else {
                UI.showToast(this, result.msg);
            }
        } else if (op == ModifyMember.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                UI.showToast(this, "更新成功");
                // After a successful update, the member data is fetched again so the User
                // singleton matches what the server saved.
                new MyAsyncTask(this, GetMemberInfo.class, false).run(User.getIn().getUserId(), "hqs");
            } else {
                UI.showToast(this, result.msg);
            }
        } else if (op == GetMemberInfo.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyRow row = (MyRow) result.obj;
                // User is updated only from a non-null, non-empty row; an empty reply leaves the
                // cached profile as it was.
                if (row != null && row.size() > 0) {
                    User.getIn().GetMemberInfoSuccess(row);
                }
            }
        }
    }

    @Override
    protected void doUploadImage(String tmpfile, Bitmap small) {
        super.doUploadImage(tmpfile, small);
        // The local cropped file is shown at once as a preview; the server name arrives later
        // through onPostExecute.
        setImage(R.id.head_img, tmpfile);
        new MyAsyncTask(this, ImageUpload.class).run(tmpfile);
    }
}
