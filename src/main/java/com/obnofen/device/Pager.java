/*
 * Each ListObject holds one list's view, adapter, criteria, footer and hasMore flag, keyed by op.
 * nextPage (from the footer or a scroll to the end) and reset set the criteria's page and run the
 * refresh runnable, which makes the owner send its request. onResult receives the owner's replies,
 * clears loading and decides from the reply's size whether another page exists. The loading flag
 * is shared by all lists of one pager, so while any page is awaited, no list asks for more.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.domain.C;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.ListObject;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;

import java.util.HashMap;
import java.util.List;

/**
 * The paged lists of one screen or fragment, one per op: a reply with a full page leaves the
 * "load more" footer, which (or scrolling to the end) asks for the next page through refreshData.
 */
class Pager {
	private final HashMap<Class<?>, ListObject> lists = new HashMap<>();
	private final Runnable refresh;
	private boolean loading;

	Pager(Runnable refresh) {
		this.refresh = refresh;
	}

	void initList(Context ctx, ListView lv, ArrayAdapter<?> adapter, Criteria criteria, Class<?> op) {
		final ListObject lo = new ListObject();
		lo.listView = lv;
		lo.adapter = adapter;
		lo.criteria = criteria;
		lo.hasMore = true;
		TextView footer = new TextView(ctx);
		footer.setText("加载更多");
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 24, 0, 24);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage(lo);
			}
		});
		lo.footer = footer;
		// The footer is added before setAdapter, which older Android versions require. It is not
		// selectable and stays hidden until a full page arrives.
		lv.addFooterView(footer, null, false);
		lv.setAdapter(adapter);
		footer.setVisibility(View.GONE);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so this fires when scrolling stops with the last
				// row or the footer in view.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
					nextPage(lo);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		lists.put(op, lo);
	}

	private void nextPage(ListObject lo) {
		if (lo.hasMore && !loading) {
			// The page moves on before refresh runs, so the owner's request reads the new
			// PageIndex.
			lo.criteria.PageIndex++;
			loading = true;
			refresh.run();
		}
	}

	/** Starts the list of op again from its first page. */
	void reset(Class<?> op) {
		ListObject lo = lists.get(op);
		if (lo != null) {
			// C.PageIndex is the first page's number.
			lo.criteria.PageIndex = C.PageIndex;
			lo.hasMore = true;
			lo.adapter.clear();
		}
		// Set even when op has no list; the next onResult for a known op clears it.
		loading = true;
		refresh.run();
	}

	void onResult(Class<?> op, Result result) {
		ListObject lo = lists.get(op);
		if (lo == null) {
			return;
		}
		loading = false;
		int size = result.obj instanceof List ? ((List<?>) result.obj).size() : 0;
		// With PageSize 10, a reply of 10 items keeps hasMore and shows the footer. 7 items, an
		// obj that is not a List, or RT.UNKNOWN_ERROR hide it.
		lo.hasMore = result.code != RT.UNKNOWN_ERROR && result.obj instanceof List && size >= lo.criteria.PageSize;
		lo.footer.setVisibility(lo.hasMore ? View.VISIBLE : View.GONE);
	}

	static void addEmptyView(ListView lv, String tip) {
		TextView empty = new TextView(lv.getContext());
		empty.setText(tip);
		empty.setGravity(Gravity.CENTER);
		empty.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) lv.getParent();
		if (parent != null) {
			// Inserted right after the list in its parent, so it follows the list in layout order;
			// without a parent it is only registered as the empty view.
			parent.addView(empty, parent.indexOfChild(lv) + 1, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		lv.setEmptyView(empty);
	}
}
