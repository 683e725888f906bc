/*
 * Holds the state of one paged list: its query criteria, adapter, list view, footer, no-data tip
 * and whether more pages remain.
 */
package com.obnofen.domain;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ListObject {
    public Criteria criteria;
    public ArrayAdapter<?> adapter;
    public int noDataTip;
    public View footer;
    public boolean hasMore;
    public ListView listView;

}
