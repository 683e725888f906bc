/*
 * Fills one recycled shopping-cart item view from a row: the image, the name, the attribute text
 * with braces removed, and a price chosen by the current user's level. It then styles the item by
 * skuStatus. A value of 2 greys the item out and hides its check and quantity controls. Any other
 * value, or a missing status, shows a normal editable item. Tags put on the item's views carry the
 * row, or a map of position and row, so the activity's click handlers can find the item.
 */
package com.obnofen.device;

import android.view.View;
import android.widget.LinearLayout;

import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

@SuppressWarnings("all")
public class ShopCarAdapter extends BaseAdapter {

	public ShopCarAdapter(BaseActivity context, MyData data) {
		super(context, R.layout.shop_car_item, data);
	}
	
	
	protected void display(int position, View convertView, MyRow row) {
		setImage(convertView, R.id.image,BC.BASE_IMAGE_URL+row.getString("picSmall"));
		setEText(convertView, R.id.title, row.getString("skuName"));
		String attrs=row.getString("attributes");
		// Only the brace characters are stripped, so "{size:L}" becomes "size:L".
		String attributes = attrs.replace("{", "").replace("}", "");
        setEText(convertView, R.id.tv_attrs,attributes);
		// Levels 2 and 4 read productPrice2, levels 3 and 5 read productPrice3, and any other
		// level falls back to productPrice1. String.format uses the default locale, so 12.5 shows
		// as "12.50", or as "12,50" in locales that use a decimal comma.
		if((User.getInstance().getLevel()==2)||(User.getInstance().getLevel()==4) ){
			setEText(convertView, R.id.price,String.format("%.2f",row.getFloat("productPrice2")));
		}else if((User.getInstance().getLevel()==3)||(User.getInstance().getLevel()==5)   ){
			setEText(convertView, R.id.price,String.format("%.2f",row.getFloat("productPrice3")));
		}else{
			setEText(convertView, R.id.price,String.format("%.2f",row.getFloat("productPrice1")));
		}
			// This tag is read from the less and add buttons; position is stored as a String and
			// must be parsed back by whoever reads it.
			MyRow rowTag=new MyRow();
			rowTag.put("position", position+"");
			rowTag.put("row", row);
			// The unbraced inner if/else takes the first else, and the outer else only runs when
			// skuStatus is missing. Because convertView is recycled, each branch resets every
			// visibility, color and text that another branch may have changed.
			if(row.getString("skuStatus")!=null)
				if(row.getInt("skuStatus")==2){
					// Unavailable SKU: the less/add buttons become INVISIBLE rather than GONE, so
					// they keep their space in the layout, and the quantity is blanked. The click
					// and delete areas still get the row so the item can be opened or removed.
					show(R.id.discheck1);
					show(R.id.image_logo);
					convertView.findViewById(R.id.ll_check).setVisibility(View.GONE);
					setEColor(convertView, R.id.title,R.color.gray);
					setEColor(convertView, R.id.tv_attrs,R.color.gray);
					setEColor(convertView, R.id.price,R.color.gray);
					setEColor(convertView, R.id.price_tip,R.color.gray);
					setEText(convertView, R.id.number," ");
					convertView.findViewById(R.id.less).setVisibility(View.INVISIBLE);
					convertView.findViewById(R.id.add).setVisibility(View.INVISIBLE);
					LinearLayout customView = (LinearLayout) convertView.findViewById(R.id.ll_item_click);
					customView.setTag(row);
					convertView.findViewById(R.id.del_layout).setTag(row);
				}else{
					// Available SKU: the check area gets the position as a String, and the
					// quantity buttons get rowTag.
					hide(R.id.discheck1);
					hide(R.id.image_logo);
					convertView.findViewById(R.id.ll_check).setVisibility(View.VISIBLE);
					setEColor(convertView, R.id.title,R.color.black);
					setEColor(convertView, R.id.tv_attrs,R.color.gray);
					setEColor(convertView, R.id.price,R.color.tablayout_select_color);
					setEColor(convertView, R.id.price_tip,R.color.tablayout_select_color);
					setEText(convertView, R.id.number,row.getString("quantity"));
					convertView.findViewById(R.id.less).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.add).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.less).setTag(rowTag);
					convertView.findViewById(R.id.add).setTag(rowTag);
					convertView.findViewById(R.id.ll_check).setTag(position+"");
					LinearLayout customView1 = (LinearLayout) convertView.findViewById(R.id.del_layout);
					LinearLayout customView = (LinearLayout) convertView.findViewById(R.id.ll_item_click);
					customView1.setTag(row);
					customView.setTag(row);
				}

		else{
			// No status reported: the item is rendered the same way as an available SKU.
			hide(R.id.discheck1);
			hide(R.id.image_logo);
			convertView.findViewById(R.id.ll_check).setVisibility(View.VISIBLE);
			setEColor(convertView, R.id.title,R.color.black);
			setEColor(convertView, R.id.tv_attrs,R.color.gray);
			setEColor(convertView, R.id.price,R.color.tablayout_select_color);
			setEColor(convertView, R.id.price_tip,R.color.tablayout_select_color);
			setEText(convertView, R.id.number,row.getString("quantity"));
			convertView.findViewById(R.id.less).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.add).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.less).setTag(rowTag);
			convertView.findViewById(R.id.add).setTag(rowTag);
			convertView.findViewById(R.id.ll_check).setTag(position+"");
			LinearLayout customView1 = (LinearLayout) convertView.findViewById(R.id.del_layout);
			LinearLayout customView = (LinearLayout) convertView.findViewById(R.id.ll_item_click);
			customView1.setTag(row);
			customView.setTag(row);
		}
       
	}
}
