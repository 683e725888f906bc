/*
 * Draws the conversation with four item layouts. Rows with Type 1 go on the right with the user's
 * head icon, and all other rows go on the left with the app logo. Each side shows an image when
 * Pic is non-empty and text otherwise. The layout resource ids serve as the view types, so
 * onCreateViewHolder inflates viewType directly and picks the holder that matches it. The list is
 * the MyData handed in by the activity: addTopAll puts older pages above it, addBottom appends
 * sent messages, and both redraw the whole list.
 */
package com.obnofen.knightclub.own;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.GlideUtil;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

public class FeedBackRecyclerAdapter extends RecyclerView.Adapter {
    private MyData data;
    private Context context;
    /**
     * Layout ids double as view type values, since getItemViewType returns one of these four
     * fields.
     */
    private int leftText = R.layout.feed_left_text_item;
    private int leftImage = R.layout.feed_left_image_item;
    private int rightText = R.layout.feed_right_text_item;
    private int rightImage = R.layout.feed_right_image_item;

    public FeedBackRecyclerAdapter(MyData data, Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * 在顶部插入数据
     */
    public void addTopAll(MyData page) {
        if (page != null) {
            // The page keeps its own order above existing rows; for example [m5,m6] plus page
            // [m3,m4] becomes [m3,m4,m5,m6].
            data.addAll(0, page);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加一条数据
     */
    public void addBottom(MyRow row) {
        if (row != null) {
            data.add(row);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // getItemViewType returns only these four values, so the null branch is not reached.
        return viewType == leftText ? new LeftTextViewHolder(view) :
                viewType == leftImage ? new LeftImageViewHolder(view) :
                        viewType == rightText ? new RightTextViewHolder(view) :
                                viewType == rightImage ? new RightImageViewHolder(view) : null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyRow row = data.get(position);
        if (holder instanceof LeftTextViewHolder) {
            Glide.with(context).asBitmap().load(R.mipmap.logoicon).into(((LeftTextViewHolder) holder).ivUser);
            ((LeftTextViewHolder) holder).tvContent.setText(row.getString("Content"));
        } else if (holder instanceof LeftImageViewHolder) {
            // The picture is loaded at a fixed override size made from 250 and 300 by UI.toPixel.
            GlideUtil.getInstance().loadOverrideImage(context, ((LeftImageViewHolder) holder).ivContent,
                    row.getString("Pic"), UI.toPixel(context, 250), UI.toPixel(context, 300));
            Glide.with(context).asBitmap().load(R.mipmap.logoicon).into(((LeftImageViewHolder) holder).ivUser);
        } else if (holder instanceof RightImageViewHolder) {
            GlideUtil.getInstance().loadOverrideImage(context, ((RightImageViewHolder) holder).ivContent, row.getString("Pic"),
                    UI.toPixel(context, 250), UI.toPixel(context, 300));
            Glide.with(context).asBitmap().load(User.getIn().getHeadIcon()).into(((RightImageViewHolder) holder).ivUser);
        } else if (holder instanceof RightTextViewHolder) {
            Glide.with(context).asBitmap().load(User.getIn().getHeadIcon()).into(((RightTextViewHolder) holder).ivUser);
            ((RightTextViewHolder) holder).tvContent.setText(row.getString("Content"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        MyRow row = data.get(position);
        String pic = row.getString("Pic");
        // Pic decides image or text even when Content is also present.
        boolean isPic = !TextUtils.isEmpty(pic);
        int type = row.getInt("Type");
        // For example, Type 1 with a Pic gives rightImage, and Type 0 without a Pic gives
        // leftText.
        return type == 1 ? (isPic ? rightImage : rightText) :
                isPic ? leftImage : leftText;
    }

    /**
     * Both right-side holders find the avatar through the same view id, iv_right_user, in their
     * own layouts.
     */
    class RightImageViewHolder extends RecyclerView.ViewHolder {
        ImageView ivUser, ivContent;

        public RightImageViewHolder(View itemView) {
            super(itemView);
            ivUser = itemView.findViewById(R.id.iv_right_user);
            ivContent = itemView.findViewById(R.id.iv_right_content);
        }
    }

    class RightTextViewHolder extends RecyclerView.ViewHolder {
        ImageView ivUser;
        TextView tvContent;

        public RightTextViewHolder(View itemView) {
            super(itemView);
            ivUser = itemView.findViewById(R.id.iv_right_user);
            tvContent = itemView.findViewById(R.id.tv_right_content);
        }
    }

    class LeftImageViewHolder extends RecyclerView.ViewHolder {
        ImageView ivContent, ivUser;

        public LeftImageViewHolder(View itemView) {
            super(itemView);
            ivContent = itemView.findViewById(R.id.iv_left_content);
            ivUser = itemView.findViewById(R.id.iv_left_user);
        }
    }

    class LeftTextViewHolder extends RecyclerView.ViewHolder {
        ImageView ivUser;
        TextView tvContent;

        public LeftTextViewHolder(View itemView) {
            super(itemView);
            ivUser = itemView.findViewById(R.id.iv_left_user);
            tvContent = itemView.findViewById(R.id.tv_left_text);
        }
    }
}
