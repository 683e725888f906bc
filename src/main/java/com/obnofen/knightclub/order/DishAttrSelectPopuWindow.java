/*
 * Shows a popup where one dish's flavor, cooking method and quantity are chosen and then saved to
 * the shared SavedDishInfo store. setShowDish must run before any click is handled, because it
 * looks up the views, builds one chip per attribute row and selects the first chip of each group.
 * A chip click stores that chip's name and code, then calls initBottomViewState, which loads the
 * saved count for the new combination and redraws the count, attribute text and price. The plus
 * and minus buttons change only the shown count and price. The confirm button writes the count to
 * SavedDishInfo and then tells the registered AddDelClickListener.
 */
package com.obnofen.knightclub.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.SavedDishInfo;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.google.android.flexbox.FlexboxLayout;

/**
 * The popup is its own click listener for the close, minus, plus and confirm controls that
 * setShowDish wires up.
 */
public class DishAttrSelectPopuWindow extends PopupWindow implements View.OnClickListener{
    public TextView tvDishName;
    public TextView tvDishPrice;
    public TextView tvDishAttr;
    public TextView tvToShop;
    public TextView tvCount;

    public ImageView ivAdd, ivDel, ivClose;

    public LinearLayout llFlavor, llDoType, llDelAdd;
    public FlexboxLayout flexDoType, flexFlavor;

    /**
     * Selected chips get selectDrawable with white text, and all others get the gray drawable with
     * black text. The colors are resolved once in the constructor.
     */
    private int selectDrawable;
    private int unSelectDrawable;
    private int selectColor;
    private int unSelectColor;
    private View attrDivider;

    /**
     * These are taken from the row's "SpecTaste" and "SpecPractice" entries, and either one may be
     * null.
     */
    private MyData flavorData, doTypeData;
    /**
     * These hold the current selection. An empty string means nothing is chosen for that
     * attribute, and empty codes are passed to SavedDishInfo as they are.
     */
    private String flavorName = "", flavorCode = "", doTypeName = "", doTypeCode = "",
            dishCode = "";
    /**
     * The chosen method's extra price is added to the dish's base "price" for each unit. It stays
     * 0 when the dish has no methods.
     */
    private double doTypePrice = 0;

    SavedDishInfo savedDishInfo = SavedDishInfo.getInstance();
    Context context;
    /**
     * Both are set for each dish in setShowDish. They decide which attribute text format and which
     * branches initBottomViewState uses.
     */
    private boolean hasDoType;
    private boolean hasFlavor;
    private MyRow row;
    /**
     * Only resources are resolved here. The child views are looked up later in setShowDish, so
     * they stay null until it is called.
     */
    public DishAttrSelectPopuWindow(View contentView, int w, int h, boolean focusable){
        super(contentView,w,h,focusable);
         context = contentView.getContext();

        selectDrawable = R.drawable.select_spec_bg;
        unSelectDrawable = R.drawable.select_spec_gray_bg;
        selectColor = context.getResources().getColor(R.color.white);
        unSelectColor = context.getResources().getColor(R.color.black);
    }

