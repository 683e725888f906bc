/*
 * A chat-style consultation screen that loads past messages page by page and sends new text or
 * image messages. Consultation results are put above the messages already shown, and pulling down
 * asks for the next older page. Images first go through ImageUpload, and the returned URL is then
 * sent like text through Consult. Every async result comes back through onPostExecute, which picks
 * a branch by the task class. Each Consult reply removes one row from sending and, on success,
 * appends it as an own message (Type 1) stamped with the current time.
 */
package com.obnofen.knightclub.own;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obnofen.device.CamareAndCropActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.C;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.Consult;
import com.obnofen.knightclub.op.Consultation;
import com.obnofen.knightclub.op.ImageUpload;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

import java.util.Date;
import java.util.LinkedList;

public class FeedBackListActivity extends CamareAndCropActivity {
    RecyclerView recyclerView;
    MyData data;
    FeedBackRecyclerAdapter adapter;
    Criteria criteria;
    SwipeRefreshLayout refreshLayout;
    EditText edtContent;
    /**
     * Shared scratch field: set to the newest outgoing row when sending, then reassigned to the
     * polled row when a reply arrives.
     */
    MyRow sendRow;
    /** The rows sent and not yet answered, oldest first; each reply takes the oldest. */
    LinkedList<MyRow> sending = new LinkedList<MyRow>();
    /**
     * Set by doWork just before the permission check and read in permissionGrantedSuccess.
     */
    private int picType = 0;
    /**
     * Returning false lets the Handler's own handleMessage run after this callback.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Posted after the first page loads, so the list opens at the newest message
                    // at the bottom.
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    break;
                case 185:
                    hideSoftKeyboard();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCrop = true;
        setContentView(R.layout.activity_feed_back_list);
        // Case 185 in the handler hides the soft keyboard 200 ms after creation.
        handler.sendEmptyMessageDelayed(185, 200);
        recyclerView = (RecyclerView) findViewById(R.id.feed_recyclerView);
        data = new MyData();
        adapter = new FeedBackRecyclerAdapter(data, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        criteria = new Criteria();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Pulling stays off until a full page arrives, which onPostExecute takes as a sign that
        // older messages may exist.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 下拉刷新--加载更多
                criteria.PageIndex++;
                refreshData();
            }
        });
        edtContent = (EditText) findViewById(R.id.edt_content);
        edtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showInput();
                }
            }
        });
        // The first load uses Criteria's initial PageIndex; onPostExecute scrolls to the bottom
        // only when that index is 1.
        refreshData();
    }

    @Override
    public void refreshData() {
        // The page arrives in onPostExecute under Consultation.class.
        new MyAsyncTask(this, Consultation.class).run(
                User.getIn().getUserId(), criteria.PageIndex, criteria.PageSize);
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == Consultation.class) {
            // The spinner stops whether the load succeeded or not.
            refreshLayout.setRefreshing(false);
            if (result.code == BRT.SUCCESS.getCode()) {
                // The result object is a MyRow whose "List" entry holds this page's messages.
                MyData data = (MyData) ((MyRow) result.obj).get("List");
                // A full page enables pulling for more; with PageSize 10, ten rows enable it and
                // seven disable it.
                if (data != null && data.size() >= criteria.PageSize) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                // Older pages go above what is shown; the adapter ignores a null page.
                adapter.addTopAll(data);
                if (criteria.PageIndex == 1) {
                    handler.sendEmptyMessageDelayed(2, 100);
                }
            } else if (criteria.PageIndex > 1) {
                // The next pull asks for the page that failed again.
                criteria.PageIndex--;
            }
        } else if (op == Consult.class) {
            //咨询信息发送
            sendRow = sending.poll();
            if (result.code == BRT.SUCCESS.getCode()) {
                if (sendRow != null) {
                    // The copy gets Type 1 so the adapter draws it on the right, and a local send
                    // time since the reply carries none here.
                    MyRow row = MyRow.fromMap(sendRow);
                    row.put("Type", 1);
                    row.put("CreateTime", C.df_yMdHm.format(new Date()));
                    adapter.addBottom(row);
                    sendRow = null;
                }
                // Scrolls to the end even when no row was waiting.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            } else {
                UI.showToast(this, result.msg);
            }
        } else if (op == ImageUpload.class) {
            //上传图片成功
            if (result.code == BRT.SUCCESS.getCode()) {
                // On success the upload result is the image URL, which goes out as a Pic message
                // through Consult.
                String imgUrl = (String) result.obj;
                sendImageMessage(imgUrl);
            } else {
                UI.showToast(this, result.msg);
            }
        }
    }

    /**
     * 发送文本消息
     */
    private void sendTextMessage(String text) {
        // Each sent row waits in sending, so a second send before the first reply loses neither.
        sendRow = new MyRow();
        sendRow.put("userid", User.getIn().getUserId());
        sendRow.put("Content", text);
        // Queued before the task starts, so the reply always finds its row.
        sending.add(sendRow);
        new MyAsyncTask(this, Consult.class).run(sendRow);
        // The input is cleared at once, without waiting for the reply.
        setEText(R.id.edt_content, "");
    }

