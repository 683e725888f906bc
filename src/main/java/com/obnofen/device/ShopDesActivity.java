/*
 * Shows one product's detail screen in three tabbed fragments (goods info, web details, comments),
 * loads the product and its comments with background operations, and lets the user pick SKU
 * attribute values in a popup before adding to the cart or opening an order form. onCreate reads
 * the launching product row and sets the mode flags (activity, integral, discount), then
 * refreshData starts the requests whose results arrive in onPostExecute, which feeds updateInfoUI
 * and, for ordinary products, the SKU parsing in anilyseData. currentProduct, the selected SKU
 * row, is shared state: the attribute methods replace it, updateFragmentUI and the popup read its
 * stock, and createOrderBundle and addToShoppingCar send it. Clicks other than navigation, popup
 * and quantity controls require a customer id and otherwise open the login screen.
 */
package com.obnofen.device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnofen.device.op.IntegralProductFindDetailedInfoByProductId;
import com.obnofen.device.op.ProductAddShoppingCart;
import com.obnofen.device.op.ProductCancelCollection;
import com.obnofen.device.op.ProductCollectionProduct;
import com.obnofen.device.op.ProductFindCommentListByProductId;
import com.obnofen.device.op.ProductFindDetailedInfoByProductId;
import com.obnofen.device.op.ProductFindDetailedInfoBySkuId;
import com.obnofen.device.op.ProductSaveReadLog;
import com.obnofen.device.shopCarFragment.GoodsCommentFragment;
import com.obnofen.device.shopCarFragment.GoodsDetailWebFragment;
import com.obnofen.device.shopCarFragment.GoodsInfoFragment;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.own.LoginActivity;
import com.obnofen.knightclub.own.ShippingAddressActivity;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.SocialShare;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.obnofen.view.LinScrListView;
import com.obnofen.view.NoScrollViewPager;
import com.obnofen.util.WHRT;
import com.google.gson.Gson;
import com.gxz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Implements PopupWindow.OnDismissListener so that closing the attribute popup pushes the final
 * SKU and quantity back to the goods-info fragment.
 */
