/*
 * Shows a service product's detail screen in three pager tabs: product info, a web view of the
 * detail HTML, and comments. The screen reads a "product" row from the intent; a non-empty
 * activityId marks it as an activity product. refreshData then starts async lookups, and
 * onPostExecute routes each result by its operation class. For ordinary products the SKU list and
 * attribute values drive an attribute popup, and each tap flows through RefreshProduct,
 * updateCurrentProduct, chooseCanSelectedAttrs, updatePopuWindow and updateFragmentUI. Shared
 * fields (currentProduct, num, canselectedAttr, deliveryAddress) feed the cart, follow and order
 * actions, and those actions open the login screen when there is no customer id.
 */
package com.obnofen.device;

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

import com.obnofen.device.op.ProductAddShoppingCart;
import com.obnofen.device.op.ProductCancelCollection;
import com.obnofen.device.op.ProductCollectionProduct;
import com.obnofen.device.op.ProductFindCommentListByProductId;
import com.obnofen.device.op.ProductFindDetailedInfoByProductId;
import com.obnofen.device.op.ProductFindDetailedInfoBySkuId;
import com.obnofen.device.op.ProductSaveReadLog;
import com.obnofen.device.shopCarFragment.GoodsDetailWebFragment;
import com.obnofen.device.shopCarFragment.ServiceGoodsCommentFragment;
import com.obnofen.device.shopCarFragment.ServiceGoodsInfoFragment;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.own.LoginActivity;
import com.obnofen.knightclub.own.ShippingAddressActivity;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.SocialShare;
import com.obnofen.util.ToolBarUtils;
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
 * Listens for the attribute popup's dismissal so that onDismiss can push the final SKU and
 * quantity to the info fragment and lift the dimmed background.
 */
