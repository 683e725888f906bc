/*
 * Drives a product detail screen with a banner, a list of detail or comment rows, two segment tab
 * bars kept on the same tab, and a popup for choosing specs and a quantity. initView reads the
 * stock count from the "Row" extra, fills commentData and wires the list, banner and tabs.
 * onScroll decides which tab bar is visible. showPopuWindow builds the popup into pv and pw, which
 * doWork, sumVelues and onItemClick read afterwards, so the popup must be opened before them.
 * selectedStyles keeps one chosen spec row per group of allStyles, matched by index.
 */
package com.obnofen.knightclub.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.util.GlideImageLoader;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GolfShoppingDetailActivity extends BaseActivity implements
        OnTabSelectListener, AbsListView.OnScrollListener, PopupWindow.OnDismissListener {
    private Banner topBanner;
    private ListView list, styles_list;
    private SegmentTabLayout tabLayout, tabLayout1;
    private MyData commentData;
    private GolfShoppingCommentAdapter adapter;
    /**
     * Each group row here holds a "ListGoodsSpec" MyData whose spec rows carry "title", "spec_id"
     * and a boolean "select" flag.
     */
    private MyData allStyles = new MyData();
    /**
     * Rows with a "spec_ids" string, which getStyle matches against the chosen spec ids.
     */
    private MyData allStyleValues = new MyData();
    // 整体布局
    private LinearLayout all_choice_layout = null;
    private String style;
    /**
     * Upper limit for the popup count; it stays 0 when no "Row" extra arrives.
     */
    private int stock;
    /**
     * Current tab index, applied to whichever tab bar onScroll shows.
     */
    private int num, pos = 0;
    /**
     * Set true when the popup opens with nothing chosen yet, false otherwise.
     */
    private boolean isFirst=false;
    private GolfShoppingStylesAdapter styleAdapter;
    // 规格对象
    private List<MyRow> selectedStyles = new ArrayList<MyRow>();

    private String styleid;
    private View pv;
    private PopupWindow pw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golf_shopping_detail);
        initView();
    }

    public void initView() {
        commentData = new MyData();
        // With no product, stock stays 0, so every add press shows the sold-out toast.
        MyRow product = (MyRow) getIntent().getSerializableExtra("Row");
        if (product != null) stock = product.getInt("stock_quantity");
        // Rows are added before the adapter is built, so the first layout already has content.
        testData();
        list = (ListView) findViewById(R.id.listView);
        View topView = View.inflate(this, R.layout.activity_golf_shopping_detail_top, null);
        // The header becomes list position 0, which is what onScroll's firstVisibleItem test
        // relies on.
        list.addHeaderView(topView);
        all_choice_layout = (LinearLayout) findViewById(R.id.all_choice_layout);
        topBanner = (Banner) findViewById(R.id.banner);
        initBanner(topBanner);
        initTab();
        list.setOnScrollListener(this);

        adapter = new GolfShoppingCommentAdapter(this, commentData);
        list.setAdapter(adapter);
    }

    private void initTab() {
        this.tabLayout = (SegmentTabLayout) findViewById(R.id.tablayout);
        this.tabLayout1 = (SegmentTabLayout) findViewById(R.id.tablayout1);
        // Both bars get the same titles, so index 0 and 1 mean the same tab in each.
        String[] mTitles = new String[]{getString(R.string.product_detail), getString(R.string.user_comment)};
        this.tabLayout.setTabData(mTitles);
        this.tabLayout1.setTabData(mTitles);
        this.tabLayout.setOnTabSelectListener(this);
        this.tabLayout1.setOnTabSelectListener(this);
    }

    private void initBanner(Banner banner) {
        List<String> imagelist=new ArrayList<String>();
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imagelist);
        banner.setDelayTime(5000);
        //setting banner's height
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  screen.getHeight() / 3);
        banner.setLayoutParams(params);
        banner.setIndicatorGravity(6);
        banner.start();
    }

    private void updateBanner(Banner banner, MyData data,String imgKey,String titleKey) {
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
    }

    @Override
    public void doWork(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Dismissing the popup restores the layout behind it through onDismiss.
                pw.dismiss();
                break;
            case R.id.ll_shopping_cart:
                openIntent(GolfShoppingCartActivity.class, R.string.shopping_cart);
                break;
            case R.id.ll_standard:
                showPopuWindow(v);
                break;
            case R.id.pop_add:
                // pv exists only after showPopuWindow has run.
                TextView pop = (TextView) pv.findViewById(R.id.pop_num);
                // Adding stops when the count reaches stock.
                if (Integer.parseInt(pop.getText().toString()) >= stock) {
                    UI.showToast(this, getString(R.string.all_sell));
                    return;
                } else {
                    this.sumVelues(true);

                }
                break;
            case R.id.pop_reduce:
                // This guard checks stock, not the count; sumVelues keeps the count from dropping
                // below 1.
                if (stock == 0) {
                    UI.showToast(this, getString(R.string.sale_out));
                    return;
                } else {
                    this.sumVelues(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Steps the popup count by one: 3 becomes 4 on add and 2 on reduce, while 1 stays 1 on reduce.
     * Text that is not a number makes parseInt throw.
     */
    public void sumVelues(boolean isadd) {
        TextView pop = (TextView) pv.findViewById(R.id.pop_num);
        int popValue = Integer.parseInt(pop.getText().toString());
        if (isadd) {
            popValue += 1;
        } else if (popValue == 1) return;
        else popValue -= 1;
        pop.setText("" + popValue);
    }

    /**
     * Each call shows the dark layer and builds a fresh popup view and window, replacing pv and
     * pw. It then marks which spec in each group is selected before handing allStyles to a new
     * styles adapter.
     */
    public void showPopuWindow(View v) {
        this.setBackgroundBlack(all_choice_layout, 0);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (LAYOUT_INFLATER_SERVICE);
        pv = inflater.inflate(R.layout
                        .golf_shopdetail_popwindow,
                null);
        pw = new PopupWindow(pv, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.setAnimationStyle(R.style.popWindow_anim_style);
        pw.setOnDismissListener(this);
        pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        styles_list = (ListView) pv.findViewById(R.id.styles_list);
        // On later openings, each group that has a choice has its spec flags set again by title,
        // and the stored choice is replaced by the matching row. This loop needs selectedStyles to
        // be at least as long as allStyles.
        if(selectedStyles.size()>0){
        	isFirst=false;
        	int als=this.allStyles.size();
        	for (int f = 0; f < als; f++) {
        		if(this.selectedStyles.get(f)!=null){
                    MyData child=((MyData)this.allStyles.get(f).get("ListGoodsSpec"));
                    int n=child.size();
                    for (int e=0;e<n;e++){
                        MyRow rs=child.get(e);
                   	   if(rs.getString("title").equals(this.selectedStyles.get(f).getString("title"))){
                   		  child.get(e).put("select",true) ;
                   		  this.selectedStyles.set(f, child.get(e));
                   	   }else child.get(e).put("select",false);
                    }
        		}
           }
        }else{
        	// On the first opening, spec 0 of each group is chosen. For groups {White, Black} and
        	// {M, L}, selectedStyles becomes [White, M] and those two rows get select=true.
        	isFirst=true;
        	int as=this.allStyles.size();
	        for (int f = 0; f < as; f++) {
	              MyData child=((MyData)this.allStyles.get(f).get("ListGoodsSpec"));
	              int n=child.size();
	              for (int e=0;e<n;e++){
	            	   if(e==0){
	            		   child.get(0).put("select",true); 
	            		   child.get(e).getString("spec_id");
	            		   // f counts up from 0 into an empty list, so inserting at f appends.
	            		   this. selectedStyles.add(f,child.get(e));
	            	   }else child.get(e).put("select",false);
	              }
	          }
        }
        // The grids draw their checked state from the "select" flags set above.
        styleAdapter = new GolfShoppingStylesAdapter(this, allStyles);
        styles_list.setAdapter(styleAdapter);
        styleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss() {
        this.setBackgroundBlack(all_choice_layout, 1);
    }

    /**
     * Called by GolfShoppingStylesAdapter with a group index and a spec index. It checks only the
     * tapped radio button and records that spec as the group's choice. The "select" flags are set
     * again by title on the next popup opening.
     */
    public void onItemClick(int parentPos, int childPos) {
        // getChildAt counts only rows that are currently laid out, from the first visible one.
        GridView item=(GridView)this.styles_list.getChildAt(parentPos - styles_list.getFirstVisiblePosition()).findViewById(R.id.item_grid);
        MyRow ro=((MyData)this.allStyles.get(parentPos).get("ListGoodsSpec")).get(childPos);
       for(int i=0;i<item.getChildCount();i++){
    	   View v=item.getChildAt(i);
    	   RadioButton rd=(RadioButton)v.findViewById(R.id.name);
    	    rd.setChecked(false);
        }
        RadioButton rd=(RadioButton)item.getChildAt(childPos).findViewById(R.id.name);
        rd.setChecked(true);
        this.selectedStyles.set(parentPos, ro);
        // Cleared so that getStyle can append to them from scratch.
        style = "";
        styleid = "";
        TextView all_price;
        all_price = (TextView) pv.findViewById(R.id.shoping_sum);
        all_price.setText("" + stock);
    }

    public void intentBooking() {
    }

    /**
     * Fills any missing choice with the group's first spec and joins the chosen titles and ids
     * with commas. It then stops at the first allStyleValues row whose ids all appear among the
     * chosen ids.
     */
    public void getStyle() {
        int as = this.allStyles.size();
    	 for (int f = 0; f < as; f++) {
             // Indexing by f requires selectedStyles to hold a slot for every group.
             if(this.selectedStyles.get(f)==null){
            	 this.selectedStyles.set(f, ((MyData)this.allStyles.get(f).get("ListGoodsSpec")).get(0));
             }
       }
        int ls = this.selectedStyles.size();
        for (int d = 0; d < ls; d++) {
            if (selectedStyles.get(d) != null) {
                style += selectedStyles.get(d).getString("title") + ",";
                styleid += selectedStyles.get(d).getString("spec_id") + ",";
            }
        }
        // split drops the trailing empty entry, so "3,7," gives ["3","7"].
        String sty[] = styleid.split(",");
        List stys = Arrays.asList(sty);
        int vs = this.allStyleValues.size();
        for (int d = 0; d < vs; d++) {
            MyRow row = this.allStyleValues.get(d);
            String idstr = row.getString("spec_ids");
            // The first and last characters are removed before splitting: "[3,7]" gives ["3","7"].
            // With chosen ids ["3","7"], n reaches 2, which equals the size, and the loop breaks.
            String value[] = idstr.substring(1, idstr.length() - 1).split(",");
            List values = Arrays.asList(value);
            int n = 0;
            for (Object ob : stys) {
                if (values.contains(ob)) {
                    n += 1;
                }
            }
            if (n == values.size()) {
                break;
            }
        }
    }

    /**
     * 0 shows the view, 1 hides it; any other value leaves it unchanged.
     */
    public void setBackgroundBlack(View view, int what) {
        switch (what) {
            case 0:
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Both bars call this. The shared commentData is emptied and refilled for the tab, and a new
     * adapter is set whose isComment is true only for tab 1.
     */
    @Override
    public void onTabSelect(int position) {
        this.pos = position;
        if (adapter != null) {
            commentData.clear();
            adapter.clear();
        }
        switch (position) {
            case 0:
                adapter.isComment = false;
                hide(R.id.ll_comment);
                testData();
                break;
            case 1:
                adapter.isComment = true;
                show(R.id.ll_comment);
                testData1();
                break;
            default:
                break;
        }
        adapter = new GolfShoppingCommentAdapter(this, commentData);
        adapter.isComment = position == 1;
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Once the header at position 0 has scrolled away, the second bar appears on the current tab.
     * Otherwise it is hidden and the header's bar is set to that tab.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem >= 1) {
            tabLayout1.setVisibility(View.VISIBLE);
            tabLayout1.setCurrentTab(pos);
        } else {
            tabLayout1.setVisibility(View.GONE);
            tabLayout.setCurrentTab(pos);
        }

    }

    /**
     * Adds one row with only "content", shown on the detail tab.
     */
    private void testData() {
        for (int i = 0; i < 1; i++) {
            MyRow row = new MyRow();
            row.put("content", "发放噶过过过过过过过过过个若人，肥沃土壤TV返回检验检疫局都很大方的百分比付电话费都很大方。");
            commentData.add(row);
        }
    }

    /**
     * Adds 20 rows with img, name, date and content, shown on the comment tab.
     */
    private void testData1() {
        for (int i = 0; i < 20; i++) {
            MyRow row = new MyRow();
            row.put("img", "");
            row.put("name", "美铝啊");
            row.put("date", "2018-6-09T15:56:12");
            row.put("content", "发放噶过过过过过过过过过个若人，肥沃土壤TV返回检验检疫局都很大方的百分比付电话费都很大方。");
            commentData.add(row);
        }
    }

}