public class ShopDesActivity extends BaseActivity implements
		PopupWindow.OnDismissListener {
	/**
	 * Row passed in the launching intent under "product"; read for productId, skuId, activityId,
	 * productName and the mode flags, and replaced by an empty row when absent so later reads
	 * still have a row.
	 */
	private MyRow intentProduct;
	/**
	 * Selected SKU row; its "attributesId" is a comma-separated list of attribute value ids, for
	 * example "11,21", which the selection methods match against productValueList.
	 */
	private MyRow currentProduct;
	private MyRow commentRow;
	/** 单个商品的购买数量 **/
	private int num = 1;
	/** 这个增加的商品的最大的值 */
	private int maxSelectNum = 1;
	/** 创建订单需要的数据 **/
	private boolean sendProduct = false;
	@BindView(com.gxz.R.id.title)
	TextView title;
	/**
	 * Label and count ids of the five comment filters, in pairs; recommentTypeSeled recolors every
	 * entry.
	 */
	private int[] recArr = new int[] { R.id.tv_all_recomment,
			R.id.tv_all_recomment_num, R.id.tv_good_recomment,
			R.id.tv_good_recomment_num, R.id.tv_in_recomment,
			R.id.tv_in_recomment_num, R.id.tv_ungood_recomment,
			R.id.tv_ungood_recomment_num, R.id.tv_havpic_recomment,
			R.id.tv_havpic_recomment_num };
	/**
	 * Order here must match titles; index 2 is the comment tab that ll_top_com jumps to.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private GoodsInfoFragment goodsInfoFragment = new GoodsInfoFragment();
	private GoodsDetailWebFragment goodsDetailFragment = new GoodsDetailWebFragment();
	private GoodsCommentFragment goodsCommentFragment = new GoodsCommentFragment();
	@BindView(R.id.viewPager)
	NoScrollViewPager viewPager;
	@BindView(R.id.title_tabs)
	PagerSlidingTabStrip titleTabs;
	private String[] titles = new String[] { "商品", "详情", "评价" };
	/**
	 * Decides whether ll_follow sends a collect or a cancel request; set from the detail response
	 * and changed only on a successful toggle.
	 */
	private boolean isFavourite;
	MyData productValueList;
	MyData productSkuList;
	MyData picSmallList;
	/**
	 * Attribute value ids the popup adapter may offer; rebuilt by chooseAllAttrs or
	 * chooseCanSelectedAttrs and then narrowed by finalSelectAttr, which may contain duplicates.
	 */
	private ArrayList<String> canselectedAttr = new ArrayList<String>();
	GoodsPopAdapter adapter;
	/**
	 * Empty unless the intent row supplies one; used for the comment, detail and collection
	 * requests.
	 */
	public String productId = "";
	/**
	 * True when the intent row has a non-empty activityId.
	 */
	public boolean isActiveProduct = false;
	private int grade = 0;
	public boolean isIntegral = false;
	/**
	 * 1 marks a discount product: the cart and collect controls are hidden and the discount price
	 * goes into the order.
	 */
	public int isDiscount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdes);
		// Buy button starts unclickable; updateFragmentUI enables it only once stock and mode
		// allow a purchase.
		findViewById(R.id.imme_buy).setClickable(false);
		// Binding must happen before init, which uses viewPager and titleTabs.
		ButterKnife.bind(this);
		Bundle data = getIntent().getExtras();
		if (data != null) {
			intentProduct = U.getRow(data, "product");
			if (intentProduct != null) {
				productId = intentProduct.getString("productId");
				isDiscount = intentProduct.getInt("isDiscount");
				isActiveProduct = !TextUtils.isEmpty(intentProduct
						.getString("activityId")) ? true : false;
				// Activity, integral and discount modes all use the same bottom bar: left_view
				// shown, collect and add-to-cart hidden.
				if (isActiveProduct) {
					show(R.id.left_view);
					hide(R.id.ll_collect);
					hide(R.id.add_to_car);
				}
				isIntegral = intentProduct.getBoolean("Integral");
				if (isIntegral) {
					show(R.id.left_view);
					hide(R.id.ll_collect);
					hide(R.id.add_to_car);
				}
				if (isDiscount == 1) {
					show(R.id.left_view);
					hide(R.id.ll_collect);
					hide(R.id.add_to_car);
				}
				grade = intentProduct.getInt("grade");
			}
		}
		if (intentProduct == null) {
			intentProduct = new MyRow();
		}
		// Empty rows and lists give later code objects to read before the server data arrives.
		currentProduct = new MyRow();
		commentRow = new MyRow();
		productValueList = new MyData();
		productSkuList = new MyData();
		// init runs before refreshData so the fragments already sit in the pager when results are
		// passed to them.
		init();
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Comments are requested in every mode, with the fixed arguments 0 and 20.
		new MyAsyncTask(ShopDesActivity.this,
				ProductFindCommentListByProductId.class).run(productId, 0, 20);
		// Exactly one detail request is sent; integral wins over activity, so a row with both
		// Integral true and an activityId uses the integral request.
		if (isIntegral) {
			new MyAsyncTask(ShopDesActivity.this,
					IntegralProductFindDetailedInfoByProductId.class).run(
					productId, User.getInstance().getCustomerId());
		} else if (isActiveProduct) {
			new MyAsyncTask(ShopDesActivity.this,
					ProductFindDetailedInfoBySkuId.class).run(
					intentProduct.getString("skuId"),
					intentProduct.getString("activityId"), User.getInstance()
							.getCustomerId());
		} else {
			new MyAsyncTask(ShopDesActivity.this,
					ProductFindDetailedInfoByProductId.class).run(productId,
					User.getInstance().getCustomerId(), isDiscount);
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// Both by-product-id detail requests share this handling; the user's stored address is
		// shown first and replaced by the server's default address when the body has one.
		if (op == ProductFindDetailedInfoByProductId.class
				|| op == IntegralProductFindDetailedInfoByProductId.class) {
			if (result.code == WHRT.SUCCESS) {
				MyRow body = (MyRow) result.obj;
				updateInfoUI(body);
				deliveryAddress = User.getIn().getAddress();
				if (!TextUtils.isEmpty(deliveryAddress)) {
					goodsInfoFragment.setAddress(deliveryAddress);
				}
				if (body != null) {
					MyRow address = (MyRow) body.get("defaultDeliveryAddress");
					showDefaultAddress(address);
				}
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == ProductFindDetailedInfoBySkuId.class) {
			if (result.code == WHRT.SUCCESS) {
				MyRow body = (MyRow) result.obj;
				updateInfoUI(body);
				if (body != null) {
					MyRow address = (MyRow) body.get("defaultDeliveryAddress");
					showDefaultAddress(address);
				}
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == ProductCollectionProduct.class) {
			if (result.code == WHRT.SUCCESS) {
				setImage(R.id.img_follow, R.mipmap.followed);
				isFavourite = true;
				UI.showToast(this, result.msg);
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == ProductCancelCollection.class) {
			if (result.code == WHRT.SUCCESS) {
				setImage(R.id.img_follow, R.mipmap.follow);
				isFavourite = false;
				UI.showToast(this, result.msg);
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == ProductAddShoppingCart.class) {
			if (result.code == WHRT.SUCCESS) {
				UI.showToast(this, result.msg);
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == ProductFindCommentListByProductId.class) {
			if (result.code == WHRT.SUCCESS) {
				MyRow body = (MyRow) result.obj;
				goodsInfoFragment.updateCommentList(body);
			} else {
				UI.showToast(this, result.msg);
			}
		}

	}

	/**
	 * Converts the server address into a row with name, mobile and address keys and stores it as
	 * JSON, the same form onActivityResult stores and createOrderBundle sends; a null address
	 * keeps the previous value.
	 */
	private void showDefaultAddress(MyRow address) {
		if (address != null) {
			MyRow row = new MyRow();
			row.put("name", address.getString("consigneeName"));
			row.put("mobile", address.getString("consigneeMobile"));
			row.put("address", address.getString("addressAll"));
			deliveryAddress = new Gson().toJson(row);
			goodsInfoFragment.setAddress(deliveryAddress);
		}
	}

	/**
	 * Activity products take their SKU straight from skuInfo and skip attribute parsing, so
	 * productSkuList stays empty for them; other products go through anilyseData, which chooses
	 * currentProduct.
	 */
	private void updateInfoUI(MyRow body) {
		if (body != null) {
			isFavourite = body.getBoolean("isFavourite");
			if (isFavourite) {
				setImage(R.id.img_follow, R.mipmap.followed);
			} else {
				setImage(R.id.img_follow, R.mipmap.follow);
			}
			String webData;
			if (isActiveProduct) {
				MyRow productInfo = (MyRow) body.get("productInfo");
				webData = productInfo.getString("productDetails");
				goodsDetailFragment.loadData(webData);
				currentProduct = (MyRow) body.get("skuInfo");
				picSmallList = (MyData) body.get("picList");
				updateFragmentUI();

				goodsInfoFragment.updateSubTitle(productInfo
						.getString("productExplain"));
				goodsInfoFragment.updateTitle(productInfo.getString("productName"));
			} else {

				MyRow data = (MyRow) body.get("productInfo");
				webData = data.getString("productDetails");
				goodsDetailFragment.loadData(webData);
				anilyseData(body);
			}
			// Logs the view only after currentProduct is chosen; skuInfo may be absent, leaving it
			// null.
			if (currentProduct != null) {
				new MyAsyncTask(ShopDesActivity.this, ProductSaveReadLog.class)
						.run(User.getIn().getUserId(),
								currentProduct.getString("productId"),
								currentProduct.getString("skuId"));
			}
		}

	}

	/*** 解析数据 **/
	private void anilyseData(MyRow body) {
		/** 普通产品处理 **/
		MyRow data = (MyRow) body.get("productInfo");
		// Title and subtitle come from productInfo, not from the selected SKU.
		goodsInfoFragment.updateSubTitle(data.getString("productExplain"));
		goodsInfoFragment.updateTitle(data.getString("productName"));
		picSmallList = (MyData) body.get("picList");
		productSkuList = (MyData) body.get("productSkuList");
		// Missing lists are replaced with empty ones so the loops in the selection methods run
		// zero times.
		if (productSkuList == null) {
			productSkuList = new MyData();
		}
		productValueList = (MyData) body.get("productValueList");
		if (productValueList == null) {
			productValueList = new MyData();
		}
		// The SKU is picked first, then every value is offered, then updateFragmentUI reads the
		// picked SKU's stock.
		findFirstProduct();
		chooseAllAttrs();
		for (int i = 0; i < productValueList.size(); i++) {
			MyRow productAttrs = productValueList.get(i);
			String productAttr = productAttrs.getString("productAttr");
			String productAttrId = productAttrs.getString("productAttrId");
			MyData attrValueList = (MyData) productAttrs.get("attrValueList");
			for (int j = 0; j < attrValueList.size(); j++) {
				MyRow attrValue = attrValueList.get(j);
				String productAttrValue = attrValue.getString("productAttrValue");
				String productAttrValueId = attrValue.getString("productAttrValueId");
			}
		}

		updateFragmentUI();
	}

	/**
	 * 选择所有的属性
	 */
	private void chooseAllAttrs() {
		// 1:选用productValueList
		canselectedAttr.clear();
		// Every value id of every attribute is offered, then finalSelectAttr drops ids that appear
		// in no SKU; with values 11, 12 and 21, 22 and SKUs "11,21" and "12,21", value 22 is
		// dropped.
		for (int i = 0; i < productValueList.size(); i++) {
			MyRow productAttrs = productValueList.get(i);
			String productAttr = productAttrs.getString("productAttr");
			String productAttrId = productAttrs.getString("productAttrId");
			MyData attrValueList = (MyData) productAttrs.get("attrValueList");
			for (int j = 0; j < attrValueList.size(); j++) {
				MyRow attrValue = attrValueList.get(j);
				String productAttrValue = attrValue.getString("productAttrValue");
				String productAttrValueId = attrValue.getString("productAttrValueId");
				canselectedAttr.add(productAttrValueId);
			}
		}
		finalSelectAttr();
	}

	/**
	 * 找出第一个val元素
	 */
	private void findFirstProduct() {
		// Picks the initial SKU in three steps: the intent's skuId, then a default from the
		// attribute values, then the first SKU.
		String skuid = intentProduct.getString("skuId");
		// 1:首先判断是否有skuid
		if (!TextUtils.isEmpty(skuid)) {
			// 在productSkuList中找到符合该skuid的元素
			for (int i = 0; i < productSkuList.size(); i++) {
				MyRow row = productSkuList.get(i);
				if (skuid.equals(row.getString("skuId"))) {
					currentProduct = row;
					return;
				}
			}
		}
		// 2:按照productValueList中的已经内定的默认元素
		ArrayList<String> findOneAttr = new ArrayList<String>();
		// Step 2 walks value ids in productValueList order and returns the first SKU containing
		// the first id found; with value 11 first and SKUs "12,21" and "11,22", it picks "11,22".
		for (int i = 0; i < productValueList.size(); i++) {
			MyRow productAttrs = productValueList.get(i);
			MyData attrValueList = (MyData) productAttrs.get("attrValueList");
			for (int j = 0; j < attrValueList.size(); j++) {
				MyRow attrValue = attrValueList.get(j);
				String pid = attrValue.getString("productAttrValueId");
				// 看是否存在一个
				for (int k = 0; k < productSkuList.size(); k++) {
					MyRow row = productSkuList.get(k);
					String att[] = row.getString("attributesId").split(",");
					ArrayList<String> attArray = toList(att);
					if (attArray.contains(pid)) {
						findOneAttr.add(pid);
						currentProduct = row;
						return;
					}
				}
			}
		}
		// 3:假如到此都没有找到一个默认的话 就选择第一个
		if (currentProduct == null || currentProduct.size() < 1) {
			currentProduct = productSkuList.get(0);
		}
	}

	/**
	 * 更新界面的信息
	 * 
	 */
	public void updateFragmentUI() {
		// Quantity goes back to 1 on every SKU change, in both the field and the popup text, so it
		// never starts above the new stock.
		num = 1;
		if (popupWindowView != null) {
			TextView tvN2 = (TextView) popupWindowView.findViewById(R.id.pop_num);
			if (tvN2 != null) {
				tvN2.setText("1");
			}
		}
		// Stock decides between the purchasable branch and the sold-out branch.
		maxSelectNum = currentProduct.getInt("surplusQuantity");
		if (maxSelectNum > 0) {
			if (isActiveProduct) {
				show(R.id.left_view);
				hide(R.id.ll_collect);
				hide(R.id.add_to_car);
				// Activity status 1 to 4 map to not started, starting soon, buy now and ended;
				// only 3 makes the button clickable, and any other value leaves text and
				// clickability as before.
				int activityStatus = 1;
				if (null != currentProduct) {
					activityStatus = currentProduct.getInt("activityStatus");
				}
				if (activityStatus == 1) {
					// 活动未开始
					setEText(R.id.tv_buy, "未开始");
					findViewById(R.id.imme_buy).setClickable(false);
				} else if (activityStatus == 2) {
					// 活动即将开始
					setEText(R.id.tv_buy, "即将开始");
					findViewById(R.id.imme_buy).setClickable(false);
				} else if (activityStatus == 3) {
					setEText(R.id.tv_buy, "立即购买");
					findViewById(R.id.imme_buy).setClickable(true);
				} else if (activityStatus == 4) {
					// 已经结束
					setEText(R.id.tv_buy, "已结束");
					findViewById(R.id.imme_buy).setClickable(false);
				}
			} else if (isIntegral) {
				show(R.id.left_view);
				hide(R.id.ll_collect);
				hide(R.id.add_to_car);
				setEText(R.id.tv_buy, "立即兑换");
				findViewById(R.id.imme_buy).setBackgroundColor(
						getResources().getColor(R.color.tablayout_select_color));
				findViewById(R.id.imme_buy).setClickable(true);
			} else {
				if (isDiscount == 1) {
					show(R.id.left_view);
					hide(R.id.ll_collect);
					hide(R.id.add_to_car);
				} else {
					hide(R.id.left_view);
					show(R.id.ll_collect);
					show(R.id.add_to_car);
				}
				setEText(R.id.tv_buy, "立即购买");
				findViewById(R.id.imme_buy).setBackgroundColor(
						getResources().getColor(R.color.tablayout_select_color));
				findViewById(R.id.imme_buy).setClickable(true);
			}
		} else {
			if (isActiveProduct) {
				show(R.id.left_view);
				hide(R.id.ll_collect);
				hide(R.id.add_to_car);
				findViewById(R.id.imme_buy).setBackgroundColor(
						getResources().getColor(R.color.bar_blue_bg));
				setEText(R.id.tv_buy, "已售罄");
				findViewById(R.id.imme_buy).setClickable(false);
			} else {
				if (isDiscount == 1) {
					show(R.id.left_view);
					hide(R.id.ll_collect);
					hide(R.id.add_to_car);
				} else {
					hide(R.id.left_view);
					show(R.id.ll_collect);
					show(R.id.add_to_car);
				}
				findViewById(R.id.imme_buy).setBackgroundColor(
						getResources().getColor(R.color.gray));
				setEText(R.id.tv_buy, "已售罄");
				findViewById(R.id.imme_buy).setClickable(false);
			}
		}
		// The goods-info fragment receives the current SKU, pictures, quantity and mode flags
		// after every update.
		goodsInfoFragment.updateInfoUi(currentProduct, picSmallList,
				isActiveProduct, num, isIntegral, isDiscount);
	}

	/**
	 * 选择所有可以选择的属性
	 * 
	 * @param selectId
	 */
	public void chooseCanSelectedAttrs(String selectId) {
		// 用currentProduct来筛选
		String attrIds = currentProduct.getString("attributesId");
		// For a current SKU with n values, builds n partial lists, each leaving out one value; a
		// SKU containing every id of any partial list shares all but one of the current values, so
		// it is reachable by changing one attribute.
		String[] ss = attrIds.split(",");
		ArrayList<String> selectedAttr = toList(ss);
		ArrayList<ArrayList<String>> allZuhe = new ArrayList<ArrayList<String>>();
		for (int i = 0; i < selectedAttr.size(); i++) {
			ArrayList<String> partial = new ArrayList<String>();
			for (int j = 0; j < selectedAttr.size(); j++) {
				if (i == j) {
					continue;
				}
				partial.add(selectedAttr.get(j));
			}
			allZuhe.add(partial);
		}

		// Each matching SKU adds all its ids; with current "11,21", SKU "12,22" contains neither
		// 11 nor 21 and adds nothing. With a single attribute the partial list is empty, so every
		// SKU matches.
		canselectedAttr.clear();
		for (int i = 0; i < productSkuList.size(); i++) {
			MyRow r = productSkuList.get(i);
			String[] att = r.getString("attributesId").split(",");
			ArrayList<String> attList = toList(att);
			// 看是否包含allZuhe中的允许的attr
			for (int j = 0; j < allZuhe.size(); j++) {
				ArrayList<String> s = allZuhe.get(j);
				boolean has = true;
				for (int k = 0; k < s.size(); k++) {
					if (!attList.contains(s.get(k))) {
						has = false;
					}
				}
				if (has) {
					for (int k = 0; k < attList.size(); k++) {
						canselectedAttr.add(attList.get(k));
					}
				}
			}
		}
		// 正常也要把一些属性给添加进去
		for (int i = 0; i < productValueList.size(); i++) {
			MyRow productAttrs = productValueList.get(i);
			String productAttrId = productAttrs.getString("productAttrId");
			if (selectId.equals(productAttrId)) {
				MyData attrValueList = (MyData) productAttrs.get("attrValueList");
				for (int j = 0; j < attrValueList.size(); j++) {
					canselectedAttr
							.add(attrValueList.get(j).getString("productAttrValueId"));
				}
			}
		}
		finalSelectAttr();
	}

	/*** 选择最后的属性 **/
	private void finalSelectAttr() {
		// Union of every value id used by any SKU.
		HashSet<String> aliveAttr = new HashSet<String>();
		// 循环productSkuList 号称活着的id
		for (int i = 0; i < productSkuList.size(); i++) {
			String[] att = productSkuList.get(i).getString("attributesId")
					.split(",");
			ArrayList<String> attList = toList(att);
			for (int j = 0; j < attList.size(); j++) {
				aliveAttr.add(attList.get(j));
			}
		}
		// 淘汰掉canselectedAttr中不在aliveAttr中的元素
		ArrayList<String> cc = new ArrayList<String>();
		for (int i = 0; i < canselectedAttr.size(); i++) {
			if (aliveAttr.contains(canselectedAttr.get(i))) {
				cc.add(canselectedAttr.get(i));
			}
		}
		// Replaces the list object, so an existing adapter sees the change only through
		// setCanSelctedAttr in updatePopuWindow.
		canselectedAttr = cc;
	}

	public void updateCurrentProduct(ArrayList<String> select,
			String productAttrId, String productAttrValueId) {
		boolean change = false;
		// First pass: the first SKU whose ids are all in select; with select [11,22], SKU "11,22"
		// matches.
		for (int i = 0; i < productSkuList.size(); i++) {
			MyRow row = productSkuList.get(i);
			ArrayList<String> attributesIdList = toList(row.getString(
					"attributesId").split(","));
			boolean isCurrent = true;
			for (int j = 0; j < attributesIdList.size(); j++) {
				if (!select.contains(attributesIdList.get(j))) {
					isCurrent = false;
				}
			}
			if (isCurrent) {
				change = true;
				currentProduct = row;
				break;
			}
		}

		// Fallback: the inner break leaves only the j loop, so the last SKU containing the tapped
		// value wins; if none contains it, currentProduct stays unchanged.
		if (!change) {
			for (int i = 0; i < productSkuList.size(); i++) {
				MyRow row = productSkuList.get(i);
				ArrayList<String> attributesIdList = toList(row.getString(
						"attributesId").split(","));
				for (int j = 0; j < attributesIdList.size(); j++) {
					if (attributesIdList.contains(productAttrValueId)) {
						currentProduct = row;
						break;
					}
				}
			}
		}

		// Options are recomputed for the new SKU before the popup and fragment are refreshed from
		// them.
		chooseCanSelectedAttrs(productAttrId);
		updatePopuWindow();
		updateFragmentUI();
	}

	/**
	 * Copies the split pieces in order; splitting an empty attributesId yields one empty id.
	 */
	public ArrayList<String> toList(String[] ss) {
		ArrayList<String> r = new ArrayList<String>();
		for (int i = 0; i < ss.length; i++) {
			r.add(ss[i]);
		}
		return r;
	}

	public void openLogin() {
		// Opens the login screen only when no customer id is stored.
		if (TextUtils.isEmpty(User.getInstance().getCustomerId())) {
			openIntent(LoginActivity.class, "登录");
		}
	}

	@Override
	public void doWork(View v) {
		// refused marks clicks handled without a login; every other click falls through to the
		// second switch, which needs a customer id.
		boolean refused = false;
		switch (v.getId()) {
		case R.id.header_back:
			refused = true;
			finish();
			break;
		// Does not set refused, so after switching to the comment tab it also passes the login
		// check, where no case matches it.
		case R.id.ll_top_com:
			viewPager.setCurrentItem(2);
			break;
		case R.id.ll_select_attr:
			refused = true;
			// Activity products never open the attribute popup.
			if (!isActiveProduct) {
				showPopuWindow(v);
			}
			break;
		case R.id.pop_add:// 增加
			refused = true;
			// Reads the popup's own count, so the popup must have been shown; with maxSelectNum 3
			// and text "3", it returns without change.
			TextView tvN = (TextView) popupWindowView.findViewById(R.id.pop_num);
			String tvNum = (String) tvN.getText();
			if (!TextUtils.isEmpty(tvNum)) {
				int num1 = Integer.parseInt(tvNum);
				if (num1 < maxSelectNum) {
					num1++;
					tvN.setText(num1 + "");
					num = num1;
				} else {
					return;
				}
			}
			break;
		case R.id.pop_reduce:// 减少
			refused = true;
			TextView tvN2 = (TextView) popupWindowView.findViewById(R.id.pop_num);
			String tvNum2 = (String) tvN2.getText();
			if (!TextUtils.isEmpty(tvNum2)) {
				int num2 = Integer.parseInt(tvNum2);
				// Count never drops below 1; num is reassigned even when the count stays the same.
				if (num2 > 1) {
					num2--;
					tvN2.setText(num2 + "");
				}
				num = num2;
			}
			break;
		// Same plus and minus logic applied to the goods-info fragment's quantity field instead of
		// the popup.
		case R.id.pop_addd:
			refused = true;
			String pNum2 = goodsInfoFragment.getproductNum();
			if (!TextUtils.isEmpty(pNum2)) {
				int nump2 = Integer.parseInt(pNum2);
				if (nump2 < maxSelectNum) {
					nump2++;
					goodsInfoFragment.setProductNum(nump2 + "");
					num = nump2;
				} else {
					return;
				}
			}
			break;
		case R.id.pop_delete:
			refused = true;
			String pNum = goodsInfoFragment.getproductNum();
			if (!TextUtils.isEmpty(pNum)) {
				int nump = Integer.parseInt(pNum);
				if (nump > 1) {
					nump--;
					goodsInfoFragment.setProductNum(nump + "");
				}
				num = nump;
			}
			break;
		// Both buttons hide the overlay and dismiss the popup; onDismiss then passes num to the
		// fragment.
		case R.id.close:
		case R.id.shop_order:
			refused = true;
			setBackgroundBlack(all_choice_layout, 1);
			popupWindow.dismiss();
			break;
		default:
			break;
		}
		if (refused) {
			return;
		} else {
			// 以下操作需要先登录
			if (TextUtils.isEmpty(User.getInstance().getCustomerId())) {
				openLogin();
			} else {
				switch (v.getId()) {
				case R.id.add_to_car:
					addToShoppingCar();
					break;
				// Integral products open their own order editor; both editors receive the same
				// bundle.
				case R.id.imme_buy:
					if (isIntegral) {
						openIntent(EditIntegralOrderActivity.class, "填写订单",
								createOrderBundle());
					} else {
						openIntent(EditOrderActivity.class, "填写订单",
								createOrderBundle());
					}
					break;
				case R.id.ll_share:
					SocialShare.share(this);
					break;
				case R.id.ll_shopcar:
					Bundle bundle = new Bundle();
					bundle.putString("from", "detail");
					openIntent(ShoppingCarActivity.class, "购物车", bundle);
					break;
				case R.id.tv_go:
					goodsInfoFragment.myGo();
					sendProduct = false;
					break;
				case R.id.tv_send:
					goodsInfoFragment.mySend();
					sendProduct = true;
					break;
				case R.id.ll_follow:
					// Collection requests send the user id, while the cart and detail requests
					// send the customer id.
					String userId = User.getIn().getUserId();
					if (!isFavourite) {
						new MyAsyncTask(ShopDesActivity.this,
								ProductCollectionProduct.class).run(userId, productId);
					} else {
						new MyAsyncTask(ShopDesActivity.this,
								ProductCancelCollection.class).run(userId, productId);
					}
					break;
				case R.id.ll_all_recomment:
					recommentTypeSeled(R.id.tv_all_recomment,
							R.id.tv_all_recomment_num);
					break;
				case R.id.ll_havpic_recomment:
					recommentTypeSeled(R.id.tv_havpic_recomment,
							R.id.tv_havpic_recomment_num);
					break;
				case R.id.ll_good_recomment:
					recommentTypeSeled(R.id.tv_good_recomment,
							R.id.tv_good_recomment_num);
					break;
				case R.id.ll_in_recomment:
					recommentTypeSeled(R.id.tv_in_recomment, R.id.tv_in_recomment_num);
					break;
				case R.id.ll_ungood_recomment:
					recommentTypeSeled(R.id.tv_ungood_recomment,
							R.id.tv_ungood_recomment_num);
					break;
				case R.id.ll_select_address:
					selectAddress();
					break;
				default:
					break;
				}
			}
		}
	}

	private void addToShoppingCar() {
		// Sends the selected SKU and quantity; the reply is shown in onPostExecute.
		new MyAsyncTask(ShopDesActivity.this, ProductAddShoppingCart.class)
				.run(User.getIn().getCustomerId(),
						currentProduct.getString("skuId"), num);
	}

	private Bundle createOrderBundle() {
		Bundle bundle = new Bundle();
		// Builds the order row from the current SKU plus quantity, first picture and mode flags.
		MyRow product = MyRow.fromMap(currentProduct);
		product.put("quantity", num);
		// Price overrides run in order, so a row that is both activity and discount ends with
		// discountPrice; integral rows keep productPrice.
		if (isActiveProduct) {
			product.put("productPrice", product.getString("activityPrice"));
		}
		if (isDiscount == 1) {
			product.put("productPrice", product.getString("discountPrice"));
		}
		if (picSmallList != null && picSmallList.size() > 0) {
			product.put("picSmall", picSmallList.get(0).getString("picSmall"));
		}
		product.put("active", isActiveProduct);
		product.put("Integral", isIntegral);
		// The single product is wrapped in a list and stored as JSON under "product";
		// deliveryAddress may still be null when no address was set.
		MyData data = new MyData();
		bundle.putString("address", deliveryAddress);
		data.add(product);
		bundle.putString("product", new Gson().toJson(data));
		bundle.putBoolean("peiSend", sendProduct);
		bundle.putBoolean("active", isActiveProduct);
		bundle.putBoolean("Integral", isIntegral);
		return bundle;
	}

	private View popupWindowView;
	private PopupWindow popupWindow;

	private LinScrListView styles_list;

	public void showPopuWindow(View v) {
		// 防止虚拟软键盘被弹出菜单遮住
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A new view, window and adapter are created on each open, using the current lists and
		// SKU.
		popupWindowView = layoutInflater.inflate(R.layout.shop_popwindow, null);
		popupWindow = new PopupWindow(popupWindowView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		// Overlay is shown while the popup is open; close, shop_order and onDismiss hide it again.
		setBackgroundBlack(all_choice_layout, 0);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(this);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		styles_list = (LinScrListView) popupWindowView.findViewById(R.id.styles_list);
		((TextView) popupWindowView.findViewById(R.id.name)).setText(checkNull(intentProduct.getString("productName")));
		((TextView) popupWindowView.findViewById(R.id.pop_num)).setText(num + "");
		((TextView) popupWindowView.findViewById(R.id.tv_num)).setText(String
				.format("剩余%d件", currentProduct.getInt("surplusQuantity")));
		adapter = new GoodsPopAdapter(this, productValueList, canselectedAttr,
				currentProduct);
		styles_list.setAdapter(adapter);

	}

	/**
	 * May run before the popup was ever shown; the new adapter is then attached only if
	 * styles_list exists.
	 */
	public void updatePopuWindow() {
		if (popupWindowView != null) {
			((TextView) popupWindowView.findViewById(R.id.tv_num)).setText(String
					.format("剩余%d件", currentProduct.getInt("surplusQuantity")));
		}
		if (adapter == null) {
			adapter = new GoodsPopAdapter(this, productValueList,
					canselectedAttr, currentProduct);
			if (styles_list != null) {
				styles_list.setAdapter(adapter);
			}
		} else {
			adapter.setCanSelctedAttr(canselectedAttr);
			adapter.setCurrentProduct(currentProduct); // 更新product 数据
			adapter.notifyDataSetChanged();
		}
	}

	private LinearLayout all_choice_layout = null;

	/**
	 * 0 shows the overlay, 1 hides it, other values do nothing.
	 */
	public void setBackgroundBlack(View view, int what) {
		switch (what) {
		case 0:
			view.setVisibility(View.VISIBLE);
			break;
		case 1:
			view.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 评论类型选择改变
	 */
	private void recommentTypeSeled(int labelId, int countId) {
		// Both ids of the chosen filter turn red and every other label and count turns black.
		for (int id : recArr) {
			if (id == labelId || id == countId) {
				if (id == labelId) {
					setEColor(id, com.obnofen.common.R.color.red);
				} else {
					setEColor(id, com.obnofen.common.R.color.red);
				}
			} else {
				setEColor(id, com.obnofen.common.R.color.black);
			}
		}
	}

	/*** 启动进来的时候调用的方法 **/
	private void init() {
		// The overlay must be found here before any setBackgroundBlack call.
		all_choice_layout = (LinearLayout) findViewById(R.id.all_choice_layout);
		// 设置这是页面选项卡一样的布局
		fragmentList.add(goodsInfoFragment);
		fragmentList.add(goodsDetailFragment);
		fragmentList.add(goodsCommentFragment);
		viewPager.setAdapter(new ItemTitlePagerAdapter(
				getSupportFragmentManager(), fragmentList, titles));
		// A limit of 3 keeps all three fragments alive, so updates from onPostExecute reach pages
		// not on screen.
		viewPager.setOffscreenPageLimit(3);
		titleTabs.setViewPager(viewPager);
		titleTabs.setTextSize(14);
		titleTabs.setIndicatorHeight(0);
		titleTabs.setSelectedTextColor(getResources().getColor(
				com.obnofen.common.R.color.white));
		titleTabs.setTextColor(getResources()
				.getColor(com.obnofen.common.R.color.white_aa));
	}

	/*** popwindow关闭的时候 **/
	@Override
	public void onDismiss() {
		// Pushes the selection and quantity chosen in the popup to the goods-info fragment when it
		// closes.
		goodsInfoFragment.updateInfoUi(currentProduct, picSmallList,
				isActiveProduct, num, isIntegral, isDiscount);
		setBackgroundBlack(all_choice_layout, 1);
	}

	/*** 选中某个属性 **/
	public void RefreshProduct(View view) {
		// Tag row of the tapped value gives its attribute id and value id.
		MyRow data = (MyRow) view.getTag();
		String productAttrId = data.getString("productAttrId");
		String productAttrValueId = data.getString("productAttrValueId");
		String currentSelAttr[] = currentProduct.getString("attributesId")
				.split(",");
		ArrayList<String> curSelAttr = toList(currentSelAttr);
		ArrayList<String> allAttr = new ArrayList<String>();
		// Collects every value id of the tapped value's attribute.
		for (int i = 0; i < productValueList.size(); i++) {
			MyRow r = productValueList.get(i);
			if (!r.getString("productAttrId").equals(productAttrId)) {
				continue;
			} else {
				MyData attrValueList = (MyData) r.get("attrValueList");
				for (int j = 0; j < attrValueList.size(); j++) {
					allAttr.add(attrValueList.get(j).getString("productAttrValueId"));
				}
				break;
			}
		}
		// Swaps that attribute's value in the current SKU for the tapped one; with current
		// "11,21", tapping 22 (siblings 21, 22) removes 21 and gives [11,22].
		for (int i = 0; i < allAttr.size(); i++) {
			if (curSelAttr.contains(allAttr.get(i))) {
				curSelAttr.remove(allAttr.get(i));
				break;
			}
		}
		curSelAttr.add(productAttrValueId);
		updateCurrentProduct(curSelAttr, productAttrId, productAttrValueId);
	}

	private String deliveryAddress;

	public void selectAddress() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSelect", true);
		// Request code 12305 is matched in onActivityResult.
		openIntent(ShippingAddressActivity.class, "收货地址", bundle, 12305);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen address row, under "Row", is stored as JSON and used by later order bundles.
		if (requestCode == 12305 && resultCode == Activity.RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				MyRow address = U.getRow(data.getExtras(), "Row");
				deliveryAddress = new Gson().toJson(address);
				goodsInfoFragment.setAddress(deliveryAddress);
			}
		}
	}
}
