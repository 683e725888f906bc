/*
 * Renders one section of the category page's right-hand column: a header title plus a nested grid
 * of products drawn by ClassRightGridAdapter. The same op class is passed down so both adapters
 * read matching fields. The op, settable through setOp, selects one of three layouts: subcategory
 * sections with a 'more' link, sale activities with a countdown to their start or end, and
 * discount groups laid over several lines with no link. A section with no products is hidden
 * entirely, and the 'more' link appears only when a section has more than three products.
 */
package com.obnofen.device;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obnofen.device.op.MallActivityFindActivityAndProduct;
import com.obnofen.device.op.ProductGetSubclassificationListAndProductList;
import com.obnofen.device.op.findAllDiscountProductByPage;
import com.obnofen.domain.C;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.view.CountDownLayout;
import com.obnofen.view.MyGridList;

import java.text.ParseException;
import java.util.Date;

public class ClassRightListAdapter extends BaseAdapter {

	private Class<?> op;
	private MyData data;

	public ClassRightListAdapter(BaseActivity a, MyData data, Class<?> op) {
		super(a, R.layout.class_right_list_item, data);
		this.op = op;
		this.data = data;
	}

	/**
	 * The op is read on every display call, so it must match the structure of the rows in data
	 * before they are drawn.
	 */
	public void setOp(Class<?> op) {
		this.op = op;
	}

	@Override
	protected void display(int position, View v, final MyRow row) {

		// Every row looks up count_layout because only the activity branch shows it; the other two
		// branches hide it.
		final CountDownLayout countDownLayout = (CountDownLayout) v
				.findViewById(R.id.count_layout);

		if (op == ProductGetSubclassificationListAndProductList.class) {

			countDownLayout.setVisibility(View.GONE);

			String cname = row.getString("cname");

			String categoryId = row.getString("categoryId");

			// Names longer than six characters are cut to five plus an ellipsis, so an
			// eight-character name shows its first five characters and '...'. A name of exactly
			// six characters is shown whole.
			if (cname.length() > 6) {
				setEText(R.id.tv_right_class_top, cname.substring(0, 5) + "...");
			} else {
				setEText(R.id.tv_right_class_top, cname);
			}

			MyGridList gridView = (MyGridList) v
					.findViewById(R.id.gridView_class_right);
			gridView.setOneLine(true);
			MyData productInfoList = (MyData) row.get("productInfoList");

			if (productInfoList == null) {
				productInfoList = new MyData();
			}

			// A separate tag row puts the category id and name on the 'more' view, so whatever
			// handles that tap gets the section's category without the product list.
			MyRow moreTag = new MyRow();
			moreTag.put("categoryId", categoryId);
			moreTag.put("cname", cname);

			v.findViewById(R.id.tv_more).setTag(moreTag);

			ClassRightGridAdapter adapter = new ClassRightGridAdapter(activity,
					productInfoList, op);
			gridView.setAdapter(adapter);

			// The row view itself is hidden when the section has no products, and the VISIBLE
			// branch undoes that when a recycled view shows a non-empty section.
			if (productInfoList.size() < 1) {
				v.setVisibility(View.GONE);
				v.findViewById(R.id.ll_top_right).setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.ll_top_right).setVisibility(View.VISIBLE);
				v.setVisibility(View.VISIBLE);

				if (productInfoList.size() > 3) {
					v.findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
					v.findViewById(R.id.tv_more_icon).setVisibility(
							View.VISIBLE);
				} else {
					v.findViewById(R.id.tv_more).setVisibility(View.GONE);
					v.findViewById(R.id.tv_more_icon).setVisibility(View.GONE);
				}
			}

			final TextView tEnd = (TextView) v
					.findViewById(R.id.tv_end_activity);

			final TextView tStart = (TextView) v
					.findViewById(R.id.tv_will_start);

			// The start and end labels are used only by the activity layout, and they are hidden
			// here in case this view last showed an activity row.
			tEnd.setVisibility(View.GONE);
			tStart.setVisibility(View.GONE);

		} else if (op == MallActivityFindActivityAndProduct.class) {

			MyRow mallActivity = (MyRow) row.get("mallActivity");

			final int status = mallActivity.getInt("status");

			setEText(R.id.tv_right_class_top,
					mallActivity.getString("title"));

			MyGridList gridView = (MyGridList) v
					.findViewById(R.id.gridView_class_right);
			gridView.setOneLine(true);

			countDownLayout.setHide(true);

			try {
				countDownLayout.setVisibility(View.VISIBLE);

				final String endTime = mallActivity.getString("endTime");
				final String startTime = mallActivity
						.getString("beginTime");

				// If either date fails to parse, the rest of the countdown setup is skipped and
				// the stack trace is printed. The product grid below is still filled.
				final Date startDate = C.df_yMdHms.parse(startTime);
				final Date endDate = C.df_yMdHms.parse(endTime);

				final TextView tEnd = (TextView) v
						.findViewById(R.id.tv_end_activity);

				final TextView tStart = (TextView) v
						.findViewById(R.id.tv_will_start);

				long s = 0;

				// Before the start time, and only for status 1 or 2, the countdown runs to the
				// start; every other case counts down to the end. A recycled view's timer and end
				// listener belong to its earlier row, so the timer is restarted and the listener
				// dropped.
				countDownLayout.setEndListener(null);
				if (System.currentTimeMillis() < startDate.getTime()
						&& (status == 1 || status == 2)) {

					tStart.setVisibility(View.VISIBLE);
					tEnd.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(startTime)) {
						s = startDate.getTime() - System.currentTimeMillis();

						// The day field is hidden when less than a day (86,400,000 ms) remains.
						// For example, a start three hours away (10,800,000 ms) hides it, while
						// one thirty hours away shows it.
						if (s < (1000 * 60 * 60 * 24)) {
							countDownLayout.hideDay();
						} else {
							countDownLayout.showDay();
						}
						// The 'will start' label stays visible only while at least one second
						// remains.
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

						s = endDate.getTime() - System.currentTimeMillis();

						if (s < (1000 * 60 * 60 * 24)) {
							countDownLayout.hideDay();
						} else {
							countDownLayout.showDay();
						}

						// The 'ended' label appears once one second or less remains, so a past end
						// time, which gives a negative s, shows it at once.
						if (s > 1000) {
							tEnd.setVisibility(View.GONE);
						} else {
							tEnd.setVisibility(View.VISIBLE);
						}
						countDownLayout.setTime(s, true);
					} else {
						// With no end time, the timer is set to zero with its second argument
						// false.
						countDownLayout.setTime(0, false);
					}
				}

				// When the timer runs out, the listener checks the clock again. If the start has
				// passed and the end is still ahead, both labels are hidden and the countdown
				// restarts toward the end time; if the end has passed, the 'ended' label is shown.
				// This is how a countdown to the start hands over to the countdown to the end
				// while the row stays on screen.
				countDownLayout.setEndListener(new CountDownLayout.EndListener() {

					@Override
					public void onEndListener() {
						if (startDate.getTime() <= System.currentTimeMillis()
								&& endDate.getTime() > System
										.currentTimeMillis()) {
							tStart.setVisibility(View.GONE);
							tEnd.setVisibility(View.GONE);

							long s=0;
							
							if (!TextUtils.isEmpty(endTime)) {

								s = endDate.getTime()
										- System.currentTimeMillis();

								if (s < (1000 * 60 * 60 * 24)) {
									countDownLayout.hideDay();
								}

								if (s > 1000) {
									tEnd.setVisibility(View.GONE);
								} else {
									tEnd.setVisibility(View.VISIBLE);
								}
								countDownLayout.setTime(s, true);
							} else {
								countDownLayout.setTime(0, true);
							}

						} else if (endDate.getTime() <= System
								.currentTimeMillis()) {
							tEnd.setVisibility(View.VISIBLE);
							tStart.setVisibility(View.GONE);

						}
					}
				});

			} catch (ParseException e) {
				e.printStackTrace();
			}

