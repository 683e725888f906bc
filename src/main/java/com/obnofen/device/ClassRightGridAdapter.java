/*
 * Fills one product cell of the category grid, reading different field names depending on which op
 * class produced the rows: product name and price, activity SKU name and price, or product name
 * and discount price. Prices are shown as whole numbers, and each image is BASE_IMAGE_URL followed
 * by picSmall.
 */
package com.obnofen.device;

import android.view.View;
import android.widget.LinearLayout;

import com.obnofen.device.op.MallActivityFindActivityAndProduct;
import com.obnofen.device.op.ProductGetSubclassificationListAndProductList;
import com.obnofen.device.op.findAllDiscountProductByPage;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class ClassRightGridAdapter extends BaseAdapter {

	private Class<?> op;

	public ClassRightGridAdapter(BaseActivity a, MyData data, Class<?> op) {
		super(a, R.layout.class_right_content, data);
		this.op = op;
	}

	@Override
	protected void display(int position, View v, MyRow row) {

		if (op == ProductGetSubclassificationListAndProductList.class) {
			
			this.setEText(R.id.tv_right_name, row.getString("productName"));
			// The cast truncates rather than rounds, so a price of 19.9 is shown as 19.
			this.setEText(R.id.tv_right_price,
					"" + (int) row.getDouble("productPrice"));
			this.setImage(R.id.iv_right_class_content,
					BC.BASE_IMAGE_URL + row.getString("picSmall"));
			LinearLayout classContent = (LinearLayout) v
					.findViewById(R.id.ll_right_content);
			// The row is stored as the cell container's tag so code handling the cell can read the
			// product back from the view.
			classContent.setTag(row);
			
		} else if (op == MallActivityFindActivityAndProduct.class) {
			this.setEText(R.id.tv_right_name, row.getString("skuName"));
			this.setEText(R.id.tv_right_price,
					"" + (int) row.getDouble("price"));
			this.setImage(R.id.iv_right_class_content,
					BC.BASE_IMAGE_URL + row.getString("picSmall"));
			LinearLayout classContent = (LinearLayout) v
					.findViewById(R.id.ll_right_content);
			classContent.setTag(row);
		} else if (op == findAllDiscountProductByPage.class) {

			this.setEText(R.id.tv_right_name, row.getString("productName"));
			this.setEText(R.id.tv_right_price,
					"" + (int) row.getDouble("discountPrice"));
			this.setImage(R.id.iv_right_class_content,
					BC.BASE_IMAGE_URL + row.getString("picSmall"));
			LinearLayout classContent = (LinearLayout) v
					.findViewById(R.id.ll_right_content);
			classContent.setTag(row);
		}
	}
}
