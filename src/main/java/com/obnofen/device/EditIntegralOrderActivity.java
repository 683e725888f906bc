/*
 * Builds the order-confirmation screen for exchanging products for points, and submits the order.
 * initData reads the launching Intent's extras and turns the product JSON into two parallel lists:
 * sendData rows for the request, and localdata rows for display and cart cleanup. It also sums the
 * points total into totalIntegral and payAdd. The user switches between pickup and delivery and
 * picks an address or invoice option; answers from other screens arrive in onActivityResult, where
 * a coupon changes payAdd. Tapping apply builds one order row from this shared state and runs
 * IntegralExchangeProduct, and onPostExecute then clears cart entries if needed and opens the
 * order details or closes.
 */
package com.obnofen.device;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnofen.device.op.IntegralExchangeProduct;
import com.obnofen.device.op.ProductDeleteShoppingCartByCartIds;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.own.ShippingAddressActivity;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.JsonUtil;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.obnofen.view.LinScrListView;
import com.obnofen.util.WHRT;
import com.google.gson.Gson;

import java.util.ArrayList;

public class EditIntegralOrderActivity extends BaseActivity {
	/**
	 * Address of the order as a JSON string with name, mobile and address keys; empty means none
	 * is chosen, which blocks a delivery order.
	 */
	private String deliveryAddress = "";
	/**
	 * Scratch value for the item being summed in initData; after the loop it holds only the last
	 * item's per-unit points.
	 */
	private double integralValue;
	/**
	 * One request row per product, built in initData and sent with the order; the coupon rules
	 * read its price and its skuId or productId.
	 */
	private MyData sendData = new MyData();
	/**
	 * The product rows as received, used for the list view, the total and the cart ids to delete.
	 */
	private MyData localdata = new MyData();
	/**
	 * Set from the extras; 1 means the products came from the cart, so their cart entries are
	 * deleted after a successful order.
	 */
	private int from = 0;
	private TextView tvGo, tvSend;
	private LinearLayout llSelectAddress, llPeiSelect;
	/**
	 * Request codes that tell onActivityResult which screen answered: coupon here, then address
	 * and invoice below.
	 */
	private final int CouponRequestCode = 1630;
	View view;
	private final int AddressRequestCode = 12305;
	private final int TicKetRequestCode = 10536;
	private String couponCode = "";
	/**
	 * True for delivery and false for pickup; mySend and myGo set it, and the apply step reads it.
	 */
	private boolean sendProduct = false;
	private boolean isActiveProduct = false;
	/**
	 * Sum of points price times quantity over all items; payAdd starts equal to it and is what the
	 * user pays after any coupon.
	 */
	private double totalIntegral = 0;
	private double payAdd = 0;
	/**
	 * Comma-joined ids built in initData, e.g. products a and b give "a,b".
	 */
	private String productIds = "";
	private String skuIds = "";
	private boolean isServiceProduct = false;
	private boolean preOrder = false;
	PopupWindow pop;
	private String invoiceCode = "";// 发票id
	private boolean isIntegral = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData runs before mySend, so the screen always ends in delivery mode with the address
		// row shown, whatever peiSend or isService set in initData; the three hide calls then
		// remove the invoice, coupon and delivery-mode rows.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_order);
		tvGo = (TextView) findViewById(R.id.tv_go);
		tvSend = (TextView) findViewById(R.id.tv_send);
		llSelectAddress = (LinearLayout) findViewById(R.id.ll_sele_getshop_Address);
		llPeiSelect = (LinearLayout) findViewById(R.id.ll_pei_select);
		initData();
		mySend();
		hide(R.id.ll_use_ticket);
		hide(R.id.ll_sele_coupon_order);
		hide(R.id.ll_pei_select);
	} 

	/**
	 * Shows the receiver's name, phone and address in the header fields; called both with the
	 * launch extras and with the address picker's result.
	 */
	public void setUserData(String name, String mobile, String address) {
		setEText(R.id.name, name);
		setEText(R.id.phone, mobile);
		setEText(R.id.address, address);
	}

	@Override
	public void doWork(View v) {
		// The invoice pop items switch the invoice row on or off; switching it off also clears
		// invoiceCode so no invoice is sent.
		switch (v.getId()) {
		case R.id.tv_go:
			myGo();
			break;
		case R.id.tv_send:
			mySend();
			break;
		case R.id.ll_pop_use_ticket:
			findViewById(R.id.ll_select_ticket).setVisibility(View.VISIBLE);
			setEText(R.id.tv_ticket_status, "开具发票");
			dismissPop();
			break;
		case R.id.ll_pop_no_ticket:
			findViewById(R.id.ll_select_ticket).setVisibility(View.GONE);
			setEText(R.id.tv_ticket_status, "不开发票");
			setEText(R.id.tv_ticket_name, "");
			invoiceCode = "";
			dismissPop();
			break;
		case R.id.ll_pop_ticket_cancel:
			dismissPop();
			break;
		// Opens the address list in select mode; the chosen row comes back through
		// onActivityResult under AddressRequestCode.
		case R.id.ll_sele_getshop_Address:
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSelect", true);
			openIntent(ShippingAddressActivity.class, "选择收货地址", bundle, AddressRequestCode);
			break;
		case R.id.ll_sele_coupon_order:
			Bundle b = new Bundle();
			b.putString("productIds", productIds);
			b.putString("ddd", totalIntegral + "");
			b.putString("skuIds", skuIds);
			b.putBoolean("isService", isServiceProduct);
			break;
		case R.id.ll_select_ticket:
			Bundle bb = new Bundle();
			bb.putInt("from", 2);
			break;
		case R.id.ll_use_ticket:
			showPopupWindow(v);
			break;
		case R.id.ll_apply_order:
			// Only a delivery order of a non-service product needs an address; the toast and break
			// stop the submit before anything is sent.
			if (!isServiceProduct) {
				if (sendProduct && TextUtils.isEmpty(deliveryAddress)) {
					UI.showToast(this, "请选择收货地址");
					break;
				}
			}
			MyRow row = new MyRow();
			row.put("customerId", User.getIn().getCustomerId());
			row.put("orderAmount", totalIntegral);
			row.put("orderPayAmount", payAdd);
			row.put("deliveryType", "");
			// Gson yields null for an empty string, so r is null when no address was chosen, and
			// name and mobile then fall back to the user's own profile.
			MyRow r = new Gson().fromJson(deliveryAddress, MyRow.class);
			// Service products and pickup orders send an address with needDelivery false that
			// carries only the receiver's name and mobile.
			if (isServiceProduct) {
				MyRow address = new MyRow();
				address.put("needDelivery", "false");
				if (r != null) {
					address.put("name", r.getString("name"));
					address.put("mobile", r.getString("mobile"));
				}
				String name = address.getString("name");
				if (TextUtils.isEmpty(name)) {
					address.put("name", User.getIn().getName());
				}
				String mobile = address.getString("mobile");
				if (TextUtils.isEmpty(mobile)) {
					address.put("mobile", User.getIn().getMobileNo());
				}
				row.put("deliveryAddress", new Gson().toJson(address));
			} else {
				// The check above makes deliveryAddress non-empty here, so parsing it again gives
				// a row that is sent whole with needDelivery true.
				if (sendProduct) {
					MyRow address = new Gson().fromJson(deliveryAddress, MyRow.class);
					address.put("needDelivery", "true");
					row.put("deliveryAddress", new Gson().toJson(address));
				} else {
					MyRow address = new MyRow();
					address.put("needDelivery", "false");
					if (r != null) {
						address.put("name", r.getString("name"));
						address.put("mobile", r.getString("mobile"));
					}
					String name = address.getString("name");
					if (TextUtils.isEmpty(name)) {
						address.put("name", User.getIn().getName());
					}
					String mobile = address.getString("mobile");
					if (TextUtils.isEmpty(mobile)) {
						address.put("mobile", User.getIn().getMobileNo());
					}
					row.put("deliveryAddress", new Gson().toJson(address));
				}
			}
			// Discount is what the coupon took off, e.g. a total of 500 and a payAdd of 400 give
			// 100; with no coupon it is 0.
			row.put("discount", totalIntegral - payAdd);
			row.put("couponCode", couponCode);
			row.put("invoiceCode", invoiceCode);
			row.put("description", "");
			// isActivity is 1 for activity products and 2 otherwise; a pre-order uses category 2
			// and status 6, a normal order category 1 and status 1.
			if (isActiveProduct) {
				row.put("isActivity", 1);
			} else {
				row.put("isActivity", 2);
			}
			if (preOrder) {
				row.put("orderCategory", 2);
				row.put("orderStatus", 6);
			} else {
				row.put("orderCategory", 1);
				row.put("orderStatus", 1);
			}

			// Sends the order row together with the item rows; the outcome comes back in
			// onPostExecute.
			new MyAsyncTask(this, IntegralExchangeProduct.class).run(row, sendData);
			break;
		default:
			break;
		}
	}

	/**
	 * Pickup mode: hides the address row and swaps the two tab backgrounds and text colours so
	 * that the left tab looks pressed.
	 */
	public void myGo() {
		sendProduct = false;
		llSelectAddress.setVisibility(View.GONE);
		tvGo.setBackgroundDrawable(getResources().getDrawable(R.drawable.cycle_blue_left_press));
		tvGo.setTextColor(getResources().getColor(com.obnofen.common.R.color.white));
		tvSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.cycle_blue_right_ractangle));
		tvSend.setTextColor(getResources().getColor(com.obnofen.common.R.color.title_blue));
	}

	/**
	 * Delivery mode, the mirror of myGo: shows the address row and marks the right tab pressed.
	 */
	public void mySend() {
		sendProduct = true;
		llSelectAddress.setVisibility(View.VISIBLE);
		tvGo.setBackgroundDrawable(getResources().getDrawable(R.drawable.cycle_blue_left_ractangle));
		tvGo.setTextColor(getResources().getColor(com.obnofen.common.R.color.title_blue));
		tvSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.cycle_blue_right_press));
		tvSend.setTextColor(getResources().getColor(com.obnofen.common.R.color.white));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// Only the exchange request's result is handled here; the result of the cart deletion
		// started below is not checked.
		if (op == IntegralExchangeProduct.class) {
			if (result.code == WHRT.SUCCESS) {
				// Items bought from the cart are removed from it by their cartId values, gathered
				// from localdata in order.
				if (from == 1) {
					ArrayList<String> cartIds = new ArrayList<String>();
					if (localdata != null && localdata.size() > 0) {
						for (int i = 0; i < localdata.size(); i++) {
							cartIds.add(localdata.get(i).getString("cartId"));
						}
						// 删除购物车
						new MyAsyncTask(this, ProductDeleteShoppingCartByCartIds.class).run(cartIds);
					}
				}
				// A pre-order only shows a toast and closes; a normal order reads orderId from the
				// result row and opens its details before closing this screen.
				if (preOrder) {
					UI.showToast(this, "预约成功");
					finish();
				} else {
					UI.showToast(this, result.msg);
					String orderId = ((MyRow) result.obj).getString("orderId");
					Bundle b = new Bundle();
					b.putString("orderId", orderId);
					openIntent(OrderDetailActivity.class, "订单详情", b);
					finish();
				}
			} else {
				UI.showToast(this, result.msg);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// All set-up needs the extras; without them nothing is loaded and the totals stay 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			preOrder = bundle.getBoolean("preOrder", false);
			if (preOrder) {
				setEText(R.id.tv_order, "提交预购");
				hide(R.id.ll_sele_coupon_order);
			} else {
				show(R.id.ll_sele_coupon_order);
			}
			// Applies the requested pickup or delivery mode; a service product then hides both the
			// mode row and the address row.
			sendProduct = bundle.getBoolean("peiSend", false);
			if (sendProduct) {
				mySend();
			} else {
				myGo();
			}

			isServiceProduct = bundle.getBoolean("isService", false);
			if (isServiceProduct) {
				llPeiSelect.setVisibility(View.GONE);
				llSelectAddress.setVisibility(View.GONE);
			}
			isActiveProduct = bundle.getBoolean("active", false);

			isIntegral = bundle.getBoolean("Integral", false);
			deliveryAddress = bundle.getString("address", "");
			MyRow row;
			// An address passed in takes precedence. Otherwise the user's default address is
			// mapped from its Receiver, ContactTel and addressAll keys, and it is kept only when
			// it has an address line.
			if (!TextUtils.isEmpty(deliveryAddress)) {
				row = JsonUtil.getRow(deliveryAddress);
				if (row != null) {
					setUserData(row.getString("name"), row.getString("mobile"), row.getString("address"));
				}
			} else {
				MyRow address = new Gson().fromJson(User.getInstance().getDefaultAddress(), MyRow.class);
				MyRow r = new MyRow();
				if (address != null) {
					r.put("name", address.getString("Receiver"));
					r.put("mobile", address.getString("ContactTel"));
					r.put("address", address.getString("addressAll"));
					if (!TextUtils.isEmpty(r.getString("address"))) {
						deliveryAddress = new Gson().toJson(r);
						setUserData(r.getString("name"), r.getString("mobile"), r.getString("address"));
					}
				}
			}
			// Both lists are cleared first so that each item lands once in each, at the same
			// index.
			sendData.clear();
			localdata.clear();
			String product = bundle.getString("product");
			from = bundle.getInt("from", 0);
			ArrayList<String> productIdList = new ArrayList<String>();
			ArrayList<String> skuIdList = new ArrayList<String>();
			MyData data = new Gson().fromJson(product, MyData.class);
			for (int i = 0; i < data.size(); i++) {
				MyRow item = data.get(i);
				MyRow sendRow = new MyRow();
				sendRow.put("skuId", item.getString("skuId"));
				// Quantity arrives as text and may be decimal; it is parsed as a float and
				// truncated, so "2.0" gives 2 and "2.9" gives 2.
				sendRow.put("quantity", (int) (Float.parseFloat(item.getString("quantity"))));
				sendRow.put("price", item.getDouble("integralValue"));
				sendRow.put("isComment", false);
				String productId = item.getString("productId");
				String skuId = item.getString("skuId");
				sendRow.put("productId", productId);
				productIdList.add(productId);
				skuIdList.add(skuId);
				sendData.add(sendRow);
				localdata.add(item);
			}
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < productIdList.size(); i++) {
				builder.append(productIdList.get(i));
				builder.append(",");
			}
			// Drops the trailing comma, e.g. "a,b," becomes "a,b".
			builder.deleteCharAt(builder.length() - 1);
			productIds = builder.toString();
			StringBuilder skuIdBuilder = new StringBuilder();
			for (int i = 0; i < skuIdList.size(); i++) {
				skuIdBuilder.append(skuIdList.get(i));
				skuIdBuilder.append(",");
			}
			skuIdBuilder.deleteCharAt(skuIdBuilder.length() - 1);
			skuIds = skuIdBuilder.toString();
			// The total is the sum of unit points times the truncated quantity, e.g. 50 × 3 plus
			// 20 × 1 gives 170; payAdd starts equal to it and is shown as a whole number.
			totalIntegral = 0;
			for (int i = 0; i < localdata.size(); i++) {
				MyRow item = localdata.get(i);
				integralValue = item.getDouble("integralValue");
				totalIntegral += integralValue * ((int) Float.parseFloat(item.getString("quantity")));
			}
			payAdd = totalIntegral;
			initShopListView(localdata);
			setEText(R.id.tv_actpaynum, (int) payAdd + "积分");
		}
	}

	/**
	 * Fills the product list from the received rows, with the adapter in points mode.
	 */
	private void initShopListView(MyData data) {
		LinScrListView lv = (LinScrListView) findViewById(R.id.seled_shop_listview);
		EditOrderAdapter adapter = new EditOrderAdapter(this, data);
		adapter.setIntegral(true);
		lv.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An address pick replaces deliveryAddress with the returned row as JSON, the same form
		// the apply step parses.
		if (requestCode == AddressRequestCode && resultCode == RESULT_OK) {
			if (data != null) {
				if (data.getExtras() != null) {
					MyRow r = U.getRow(data.getExtras(), "Row");
					deliveryAddress = new Gson().toJson(r);
					setUserData(r.getString("name"), r.getString("mobile"), r.getString("address"));
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == CouponRequestCode) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					MyRow row = U.getRow(bundle, "coupon");
					if (row != null) {
						setEText(R.id.coupon_name, row.getString("couponName"));
						couponCode = row.getString("couponCode");
						// Each coupon type recomputes payAdd from totalIntegral, not from the
						// current payAdd, so a second coupon replaces the effect of the first.
						int couponType = row.getInt("couponType");
						switch (couponType) {
						case 1:// 免单券
							payAdd = 0;
							setEText(R.id.tv_actpaynum, payAdd + "积分");
							break;
						case 2:// 单品券
							if (sendData != null) {
								// With one item, its unit price is taken off; with several, the
								// item whose skuId matches the coupon's is used, e.g. a total of
								// 300 and a price of 100 give 200. With no match, payAdd keeps its
								// last value.
								if (sendData.size() == 1) {
									payAdd = totalIntegral - sendData.get(0).getFloat("price");
								} else {
									for (int i = 0; i < sendData.size(); i++) {
										MyRow r = sendData.get(i);
										String skuId = r.getString("skuId");
										if (skuId.equals(row.getString("skuId"))) {
											payAdd = totalIntegral - r.getFloat("price");
											break;
										}
									}
								}
							}
							setEText(R.id.tv_actpaynum, payAdd + "积分");
							break;
						case 3:// 代金券
							double faceValue = row.getDouble("faceValue");
							// Cash coupon: the face value comes off the total, floored at 0, e.g.
							// 500 minus 600 gives 0.
							payAdd = totalIntegral - faceValue;
							if (payAdd < 0) {
								payAdd = 0;
							}
							setEText(R.id.tv_actpaynum, payAdd + "积分");
							break;
						case 4:// 折扣券
							String productId = row.getString("productId");
							double discount = row.getDouble("discount");
							// A discount of 1 or more is read as tenths, so 8 becomes 0.8. With
							// productId "1" it applies to the whole total, e.g. 500 becomes 400;
							// otherwise only the unit price of the first item with that productId
							// is discounted, e.g. a price of 100 takes 20 off.
							if (discount >= 1) {
								discount = discount / 10.0;
							}
							if (productId.equals("1")) {
								payAdd = totalIntegral - totalIntegral * (1 - discount);
							} else {
								if (sendData != null) {
									for (int i = 0; i < sendData.size(); i++) {
										MyRow r = sendData.get(i);
										if (r.getString("productId").equals(productId)) {
											float price = r.getFloat("price");
											double deduction = price - price * discount;
											payAdd = totalIntegral - deduction;
											break;
										}
									}
								}
							}
							setEText(R.id.tv_actpaynum, payAdd + "积分");
							break;
						}
					}
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == TicKetRequestCode) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (null != bundle) {
					MyRow row = U.getRow(bundle, "ticket");
					if (null != row) {
						// Keeps the chosen invoice id for the order and shows the company name on
						// the invoice row.
						invoiceCode = row.getString("invoiceId");
						setEText(R.id.tv_ticket_name, row.getString("companyAme"));
					}
				}
			}
		}
	}

	/**
	 * 显示popWinodw
	 * 
	 * @param parent
	 */
	protected void showPopupWindow(View parent) { // 显示popupwindow
		// 加载布局
		if (pop == null) {
			// The pop is built once and reused until a toggle or dismissPop closes it and clears
			// the field; the next call then inflates a fresh one.
			view = LayoutInflater.from(this).inflate(R.layout.pop_select_ticket, null);
			// 创建pop
			pop = new PopupWindow(view,  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
			// A non-null background together with outside-touchable lets a tap outside the window
			// close it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			pop.setAnimationStyle(R.style.popWindow_anim_style);
		}
		// Tapping the invoice row while the pop is showing closes it; otherwise the pop opens at
		// the bottom of the screen.
		if (pop.isShowing()) {
			pop.dismiss();
			pop = null;
		} else {
			pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	public void dismissPop() {
		// Closes the invoice pop if it is open and clears the field so that the next
		// showPopupWindow call builds a new one.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}

	}
}
