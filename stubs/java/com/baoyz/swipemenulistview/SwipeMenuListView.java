// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not on Maven Central): a ListView whose rows carry their
// menu buttons (from the SwipeMenuCreator) on the side of setSwipeDirection; a tap on one tells the listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;
    private int direction = DIRECTION_LEFT;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /** DIRECTION_LEFT puts the menu at the row's right end (it is swiped in leftwards), RIGHT at its left. */
    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    private static class Row extends LinearLayout {
        View content;

        Row(Context context) {
            super(context);
        }
    }

    @Override
    public void setAdapter(final ListAdapter inner) {
        super.setAdapter(inner == null ? null : new ListAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
                row.content = inner.getView(position, row.content, parent);
                ViewGroup.LayoutParams clp = row.content.getLayoutParams();
                row.removeAllViews();
                row.addView(row.content, new LinearLayout.LayoutParams(0, clp != null ? clp.height : LayoutParams.WRAP_CONTENT, 1));
                if (creator != null) {
                    final SwipeMenu menu = new SwipeMenu();
                    creator.create(menu);
                    for (int i = 0; i < menu.getMenuItems().size(); i++) {
                        final int index = i;
                        View b = menu.getMenuItems().get(i).makeView(getContext());
                        b.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) listener.onMenuItemClick(position, menu, index);
                            }
                        });
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                        if (direction == DIRECTION_LEFT) row.addView(b, lp);
                        else row.addView(b, 0, lp);
                    }
                }
                return row;
            }

            @Override public boolean areAllItemsEnabled() { return inner.areAllItemsEnabled(); }
            @Override public boolean isEnabled(int position) { return inner.isEnabled(position); }
            @Override public void registerDataSetObserver(DataSetObserver o) { inner.registerDataSetObserver(o); }
            @Override public void unregisterDataSetObserver(DataSetObserver o) { inner.unregisterDataSetObserver(o); }
            @Override public int getCount() { return inner.getCount(); }
            @Override public Object getItem(int position) { return inner.getItem(position); }
            @Override public long getItemId(int position) { return inner.getItemId(position); }
            @Override public boolean hasStableIds() { return inner.hasStableIds(); }
            @Override public int getItemViewType(int position) { return inner.getItemViewType(position); }
            @Override public int getViewTypeCount() { return inner.getViewTypeCount(); }
            @Override public boolean isEmpty() { return inner.isEmpty(); }
        });
    }
}
