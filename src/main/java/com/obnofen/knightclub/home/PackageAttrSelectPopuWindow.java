/*
 * Shows a popup for pricing a package with two rows of chips: guest or member, and weekday or
 * holiday. It also has a quantity stepper and a confirm button. setShowPackage must run first,
 * because it looks up every view, builds both chip rows, applies the starting choices and count,
 * and wires the clicks. Each chip click stores that row's Name and Code and recomputes the unit
 * price through getAttrPrice, which reads one of four price fields on the package row. Confirming
 * passes the two codes, the unit price and the count to the registered SureClickListener, then
 * dismisses the popup.
 */
package com.obnofen.knightclub.home;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.google.android.flexbox.FlexboxLayout;

/**
 * 套餐 属性选择 弹出框
 */

public class PackageAttrSelectPopuWindow extends PopupWindow implements View.OnClickListener {

    /**
     * These view fields stay null until setShowPackage looks them up in the content view. onClick
     * and the price helpers read them, so setShowPackage must run before the popup is shown or
     * clicked.
     */
    public ImageView ivClose;//关闭
    public TextView tvDishName;//菜名
    public TextView tvDishPrice;//菜价
    public TextView tvDishAttr;//菜属性
    public ImageView ivDel;//减
    public TextView tvCount;//数量
    public ImageView ivAdd;//加
    public TextView tvToShop;//去购物车
    public LinearLayout llDelAdd;
    public LinearLayout llFlavor;
    public LinearLayout llDoType;
    public FlexboxLayout flexFlavor;
    public FlexboxLayout flexDoType;
    private View attrDivider;

    /**
     * Taken from the content view in the constructor and used to create the chips and resolve
     * drawables.
     */
    Context context;

    /**
     * These codes match the "Code" values in memTypeData ("0" guest, "1" member) and dayTypeData
     * ("0" weekday, "1" holiday) and are what onSureClick receives.
     */
    private final String memType = "1";
    private final String guestType = "0";
    private final String weekType = "0";
    private final String holidyType = "1";

    /**
     * The first two are resource ids for chip backgrounds. The colours are resolved once into
     * colour ints: white text marks the chosen chip and black the others.
     */
    private int selectDrawable;
    private int unSelectDrawable;
    private int selectColor;
    private int unSelectColor;

    /**
     * These hold the current choices and start empty. Only refreshSelectedMemTypeItem and
     * refreshSelectedDayTypeItem set them. The codes drive getAttrPrice and are sent on confirm.
     */
    private String memTypeName = "";
    private String memTypeCode = "";
    private String dayTypeName = "";
    private String dayTypeCode = "";

    private MyData memTypeData;
    private MyData dayTypeData;
    /**
     * The package row passed to setShowPackage, which getAttrPrice reads for its price fields.
     */
    private MyRow row;

