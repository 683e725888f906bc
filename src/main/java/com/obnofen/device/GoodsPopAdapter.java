/*
 * Fills a product options popup in which each outer row is one attribute, showing its name and a
 * grid of its values built by an inner StyleAdapter. A value cell is enabled only when its id is
 * in canSelctedAttr. It is highlighted when its id appears in the comma-separated "attributesId"
 * of currentProduct.
 */
package com.obnofen.device;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.view.MyGridList;

import java.util.ArrayList;

public class GoodsPopAdapter extends BaseAdapter{
	private BaseActivity activity;
	/**
	 * Ids of values that may be picked; it is read each time a value cell is drawn, so a new list
	 * takes effect on the next redraw.
	 */
	ArrayList<String> canSelctedAttr;
	

	/**
	 * Read by each StyleAdapter in its constructor, so setCurrentProduct affects only the grids
	 * built after the call, on the next display of the outer rows.
	 */
	MyRow currentProduct;

	public GoodsPopAdapter(BaseActivity activity,MyData data, ArrayList<String> canSelctedAttr,MyRow currentProduct) {
		super(activity, R.layout.goods_pop_item,data);
		this.activity=activity;
		this.canSelctedAttr = canSelctedAttr;
		this.currentProduct = currentProduct; 
	}
	
	public void setCanSelctedAttr(ArrayList<String> canSelctedAttr) {
			this.canSelctedAttr = canSelctedAttr;
	}	
	
	public void setCurrentProduct(MyRow currentProduct) {
		this.currentProduct = currentProduct;
	}
	


	@Override
	protected void display(final int position,final View v,final  MyRow row) {
		setEText(v, R.id.name,row.getString("productAttr"));
		
		MyData data =(MyData) row.get("attrValueList");
		MyGridList valueGrid =(MyGridList) v.findViewById(R.id.pop_gridview);
		StyleAdapter adapter = new  StyleAdapter(activity,data,row.getString("productAttrId"));
		valueGrid.setAdapter(adapter);
		
	}

	/**
	 * Keeps the characters before the decimal point of Double.toString, e.g. 12.5 gives "12".
	 */
	public String subDouble(Double number){
		return Double.toString(number).substring(0,Double.toString(number).indexOf(".")); 
	}
	
	
	private class StyleAdapter extends BaseAdapter{
		private BaseActivity activity;
		String [] selectedAttr;
		String productAttrId;


		public StyleAdapter(BaseActivity activity,MyData data,String productAttrId) {
			super(activity, R.layout.pop_style_item,data);
			this.activity=activity;
			 // E.g. "3,7" gives {"3","7"}; a value is drawn as selected when its id equals one of
			 // these.
			 selectedAttr = GoodsPopAdapter.this.currentProduct.getString("attributesId").split(",");
			this.productAttrId = productAttrId;
		}

		@Override
		protected void display( int position,final View v, MyRow value) {
			final View ll = v.findViewById(R.id.item);
			final String attr = value.getString("productAttrValue");
			String attrId = value.getString("productAttrValueId");
			final   TextView  view =(TextView) v.findViewById(R.id.name);
			// The row set as the cell tag carries the value id, its attribute id, the cell
			// position and the "can" flag set below.
			MyRow row = new MyRow();
			row.put("productAttrValueId", attrId);
			row.put("productAttrId", productAttrId);
			row.put("position", position);
			//记录意见存储的值
			if(GoodsPopAdapter.this.canSelctedAttr.contains(attrId)){
				row.put("can", true);
				ll.setEnabled(true);
				//判断控件被选中
				boolean isSelected=false;
				for (int i=0;i<selectedAttr.length;i++) {
					if (selectedAttr[i].equals(attrId)) {
						isSelected=true;
					}
				}	
				if(isSelected){
					ll.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_style_seled_bg));
					view.setTextColor(Color.WHITE);
				}else {
					ll.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_style_bg));
					view.setTextColor(Color.BLACK);
				}
				
			}else{
				//不可选
				row.put("can", false);
				ll.setEnabled(false);
				ll.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_style_noselect_bg));
				view.setTextColor(Color.GRAY);
			}
			ll.setTag(row);
			view.setText(attr);
		}

	}

}
