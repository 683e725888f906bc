/*
 * Binds one mall activity per list row: its title, a countdown to the start or end time, and a
 * horizontal strip of its goods. Each row holds a mallActivity sub-row and a mallActivityGoodList
 * list. Because the countdown view is reused across rows, each bind drops the old end listener and
 * restarts the timer for the current row. It then attaches a new listener that switches the
 * display when the timer runs out. The goods strip gets a new QiangFlashSaleRecycleViewAdapter on
 * each bind, fed goods rows that carry the activity's end time and status.
 */
package com.obnofen.device;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obnofen.domain.C;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.view.CountDownLayout;

import java.text.ParseException;
import java.util.Date;

public class ActAreAdapter extends BaseAdapter {
    private BaseActivity activity;

    public ActAreAdapter(BaseActivity a, MyData data) {
        super(a, R.layout.act_are_item, data);
        this.activity = a;
    }

    @Override
    protected void display(int position, View v, MyRow row) {

        MyRow mallActivity = (MyRow) row.get("mallActivity");

        // status works with the clock to decide whether the countdown aims at the start time or
        // the end time.
        int status = mallActivity.getInt("status");
        if (TextUtils.isEmpty(mallActivity.getString("title"))) {//活动标题为空，隐藏相关布局
            hide(v, R.id.act_type_ll);
        } else {
            show(v, R.id.act_type_ll);

            // Titles longer than 7 characters are cut to their first 6 plus "...". An 8-character
            // title shows 6 characters and the ellipsis, while a 7-character title shows in full.
            if (mallActivity.getString("title").length() > 7)
                setEText(R.id.tv_act_type, mallActivity.getString("title").substring(0, 6) + "...");
            else setEText(R.id.tv_act_type, mallActivity.getString("title"));

            CountDownLayout countDownLayout = (CountDownLayout) v.findViewById(R.id.count_layout);
            countDownLayout.setVisibility(View.VISIBLE);
            try {
                countDownLayout.setVisibility(View.VISIBLE);

                final String endTime = mallActivity.getString("endTime");
                final String startTime = mallActivity.getString("beginTime");

                // Both times use the C.df_yMdHms format. If either fails to parse, the exception
                // is printed and the rest of this countdown setup is skipped, including the
                // listener reset.
                final Date startDate = C.df_yMdHms.parse(startTime);
                final Date endDate = C.df_yMdHms.parse(endTime);

                final TextView tEnd = (TextView) v.findViewById(R.id.tv_end_activity);
                final TextView tStart = (TextView) v.findViewById(R.id.tv_will_start);
                // Before the start time, with status 1 or 2, the countdown counts to the start.
                // Every other case counts to the end. A recycled view's timer and end listener
                // belong to its earlier row, so the timer is restarted and the listener dropped.
                countDownLayout.setEndListener(null);
                if (System.currentTimeMillis() < startDate.getTime() &&
                        (status == 1 || status == 2)) {
                    tStart.setVisibility(View.VISIBLE);
                    tEnd.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(startTime)) {
                        // Milliseconds left until the start. 3600*24*1000 = 86,400,000 ms is one
                        // day, so with 2 hours left s = 7,200,000 and the day field is hidden.
                        long s = startDate.getTime() - System.currentTimeMillis();
                        if (s < 3600 * 24 * 1000) {
                            countDownLayout.hideDay();

                        } else {
                            countDownLayout.showDay();
                        }
                        // The will-start label is hidden once less than one second remains.
                        if (s >= 1000) {
                            tStart.setVisibility(View.VISIBLE);
                        } else {
                            tStart.setVisibility(View.GONE);
                        }
                        countDownLayout.setTime(s, true);
                    }
                } else {
                    tStart.setVisibility(View.GONE);
                    tEnd.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(endTime)) {
                        long s = endDate.getTime() - System.currentTimeMillis();
                        if (s < 3600 * 24 * 1000) {
                            countDownLayout.hideDay();
                        } else {
                            countDownLayout.showDay();
                        }
                        // The end label shows only when s is 1000 ms or less, which includes a
                        // past end time where s is negative; with more time left it stays hidden.
                        if (s <= 1000) {
                            tEnd.setVisibility(View.VISIBLE);
                        } else {
                            tEnd.setVisibility(View.GONE);
                        }
                        countDownLayout.setTime(s, true);
                    } else {
                        countDownLayout.setTime(0, false);
                    }
                }


                // Runs when the countdown reaches zero. If the start has passed and the end has
                // not, the label views are hidden and the timer restarts toward the end time. If
                // the end has passed, only the end label is shown.
                countDownLayout.setEndListener(new CountDownLayout.EndListener() {
                    @Override
                    public void onEndListener() {
                        if (startDate.getTime() <= System.currentTimeMillis() &&
                                endDate.getTime() > System.currentTimeMillis()) {
                            tStart.setVisibility(View.GONE);
                            tEnd.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(endTime)) {

                                long s = endDate.getTime() - System.currentTimeMillis();
                                if (s < 3600 * 24 * 1000) {
                                    countDownLayout.hideDay();
                                }
                                if (s <= 1000) {
                                    tEnd.setVisibility(View.VISIBLE);

                                } else {
                                    tEnd.setVisibility(View.GONE);
                                }
                                countDownLayout.setTime(s, true);
                            } else {
                                countDownLayout.setTime(0, true);
                            }
                        } else if (endDate.getTime() <= System.currentTimeMillis()) {
                            tEnd.setVisibility(View.VISIBLE);
                            tStart.setVisibility(View.GONE);
                        }
                    }
                });

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // When the activity has no goods, the title views and the strip are hidden even if the
        // title block above showed them, because these calls run after it.
        MyData data = (MyData) row.get("mallActivityGoodList");
        if (data.size() == 0) {
            hide(v, R.id.tv_act_type);
            hide(v, R.id.act_type_ll);
            hide(v, R.id.act_recyclerView);
        } else {
            show(v, R.id.tv_act_type);
            show(v, R.id.act_type_ll);
            // Writes the activity's end time and status into each goods row, changing those row
            // objects directly.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).put("endTime", mallActivity.getString("endTime"));
                data.get(i).put("status", mallActivity.getInt("status"));
            }
            show(v, R.id.act_recyclerView);
            RecyclerView flashSalegridlist = (RecyclerView) v.findViewById(R.id.act_recyclerView);
            flashSalegridlist.setHasFixedSize(true);
            DefaultItemAnimator animator = new DefaultItemAnimator();
            flashSalegridlist.setItemAnimator(animator);
            // A new layout manager and adapter are made on every bind, so the strip always shows
            // the current row's goods.
            LinearLayoutManager mLayoutManage = new LinearLayoutManager(activity);

            mLayoutManage.setOrientation(LinearLayoutManager.HORIZONTAL);
            flashSalegridlist.setLayoutManager(mLayoutManage);
            QiangFlashSaleRecycleViewAdapter adapter = new QiangFlashSaleRecycleViewAdapter(activity, data);
            flashSalegridlist.setAdapter(adapter);
        }
    }

}
