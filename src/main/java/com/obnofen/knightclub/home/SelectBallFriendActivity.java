/*
 * Lets the user pick players from a friends list loaded for a given date, and returns the choice
 * to the calling screen in a "Data" extra. The caller supplies the date, the guest price, the
 * maximum number of picks, the players already chosen, and optionally a row being replaced. Clicks
 * from list rows and buttons arrive in doWork, which selects, edits, deletes or creates players.
 * Create and edit open CreateBallFriendActivity, and their results come back in onActivityResult,
 * which updates players in place. Network work runs through MyAsyncTask, and its results are
 * handled in onPostExecute.
 */
package com.obnofen.knightclub.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.DelBattingUser;
import com.obnofen.knightclub.op.GetFriendsList;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.obnofen.view.SwipeMenuLayout;
import com.easier.code.util.CaptureActivity;

import java.util.ArrayList;

/**
 * 选择打球人
 */
public class SelectBallFriendActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell apart the create, scan and edit screens
     * this activity opens.
     */
    private final int playMemberCreRe = 1004;
    private final int scanRe = 1005;
    private final int playMemberEditRe = 1006;

    /**
     * Sent with the friends-list request and forwarded to the create and edit screens.
     */
    private String date;

    //球友列表
    private MyData players = null;
    //之前已经选择的球友列表
    private MyData selectedPlayers = null;
    //最大可以选择的球友数量
    private int maxSelect = 1;
    //嘉宾价格
    private String GuestPrice = "";
    //点击的编辑对象
    private MyRow currentEdit = null;

    private ListView listView;
    private SelectBallFriendListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_ball_friend);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // GuestPrice stays empty when no extras were passed. It is forwarded unchanged to
            // CreateBallFriendActivity.
            GuestPrice = bundle.getString("GuestPrice");
        }

        initView();
        refreshData();
    }

    private void initView() {
        players = new MyData();
        selectedPlayers = new MyData();

        // Unlike onCreate, this reads the extras with no null check, so the activity must be
        // started with them.
        Bundle bundle = getIntent().getExtras();

        selectedPlayers = U.getData(bundle, "selected");
        maxSelect = bundle.getInt("max");
        date = bundle.getString("date");

        // The "current" extra is optional. When present, it marks a row being replaced, which
        // completeOneSelect treats specially.
        if (bundle.getSerializable("current") != null) {
            currentEdit = U.getRow(bundle, "current");
        }

        listView = findViewById(R.id.player_listView);
        // The adapter shares the players list, so changes to players appear after
        // notifyDataSetChanged.
        listAdapter = new SelectBallFriendListAdapter(this, players);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void refreshData() {
        super.refreshData();

        // The date is the request argument, and the reply arrives in onPostExecute.
        new MyAsyncTask(this, GetFriendsList.class).run(date);
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);

        if (op == GetFriendsList.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyData list = (MyData) result.obj;
                // Fetched rows are appended to players rather than replacing it.
                players.addAll(list);
                listAdapter.notifyDataSetChanged();
            }
        } else if (op == DelBattingUser.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                UI.showToast(this, "删除成功");
                // Removes whatever item sits at deletePosition when the reply arrives.
                // deletePosition was stored when the delete was sent.
                listAdapter.remove(listAdapter.getItem(deletePosition));
            } else {
                UI.showToast(this, result.msg);
            }
        }
    }

    @Override
    public void doWork(View v) {
        Bundle extras;
        switch (v.getId()) {
            //选择打球人
            case R.id.select_ll:
                completeOneSelect(v);
                break;

            //创建
            case R.id.create_new_player:
            // Both the button and its surrounding layout open the create screen with the same
            // extras.
            case R.id.ll_create_new_player: {

                extras = new Bundle();
                extras.putString("date", date);
                extras.putString("GuestPrice", GuestPrice);
                openIntent(CreateBallFriendActivity.class, R.string.create_play, extras, playMemberCreRe);
            }
            break;
            //扫代码
            case R.id.scan_ma:
                extras = new Bundle();
                openIntent(CaptureActivity.class, R.string.scan_ma, extras, scanRe);
                break;
            //完成选择
            case R.id.finish:
                completeSelect();
                break;

            //编辑球友
            case R.id.edit_ll:
                editPlayers(v);
                break;


            case R.id.ll_delete:

                // The delete button's parent must be the SwipeMenuLayout, and the menu is closed
                // before the request is sent.
                SwipeMenuLayout sw = (SwipeMenuLayout)(v.getParent());
                sw.smoothClose();

                // The row index comes from the tag that the list adapter set, and it is kept for
                // onPostExecute.
                deletePosition = (int) v.getTag();

                int id = listAdapter.getItem(deletePosition).getInt("ID");

                new MyAsyncTask(this, DelBattingUser.class).run(id);

                break;
        }
    }

    /**
     * Single-pick path. It returns the tapped row alone in "Data" and finishes. If the row's
     * mobile number is already among selectedPlayers, a toast shows and the screen stays open
     * instead.
     */
    private void completeOneSelect(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        MyData data = new MyData();
        int position = (int) v.getTag();
        MyRow row = players.get(position);

        // Re-picking the player whose mobile matches the row being replaced returns at once,
        // skipping the duplicate check. So that pick is accepted even when selectedPlayers lists
        // the number. An empty current mobile never matches.
        if (currentEdit != null) {
            String curMobile = currentEdit.getString("MobileNum");
            if (!TextUtils.isEmpty(curMobile) && curMobile.equals(row.getString("MobileNum"))) {
                data.add(row);
                bundle.putSerializable("Data", data);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        }

        data.add(row);

        //手机号不能重复
        if (selectedPlayers != null && selectedPlayers.size() > 0 ) {
            ArrayList<String> phones = new ArrayList<>();

            for (int i = 0; i < selectedPlayers.size(); i++) {
                phones.add(selectedPlayers.get(i).getString("MobileNum"));
            }

            for (int i = 0; i < data.size(); i++) {
                String mobile = data.get(i).getString("MobileNum");

                if (phones.contains(mobile)) {
                    UI.showToast(this, "手机号为" + mobile + "的用户已添加过");
                    return;
                }
            }
        }

        bundle.putSerializable("Data", data);
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Toggles a row's "select" flag for multi-pick after counting the rows already flagged. For
     * example, with maxSelect 2 and two rows flagged, a third pick shows a toast and changes
     * nothing.
     */
    private void chooseSelect(View v) {
        int position = (int) v.getTag();
        MyRow row = players.get(position);

        boolean selected = row.getBoolean("select");
        if (selected) {
            row.put("select", false);
            listAdapter.notifyDataSetChanged();
        } else {
            int selectCount = 0;
            for (int j = 0; j < players.size(); j++) {
                if (players.get(j).getBoolean("select")) {
                    selectCount++;
                }
            }

            if (selectCount >= maxSelect) {
                UI.showToast(this, "最多可以选择" + maxSelect + "个打球人");
                return;
            }

            row.put("select", true);
            listAdapter.notifyDataSetChanged();
        }
    }

    //完成球友选择
    private void completeSelect() {
        // With an empty list, no result is set before finish, so the caller gets RESULT_CANCELED.
        if (players != null && players.size() > 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            MyData data = new MyData();

            for (int j = 0; j < players.size(); j++) {
                MyRow row = players.get(j);
                if (row.getBoolean("select")) {
                    data.add(row);
                }
            }

            // If rows exist but none is flagged, the screen stays open.
            if (data.size() < 1) {
                UI.showToast(this, "请选择打球人");
                return;
            }

            //手机号不能重复
            if (selectedPlayers != null && selectedPlayers.size() > 0 ) {
                ArrayList<String> phones = new ArrayList<>();

                for (int i = 0; i < selectedPlayers.size(); i++) {
                    phones.add(selectedPlayers.get(i).getString("MobileNum"));
                }

                for (int i = 0; i < data.size(); i++) {
                    String mobile = data.get(i).getString("MobileNum");

                    if (phones.contains(mobile)) {
                        UI.showToast(this, "手机号为" + mobile + "的用户已添加");
                        return;
                    }
                }
            }

            //手机号不能重复
            ArrayList<String> mobiles = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                String mobile = data.get(i).getString("MobileNum");

                if (mobiles.contains(mobile)) {
                    UI.showToast(this, "手机号为" + mobile + "不能添加两次");
                    return;
                }

                mobiles.add(mobile);
            }

            bundle.putSerializable("Data", data);
            intent.putExtras(bundle);

            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private int editPos;

    //编辑球友
    private void editPlayers(View v) {
        // Saved so that onActivityResult knows which row the edit result updates.
        editPos = (int) v.getTag();
        MyRow r = players.get(editPos);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Row", r);
        bundle.putString("date", date);
        bundle.putString("GuestPrice", GuestPrice);
        openIntent(CreateBallFriendActivity.class, R.string.edit_player, bundle, playMemberEditRe);
    }

    int deletePosition = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results with no data, are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {

                //成功创建
                case playMemberCreRe: {
                    // A newly created player is appended to the list and shown.
                    MyRow row = U.getRow(data.getExtras(), "Row");
                    players.add(row);
                    listAdapter.notifyDataSetChanged();
                }
                break;

                //扫码结果
                case scanRe:
                    UI.showToast(this, data.getStringExtra("RESULT"));
                    break;

                //成功编辑
                case playMemberEditRe: {
                    // Only these five fields are copied into the existing row, so its other keys,
                    // such as ID and the select flag, keep their values.
                    MyRow newRow = U.getRow(data.getExtras(), "Row");
                    MyRow target = players.get(editPos);

                    target.put("Name", newRow.getString("Name"));
                    target.put("MobileNum", newRow.getString("MobileNum"));
                    target.put("MembershipCode", newRow.getString("MembershipCode"));
                    target.put("Price", newRow.getString("Price"));
                    target.put("MembershipTypeName", newRow.getString("MembershipTypeName"));

                    listAdapter.notifyDataSetChanged();
                }
                break;

                default:
                    break;
            }
        }
    }
}