    /**
     * The content view must already contain every id that setShowPackage looks up, or those views
     * come back null.
     */
    public PackageAttrSelectPopuWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);

        context = contentView.getContext();

        selectDrawable = R.drawable.select_spec_bg;
        unSelectDrawable = R.drawable.select_spec_gray_bg;

        selectColor = context.getResources().getColor(R.color.white);
        unSelectColor = context.getResources().getColor(R.color.black);
    }

    /**
     * Fills the popup for one package. meType and daType must be non-null, because equals is
     * called on them. For example, meType "1", daType "0" and count 2 select member and weekday
     * and show twice MemberWeekPrice.
     */
    public void setShowPackage(MyRow row, String meType, String daType, int count) {
        this.row = row;
        tvDishName = getContentView().findViewById(R.id.tv_dish_dialog_name);
        tvDishPrice = getContentView().findViewById(R.id.tv_dish_dialog_price);
        tvDishAttr = getContentView().findViewById(R.id.tv_dish_dialog_attr);
        tvToShop = getContentView().findViewById(R.id.tv_to_shop);
        tvCount = getContentView().findViewById(R.id.tv_dish_dialog_count);
        tvDishName = getContentView().findViewById(R.id.tv_dish_dialog_name);
        ivDel = getContentView().findViewById(R.id.iv_dish_dialog_del);
        ivAdd = getContentView().findViewById(R.id.iv_dish_dialog_add);
        ivClose = getContentView().findViewById(R.id.iv_close);
        llDelAdd = getContentView().findViewById(R.id.ll_dish_dialog_count);
        llFlavor = getContentView().findViewById(R.id.ll_flavor);
        llDoType = getContentView().findViewById(R.id.ll_doType);
        flexFlavor = getContentView().findViewById(R.id.flex_flavor);
        flexDoType = getContentView().findViewById(R.id.flex_doType);
        attrDivider = getContentView().findViewById(R.id.attr_divider);

        ivClose.setOnClickListener(this);
        ivDel.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        tvToShop.setOnClickListener(this);

        // Both option lists are rebuilt on each call, in the order that chip indexes 0 and 1 refer
        // to.
        memTypeData = new MyData();

        MyRow guestRow = new MyRow();
        guestRow.put("Name", "嘉宾");
        guestRow.put("Code", "0");
        memTypeData.add(guestRow);

        MyRow memberRow = new MyRow();
        memberRow.put("Name", "会员");
        memberRow.put("Code", "1");
        memTypeData.add(memberRow);

        dayTypeData = new MyData();

        MyRow weekdayRow = new MyRow();
        weekdayRow.put("Name", "平日");
        weekdayRow.put("Code", "0");
        dayTypeData.add(weekdayRow);

        MyRow holidayRow = new MyRow();
        holidayRow.put("Name", "假日");
        holidayRow.put("Code", "1");
        dayTypeData.add(holidayRow);

        tvDishName.setText(row.getString("PackageName"));

        // The chips must exist before refreshSelectedMemTypeItem restyles them by child index.
        initMemTypeItem();
        // meType "0" maps to index 0 (guest), and any other value, even an unknown one, maps to
        // index 1 (member).
        refreshSelectedMemTypeItem(meType.equals(guestType) ? 0 : 1);

        initDayTypeItem();
        // daType "0" maps to index 0 (weekday), and any other value maps to index 1 (holiday).
        refreshSelectedDayTypeItem(daType.equals(weekType) ? 0 : 1);

        // Written after both chip selections, because each selection resets the count to 1 and the
        // price to one unit.
        tvCount.setText(count + "");
        // Shows the total for the quantity. For example, a unit price of 88.0 and count 2 shows
        // "￥176.0", since a double is joined to the text.
        tvDishPrice.setText("￥" + getAttrPrice() * count);

        tvToShop.setText("确定");
    }

    private void initMemTypeItem() {

        // Clearing first keeps repeated setShowPackage calls from stacking duplicate chips.
        flexFlavor.removeAllViews();

        int paddingH = UI.toPixel(context, 6);
        int paddingV = UI.toPixel(context, 4);

        int margin = UI.toDp(context, 30);

        for (int i = 0; i < memTypeData.size(); i++) {
            MyRow row = memTypeData.get(i);
            TextView te = new TextView(context);
            te.setText(row.getString("Name"));
            te.setSingleLine(true);
            te.setClickable(true);
            te.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            te.setPadding(paddingH, paddingV, paddingH, paddingV);
            // The tag is the list index plus 1000. MemTypeClickListener subtracts 1000 to get the
            // index back into memTypeData.
            te.setTag(i + 1000);
            te.setOnClickListener(new MemTypeClickListener());
            te.setBackgroundDrawable(context.getResources().getDrawable(unSelectDrawable));
            te.setTextColor(unSelectColor);
            flexFlavor.addView(te);
            // The cast works only after addView, because the FlexboxLayout gives the child its own
            // LayoutParams type when it is added. A freshly created TextView has none.
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) te.getLayoutParams();
            params.setMargins(margin, margin, 0, 0);
            te.setLayoutParams(params);
        }
    }

    private void initDayTypeItem() {

        // Builds the chips the same way as initMemTypeItem, but from dayTypeData into flexDoType.
        flexDoType.removeAllViews();

        int paddingH = UI.toPixel(context, 6);
        int paddingV = UI.toPixel(context, 4);

        int margin = UI.toDp(context, 30);

        for (int i = 0; i < dayTypeData.size(); i++) {
            MyRow row = dayTypeData.get(i);
            TextView te = new TextView(context);
            te.setText(row.getString("Name"));
            te.setSingleLine(true);
            te.setClickable(true);
            te.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            te.setPadding(paddingH, paddingV, paddingH, paddingV);
            // Same tag offset as the member-type chips. DayTypeClickListener subtracts 1000 to get
            // the index into dayTypeData.
            te.setTag(i + 1000);
            te.setOnClickListener(new DayTypeClickListener());
            te.setBackgroundDrawable(context.getResources().getDrawable(unSelectDrawable));
            te.setTextColor(unSelectColor);
            flexDoType.addView(te);
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) te.getLayoutParams();
            params.setMargins(margin, margin, 0, 0);
            te.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {

        String countStr;
        int count;
        // This is parsed on every click, close included, so tvCount must always hold an integer.
        // This class only ever writes whole numbers into it.
        int cou = Integer.parseInt(tvCount.getText().toString());

        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            case R.id.tv_to_shop:

                countStr = tvCount.getText().toString();
                count = Integer.parseInt(countStr);

                // Sends the unit price, not the total; the count goes separately.
                notifySure(memTypeCode, dayTypeCode, getAttrPrice(), count);

                dismiss();

                break;

            case R.id.iv_dish_dialog_del:
                // The count never drops below 1. At 1, a press keeps it at 1 but still rewrites
                // the text and the price.
                if (cou > 1) {
                    cou--;
                }
                tvCount.setText("" + cou);

                refreshBottomViewState();
                break;

            case R.id.iv_dish_dialog_add:
                // Each press adds one and refreshes the total price.
                cou++;
                tvCount.setText("" + cou);

                refreshBottomViewState();
                break;

            default:
                break;
        }
    }

    /**
     * Recomputes the total from the current unit price and the shown count. For example, count 3
     * and a unit price of 50.0 show "￥150.0".
     */
    private void refreshBottomViewState() {

        int count = Integer.parseInt(tvCount.getText().toString());

        tvDishPrice.setText("￥" + getAttrPrice() * count);
    }

    /**
     * Resets the stepper to one unit after a chip change. The 1.0f factor still gives a double, so
     * the text reads like "￥50.0".
     */
    private void initBottomViewState() {
        tvToShop.setClickable(true);

        tvCount.setText("1");

        tvDishPrice.setText("￥" + getAttrPrice() * 1.0f);
    }

    /**
     * Picks one of four price fields on the row. A memTypeCode other than "0" counts as member, and
     * a dayTypeCode other than "1" counts as weekday.
     */
    private double getAttrPrice() {
        double price;
        // For example, memTypeCode "0" with dayTypeCode "1" reads GuestHolidayPrice, and "1" with
        // "0" reads MemberWeekPrice.
        if (memTypeCode.equals(guestType)) {
            price = dayTypeCode.equals(holidyType) ? row.getDouble("GuestHolidayPrice") : row.getDouble("GuestWeekPrice");
        } else {
            price = dayTypeCode.equals(holidyType) ? row.getDouble("MemberHolidayPrice") : row.getDouble("MemberWeekPrice");
        }
        return price;
    }

    /**
     * One instance is created per chip. It holds no state and relies only on the clicked view's
     * tag.
     */
    class MemTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag() - 1000;
            refreshSelectedMemTypeItem(position);
        }
    }

    class DayTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag() - 1000;
            refreshSelectedDayTypeItem(position);
        }
    }

    /**
     * position must be 0 or 1, an index into memTypeData. Only the chosen chip gets the selected
     * drawable and white text.
     */
    private void refreshSelectedMemTypeItem(int position) {

        // The Name and Code are stored before the chips are restyled, so the getAttrPrice call
        // inside initBottomViewState sees the new code.
        MyRow row = memTypeData.get(position);

        memTypeName = row.getString("Name");
        memTypeCode = row.getString("Code");

        for (int i = 0; i < flexFlavor.getChildCount(); i++) {
            TextView tv = (TextView) flexFlavor.getChildAt(i);
            if (position == i) {
                tv.setBackgroundDrawable(context.getResources().getDrawable(selectDrawable));
                tv.setTextColor(selectColor);
                continue;
            }
            tv.setBackgroundDrawable(context.getResources().getDrawable(unSelectDrawable));
            tv.setTextColor(unSelectColor);
        }

        // Changing the member type resets the quantity to 1 and reprices, dropping any count set
        // with the stepper.
        initBottomViewState();
    }

    /**
     * position must be an index into dayTypeData. This also resets the count to 1 through
     * initBottomViewState.
     */
    private void refreshSelectedDayTypeItem(int position) {

        // The Code is stored before initBottomViewState runs, so the reset price already reflects
        // the new day type.
        MyRow row = dayTypeData.get(position);

        dayTypeName = row.getString("Name");
        dayTypeCode = row.getString("Code");

        for (int i = 0; i < flexDoType.getChildCount(); i++) {
            TextView tv = (TextView) flexDoType.getChildAt(i);
            if (position == i) {
                tv.setBackgroundDrawable(context.getResources().getDrawable(selectDrawable));
                tv.setTextColor(selectColor);
                continue;
            }
            tv.setBackgroundDrawable(context.getResources().getDrawable(unSelectDrawable));
            tv.setTextColor(unSelectColor);
        }

        initBottomViewState();
    }

    /**
     * This listener is optional. When it is null, confirming only dismisses the popup.
     */
    public SureClickListener sureClickListener;

    public interface SureClickListener {
        void onSureClick(String memType, String dayType, double price, int count);
    }

    public void setSureClickListener(SureClickListener sureClickListener) {
        this.sureClickListener = sureClickListener;
    }

    /**
     * Called from the confirm branch of onClick just before dismiss.
     */
    private void notifySure(String memType, String dayType, double price, int count) {
        if (sureClickListener != null) {
            sureClickListener.onSureClick(memType, dayType, price, count);
        }
    }
}
