/*
 * Lists mall categories in a RecyclerView with one selected entry, shown on a white background
 * while the rest use the dark theme color. A click does not change the selection here. It passes
 * the position to the OnItemClickListener, and the caller must call setSelection to move the
 * highlight.
 */
package com.obnofen.device;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.knightclub.R;
import com.obnofen.util.Logger;
import com.obnofen.util.MyData;

/**
 * 商城模块所有分类
 *
 */
public class ClassLeftAdapter extends RecyclerView.Adapter<ClassLeftAdapter.ClassViewHolder>{

    /**
     * Index of the highlighted category; it starts at 0, so the first row is selected at first.
     */
    private int currentIndex = 0;
    private MyData data;
    private Context context;
    private OnItemClickListener listener;

    public ClassLeftAdapter(Context context, MyData data, OnItemClickListener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, parent, false);
        return new ClassViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, final int position) {
        holder.tvClass.setText(data.get(position).getString("cname"));
        if (currentIndex == position) {
            holder.llRoot.setBackgroundColor(context.getResources().getColor(com.obnofen.common.R.color.white));
            holder.tvClass.setTextColor(context.getResources().getColor(R.color.tablayout_select_color));
        } else {
            holder.llRoot.setBackgroundColor(context.getResources().getColor(R.color.theme_black));
            holder.tvClass.setTextColor(context.getResources().getColor(com.obnofen.common.R.color.white));
        }
        // The position is captured at bind time and passed to the listener; with a null listener
        // the click only logs an error.
        holder.tvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClickListener(v, position);
                } else {
                    Logger.e("ClassAdapter", "OnItemClickListener == null");
                }
            }
        });
    }

    /**
     * Rebinds only the old and new selected rows, and choosing the current row again does nothing.
     * Moving from 0 to 3 notifies items 0 and 3.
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
        return data == null?0:data.size();
    }

    class ClassViewHolder extends RecyclerView.ViewHolder {
        TextView tvClass;
        LinearLayout llRoot;

        public ClassViewHolder(View itemView) {
            super(itemView);
            tvClass = (TextView) itemView.findViewById(R.id.tv_class);
            llRoot = (LinearLayout)itemView.findViewById(R.id.ll_class_root);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

}
