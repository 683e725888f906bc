/*
 * Fills a grid item for a collected product, sizing the image as a square from the screen width
 * and tagging the item with its row for the activity's click handler. A reviewStatus of 3 replaces
 * the price with a fixed message.
 */
package com.obnofen.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 *	收藏界面
 */
@SuppressWarnings("all")
public class ShopFollowAdapter extends BaseAdapter {
	private int imageSize;

	public ShopFollowAdapter(BaseActivity context, MyData data, int width) {
		super(context, R.layout.history_item, data);
		// Two images per row with 25 pixels taken out in total, so a width of 1080 gives 527 pixel
		// squares.
		imageSize = (width - 25) / 2;
	}

	protected void display(int position, View convertView, MyRow row) {
		convertView.findViewById(R.id.history).setTag(row);
		
		setImage(convertView, R.id.image,BC.BASE_IMAGE_URL+row.getString("picSmall"));
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) image.getLayoutParams();
		param.width = imageSize;
		param.height = imageSize;
		image.setLayoutParams(param);

		setEText(R.id.title, row.getString("productName"));
		if(row.getInt("reviewStatus")==3){
			setEText(R.id.price,"已下架");
			setEColor(R.id.price, R.color.tab_color);
		}else{
			// The format comes from the tv_price_format string resource and receives productPrice
			// as a float.
			setEText(R.id.price,String.format(activity.getString(R.string.tv_price_format),row.getFloat("productPrice")));
			setEColor(R.id.price, R.color.tablayout_select_color);
		}
	}
}