public class ServiceShopDesActivity extends BaseActivity implements
		PopupWindow.OnDismissListener {
	@BindView(com.gxz.R.id.title)
	TextView title;
	@BindView(R.id.title_tabs)
	PagerSlidingTabStrip titleTabs;
	@BindView(R.id.viewPager)
	NoScrollViewPager viewPager;
	/**
	 * Quantity for the cart and order requests; updateFragmentUI resets it to 1 whenever the SKU
	 * changes, and the popup and fragment plus/minus buttons adjust it.
	 */
	private int num = 1;
	/**
	 * Upper bound for the plus buttons, read from the current SKU's surplusQuantity in
	 * updateFragmentUI.
	 */
	private int maxSelectNum = 1;
	/**
	 * Sent to the order screen as "peiSend" by createOrderBundle; the tv_go click sets it to
	 * false.
	 */
	private boolean sendProduct = false;

	private LinearLayout all_choice_layout = null;
	/**
	 * Pairs of label and count view ids for the comment filters; recommentTypeSeled walks this
	 * array to recolour them.
	 */
	private int[] recArr = { R.id.tv_all_recomment, R.id.tv_all_recomment_num,
			R.id.tv_good_recomment, R.id.tv_good_recomment_num,
			R.id.tv_in_recomment, R.id.tv_in_recomment_num,
			R.id.tv_ungood_recomment, R.id.tv_ungood_recomment_num,
			R.id.tv_havpic_recomment, R.id.tv_havpic_recomment_num };
	/**
	 * Filled by init in the same order as titles, so tab i shows fragmentList.get(i).
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private ServiceGoodsInfoFragment goodsInfoFragment = new ServiceGoodsInfoFragment();
	private GoodsDetailWebFragment goodsDetailFragment = new GoodsDetailWebFragment();
	private ServiceGoodsCommentFragment goodsCommentFragment = new ServiceGoodsCommentFragment();
	private String[] titles = { "商品", "详情", "评价" };
	private MyRow commentRow;
	/**
	 * Follow state from the detail result, flipped only when a collect or cancel operation
	 * succeeds; the ll_follow click reads it to pick which operation to send.
	 */
	private boolean isFavourite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdes);
		// The buy button stays disabled until updateFragmentUI decides from the loaded SKU whether
		// it may be enabled.
		findViewById(R.id.imme_buy).setEnabled(false);
		// Must run after setContentView so the bound views exist, and before init, which uses
		// viewPager and titleTabs.
		ButterKnife.bind(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intentProduct = U.getRow(bundle, "product");
			if (intentProduct != null) {
				productId = intentProduct.getString("productId");
				// An activity product is one whose intent row carries a non-empty activityId; this
				// flag chooses the SKU lookup in refreshData and the simplified UI path in
				// updateInfoUI.
				isActiveProduct = !TextUtils.isEmpty(intentProduct.getString("activityId"))
						? true : false;
				if (isActiveProduct) {
					show(R.id.left_view);
					hide(R.id.ll_collect);
					hide(R.id.add_to_car);
				}
				grade = intentProduct.getInt("grade");
			}
		}
		// Gives intentProduct a row when the intent had none, so later reads of it do not start
		// from null.
		if (intentProduct == null) {
			intentProduct = new MyRow();
		}
		// These empty containers let the SKU logic run before data arrives; findFirstProduct
		// treats an empty currentProduct like a missing one.
		currentProduct = new MyRow();
		commentRow = new MyRow();
		productValueList = new MyData();
		productSkuList = new MyData();
		// Both product kinds end up with the same bottom bar: the left view shown, with collect
		// and add-to-cart hidden.
		show(R.id.left_view);
		hide(R.id.ll_collect);
		hide(R.id.add_to_car);
		// init builds the pager and fragments before refreshData starts the requests whose results
		// are handed to those fragments.
		init();
		refreshData();
	}

	private MyRow currentProduct;
	/**
	 * JSON holding the chosen delivery address, given to the info fragment and copied into the
	 * order bundle; it stays null until an address is loaded or picked.
	 */
	private String deliveryAddress;

	@Override
	public void refreshData() {
		super.refreshData();
		// Loads the product's comments, passing 0 and 20 as the paging arguments; the result is
		// forwarded to the info fragment.
		new MyAsyncTask(this, ProductFindCommentListByProductId.class)
				.run(productId, 0, 20);
		// Activity products are fetched by skuId and activityId from the intent row, and others by
		// productId; both requests carry the customer id.
		if (isActiveProduct) {
			new MyAsyncTask(this, ProductFindDetailedInfoBySkuId.class).run(
					intentProduct.getString("skuId"),
					intentProduct.getString("activityId"), User.getInstance()
							.getCustomerId());
		} else {
			new MyAsyncTask(this, ProductFindDetailedInfoByProductId.class)
					.run(productId, User.getInstance().getCustomerId());
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// Both detail lookups are handled the same way: update the UI, then show the default
		// delivery address if the response has one.
		if (op == ProductFindDetailedInfoByProductId.class) {
			if (result.code == WHRT.SUCCESS) {
				MyRow row = (MyRow) result.obj;
				updateInfoUI(row);
				if (row != null) {
					MyRow address = (MyRow) row.get("defaultDeliveryAddress");
					showDefaultAddress(address);
				}
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == ProductFindDetailedInfoBySkuId.class) {
			if (result.code == WHRT.SUCCESS) {
				MyRow row = (MyRow) result.obj;
				updateInfoUI(row);
				if (row != null) {
					MyRow address = (MyRow) row.get("defaultDeliveryAddress");
					showDefaultAddress(address);
				}
			} else {
				UI.showToast(this, result.msg);
			}
		} else if (op == ProductCollectionProduct.class) {
			// The icon and isFavourite change only on success, and the server message is toasted
			// either way.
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
			// The comment list goes to the info fragment, which displays it.
			if (result.code == WHRT.SUCCESS) {
				MyRow row = (MyRow) result.obj;
				goodsInfoFragment.updateCommentList(row);
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	/**
	 * Builds a three-key JSON (name, mobile, address) from the consignee fields; a null address
	 * leaves any earlier deliveryAddress unchanged.
	 */
	private void showDefaultAddress(MyRow address) {
		if (address != null) {
			MyRow contact = new MyRow();
			contact.put("name", address.getString("consigneeName"));
			contact.put("mobile", address.getString("consigneeMobile"));
			contact.put("address", address.getString("addressAll"));
			deliveryAddress = new Gson().toJson(contact);
			goodsInfoFragment.setAddress(deliveryAddress);
		}
	}

	/**
	 * Sets the follow icon and loads the detail HTML into the web fragment. Activity products then
	 * take skuInfo directly as the current SKU, with no attribute choice. Other products go
	 * through anilyseData to pick a SKU. The read log is then saved for the chosen SKU's productId
	 * and skuId.
	 */
	private void updateInfoUI(MyRow r) {
		if (r != null) {
			isFavourite = r.getBoolean("isFavourite");
			if (isFavourite) {
				setImage(R.id.img_follow, R.mipmap.followed);
			} else {
				setImage(R.id.img_follow, R.mipmap.follow);
			}
			if (isActiveProduct) {
				MyRow productInfo = (MyRow) r.get("productInfo");
				String webData = productInfo.getString("productDetails");
				goodsDetailFragment.loadData(webData);
				currentProduct = (MyRow) r.get("skuInfo");
				picSmallList = (MyData) r.get("picList");
				updateFragmentUI();
				goodsInfoFragment.updateSubTitle(productInfo
						.getString("productExplain"));
			} else {
				String webData = ((MyRow) r.get("productInfo"))
						.getString("productDetails");
				goodsDetailFragment.loadData(webData);
				anilyseData(r);
			}
			if (currentProduct != null) {
				new MyAsyncTask(this, ProductSaveReadLog.class).run(User
						.getIn().getUserId(),
						currentProduct.getString("productId"),
						currentProduct.getString("skuId"));
			}
		}
	}

	/**
	 * Stores the picture list, SKU list and attribute value list from the detail response, using
	 * empty lists when the last two are absent. It then picks a starting SKU, computes which
	 * attribute values can be selected, and refreshes the bottom bar and info fragment.
	 */
	private void anilyseData(MyRow r) {
		MyRow productInfo = (MyRow) r.get("productInfo");
		goodsInfoFragment.updateSubTitle(productInfo
				.getString("productExplain"));
		picSmallList = (MyData) r.get("picList");
		productSkuList = (MyData) r.get("productSkuList");
		if (productSkuList == null) {
			productSkuList = new MyData();
		}
		productValueList = (MyData) r.get("productValueList");
		if (productValueList == null) {
			productValueList = new MyData();
		}
		// This order matters: findFirstProduct sets currentProduct, chooseAllAttrs fills
		// canselectedAttr, and updateFragmentUI reads both.
		findFirstProduct();
		chooseAllAttrs();
		for (int i = 0; i < productValueList.size(); i++) {
			MyRow productAttrs = productValueList.get(i);
			String productAttr = productAttrs.getString("productAttr");
			String productAttrId = productAttrs.getString("productAttrId");
			MyData attrValueList = (MyData) productAttrs.get("attrValueList");
			for (int j = 0; j < attrValueList.size(); j++) {
				MyRow attrValue = attrValueList.get(j);
				String productAttrValue = attrValue
						.getString("productAttrValue");
				String productAttrValueId = attrValue
						.getString("productAttrValueId");
			}
		}
		updateFragmentUI();
	}

	public String productId = "";
	public boolean isActiveProduct = false;
	private int grade = 0;
	MyData picSmallList;
	MyData productSkuList;
	MyData productValueList;

	private MyRow intentProduct;

	/**
	 * Seeds canselectedAttr with every value id of every attribute, then lets finalSelectAttr drop
	 * those that no SKU uses; on first load every value that belongs to some SKU is selectable.
	 */
	private void chooseAllAttrs() {
		canselectedAttr.clear();
		for (int i = 0; i < productValueList.size(); i++) {
			MyRow productAttrs = productValueList.get(i);
			String productAttr = productAttrs.getString("productAttr");
			String productAttrId = productAttrs.getString("productAttrId");
			MyData attrValueList = (MyData) productAttrs.get("attrValueList");
			for (int j = 0; j < attrValueList.size(); j++) {
				MyRow attrValue = attrValueList.get(j);
				String productAttrValue = attrValue
						.getString("productAttrValue");
				String productAttrValueId = attrValue
						.getString("productAttrValueId");
				canselectedAttr.add(productAttrValueId);
			}
		}
		finalSelectAttr();
	}

	// Keeps only the attribute values that occur in at least one SKU
	private void finalSelectAttr() {
		// Each SKU's attributesId is a comma-separated list of value ids. For SKUs "a1,b1" and
		// "a2,b1" with candidates a1, a2, a3 and b1, only a3 is dropped.
		HashSet<String> aliveAttr = new HashSet<String>();
		for (int i = 0; i < productSkuList.size(); i++) {
			String[] att = productSkuList.get(i).getString("attributesId")
					.split(",");
			ArrayList<String> attList = toList(att);
			for (int j = 0; j < attList.size(); j++) {
				aliveAttr.add(attList.get(j));
			}
		}
		ArrayList<String> keptAttr = new ArrayList<String>();
		for (int i = 0; i < canselectedAttr.size(); i++) {
			if (aliveAttr.contains((canselectedAttr.get(i)))) {
				keptAttr.add(canselectedAttr.get(i));
			}
		}
		// Replaces the list object instead of editing it in place, so an existing popup adapter
		// must be handed the new reference, as updatePopuWindow does.
		canselectedAttr = keptAttr;
	}

	// Picks the initial SKU; falls back to the first one
	private void findFirstProduct() {
		// Collects each attribute value that appears in at least one SKU, each value at most once
		// thanks to the finded flag, then takes the first SKU whose ids include all of them.
		ArrayList<String> findOneAttr = new ArrayList<String>();
		for (int i = 0; i < productValueList.size(); i++) {
			MyData attrValueList = (MyData) productValueList.get(i).get(
					"attrValueList");
			for (int j = 0; j < attrValueList.size(); j++) {
				boolean finded = false;
				String pid = attrValueList.get(j)
						.getString("productAttrValueId");
				for (int k = 0; k < productSkuList.size(); k++) {
					if (!finded) {
						ArrayList<String> attArray = toList(productSkuList
								.get(k).getString("attributesId").split(","));
						if (attArray.contains(pid)) {
							findOneAttr.add(pid);
							finded = true;
						}
					}
				}
			}
		}

		for (int i = 0; i < productSkuList.size(); i++) {
			MyRow row = productSkuList.get(i);
			ArrayList<String> attArray = toList(row.getString("attributesId")
					.split(","));
			// Example: colours red and blue and size S, with SKUs "red,S" and "blue,S", give red,
			// blue and S; no SKU holds all three, so the fallback below runs.
			if (attArray.containsAll(findOneAttr)) {
				currentProduct = row;
				break;
			}
		}
		// The fallback applies only while currentProduct is null or empty, so on a repeated load
		// with no match the previously chosen SKU stays.
		if (currentProduct == null || currentProduct.size() < 1) {
			currentProduct = productSkuList.get(0);
		}
	}

	/**
	 * Resets the quantity to 1 in the field and in any open popup, then takes the stock limit from
	 * the current SKU. It sets the buy button for the product kind and passes the SKU, pictures,
	 * kind and quantity to the info fragment.
	 */
	public void updateFragmentUI() {
		num = 1;
		if (popupWindowView != null) {
			TextView tvN2 = (TextView) popupWindowView
					.findViewById(R.id.pop_num);
			if (tvN2 != null) {
				tvN2.setText("1");
			}
		}
		maxSelectNum = currentProduct.getInt("surplusQuantity");

		if (isActiveProduct) {
			// With stock left, activityStatus decides the button: 1 and 2 show not-yet-open
			// labels, 3 enables buying, and 4 shows ended. Any other value leaves the previous
			// text and enabled state.
			if (maxSelectNum > 0) {
				show(R.id.left_view);
				hide(R.id.ll_collect);
				hide(R.id.add_to_car);
				int status = 1;
				if (currentProduct != null) {
					status = currentProduct.getInt("activityStatus");
				}
				if (status == 1) {
					setEText(R.id.tv_buy, "未开始");
					findViewById(R.id.imme_buy).setEnabled(false);
				} else if (status == 2) {
					setEText(R.id.tv_buy, "即将开始");
					findViewById(R.id.imme_buy).setEnabled(false);
				} else if (status == 3) {
					setEText(R.id.tv_buy, "立即购买");
					findViewById(R.id.imme_buy).setEnabled(true);
				} else if (status == 4) {
					setEText(R.id.tv_buy, "已结束");
					findViewById(R.id.imme_buy).setEnabled(false);
				}
			} else {
				show(R.id.left_view);
				hide(R.id.ll_collect);
				hide(R.id.add_to_car);
				findViewById(R.id.imme_buy).setBackgroundColor(
						getResources().getColor(R.color.bar_blue_bg));
				setEText(R.id.tv_buy, "已售罄");
				findViewById(R.id.imme_buy).setClickable(false);
			}
		} else {
			show(R.id.left_view);
			hide(R.id.ll_collect);
			hide(R.id.add_to_car);
			setEText(R.id.tv_buy, "立即购买");
			findViewById(R.id.imme_buy).setEnabled(true);
		}

		goodsInfoFragment.updateInfoUi(currentProduct, picSmallList,
				isActiveProduct, num);
	}

	/**
	 * Value ids that the popup adapter lets the user pick; chooseCanSelectedAttrs can add the same
	 * id more than once.
	 */
	private ArrayList<String> canselectedAttr = new ArrayList<String>();

	/**
	 * Works out which values can be picked next from the current SKU. A SKU adds all its value ids
	 * when it contains every id of the current SKU except one left out, so it differs in at most
	 * that one attribute. Every value of the attribute just tapped is added, and finalSelectAttr
	 * then keeps only ids used by some SKU. Example: with current "red,S", SKU "blue,S" matches
	 * the subset [S] and adds blue and S, while "blue,M" adds nothing.
	 */
	public void chooseCanSelectedAttrs(String productAttrId) {
		String[] attributesIds = currentProduct.getString("attributesId").split(
				",");
		ArrayList<String> selectedAttr = toList(attributesIds);
		// every combination of the current attributes with one left out
		ArrayList<ArrayList<String>> allZuhe = new ArrayList<ArrayList<String>>();
		// For a SKU with a single value, the only subset is empty, so every SKU matches and all
		// values become selectable.
		for (int i = 0; i < selectedAttr.size(); i++) {
			ArrayList<String> ss = new ArrayList<String>();
			for (int j = 0; j < selectedAttr.size(); j++) {
				if (i != j) {
					ss.add(selectedAttr.get(j));
				}
			}
			allZuhe.add(ss);
		}
		canselectedAttr.clear();
		for (int i = 0; i < productSkuList.size(); i++) {
			MyRow r = productSkuList.get(i);
			String[] att = r.getString("attributesId").split(",");
			ArrayList<String> attList = toList(att);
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
		for (int i = 0; i < productValueList.size(); i++) {
			MyRow productAttrs = productValueList.get(i);
			String productAttrIdn = productAttrs.getString("productAttrId");
			if (productAttrId.equals(productAttrIdn)) {
				MyData values = (MyData) productAttrs.get("attrValueList");
				for (int j = 0; j < values.size(); j++) {
					canselectedAttr.add(values.get(j).getString(
							"productAttrValueId"));
				}
			}
		}
		finalSelectAttr();
	}

	/**
	 * Takes the first SKU whose ids are all in select. If none matches, the second loop chooses a
	 * SKU containing the tapped value; its break only leaves the inner loop, so the last such SKU
	 * wins. If neither loop finds a SKU, currentProduct is unchanged. The selectable values, popup
	 * and fragment are then refreshed, which also resets num to 1.
	 */
	public void updateCurrentProduct(ArrayList<String> select,
			String productAttrId, String productAttrValueId) {
		boolean change = false;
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
		chooseCanSelectedAttrs(productAttrId);
		updatePopuWindow();
		updateFragmentUI();
	}

	/**
	 * Returns a growable list because RefreshProduct removes from and adds to the result.
	 */
	public ArrayList<String> toList(String[] source) {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < source.length; i++) {
			result.add(source[i]);
		}
		return result;
	}

	/**
	 * Opens login only when no customer id is set.
	 */
	public void openLogin() {
		if (TextUtils.isEmpty(User.getInstance().getCustomerId())) {
			openIntent(LoginActivity.class, "登录");
		}
	}

	private PopupWindow popupWindow;
	/**
	 * Both are non-null only after showPopuWindow has run; updateFragmentUI and updatePopuWindow
	 * check for that first.
	 */
	private View popupWindowView;

	/**
	 * The first switch handles clicks that need no login and sets refused to mark them handled.
	 * Any other click reaches the second switch only with a customer id, and otherwise opens
	 * login.
	 */
	@Override
	public void doWork(View v) {
		boolean refused = false;
		switch (v.getId()) {
		// Clears the dim and closes the popup; the dismiss also triggers onDismiss.
		case R.id.close:
		case R.id.shop_order:
			refused = true;
			setBackgroundBlack(all_choice_layout, 1);
			popupWindow.dismiss();
			break;
		case R.id.header_back:
			refused = true;
			finish();
			break;
		case R.id.ll_select_attr:
			refused = true;
			// Activity products have a fixed SKU, so the attribute popup opens only for ordinary
			// products.
			if (!isActiveProduct) {
				showPopuWindow(v);
			}
			break;
		// pop_reduce and pop_add change the popup's count text, while pop_delete and pop_addd
		// change the info fragment's count. All of them keep the value between 1 and maxSelectNum.
		case R.id.pop_reduce:
			refused = true;
			TextView tvN2 = (TextView) popupWindowView
					.findViewById(R.id.pop_num);
			String tvNum2 = (String) tvN2.getText();
			if (!TextUtils.isEmpty(tvNum2)) {
				int num2 = Integer.parseInt(tvNum2);
				if (num2 > 1) {
					num2 = num2 - 1;
					tvN2.setText(num2 + "");
				}
				// num is set even when the count is already 1 and did not change.
				this.num = num2;
			}
			break;
		case R.id.pop_addd:
			refused = true;
			String pNum2 = this.goodsInfoFragment.getproductNum();
			if (!TextUtils.isEmpty(pNum2)) {
				int nump2 = Integer.parseInt(pNum2);
				// Example: with maxSelectNum 3 and a count of 3, the method returns early, leaving
				// both the count and num unchanged.
				if (nump2 < maxSelectNum) {
					nump2 = nump2 + 1;
					this.goodsInfoFragment.setProductNum(nump2 + "");
				} else {
					return;
				}
				this.num = nump2;
			}
			break;
		case R.id.pop_delete:
			refused = true;
			String pNum = this.goodsInfoFragment.getproductNum();
			if (!TextUtils.isEmpty(pNum)) {
				int nump1 = Integer.parseInt(pNum);
				if (nump1 > 1) {
					nump1 = nump1 - 1;
					this.goodsInfoFragment.setProductNum(nump1 + "");
				}
				this.num = nump1;
			}
			break;
		case R.id.pop_add:
			refused = true;
			TextView tvN = (TextView) popupWindowView.findViewById(R.id.pop_num);
			String tvNum = (String) tvN.getText();
			if (!TextUtils.isEmpty(tvNum)) {
				int num1 = Integer.parseInt(tvNum);
				if (num1 < maxSelectNum) {
					num1 = num1 + 1;
					tvN.setText(num1 + "");
				} else {
					return;
				}
				this.num = num1;
			}

			break;
		}
		if (!refused) {
			if (TextUtils.isEmpty(User.getInstance().getCustomerId())) {
				openLogin();
			} else {
				switch (v.getId()) {
				case R.id.add_to_car:
					addToShoppingCar();
					break;
				case R.id.imme_buy:
					// The order screen receives the SKU, quantity and address from
					// createOrderBundle.
					openIntent(EditOrderActivity.class, "填写订单", createOrderBundle());
					break;
				case R.id.ll_shopcar:
					Bundle bundle = new Bundle();
					bundle.putString("from", "detail");
					openIntent(ShoppingCarActivity.class, "购物车", bundle);
					break;
				case R.id.ll_select_address:
					selectAddress();
					break;
				case R.id.ll_all_recomment:
					recommentTypeSeled(R.id.tv_all_recomment,
							R.id.tv_all_recomment_num);
					break;
				case R.id.ll_in_recomment:
					recommentTypeSeled(R.id.tv_in_recomment,
							R.id.tv_in_recomment_num);
					break;
				case R.id.ll_good_recomment:
					recommentTypeSeled(R.id.tv_good_recomment,
							R.id.tv_good_recomment_num);
					break;
				case R.id.ll_ungood_recomment:
					recommentTypeSeled(R.id.tv_ungood_recomment,
							R.id.tv_ungood_recomment_num);
					break;
				case R.id.ll_havpic_recomment:
					recommentTypeSeled(R.id.tv_havpic_recomment,
							R.id.tv_havpic_recomment_num);
					break;
				case R.id.ll_share:
					SocialShare.share(this);
					break;
				case R.id.tv_go:
					sendProduct = false;
					break;
				case R.id.ll_follow:
					String userId = User.getIn().getUserId();
					// Chooses collect or cancel from the current flag; the flag itself flips only
					// when the result arrives in onPostExecute.
					if (!isFavourite) {
						new MyAsyncTask(this, ProductCollectionProduct.class)
								.run(userId, productId);
					} else {
						new MyAsyncTask(this, ProductCancelCollection.class)
								.run(userId, productId);
					}
					break;
				}

			}
		}
	}

	/**
	 * Adds the current SKU with the current quantity; onPostExecute toasts the result.
	 */
	private void addToShoppingCar() {
		String userId = User.getIn().getUserId();
		new MyAsyncTask(this, ProductAddShoppingCart.class).run(userId,
				currentProduct.getString("skuId"), num);
	}

	/**
	 * Builds a single-element product list from currentProduct plus quantity, the first small
	 * picture and the active flag, and serialises it as JSON under "product". For activity
	 * products productPrice is overwritten with activityPrice. The address may be null if none was
	 * loaded or picked.
	 */
	private Bundle createOrderBundle() {
		Bundle bundle = new Bundle();
		MyRow row = MyRow.fromMap(currentProduct);
		row.put("quantity", num);
		if (isActiveProduct) {
			row.put("productPrice", row.getString("activityPrice"));
		}
		if (picSmallList != null && picSmallList.size() > 0) {
			row.put("picSmall", picSmallList.get(0).getString("picSmall"));
		}
		row.put("active", isActiveProduct);
		MyData data = new MyData();
		bundle.putString("address", deliveryAddress);
		data.add(row);
		bundle.putString("product", new Gson().toJson(data));
		bundle.putBoolean("peiSend", sendProduct);
		bundle.putBoolean("active", isActiveProduct);
		bundle.putBoolean("isService", true);
		return bundle;
	}

	/**
	 * Inflates a fresh popup view each time with the count views hidden, makes it focusable, shows
	 * it at the bottom and dims the screen. It then fills in the SKU name and stock and gives the
	 * attribute list a new adapter built from the current values and SKU.
	 */
	public void showPopuWindow(View v) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindowView = layoutInflater.inflate(R.layout.shop_popwindow, null);
		popupWindowView.findViewById(R.id.tv_num).setVisibility(View.GONE);
		popupWindowView.findViewById(R.id.ll_pop_choose_num).setVisibility(
				View.GONE);
		popupWindow = new PopupWindow(popupWindowView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		setBackgroundBlack(all_choice_layout, 0);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Registering this activity is what lets onDismiss run when the popup closes.
		popupWindow.setOnDismissListener(this);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		styles_list = (LinScrListView) popupWindowView
				.findViewById(R.id.styles_list);
		((TextView) popupWindowView.findViewById(R.id.name))
				.setText(checkNull(currentProduct.getString("skuName")));
		popupWindowView.findViewById(R.id.ll_pop_choose_num).setVisibility(
				View.GONE);
		((TextView) popupWindowView.findViewById(R.id.pop_num)).setText(num
				+ "");
		((TextView) popupWindowView.findViewById(R.id.tv_num)).setText(String
				.format("剩余%d件", currentProduct.getInt("surplusQuantity")));

		adapter = new GoodsPopAdapter(this, productValueList, canselectedAttr,
				currentProduct);
		styles_list.setAdapter(adapter);
	}

	GoodsPopAdapter adapter;

	/**
	 * Updates the popup's name and stock text if the popup exists. An existing adapter is given
	 * the latest canselectedAttr object, which finalSelectAttr replaces, and the current SKU
	 * before it redraws. A new adapter is attached only if the list view exists.
	 */
	public void updatePopuWindow() {
		if (popupWindowView != null) {
			((TextView) popupWindowView.findViewById(R.id.name))
					.setText(checkNull(currentProduct.getString("skuName")));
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
			adapter.setCurrentProduct(currentProduct);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 设置页面全屏背景
	 */

	public void setBackgroundBlack(View view, int what) {
		// 0 shows the dim overlay and turns the toolbar black; 1 hides the overlay and restores
		// tab_color; other values do nothing.
		ToolBarUtils utils = new ToolBarUtils(this);
		switch (what) {
		case 0:
			view.setVisibility(View.VISIBLE);
			utils.changeToolbarColor(R.color.bc_black);
			break;
		case 1:
			view.setVisibility(View.GONE);
			utils.changeToolbarColor(R.color.tab_color);
			break;
		}
	}

	/**
	 * Colours the chosen label and its count red and every other id in recArr black; reached only
	 * for logged-in users through doWork.
	 */
	private void recommentTypeSeled(int labelId,
			int countId) {
		for (int i = 0; i < recArr.length; i++) {
			if (recArr[i] == labelId
					|| recArr[i] == countId) {
				if (recArr[i] == labelId) {
					setEColor(recArr[i], com.obnofen.common.R.color.red);
				} else {
					setEColor(recArr[i], com.obnofen.common.R.color.red);
				}
			} else {
				setEColor(recArr[i], com.obnofen.common.R.color.black);
			}
		}
	}

	private void init() {
		all_choice_layout = (LinearLayout) findViewById(R.id.all_choice_layout);
		fragmentList.add(goodsInfoFragment);
		fragmentList.add(goodsDetailFragment);
		fragmentList.add(goodsCommentFragment);
		viewPager.setAdapter(new ItemTitlePagerAdapter(
				getSupportFragmentManager(), fragmentList, titles));
		// A limit of 3 with three pages keeps every fragment alive once it has been created, so
		// switching tabs does not recreate them.
		viewPager.setOffscreenPageLimit(3);
		titleTabs.setViewPager(viewPager);
		titleTabs.setTextSize(14);
		// A zero indicator height hides the tab underline, so only the text colours mark the
		// selected tab.
		titleTabs.setIndicatorHeight(0);
		titleTabs.setSelectedTextColor(getResources().getColor(
				com.obnofen.common.R.color.white));
		titleTabs.setTextColor(getResources().getColor(
				com.obnofen.common.R.color.white_aa));
	}

	@Override
	public void onDismiss() {
		goodsInfoFragment.updateInfoUi(currentProduct, picSmallList,
				isActiveProduct, num);
		setBackgroundBlack(all_choice_layout, 1);
	}

	/**
	 * The popup's attribute list, null until showPopuWindow inflates it.
	 */
	private LinScrListView styles_list;

	/**
	 * Called from an attribute value view whose tag holds productAttrId and productAttrValueId.
	 * The tapped attribute's current value is replaced with the new one before a matching SKU is
	 * looked for.
	 */
	public void RefreshProduct(View view) {
		MyRow row = (MyRow) view.getTag();
		String productAttrId = row.getString("productAttrId");
		String productAttrValueId = row.getString("productAttrValueId");
		String[] currentSelAttr = currentProduct.getString("attributesId")
				.split(",");
		ArrayList<String> curSelAttr = toList(currentSelAttr);
		ArrayList<String> allAttr = new ArrayList<String>();
		for (int i = 0; i < productValueList.size(); i++) {
			MyRow r = productValueList.get(i);
			if (r.getString("productAttrId").equals(productAttrId)) {
				MyData data = (MyData) r.get("attrValueList");
				for (int j = 0; j < data.size(); j++) {
					allAttr.add(data.get(j)
							.getString("productAttrValueId"));
				}
				break;
			}
		}
		// replace the current value of the tapped attribute with the new one
		for (int i = 0; i < allAttr.size(); i++) {
			if (curSelAttr.contains(allAttr.get(i))) {
				curSelAttr.remove(allAttr.get(i));
				break;
			}
		}
		// Example: with current "red,S", tapping blue in the colour attribute removes red and adds
		// blue, giving S and blue, which SKU "blue,S" matches.
		curSelAttr.add(productAttrValueId);
		updateCurrentProduct(curSelAttr, productAttrId, productAttrValueId);
	}

	public void selectAddress() {
		Bundle extras = new Bundle();
		extras.putBoolean("isSelect", true);
		// 12305 is the request code that onActivityResult checks for.
		openIntent(ShippingAddressActivity.class, "收货地址", extras, 12305);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with extras changes the address. The JSON then holds the keys
		// of the returned "Row" rather than the name, mobile and address built in
		// showDefaultAddress.
		if (requestCode == 12305 && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				deliveryAddress = new Gson().toJson(U.getRow(data.getExtras(), "Row"));
				goodsInfoFragment.setAddress(deliveryAddress);
			}
		}
	}

}