    /**
     * 发送图片消息
     */
    private void sendImageMessage(String imageUrl) {
        // Image rows carry Pic and no Content; the adapter treats any non-empty Pic as an image
        // message.
        sendRow = new MyRow();
        sendRow.put("userid", User.getIn().getUserId());
        sendRow.put("Pic", imageUrl);
        sending.add(sendRow);
        new MyAsyncTask(this, Consult.class).run(sendRow);
    }

    @Override
    public void doWork(View view) {
        super.doWork(view);
        switch (view.getId()) {
            case R.id.tv_send:
                String content = getEText(R.id.edt_content);
                // TextUtils.isEmpty checks only length, so text made only of spaces is still sent.
                if (TextUtils.isEmpty(content)) {
                    UI.showToast(this, "请输入内容");
                } else {
                    sendTextMessage(content);
                }
                break;
            case R.id.iv_add_pic:// 显示隐藏添加照片布局
                showHideImgLayout();
                break;
            case R.id.ll_camera:// 调起相机
                // The camera or gallery choice is stored first because permissions are granted
                // asynchronously.
                picType = 1;
                checkAllNeedPermissions();
                break;
            case R.id.ll_photo:// 调起相册
                picType = 0;
                checkAllNeedPermissions();
                break;
        }
    }

    private void showHideImgLayout() {
        // Hiding the keyboard and clearing focus keeps the image panel from sharing the screen
        // with the keyboard; a later tap on the input fires the focus listener, which hides the
        // panel again.
        hideSoftKeyboard();
        edtContent.clearFocus();
        LinearLayout imageLayout = (LinearLayout) findViewById(R.id.ll_image_add);
        if (imageLayout.getVisibility() == View.VISIBLE) {
            hide(R.id.ll_image_add);
        } else {
            show(R.id.ll_image_add);
        }
    }

    private void showInput() {
        hide(R.id.ll_image_add);
    }

    @Override
    protected String[] getNeedPermissions() {
        // All three permissions are asked for whether the camera or the gallery was chosen.
        return new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected void permissionGrantedSuccess() {
        // CHOOSE_PICTURE and TAKE_PICTURE are request codes passed to the base class picker calls;
        // picType 0 opens the gallery, 1 the camera.
        if (picType == 0) {
            choosePicture(this, CHOOSE_PICTURE);
        } else if (picType == 1) {
            takePicture(this, TAKE_PICTURE);
        }
    }

    @Override
    protected void doUploadImage(String tmpfile, Bitmap small) {
        super.doUploadImage(tmpfile, small);
        // The upload result returns to onPostExecute under ImageUpload.class.
        new MyAsyncTask(this, ImageUpload.class).run(tmpfile);
    }
}
