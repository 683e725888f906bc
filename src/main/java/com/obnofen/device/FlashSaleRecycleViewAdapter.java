/*
 * Shows flash-sale entries in a RecyclerView, one grid cell per row of data with title, market
 * price and image. Each holder gets the click listener that is current when the holder is created,
 * and it reports taps with its adapter position.
 */
package com.obnofen.device;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.domain.C;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.BC;
import com.obnofen.util.MyData;

public class FlashSaleRecycleViewAdapter extends RecyclerView.Adapter<FlashSaleRecycleViewAdapter.MainHolder> {
	 /**
	  * May be null, in which case the list reports zero items.
	  */
	 MyData data;
	 BaseActivity activity;
	 /**
	  * Copied into each MainHolder at creation, so a listener set after holders exist reaches only
	  * newly created ones; set it before the list is shown.
	  */
	 private MyItemClickListener mItemClickListener;
	  
	    public FlashSaleRecycleViewAdapter(BaseActivity activity, MyData data) {
			super();
			this.data = data;
			this.activity=activity;
		}


		@Override
	    public FlashSaleRecycleViewAdapter.MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flashsale_gridlist_item, null);
	        return new MainHolder(view,mItemClickListener);
	    }
	 
	    @Override
	    public void onBindViewHolder(MainHolder holder, int position) {
	    	holder.title.setVisibility(View.VISIBLE);
	    	
	    
	        
	        // Reads "title", "marketPrice" and "imageUrl" from the row at position; the price is
	        // formatted by C.nf_a and the image path is appended to BC.BASE_IMAGE_URL.
	        holder.title.setText(data.get(position).getString("title"));
	        holder.nownum.setText(C.nf_a.format(data.get(position).getDouble("marketPrice")));
	        activity.setImage(holder.pic, BC.BASE_IMAGE_URL+data.get(position).getString("imageUrl"));
	        holder.itemView.setTag(position);
	    }

	    @Override
	    public int getItemCount() {
	        return data == null ? 0 : data.size();
	    }

	    public void setItemClickListener(MyItemClickListener myItemClickListener) {
	        this.mItemClickListener = myItemClickListener;
	    }

	    public interface MyItemClickListener {
	        void onItemClick(View view, int position);
	    }
	 
	    class MainHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
	        private MyItemClickListener mListener;
	        TextView title;
	        TextView nownum;
	        ImageView pic;
	        public MainHolder(View itemView,MyItemClickListener listener) {
	            super(itemView);
	            // The title id comes from com.gxz.R, not this app's R.
	            title =(TextView) itemView.findViewById(com.gxz.R.id.title);
	            nownum =(TextView) itemView.findViewById(R.id.nownum);
	            pic =(ImageView) itemView.findViewById(R.id.pic);
	            this.mListener = listener;  

	            itemView.setOnClickListener(this);  
	        }
	 
	        @Override  
	        public void onClick(View v) {  
	            // Taps are ignored when no listener was present at creation.
	            if (mListener != null) {  
	                mListener.onItemClick(v,getPosition());
	            }  

	        }  
	    }
	}
