/*
 * Binds the dish categories to a RecyclerView and tracks which one is highlighted. Each row shows
 * the category's "name". The row at currentIndex gets a white background and the highlight text
 * color, and the other rows get the dark theme color with white text. A click passes its position
 * to the OnItemClickListener, and the highlight moves only when the caller calls setSelection, as
 * DishListActivity's category handler does.
 */
package com.obnofen.knightclub.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnofen.knightclub.R;
import com.obnofen.util.Logger;
import com.obnofen.util.MyData;

public class DishClassAdapter extends RecyclerView.Adapter<DishClassAdapter.ClassViewHolder>{

    private MyData data;
    private Context c;
    /**
     * This starts at 0, so the first category is highlighted before any click. That matches the
     * activity loading category 0 first.
     */
    private int currentIndex = 0;
    private OnItemClickListener listener;

    public DishClassAdapter(Context c, MyData data, OnItemClickListener listener) {
        this.data = data;
        this.c = c;
        this.listener = listener;
    }

    @Override public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dish_class_item, parent, false);
        return new ClassViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final ClassViewHolder holder, final int position) {
        holder.tvClass.setText(data.get(position).getString("name"));
        // Both branches set every style property, because a recycled holder still shows whatever
        // its previous row looked like.
        if (currentIndex == position) {
            holder.leftIndicator.setVisibility(View.GONE);
            holder.tvClass.setBackgroundColor(android.graphics.Color.WHITE);
            holder.tvClass.setTextColor(c.getResources().getColor(R.color.tablayout_select_color));
        } else {
            holder.leftIndicator.setVisibility(View.GONE);
            holder.tvClass.setBackgroundColor(c.getResources().getColor(R.color.theme_black));
            holder.tvClass.setTextColor(c.getResources().getColor(R.color.white));
        }
        // The click listener is replaced on each bind and carries the position from that bind.
        // setSelection rebinds the affected rows, so their listeners are refreshed too.
        holder.tvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClickListener(v, position);
                } else {
                    Logger.e("DishClassAdapter", "OnItemClickListener == null");
                }
            }
        });
    }

    /**
     * Only the old and new rows are rebound, not the whole list, and choosing the current index
     * does nothing. For example, moving from 2 to 5 rebinds rows 2 and 5.
     */
    public void setSelection(int position) {
        if (currentIndex != position) {
            int preSelect = currentIndex;
            currentIndex = position;

            notifyItemChanged(preSelect);
            notifyItemChanged(currentIndex);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    class ClassViewHolder extends RecyclerView.ViewHolder {
        TextView tvClass;
        View leftIndicator;
        public ClassViewHolder(View itemView) {
            super(itemView);
            tvClass = (TextView) itemView.findViewById(R.id.tv_class);
            leftIndicator = itemView.findViewById(R.id.left_indicator);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int Position);
    }
}
