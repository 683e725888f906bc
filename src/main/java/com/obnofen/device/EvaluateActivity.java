/*
 * Lets the user rate and comment on one purchased item. onCreate parses the item, passed as JSON
 * in the "comment" extra, into productIndo, fills the header views from it and starts a GetIP
 * request; onPostExecute stores the returned address in ip. Tapping one of five star views sets
 * rating and redraws the stars. The save button sends rating, ip and the Base64 comment through
 * ProductAddComment, and a successful reply closes the screen with RESULT_OK.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obnofen.device.op.GetIP;
import com.obnofen.device.op.ProductAddComment;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.JsonUtil;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.util.WHRT;

/**
 * 评价界面
 * 
 *
 */
public class EvaluateActivity extends BaseActivity {
	/**
	 * Client address taken from the "cip" field of the GetIP reply. It stays empty if that request
	 * fails or has not returned when the user saves, and it is sent either way.
	 */
	String ip = "";
	EditText edtComment;
	/**
	 * Fields of the item being rated; the "odiId", "productId" and "parentId" values read from it
	 * are sent with the comment.
	 */
	MyRow productIndo = new MyRow();
	private int[]starIds;//imageview控件的id数组
	/**
	 * Runs from 1 to 5, one more than the index of the tapped star in starIds; saving without
	 * tapping a star sends 1.
	 */
	private int rating=1;//判断评价的等级

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		clearFocusAndHideSoft(findViewById(R.id.ll_top), this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			final String product =bundle.getString("comment","");
			productIndo = JsonUtil.getRow(product);
		}
		// Order matters: index i is the star worth i + 1 points, and selectStars relies on it to
		// fill stars from the left.
		starIds = new int[] { R.id.gu_wen_start0, R.id.gu_wen_start1,
				R.id.gu_wen_start2, R.id.gu_wen_start3, R.id.gu_wen_start4 };

		edtComment = (EditText) findViewById(R.id.edt_comment);

		setImage(R.id.iv_commodity, BC.BASE_IMAGE_URL + productIndo.getString("picSmall"));
		setEText(R.id.tv_commodity_des, productIndo.getString("skuName"));
		setEText(R.id.tv_commodity_spec, productIndo.getString("attributes"));
		// Quantity and price pass through format strings from resources, so the getInt and
		// getFloat values must match those strings' placeholders or String.format throws.
		setEText(R.id.tv_commodity_sum, String.format(getString(R.string.tv_quality_format), productIndo.getInt("quantity")));
		setEText(R.id.tv_present_price, String.format(getString(R.string.tv_price_format),productIndo.getFloat("price")));

