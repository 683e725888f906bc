/*
 * Binds a MyData list of goods rows to a RecyclerView. Each cell shows "skuName", "price"
 * formatted with C.nf_a, and the "picSmall" image under BASE_IMAGE_URL, with the launcher icon as
 * placeholder. The cell's view keeps its row as the tag.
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

/**
 * One activity's goods in a horizontal row; a tap reaches the activity's doWork (act_item) with the
 * goods row as the tag.
 */
public class QiangFlashSaleRecycleViewAdapter extends RecyclerView.Adapter<QiangFlashSaleRecycleViewAdapter.Holder> {
    /**
     * May be null; getItemCount then reports 0 cells.
     */
    private MyData data;
    private BaseActivity activity;

    public QiangFlashSaleRecycleViewAdapter(BaseActivity activity, MyData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.qiang_flashsale_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText(data.get(position).getString("skuName"));
        holder.price.setText(C.nf_a.format(data.get(position).getDouble("price")));
        activity.setImage(holder.pic, BC.BASE_IMAGE_URL + data.get(position).getString("picSmall"), R.mipmap.ic_launcher);
        // The tag is set on every bind, so a recycled view carries the current row instead of the
        // one it showed before.
        holder.itemView.setTag(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Keeps the three looked-up views, so each bind skips findViewById.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView title, price;
        ImageView pic;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.nownum);
            pic = (ImageView) itemView.findViewById(R.id.pic);
        }
    }
}
