/*
 * Shows golf shop products from a MyData in a RecyclerView, binding each row's price, market_price
 * and stock_quantity into an item_golf_shopping view. Both prices get the R.string.yuan prefix,
 * and the stock is formatted through R.string.left_num. A tap on any item reports its adapter
 * position to the listener set by setItemClickListener.
 */
package com.obnofen.knightclub.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 * The golf shop's product grid: price, market price and stock per row; a tap reports the row's position.
 */
public class GolfShoppingAdapter extends RecyclerView.Adapter<GolfShoppingAdapter.Holder> {
	private BaseActivity activity;
	private MyData data;
	/**
	 * This is null until setItemClickListener is called, and taps are ignored until then.
	 */
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClick(int pos);
	}

	public GolfShoppingAdapter(BaseActivity activity, MyData data) {
		this.activity = activity;
		this.data = data;
	}

	public void setItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(activity.getLayoutInflater().inflate(R.layout.item_golf_shopping, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder h, int position) {
		MyRow row = data.get(position);
		h.price.setText(activity.getString(R.string.yuan) + row.getString("price"));
		h.marketPrice.setText(activity.getString(R.string.yuan) + row.getString("market_price"));
		// left_num is used as a format string with the stock passed as text, so its placeholder
		// must accept a String.
		h.stock.setText(String.format(activity.getString(R.string.left_num), row.getString("stock_quantity")));
	}

	@Override
	public int getItemCount() {
		// A null data set counts as empty, so the list shows nothing rather than failing.
		return data == null ? 0 : data.size();
	}

	class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView price, marketPrice, stock;

		Holder(View v) {
			super(v);
			price = (TextView) v.findViewById(R.id.price);
			marketPrice = (TextView) v.findViewById(R.id.market_price);
			stock = (TextView) v.findViewById(R.id.stock);
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while changes wait for
				// layout, and that value is passed on unchanged.
				listener.onItemClick(getAdapterPosition());
			}
		}
	}
}