		new MyAsyncTask(this, GetIP.class).run();
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetIP.class) {
			if (result.code == WHRT.SUCCESS) {
				// For GetIP, result.obj holds a JSON string; if it does not parse to a row, ip
				// keeps its previous value.
				MyRow row = JsonUtil.getRow((String) result.obj);
				if (row != null) {
					ip = row.getString("cip");
				}
			}
		}else if (op == ProductAddComment.class) {
			if (result.code == WHRT.SUCCESS) {
				UI.showToast(this, result.msg);
				// RESULT_OK tells the caller the comment was stored; a failure only shows the
				// server message and keeps the screen open for another try.
				setResult(RESULT_OK);
				finish();
			}else {
				UI.showToast(this, result.msg);
			}
		}
	}

	@Override
	public void doWork(View view) {
		final int id = view.getId();
		switch (id) {
		// Each star case sets rating and then redraws; e.g. tapping gu_wen_start2 sets rating 3
		// and lights stars 0 to 2.
		case R.id.gu_wen_start0:
			rating=1;
			selectStars(view.getId());
			break;
		case R.id.gu_wen_start1:
			rating=2;
			selectStars(view.getId());
			break;
		case R.id.gu_wen_start2:
			rating=3;
			selectStars(view.getId());
			break;
		case R.id.gu_wen_start3:
			rating=4;
			selectStars(view.getId());
			break;
		case R.id.gu_wen_start4:
			rating=5;
			selectStars(view.getId());
			break;
		case R.id.btn_save:
				//保存
				final String comment = getEText(R.id.edt_comment);
				// A blank comment stops the save with a toast, so no request is sent and rating is
				// kept.
				if(TextUtils.isEmpty(comment)){
					UI.showToast(this, "评价不能为空");
					break;
				}
				if(productIndo ==null){
					productIndo = new MyRow();
				}
				// Arguments go in this order: customer id, odiId, productId, parentId, rating, ip,
				// and the comment as Base64 without line breaks, encoded from its bytes in the
				// platform default charset.
				new MyAsyncTask(EvaluateActivity.this, ProductAddComment.class).run(User.getIn().getCustomerId(), productIndo.getString("odiId"),productIndo.getString("productId"), productIndo.getString("parentId"), rating, ip, Base64.encodeToString(comment.getBytes(),Base64.NO_WRAP));
				
			break;
		default:
			break;
		}
	}

	/**
	 * 评价选择满意度 
	 * @param target
	 */
	private void selectStars(int target) {
		// Every case lights stars 0 through the tapped index with starhh and resets the rest to
		// star; e.g. gu_wen_start3 lights indexes 0 to 3 and clears 4, while gu_wen_start4 clears
		// none. An id outside starIds changes nothing.
		switch (target) {
		case R.id.gu_wen_start0:
					int [] unSeleted0 = new int []{starIds[1],starIds[2],starIds[3],starIds[4]}; 
					int [] Seleted0 = new int []{starIds[0]}; 
					for(int j=0;j<Seleted0.length;j++){
						ImageView iv1=(ImageView) findViewById(Seleted0[j]);
						iv1.setImageDrawable(getResources().getDrawable(R.mipmap.starhh));
					}
					for(int i=0;i<unSeleted0.length;i++){
						ImageView iv1=(ImageView) findViewById(unSeleted0[i]);
						iv1.setImageDrawable(getResources().getDrawable(R.mipmap.star));
					}
			break;
		case R.id.gu_wen_start1:
			int [] unSeleted = new int []{starIds[2],starIds[3],starIds[4]}; 
			int [] Seleted = new int []{starIds[0],starIds[1]}; 
			for(int j=0;j<Seleted.length;j++){
				ImageView iv1=(ImageView) findViewById(Seleted[j]);
				iv1.setImageDrawable(getResources().getDrawable(R.mipmap.starhh));
			}
			for(int i=0;i<unSeleted.length;i++){
				ImageView iv1=(ImageView) findViewById(unSeleted[i]);
				iv1.setImageDrawable(getResources().getDrawable(R.mipmap.star));
			}
			break;
		case R.id.gu_wen_start2:
			int [] unSeleted2 = new int []{starIds[3],starIds[4]}; 
			int [] Seleted2 = new int []{starIds[0],starIds[1],starIds[2]}; 
			for(int j=0;j<Seleted2.length;j++){
				ImageView iv1=(ImageView) findViewById(Seleted2[j]);
				iv1.setImageDrawable(getResources().getDrawable(R.mipmap.starhh));
			}
			for(int i=0;i<unSeleted2.length;i++){
				ImageView iv1=(ImageView) findViewById(unSeleted2[i]);
				iv1.setImageDrawable(getResources().getDrawable(R.mipmap.star));
			}
			break;
		case R.id.gu_wen_start3:
			int [] unSeleted3 = new int []{starIds[4]}; 
			int [] Seleted3 = new int []{starIds[0],starIds[1],starIds[2],starIds[3]}; 
			for(int j=0;j<Seleted3.length;j++){
				ImageView iv1=(ImageView) findViewById(Seleted3[j]);
				iv1.setImageDrawable(getResources().getDrawable(R.mipmap.starhh));
			}
			for(int i=0;i<unSeleted3.length;i++){
				ImageView iv1=(ImageView) findViewById(unSeleted3[i]);
				iv1.setImageDrawable(getResources().getDrawable(R.mipmap.star));
			}
			break;
		case R.id.gu_wen_start4:
			int [] unSeleted4 = new int []{}; 
			int [] Seleted4 = new int []{starIds[0],starIds[1],starIds[2],starIds[3],starIds[4]}; 
			for(int j=0;j<Seleted4.length;j++){
				ImageView iv1=(ImageView) findViewById(Seleted4[j]);
				iv1.setImageDrawable(getResources().getDrawable(R.mipmap.starhh));
			}
			for(int i=0;i<unSeleted4.length;i++){
				ImageView iv1=(ImageView) findViewById(unSeleted4[i]);
				iv1.setImageDrawable(getResources().getDrawable(R.mipmap.star));
			}
			break;
		default:
			break;
		}
	}
}
