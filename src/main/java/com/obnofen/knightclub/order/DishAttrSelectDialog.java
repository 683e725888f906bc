/*
 * A modal dialog for choosing one flavour and one cooking style for a dish, then adding it to or
 * removing it from the shared SavedDishInfo cart. The constructor shows the dialog at once and
 * builds one tappable chip per entry in the dish's SpecTaste and SpecPractice lists. Tapping a
 * chip records its name and code, and the cooking style also records its price. Then
 * refreshBottomViewState decides whether the add button is enabled and how many of that exact
 * combination the cart holds. Add and remove clicks update the cart and notify an optional
 * AddDelClickListener, so the caller can refresh its own views.
 */
package com.obnofen.knightclub.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.SavedDishInfo;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.google.android.flexbox.FlexboxLayout;

@SuppressLint("ResourceAsColor")
public class DishAttrSelectDialog implements View.OnClickListener {
    Context context;

    public TextView tvDishName, tvDishPrice, tvDishAttr, tvToShop, tvCount;
    public ImageView ivDel, ivAdd, ivClose;
    public LinearLayout llDelAdd, llFlavor, llDoType;
    public FlexboxLayout flexFlavor, flexDoType;
    private MyRow row;
    /**
     * Selected and unselected chips differ by background drawable and text colour.
     */
    private int selectDrawable, unSelectDrawable;
    private int selectColor, unSelectColor;
    AlertDialog ad;
    /**
     * An empty name or code means nothing has been chosen in that group yet; no code path clears a
     * choice once it is made.
     */
    private String flavorName = "", flavorCode = "";
    private String doTypeName = "", doTypeCode = "";
    private String dishCode = "";
    /**
     * Extra cost of the chosen cooking style, added to the dish's base price; flavour adds no
     * cost.
     */
    private double doTypePrice = 0;
    private View attrDivider;
    private MyData flavorData, doTypeData;
    private boolean hasFlavor, hasDoType;
    SavedDishInfo savedDishInfo = SavedDishInfo.getInstance();

    public DishAttrSelectDialog(Context context, MyRow row) {
        this.context = context;
        this.row = row;

        selectDrawable = R.drawable.select_spec_bg;
        unSelectDrawable = R.drawable.select_spec_gray_bg;

        selectColor = context.getResources().getColor(R.color.tab_color);
        unSelectColor = context.getResources().getColor(R.color.gray_62);

        dishCode = row.getString("Code");

        // The dialog is not cancelable, so only the close icon dismisses it, and it is shown
        // before its layout is placed into the window.
        ad = new AlertDialog.Builder(context).create();
        ad.setCancelable(false);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dish_attr_select_dialog);
        tvDishName = window.findViewById(R.id.tv_dish_dialog_name);
        tvDishPrice = window.findViewById(R.id.tv_dish_dialog_price);
        tvDishAttr = window.findViewById(R.id.tv_dish_dialog_attr);
        tvToShop = window.findViewById(R.id.tv_to_shop);
        tvCount = window.findViewById(R.id.tv_dish_dialog_count);
        tvDishName = window.findViewById(R.id.tv_dish_dialog_name);

        ivDel = window.findViewById(R.id.iv_dish_dialog_del);
        ivAdd = window.findViewById(R.id.iv_dish_dialog_add);
        ivClose = window.findViewById(R.id.iv_close);

        llDelAdd = window.findViewById(R.id.ll_dish_dialog_count);
        llFlavor = window.findViewById(R.id.ll_flavor);
        llDoType = window.findViewById(R.id.ll_doType);
        flexFlavor = window.findViewById(R.id.flex_flavor);
        flexDoType = window.findViewById(R.id.flex_doType);

        attrDivider = window.findViewById(R.id.attr_divider);


        ivClose.setOnClickListener(this);
        ivDel.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        tvToShop.setOnClickListener(this);


        flavorData = (MyData) row.get("SpecTaste");
        doTypeData = (MyData) row.get("SpecPractice");

        tvDishName.setText(row.getString("Name"));//名称
        if (flavorData != null && flavorData.size() > 0) {
            hasFlavor = true;
            llFlavor.setVisibility(View.VISIBLE);
            initFlavorItem();
        } else {
            hasFlavor = false;
            llFlavor.setVisibility(View.GONE);
        }

