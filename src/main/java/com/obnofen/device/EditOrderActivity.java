/*
 * Builds and submits an order from product rows passed in the launching intent's extras. initData
 * parses the extras into two parallel lists: the rows to send and the original rows for display.
 * It also computes the total from member-level or activity prices. The address, coupon and invoice
 * screens return through onActivityResult and update the shared deliveryAddress, payAdd,
 * couponCode and invoiceCode fields. The apply button assembles these fields into an order row and
 * runs ProductAddOrderList. onPostExecute may then delete cart entries, and it either opens the
 * order detail screen or, for a pre-order, just closes.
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

import com.obnofen.device.op.ProductAddOrderList;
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

public class EditOrderActivity extends BaseActivity{
	
	private LinearLayout llSelectAddress;//选择地址布局
	private LinearLayout llPeiSelect;//配送到家
	private TextView tvGo;//到店消费
	private TextView tvSend;//配送到家
	/**
	 * JSON text of the chosen address, parsed back with Gson when the order is assembled; while it
	 * is empty, a non-service order in delivery mode cannot be applied.
	 */
	private String deliveryAddress = "";//配送地址
	/**
	 * Rows submitted with the order, one per product, holding skuId, whole-number quantity, level
	 * or activity price, isComment, productId, and goodsId for activity items.
	 */
	private MyData sendData = new MyData();//提交对象 MyRow
	/**
	 * The incoming product rows as received; they feed the list view and the total, and when from
	 * is 1 they supply the cartIds to delete.
	 */
	private MyData localdata = new MyData();//本地获取图片对象
	View view;
	PopupWindow pop;
	/**
	 * Read from the extra "from"; the value 1 makes a successful order also delete the listed cart
	 * entries.
	 */
	private int from = 0;
	private double unitPrice;//单价
	
	private final int CouponRequestCode = 1630;//优惠券选择
	private final int AddressRequestCode = 12305;//配送地址选择
	private final int TicKetRequestCode = 10536;//发票
	private String couponCode = "";
	private boolean sendProduct = false;//是否是送货上门
	private boolean isActiveProduct = false;//是否是活动商品
	private double totalPrice = 0;//总价
	/**
	 * Starts equal to totalPrice and is changed by the chosen coupon; totalPrice minus this value
	 * is sent as the discount.
	 */
	private double payAdd = 0.0;//应付金额
	private String productIds = "";//商品Id
	private String skuIds = "";
	private	boolean isServiceProduct = false;
	private boolean preOrder = false;//是否提交预约
	private String invoiceCode = "";//发票
	private boolean isIntegral = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_order);
		
		tvGo = (TextView) findViewById(R.id.tv_go);
		tvSend = (TextView) findViewById(R.id.tv_send);
		llSelectAddress = (LinearLayout) findViewById(R.id.ll_sele_getshop_Address);
		llPeiSelect = (LinearLayout) findViewById(R.id.ll_pei_select);
		// initData must run after the views above are looked up, because it calls myGo or mySend
		// and hides llPeiSelect and llSelectAddress.
		initData();
		mySend();
		hide(R.id.ll_use_ticket);
		hide(R.id.ll_sele_coupon_order);//优惠券隐藏
		hide(R.id.ll_pei_select);//配送到家隐藏
		
	}
	
	/**
	 * 显示地址信息
	 * @param name 姓名
	 * @param phone 电话
	 * @param address 地址
	 */
	public void setUserData(String name,String phone,String address)
	{
		setEText(R.id.name, name);
		setEText(R.id.phone, phone);
		setEText(R.id.address, address);
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void doWork(View view) {
		MyRow order;
		switch (view.getId()) {
		case R.id.tv_go:
			myGo();
			break;
		case R.id.tv_send:
			mySend();
			break;
		case R.id.ll_sele_getshop_Address:
			Bundle b = new Bundle();
			b.putBoolean("isSelect", true);
			openIntent(ShippingAddressActivity.class,"选择收货地址", b, AddressRequestCode);
			break;
		case R.id.ll_sele_coupon_order:
			Bundle couponExtras = new Bundle();
			couponExtras.putString("productIds", productIds);
			// The total travels as a string under the key ddd, alongside the comma-joined
			// productIds and skuIds built in initData.
			couponExtras.putString("ddd", totalPrice + "");
			couponExtras.putString("skuIds", skuIds);
			couponExtras.putBoolean("isService", isServiceProduct);
			openIntent(CouponSelectActivity.class, "选择优惠券", couponExtras, CouponRequestCode);
			break;
		case R.id.ll_apply_order:
			// An address is required only for a non-service product in delivery mode; service and
			// pickup orders fall back to the user's own name and mobile.
			if (!(isServiceProduct))
			{
				if(sendProduct)
				{
					if (TextUtils.isEmpty(deliveryAddress)) {
						UI.showToast(this, "请选择收货地址");
						return;
					}
				}
			}
			
			order = new MyRow();
			order.put("customerId", User.getIn().getCustomerId());
			order.put("orderAmount", totalPrice);//总价
			order.put("orderPayAmount", payAdd);//总实付
			order.put("deliveryType", "");
			// deliveryAddress holds JSON set by initData or by the address screen; when no row is
			// parsed, the fallbacks below fill the contact fields.
			MyRow r = new Gson().fromJson(deliveryAddress, MyRow.class);
			if(isServiceProduct)
			{
				MyRow row = new MyRow();
				row.put("needDelivery", "false");
				if (r != null) {
					row.put("name", r.getString("name"));
					row.put("mobile", r.getString("mobile"));
				}
				if (TextUtils.isEmpty(row.getString("name")))
					row.put("name", User.getIn().getName());
				if (TextUtils.isEmpty(row.getString("mobile")))
					row.put("mobile", User.getIn().getMobileNo());
				order.put("deliveryAddress",
						new Gson().toJson(row));
			}
			else{
				if(sendProduct)
				{
					// In delivery mode the parsed address row is sent whole, marked needDelivery
					// true.
					r.put("needDelivery", "true");
					order.put("deliveryAddress", new Gson().toJson(r));
				}
					
				else{
					MyRow row = new MyRow();
					row.put("needDelivery", "false");
					if (r != null) {
						row.put("name", r.getString("name"));
						row.put("mobile", r.getString("mobile"));
					}
					if (TextUtils.isEmpty(row.getString("name")))
						row.put("name", User.getIn().getName());
					if (TextUtils.isEmpty(row.getString("mobile")))
						row.put("mobile", User.getIn().getMobileNo());
					order.put("deliveryAddress",
							new Gson().toJson(row));
				}
					
			}
			// Difference between the list total and the payable amount; a total of 100 with a
			// coupon leaving 80 payable sends 20.
			order.put("discount", totalPrice-payAdd);//优惠金额
			order.put("couponCode", couponCode);//优惠券
			order.put("invoiceCode", invoiceCode);//发票
			order.put("description", "");//备注
			// 1 marks an activity order and 2 any other.
			if(isActiveProduct)
				order.put("isActivity", 1);
			else
				order.put("isActivity", 2);
			
			// A pre-order is sent as category 2 with status 6; a normal order as category 1 with
			// status 1.
			if(preOrder)
			{
				order.put("orderCategory", 2);//2-预约单
				order.put("orderStatus", 6);
			}
			else
			{
				order.put("orderCategory", 1);//1-普通订单
				order.put("orderStatus", 1);
			}
			// Runs in the background with the order row and the sendData rows; the outcome arrives
			// in onPostExecute with op set to ProductAddOrderList.
			new MyAsyncTask(this, ProductAddOrderList.class).run(order,sendData);
			break;
		case R.id.ll_pop_no_ticket:
			// Choosing no invoice hides the invoice picker row and clears invoiceCode, so an empty
			// code is sent.
			findViewById(R.id.ll_select_ticket).setVisibility(View.GONE);
			setEText(R.id.tv_ticket_status, "不开发票");
			setEText(R.id.tv_ticket_name, "");
			invoiceCode = "";
			dismissPop();
			break;
		case R.id.ll_pop_use_ticket:
			findViewById(R.id.ll_select_ticket).setVisibility(View.VISIBLE);
			setEText(R.id.tv_ticket_status, "开具发票");
			dismissPop();
			break;
		case R.id.ll_pop_ticket_cancel:
			dismissPop();
			break;
		case R.id.ll_use_ticket:
			// Toggles the invoice popup; a second tap while it shows closes it.
			showPopupWindow(view);
			break;
		case R.id.ll_select_ticket:
			Bundle ticketExtras = new Bundle();
			// from=2 is passed to the invoice screen, and its result comes back under
			// TicKetRequestCode.
			ticketExtras.putInt("from", 2);
			openIntent(TicketQualificationManagerActivity.class, "发票信息", ticketExtras, TicKetRequestCode);
			break;
		}
	}
	
	/**
	 * 到店消费
	 */
	public void myGo()
	{
		// Pickup mode: no address is needed when applying, and the two tabs swap their pressed and
		// plain drawables and colours.
		sendProduct = false;
		llSelectAddress.setVisibility(View.GONE);
		tvGo.setBackgroundDrawable(getResources().getDrawable(R.drawable.cycle_blue_left_press));
		tvGo.setTextColor(getResources().getColor(com.obnofen.common.R.color.white));
		tvSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.cycle_blue_right_ractangle));
		tvSend.setTextColor(getResources().getColor(com.obnofen.common.R.color.title_blue));
	}
	
	/**
	 * 配送到家
	 */
	public void mySend()
	{
		// Delivery mode: the address row is shown, and applying requires deliveryAddress for
		// non-service products.
		sendProduct = true;
		llSelectAddress.setVisibility(View.VISIBLE);
		tvGo.setBackgroundDrawable(getResources().getDrawable(R.drawable.cycle_blue_left_ractangle));
		tvGo.setTextColor(getResources().getColor(com.obnofen.common.R.color.title_blue));
		tvSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.cycle_blue_right_press));
		tvSend.setTextColor(getResources().getColor(com.obnofen.common.R.color.white));
	}
	
	/**
	 * 服务器处理完后进行的操作
	 */
	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		// Only the add-order operation is handled here; other ops get just the base handling.
		if (op == ProductAddOrderList.class) {
			if (result.code == WHRT.SUCCESS) {
				// The cartId of each local row is collected and deleted in one background call,
				// which this screen does not wait for before moving on.
				if (from == 1) {
					ArrayList<String> cartIds = new ArrayList<String>();
					if (localdata != null && localdata.size() > 0) {
						for (int i = 0; i < localdata.size(); i++) {
							cartIds.add(localdata.get(i).getString("cartId"));
						}
						new MyAsyncTask(this,
								ProductDeleteShoppingCartByCartIds.class)
								.run(cartIds);
					}
				}
				// A pre-order only shows a toast and closes; a normal order reads orderId from the
				// result row and opens its detail screen.
				if (preOrder) {
					UI.showToast(this, "预约成功");
					this.finish();
				} else {
					UI.showToast(this, result.msg);
					String orderId = ((MyRow) result.obj).getString("orderId");
					Bundle b = new Bundle();
					b.putString("orderId", orderId);
					openIntent(OrderDetailActivity.class,"订单详情", b);
					this.finish();
				}
			} else
			{
				UI.showToast(this, result.msg);
			}
		}
	}
	
	/**
	 * 传值并进行显示
	 */
	private void initData()
	{
		Bundle b = getIntent().getExtras();
		// With no extras nothing is set up, so the lists stay empty and the total stays 0.
		if (b != null) {
			
			preOrder = b.getBoolean("preOrder", false);
			MyData data;
			if(preOrder)
			{
				setEText(R.id.tv_order, "提交预购");
				hide(R.id.ll_sele_coupon_order);
			}
			else
				show(R.id.ll_sele_coupon_order);
			
			// The extra peiSend picks delivery mode (mySend) or pickup mode (myGo).
			sendProduct = b.getBoolean("peiSend", false);
			if(sendProduct)
			{
				mySend();
			}else
			{
				myGo();
			}
			
			isServiceProduct = b.getBoolean("isService", false);
			// Service products hide both the mode selector and the address row.
			if(isServiceProduct)
			{
				llPeiSelect.setVisibility(View.GONE);
				llSelectAddress.setVisibility(View.GONE);
			}
			isActiveProduct = b.getBoolean("active", false);
			isIntegral = b.getBoolean("Integral", false);
			deliveryAddress = b.getString("address", "");//配送地址
			// A passed-in address is shown as is. Otherwise the user's default address is mapped
			// from Receiver, ContactTel and addressAll to name, mobile and address, and it is kept
			// only if the address text is non-empty.
			if (!TextUtils.isEmpty(deliveryAddress)) {
				MyRow address = JsonUtil.getRow(deliveryAddress);
				if(address != null)
				{
					setUserData(address.getString("name"), address.getString("mobile"), address.getString("address"));
				}
			} 
			else {
				String addressAll = User.getInstance().getDefaultAddress();//获取默认地址
				MyRow row = new Gson().fromJson(addressAll, MyRow.class);
				MyRow r = new MyRow();
				if (row != null) {
					r.put("name", row.getString("Receiver"));
					r.put("mobile", row.getString("ContactTel"));
					r.put("address", row.getString("addressAll"));
					if (!TextUtils.isEmpty(r.getString("address"))) {
						this.deliveryAddress = new Gson().toJson(r);
						setUserData(r.getString("name"), r.getString("mobile"), r.getString("address"));
					}
				}
			}
			
			String product;
				// Both lists are rebuilt from the product extra, with one sendData row per
				// localdata row in the same order.
				sendData.clear();
				localdata.clear();
				product = b.getString("product");
				from = b.getInt("from", 0);
				
				ArrayList<String> productIdList = new ArrayList<String>();
				ArrayList<String> skuIdList = new ArrayList<String>();
				data = new Gson().fromJson(product, MyData.class);
				for (int i = 0; i < data.size(); i++) {
					MyRow row = data.get(i);
					// skuid price quantity isComment active
					// goodsId
					MyRow sendRow = new MyRow();
					sendRow.put("skuId", row.getString("skuId"));
					// Quantity may arrive as a decimal string: "2.0" becomes 2, and "2.7" is
					// truncated to 2.
					sendRow.put("quantity", (int) Float.parseFloat(row.getString("quantity")));
					// Member level picks the price field: levels 2 and 4 use productPrice2, levels
					// 3 and 5 use productPrice3, and all others use productPrice; the adapter
					// shows the same choice.
					if ((User.getInstance().getLevel() == 2)
							|| (User.getInstance().getLevel() == 4)) {
						sendRow.put("price", row.getFloat("productPrice2"));
					} else if ((User.getInstance().getLevel() == 3)
							|| (User.getInstance().getLevel() == 5)) {
						sendRow.put("price", row.getFloat("productPrice3"));
					} else {
						sendRow.put("price", row.getFloat("productPrice"));						
					}
					// 活动商品没有评论添加商品单一属性
					if (row.getString("active") != null && row.getBoolean("active")) {
						sendRow.put("goodsId", row.getString("goodsId"));
						hide(R.id.ll_sele_coupon_order);
						//设置为活动价
						sendRow.put("price", row.getString("activityPrice"));
						row.put("price", row.getString("activityPrice"));
					}
					sendRow.put("isComment", false);
					String productId = row.getString("productId");
					String skuId = row.getString("skuId");
					sendRow.put("productId", productId);
					productIdList.add(productId);
					skuIdList.add(skuId);
					sendData.add(sendRow);
					localdata.add(row);
				}

				// Joins the ids with commas and drops the trailing one, so ids 7 and 9 give "7,9";
				// the result is passed to the coupon screen.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < productIdList.size(); i++) {
					sb.append(productIdList.get(i)).append(",");
				}
				sb.deleteCharAt(sb.length() - 1);

				productIds = sb.toString();
				
				StringBuilder skuIdBuilder = new StringBuilder();
				for (int i = 0; i < skuIdList.size(); i++) {
					skuIdBuilder.append(skuIdList.get(i)).append(",");
				}
				skuIdBuilder.deleteCharAt(skuIdBuilder.length() - 1);

				skuIds = skuIdBuilder.toString();
				
				// Recomputes prices with the same level and activity rules. At level 1, a
				// productPrice of 10 times 3 plus an activity item at "5" times 2 gives 40.
				totalPrice = 0.0;
				for (int i = 0; i < localdata.size(); i++) {
					MyRow info = localdata.get(i);
					if ((User.getInstance().getLevel() == 2)
							|| (User.getInstance().getLevel() == 4)) {
						unitPrice = info.getDouble("productPrice2");
					} else if ((User.getInstance().getLevel() == 3)
							|| (User.getInstance().getLevel() == 5)) {
						unitPrice = info.getDouble("productPrice3");
					} else {
						unitPrice = info.getDouble("productPrice");
					}
					// 活动商品最终价格使用活动价
					if (info.getString("active") != null && info.getBoolean("active")) {
						unitPrice = Double.parseDouble(info.getString("activityPrice"));
					}
					totalPrice += unitPrice * (int) Float.parseFloat(info.getString("quantity"));
				}
				
				// No coupon has been applied yet, so the payable amount equals the total.
				payAdd = totalPrice;
				initShopListView(localdata);
				setEText(R.id.tv_actpaynum,
						String.format(getString(R.string.tv_price_format), payAdd));
		}
	}
	
	private void initShopListView(MyData data) {
		
		LinScrListView lv = (LinScrListView) findViewById(R.id.seled_shop_listview);
		EditOrderAdapter adapter = new EditOrderAdapter(this, data);
		lv.setAdapter(adapter);
	}
	
	/**
	 * 接受跳转数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The chosen address row comes back under "Row" and replaces deliveryAddress as JSON, so
		// the apply step sends it.
		if (requestCode == AddressRequestCode && resultCode == RESULT_OK) {// 选择地址
			if(data != null)
			{
				if(data.getExtras()!=null)
				{
					MyRow row = U.getRow(data.getExtras(), "Row");
					deliveryAddress = new Gson().toJson(row);
					setUserData(row.getString("name"), row.getString("mobile"), row.getString("address"));
				}
			}

		} else if (resultCode == RESULT_OK && requestCode == CouponRequestCode) {// 选择优惠券
			double deduction = 0;
			if(data!=null)
			{
				Bundle b = data.getExtras();
				if(b!=null)
				{
					MyRow row = U.getRow(b, "coupon");
					if (row != null) {
						setEText(R.id.coupon_name, row.getString("couponName"));
						couponCode = row.getString("couponCode");
						//不分是否为活动商品提交
						int couponType = row.getInt("couponType");
						switch (couponType) {
						// 1：满减
						case 1:
							payAdd = 0.0;
							setEText(R.id.tv_actpaynum, String.format(
									getString(R.string.tv_price_format), payAdd));
							break;
						// 2：减现金
						case 2:
							if(sendData != null)
							{
								// With one product, the deduction is its unit price. With several,
								// it is the unit price of the sendData row whose skuId matches the
								// coupon's; a total of 100 and a matched price of 30 leave 70.
								if(sendData.size() == 1)
								{
									MyRow r = sendData.get(0);
									deduction = r.getFloat("price");
									payAdd = totalPrice - deduction;
								}else
								{
									for (int i = 0; i < sendData.size(); i++) {
										MyRow r = sendData.get(i);
										String skuId = r.getString("skuId");
										if (skuId.equals(row.getString("skuId"))) {
											deduction = r.getFloat("price");
											payAdd = totalPrice - deduction;
											break;
										}
									}
								}
							}
							setEText(R.id.tv_actpaynum, String.format(
									getString(R.string.tv_price_format), payAdd));
							break;
							// 3：代金券
						case 3:
							// A fixed face value is subtracted and the result floored at 0, so 30
							// off a total of 20 gives 0.
							deduction = row.getDouble("faceValue");
							payAdd = totalPrice - deduction;
							if (payAdd < 0) {
								payAdd = 0;
							}
							setEText(R.id.tv_actpaynum, String.format(
									getString(R.string.tv_price_format), payAdd));
							break;
						// 4: 商品折扣券
						case 4:
							String productId = row.getString("productId");
							double discount = row.getDouble("discount");
							// Values of 1 or more are read as tenths, so 8 becomes 0.8, which is
							// 20% off.
							if (discount >= 1) {
								discount = discount / 10.0;
							}
							// productId "1" applies the discount to the whole total, so 100 at 0.8
							// pays 80. Otherwise only the matching product's unit price is
							// discounted, so a price of 50 at 0.8 takes 10 off a total of 100,
							// paying 90.
							if (productId.equals("1")) {
								payAdd = totalPrice- totalPrice * (1 - discount);
							} else {
								if(sendData != null)
								{
									for (int i = 0; i < sendData.size(); i++) {
										MyRow r = sendData.get(i);
										String pId = r.getString("productId");
										if (pId.equals(productId)) {
											deduction = r.getFloat("price");
											deduction = deduction - deduction * discount;
											payAdd = totalPrice - deduction;
											break;
										}
									}
								}
							}
							setEText(R.id.tv_actpaynum, String.format(
									getString(R.string.tv_price_format), payAdd));
							break;
						}
					}
				}
			}
		} else if(resultCode == RESULT_OK && requestCode == TicKetRequestCode)
		{
			if(data!=null)
			{
				Bundle b = data.getExtras();
				if(b!=null)
				{
					MyRow r = U.getRow(b, "ticket");
					if(r!=null)
					{
						// The invoice id is kept for the order, and the company name is shown.
						invoiceCode = r.getString("invoiceId");
						setEText(R.id.tv_ticket_name,r.getString("companyAme"));
					}
				}
			}
		}
	}

	/**
	 * 发票弹出框
	 * 
	 * @param parent
	 */
	protected void showPopupWindow(View parent) {
		// 实例化PopuWindow
		if (pop == null) {
			// The popup is inflated only when none exists; closing sets pop to null, so the next
			// show builds a fresh one.
			view = LayoutInflater.from(this).inflate(R.layout.pop_select_ticket,
																				null);
			pop = new PopupWindow(view,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, false);

			pop.setBackgroundDrawable(new BitmapDrawable());// 点back键popuwindow正常消失
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			// 设置动画效果
			pop.setAnimationStyle(R.style.popWindow_anim_style);
		}
		if (pop.isShowing()) {
			pop.dismiss();
			pop = null;
		} else {
			pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}

	}
	
	/**
	 * 发票弹出框关闭
	 */
	public void dismissPop() {
		// Does nothing when the popup was never built or is already closed.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
	}
	
}