			MyData productInfoList = (MyData) row.get("mallActivityGoodList");

			if (productInfoList == null) {
				productInfoList = new MyData();
			}

			MyRow moreTag = new MyRow();
			moreTag.put("activeId", mallActivity.getString("id"));
			moreTag.put("title", row.getString("title"));

			v.findViewById(R.id.tv_more).setTag(moreTag);

			if (productInfoList.size() < 1) {
				v.setVisibility(View.GONE);
				v.findViewById(R.id.ll_top_right).setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
			} else {
				v.setVisibility(View.VISIBLE);
				v.findViewById(R.id.ll_top_right).setVisibility(View.VISIBLE);
				gridView.setVisibility(View.VISIBLE);

				if (productInfoList.size() > 3) {
					v.findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
					v.findViewById(R.id.tv_more_icon).setVisibility(
							View.VISIBLE);
				} else {
					v.findViewById(R.id.tv_more).setVisibility(View.GONE);
					v.findViewById(R.id.tv_more_icon).setVisibility(View.GONE);
				}
			}

			// The activity's endTime, status and grade are written into each product row before
			// the grid adapter is built over them. This changes the rows held in the section's own
			// list.
			for (int i = 0; i < productInfoList.size(); i++) {
				productInfoList.get(i).put("endTime",
						mallActivity.getString("endTime"));
				productInfoList.get(i).put("status",
						mallActivity.getInt("status"));
				productInfoList.get(i).put("grade",
						mallActivity.getInt("grade"));
			}

			ClassRightGridAdapter adapter = new ClassRightGridAdapter(activity,
					productInfoList, op);
			gridView.setAdapter(adapter);
		} else if (op == findAllDiscountProductByPage.class) {

			String title = row.getString("title");

			MyData data = (MyData) row.get("data");

			if (data == null) {
				data = new MyData();
			}

			countDownLayout.setVisibility(View.GONE);

			setEText(R.id.tv_right_class_top, title);

			MyGridList gridView = (MyGridList) v
					.findViewById(R.id.gridView_class_right);
			// Discount groups let the grid span more than one line, and their 'more' link stays
			// hidden whatever the product count.
			gridView.setOneLine(false);

			ClassRightGridAdapter adapter = new ClassRightGridAdapter(activity, data,
					op);
			gridView.setAdapter(adapter);

			if (data.size() < 1) {
				v.setVisibility(View.GONE);
				v.findViewById(R.id.ll_top_right).setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.ll_top_right).setVisibility(View.VISIBLE);
				v.setVisibility(View.VISIBLE);
				v.findViewById(R.id.tv_more).setVisibility(View.GONE);
				v.findViewById(R.id.tv_more_icon).setVisibility(View.GONE);
			}

			final TextView tEnd = (TextView) v
					.findViewById(R.id.tv_end_activity);

			final TextView tStart = (TextView) v
					.findViewById(R.id.tv_will_start);

			tEnd.setVisibility(View.GONE);
			tStart.setVisibility(View.GONE);

		}

	}
}