        if (doTypeData != null && doTypeData.size() > 0) {
            hasDoType = true;
            llDoType.setVisibility(View.VISIBLE);
            initDoTypeItem();
        } else {
            hasDoType = false;
            llDoType.setVisibility(View.GONE);
        }

        // The divider between the two groups appears only when both groups are shown.
        if (hasFlavor && hasDoType) {
            attrDivider.setVisibility(View.VISIBLE);
        } else {
            attrDivider.setVisibility(View.GONE);
        }

        // Nothing is chosen yet at this point, so the add button starts disabled.
        refreshBottomViewState();


    }

    /**
     * Rebuilds the flavour chips in list order, so a chip's position matches its index in
     * flavorData.
     */
    private void initFlavorItem() {
        flexFlavor.removeAllViews();

        int dpPadding6 = UI.toPixel(context, 6);
        int dpPadding4 = UI.toPixel(context, 4);

        int dp30 = UI.toDp(context, 30);
        for (int i = 0; i < flavorData.size(); i++) {

            MyRow row = flavorData.get(i);
            TextView te = new TextView(context);
            te.setText(row.getString("Name"));
            te.setSingleLine(true);
            te.setClickable(true);
            te.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            te.setPadding(dpPadding6, dpPadding4, dpPadding6, dpPadding4);
            // The tag is the index plus 1000, and FlavorClickListener subtracts 1000 to get the
            // index back.
            te.setTag(i + 1000);
            te.setOnClickListener(new FlavorClickListener());
            te.setBackgroundDrawable(context.getResources().getDrawable(unSelectDrawable));
            te.setTextColor(unSelectColor);

            flexFlavor.addView(te);
            // The layout params are read after addView, because only then does the chip carry
            // FlexboxLayout's params type that the cast expects.
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) te.getLayoutParams();
            params.setMargins(dp30, dp30, 0, 0);
            te.setLayoutParams(params);
        }
    }

    /**
     * Builds the cooking-style chips the same way, with the same index-plus-1000 tag read by
     * DoTypeClickListener.
     */
    private void initDoTypeItem() {
        flexDoType.removeAllViews();

        int dpPadding6 = UI.toPixel(context, 6);
        int dpPadding4 = UI.toPixel(context, 4);
        int dp30 = UI.toDp(context, 30);

        for (int i = 0; i < doTypeData.size(); i++) {

            MyRow doRow = doTypeData.get(i);
            TextView te = new TextView(context);
            te.setText(doRow.getString("Name"));
            te.setSingleLine(true);
            te.setClickable(true);
            te.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            te.setPadding(dpPadding6, dpPadding4, dpPadding6, dpPadding4);
            te.setTag(i + 1000);
            te.setOnClickListener(new DoTypeClickListener());
            te.setBackgroundDrawable(context.getResources().getDrawable(unSelectDrawable));
            te.setTextColor(unSelectColor);

            flexDoType.addView(te);

            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) te.getLayoutParams();
            params.setMargins(dp30, dp30, 0, 0);
            te.setLayoutParams(params);
        }
    }


    /**
     * selectNumber is both the index into flavorData and the child index, so exactly one chip is
     * styled as selected, replacing any earlier choice.
     */
    private void refreshSelectedFlavorItem(int selectNumber) {
        MyRow flavorRow = flavorData.get(selectNumber);
        flavorName = flavorRow.getString("Name");
        flavorCode = flavorRow.getString("Code");


        for (int i = 0; i < flexFlavor.getChildCount(); i++) {
            TextView te = (TextView) flexFlavor.getChildAt(i);
            if (selectNumber == i) {
                te.setBackgroundDrawable(context.getResources().getDrawable(selectDrawable));
                te.setTextColor(selectColor);
            } else {
                te.setBackgroundDrawable(context.getResources().getDrawable(unSelectDrawable));
                te.setTextColor(unSelectColor);
            }
        }

        refreshBottomViewState();
    }

    private void refreshSelectedDoTypeItem(int selectNumber) {

        MyRow doTypeRow = doTypeData.get(selectNumber);
        doTypeName = doTypeRow.getString("Name");
        doTypeCode = doTypeRow.getString("Code");
        // The style's price is stored so the displayed total and the cart entry include the
        // surcharge.
        doTypePrice = doTypeRow.getDouble("price");


        for (int i = 0; i < flexDoType.getChildCount(); i++) {
            TextView te = (TextView) flexDoType.getChildAt(i);
            if (selectNumber == i) {
                te.setBackgroundDrawable(context.getResources().getDrawable(selectDrawable));
                te.setTextColor(selectColor);
            } else {
                te.setBackgroundDrawable(context.getResources().getDrawable(unSelectDrawable));
                te.setTextColor(unSelectColor);
            }
        }


        refreshBottomViewState();


    }


    /**
     * The dish is ready to add when every group it has contains a choice. If the dish has neither
     * group, no case sets refresh, so the add button stays disabled.
     */
    private void refreshBottomViewState() {


        boolean refresh;

        boolean allAttr = false;
        if (hasDoType && hasFlavor && !TextUtils.isEmpty(flavorCode) && !TextUtils.isEmpty(doTypeCode)) {
            allAttr = true;
        }

        refresh = false;
        if (hasFlavor && !hasDoType && !TextUtils.isEmpty(flavorCode)) {
            refresh = true;
        }
        if (hasDoType && !hasFlavor && !TextUtils.isEmpty(doTypeCode)) {
            refresh = true;
        }

        if (allAttr) {
            refresh = true;
        }
        if (refresh) {
            tvToShop.setClickable(true);

            // The cart count is looked up by the triple of dish code, flavour code and style code;
            // a missing group contributes an empty code.
            int selectCount = savedDishInfo.getSelectDishCount(dishCode, flavorCode, doTypeCode);


            // The add button shows when none of this combination is in the cart, and the
            // plus/minus counter shows otherwise.
            if (selectCount > 0) {
                tvToShop.setVisibility(View.GONE);
                llDelAdd.setVisibility(View.VISIBLE);
            } else {
                tvToShop.setVisibility(View.VISIBLE);
                llDelAdd.setVisibility(View.GONE);
            }
            tvCount.setText("" + selectCount);
            // Names are joined with no separator, so "Spicy" and "Fried" show as "(SpicyFried)".
            tvDishAttr.setText("(" + flavorName + doTypeName + ")");
            // Shows the total for this combination, not a unit price; for example, price 20,
            // surcharge 3 and count 2 give ￥46.0.
            tvDishPrice.setText("￥" + (row.getDouble("price") + doTypePrice) * selectCount);

        } else {
            tvDishAttr.setText("");
            tvDishPrice.setText("￥0");
            tvToShop.setClickable(false);
            tvToShop.setVisibility(View.VISIBLE);
            llDelAdd.setVisibility(View.GONE);
        }


    }

    public void dismiss() {
        ad.dismiss();
    }

    class DoTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Recovers the chip's index from its tag by removing the 1000 offset.
            int selectNumber = ((int) v.getTag()) - 1000;
            refreshSelectedDoTypeItem(selectNumber);
        }
    }


    class FlavorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int selectNumber = ((int) v.getTag()) - 1000;
            refreshSelectedFlavorItem(selectNumber);
        }
    }

    /**
     * The add button and the plus icon do the same thing. Every cart change is followed by
     * refreshBottomViewState and then by the listener, so the dialog shows the new count before
     * the caller reacts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_to_shop://放入购物车
                savedDishInfo.addDish(MyRow.fromMap(row), flavorCode, doTypeCode, flavorName, doTypeName, doTypePrice);
                refreshBottomViewState();
                notifyAddDel();
                break;
            case R.id.iv_dish_dialog_add:   //增加一个
                savedDishInfo.addDish(MyRow.fromMap(row), flavorCode, doTypeCode, flavorName, doTypeName, doTypePrice);
                refreshBottomViewState();
                notifyAddDel();
                break;
            case R.id.iv_dish_dialog_del://减少一个
                // Removal is keyed by dish code and both attribute codes, matching how the count
                // is looked up.
                savedDishInfo.delDish(MyRow.fromMap(row), flavorCode, doTypeCode);
                refreshBottomViewState();
                notifyAddDel();
                break;
            default:
                break;

        }
    }

    private void notifyAddDel() {
        if (addDelClickListener != null) {
            addDelClickListener.onAddDelClick();
        }
    }




    /////////////////////// dialog中加减事件监听 ///////////////////////////////////////////////////////////////
    public interface AddDelClickListener {
        void onAddDelClick();
    }

    /**
     * Optional; when it is null, cart changes update only the dialog itself.
     */
    public AddDelClickListener addDelClickListener;

    public void setAddDelClickListener(AddDelClickListener addDelClickListener) {
        this.addDelClickListener = addDelClickListener;
    }


}