    /**
     * Fills the popup for one dish row. Each non-empty attribute list selects its first entry.
     * That selection calls initBottomViewState, which loads the saved count for that attribute
     * combination; it runs once more at the end, so the count and price follow this dish even
     * with neither list present.
     */
    public void setShowDish(MyRow row){
        this.row = row;
        dishCode = row.getString("Code");
        tvDishName = (TextView) getContentView().findViewById(R.id.tv_dish_dialog_name);
        tvDishPrice = (TextView) getContentView().findViewById(R.id.tv_dish_dialog_price);
        tvDishAttr = (TextView) getContentView().findViewById(R.id.tv_dish_dialog_attr);
        tvToShop = (TextView) getContentView().findViewById(R.id.tv_to_shop);
        tvCount = (TextView) getContentView().findViewById(R.id.tv_dish_dialog_count);
        tvDishName = (TextView) getContentView().findViewById(R.id.tv_dish_dialog_name);

        ivDel = (ImageView) getContentView().findViewById(R.id.iv_dish_dialog_del);
        ivAdd = (ImageView) getContentView().findViewById(R.id.iv_dish_dialog_add);
        ivClose = (ImageView) getContentView().findViewById(R.id.iv_close);
        llDelAdd = (LinearLayout) getContentView().findViewById(R.id.ll_dish_dialog_count);

        llFlavor = (LinearLayout) getContentView().findViewById(R.id.ll_flavor);
        llDoType = (LinearLayout) getContentView().findViewById(R.id.ll_doType);
        flexFlavor = (FlexboxLayout) getContentView().findViewById(R.id.flex_flavor);
        flexDoType = (FlexboxLayout) getContentView().findViewById(R.id.flex_doType);
        attrDivider = getContentView().findViewById(R.id.attr_divider);


        ivClose.setOnClickListener(this);
        ivDel.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        tvToShop.setOnClickListener(this);

        // When these entries are present they must be MyData lists. Each inner row needs "Name"
        // and "Code", and method rows also need "price".
        flavorData = (MyData) row.get("SpecTaste");
        doTypeData = (MyData) row.get("SpecPractice");

        tvDishName.setText(row.getString("Name"));

        // An absent "SpecTaste" entry and an empty one are treated the same. In both cases
        // hasFlavor is false and the flavor stays empty, as does the method without "SpecPractice".
        flavorName = flavorCode = doTypeName = doTypeCode = "";
        doTypePrice = 0;
        if(flavorData != null && flavorData.size()>0 ) {
            hasFlavor = true;
            llFlavor.setVisibility(View.VISIBLE);
            // The chips must exist before index 0 is selected, because refreshSelectedFlavorItem
            // restyles the children of flexFlavor.
            initFlavorItem();
            refreshSelectedFlavorItem(0);
        }else {
            hasFlavor = false;
            llFlavor.setVisibility(View.GONE);
        }
        if(doTypeData !=null && doTypeData.size()>0) {
            hasDoType = true;
            llDoType.setVisibility(View.VISIBLE);
            initDoTypeItem();
            // Selecting method 0 sets doTypePrice, so the first price shown already includes it.
            // When flavors exist too, initBottomViewState has already run once with only the
            // flavor chosen, and it runs again here with both chosen.
            refreshSelectedDoTypeItem(0);

        }else{
            hasDoType = false;
            llDoType.setVisibility(View.GONE);
        }

        if(hasFlavor && hasDoType) {
            attrDivider.setVisibility(View.VISIBLE);
        }else attrDivider.setVisibility(View.GONE);
        initBottomViewState();
        // This looks up the saved count by dish code alone, while initBottomViewState also passes
        // the selected codes. Any positive count gives the first button label, and zero gives the
        // second.
        int dishCount = savedDishInfo.getSelectDishCount(dishCode);
        if (dishCount>0) {
            tvToShop.setText("确认");
        } else {
            tvToShop.setText("加入购物车");
        }
    }
    /**
     * Clears the previous dish's chips, then adds one chip per flavor row in list order. Each chip
     * is tagged with its index plus 1000. FlavorClickListener subtracts 1000 to get the row back,
     * and because the chip order matches the list order, refreshSelectedFlavorItem can compare
     * child positions with that index.
     */
    private void initFlavorItem(){
        flexFlavor.removeAllViews();
        int paddingH = UI.toPixel(context, 6);
        int paddingV = UI.toPixel(context, 4);
        int margin = UI.toDp(context, 30);
        for (int i =0; i<flavorData.size();i++ ) {
            MyRow r = flavorData.get(i);
            TextView te = new TextView(context);
            te.setText(r.getString("Name"));
            te.setSingleLine(true);
            te.setClickable(true);
            te.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            te.setPadding(paddingH,paddingV,paddingH,paddingV);
            te.setTag(i+1000);

            te.setOnClickListener(new FlavorClickListener());

            te.setBackgroundDrawable(context.getResources().getDrawable(unSelectDrawable));
            te.setTextColor(unSelectColor);
            flexFlavor.addView(te);
            // The params are read only after addView, because FlexboxLayout gives the chip
            // FlexboxLayout.LayoutParams when it is added without any.
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) te.getLayoutParams();
            params.setMargins(margin,margin,0,0);
            te.setLayoutParams(params);
        }
    }

    /**
     * Works like initFlavorItem but uses doTypeData and DoTypeClickListener. Both groups use tags
     * from 1000 upward, and there is no clash because each listener looks only in its own list.
     */
    private void initDoTypeItem(){
        flexDoType.removeAllViews();
        int paddingH = UI.toPixel(context, 6);
        int paddingV = UI.toPixel(context, 4);
        int margin = UI.toDp(context, 30);
        for (int i =0; i<doTypeData.size();i++ ) {
            MyRow r = doTypeData.get(i);
            TextView te = new TextView(context);
            te.setText(r.getString("Name"));
            te.setSingleLine(true);
            te.setClickable(true);
            te.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            te.setPadding(paddingH,paddingV,paddingH,paddingV);
            te.setTag(i+1000);

            te.setOnClickListener(new DoTypeClickListener());

            te.setBackgroundDrawable(context.getResources().getDrawable(unSelectDrawable));
            te.setTextColor(unSelectColor);
            flexDoType.addView(te);
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) te.getLayoutParams();
            params.setMargins(margin,margin,0,0);
            te.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Parsing happens before the switch, so tvCount must already hold an integer written by
        // initBottomViewState or by an earlier click.
        int shownCount = Integer.parseInt(tvCount.getText().toString());
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_dish_dialog_del:
                // The count never goes below 1. For example, at 1 the minus button leaves 1 and
                // only redraws the price.
                if (shownCount > 1) {
                    shownCount-=1;
                }
                tvCount.setText(""+shownCount);
                refreshBottomViewState();
                break;
            case R.id.iv_dish_dialog_add:
                // Plus changes only what is shown. Nothing reaches SavedDishInfo until the confirm
                // button is pressed.
                shownCount+=1;
                tvCount.setText(""+shownCount);
                refreshBottomViewState();
                break;
            case R.id.tv_to_shop:
                int count = Integer.parseInt(tvCount.getText().toString());
                // Saves the shown count together with the selected codes, names and method price
                // for this dish.
                savedDishInfo.setDishCount(MyRow.fromMap(row),flavorCode, doTypeCode, flavorName, doTypeName, doTypePrice, count);
                refreshBottomViewState();
                // The listener is told only after the save, so anything it recomputes from the
                // store sees the new count.
                notifyAddDel();
                break;
        }
    }

    private void refreshBottomViewState() {
        if (hasDoType && hasFlavor) {
            if (!TextUtils.isEmpty(flavorCode) && !TextUtils.isEmpty(doTypeCode)) {

            }
        }
        if (hasFlavor && !hasDoType) {
            if (!TextUtils.isEmpty(flavorCode)) {

            }
        }
        if (hasDoType && !hasFlavor) {
            if (!TextUtils.isEmpty(doTypeCode)) {

            }
        }
        // The total is (base price + method price) × count, using the count already shown rather
        // than a saved one. For example, a base of 12.5, a method of 2 and a count of 3 show
        // ￥43.5.
        int count = Integer.parseInt(tvCount.getText().toString());
        tvDishPrice.setText("￥" + (row.getDouble("price") + doTypePrice) * count);
    }

    private void initBottomViewState() {
        if (hasDoType && hasFlavor) {
            if (!TextUtils.isEmpty(flavorCode) && !TextUtils.isEmpty(doTypeCode)) {

            }
        }
        if (hasFlavor && !hasDoType) {
            if (!TextUtils.isEmpty(flavorCode)) {

            }
        }
        if (hasDoType && !hasFlavor) {
            if (!TextUtils.isEmpty(doTypeCode)) {

            }
        }
        tvToShop.setClickable(true);
        // A combination with no saved count shows 1, so confirming adds at least one. A saved 0
        // shows 1, and a saved 3 shows 3.
        int count = savedDishInfo.getSelectDishCount(dishCode,flavorCode,doTypeCode);
        if (count<=0) count = 1;
        tvCount.setText(""+count);
        if (hasDoType && hasFlavor) {
            // With both attributes the text is "(flavor,method)". With one, the two names are
            // joined; the field for the absent attribute is empty.
            tvDishAttr.setText("("+flavorName+","+doTypeName+")");
        } else tvDishAttr.setText("("+flavorName+doTypeName+")");

        // The price uses the count just loaded, so switching the combination also replaces the
        // quantity the user had typed in with plus and minus.
        tvDishPrice.setText("￥" + (row.getDouble("price") + doTypePrice) * count);
    }
    /**
     * Takes the name and code of the row at position as the chosen flavor, restyles every chip so
     * that only that one looks selected, then reloads the count for the new combination.
     */
    private void refreshSelectedFlavorItem(int position) {
        MyRow r = flavorData.get(position);
        flavorName = r.getString("Name");
        flavorCode = r.getString("Code");
        for (int i =0; i<flexFlavor.getChildCount();i++ ) {
            TextView textView = (TextView) flexFlavor.getChildAt(i);
            if (position == i) {
                textView.setBackgroundDrawable(context.getResources().getDrawable(selectDrawable));
                textView.setTextColor(selectColor);
            } else {
                textView.setBackgroundDrawable(context.getResources().getDrawable(unSelectDrawable));
                textView.setTextColor(unSelectColor);
            }
        }
        initBottomViewState();
    }
    /**
     * Works like refreshSelectedFlavorItem, and also copies the row's "price" into doTypePrice,
     * which changes the unit price shown.
     */
    private void refreshSelectedDoTypeItem(int position) {
        MyRow r = doTypeData.get(position);
        doTypeName = r.getString("Name");
        doTypeCode = r.getString("Code");
        doTypePrice = r.getDouble("price");
        for (int i =0; i<flexDoType.getChildCount();i++ ) {
            TextView textView = (TextView) flexDoType.getChildAt(i);
            if (position == i) {
                textView.setBackgroundDrawable(context.getResources().getDrawable(selectDrawable));
                textView.setTextColor(selectColor);
            } else {
                textView.setBackgroundDrawable(context.getResources().getDrawable(unSelectDrawable));
                textView.setTextColor(unSelectColor);
            }
        }
        initBottomViewState();
    }

     class FlavorClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Recovers the row index from the chip tag. For example, tag 1002 selects flavor row
            // 2.
            int position = (int) v.getTag() - 1000;
            refreshSelectedFlavorItem(position);
        }
    }

    class DoTypeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag() - 1000;
            refreshSelectedDoTypeItem(position);
        }
    }

    /**
     * This listener is optional, and notifyAddDel does nothing when none is set.
     */
    public AddDelClickListener addDelClickListener;

    public interface AddDelClickListener {
        void onAddDelClick();
    }

    public void setAddDelClickListener(AddDelClickListener listener) {
        this.addDelClickListener = listener;
    }

    private void notifyAddDel(){
        if (addDelClickListener != null)
            addDelClickListener.onAddDelClick();
    }
}
