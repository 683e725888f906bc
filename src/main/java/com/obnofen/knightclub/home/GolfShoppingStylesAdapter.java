/*
 * Lists spec groups inside the detail popup: each row shows the group title and a GridView with
 * one radio button per spec, checked from that spec's "select" flag. A tap in any grid reaches
 * onItemClick, which reads the group index stored in the grid's tag and passes both indexes to
 * GolfShoppingDetailActivity.onItemClick. The host activity must be a GolfShoppingDetailActivity,
 * because of the cast.
 */
package com.obnofen.knightclub.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RadioButton;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class GolfShoppingStylesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private BaseActivity a;


    public GolfShoppingStylesAdapter(BaseActivity a, MyData data) {
        super(a, R.layout.item_golf_shopping_style, data);
        this.a = a;
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        setEText(v, R.id.title, row.getString("title"));
        MyData styda = (MyData) row.get("ListGoodsSpec");

        GridView item_grid = (GridView) v.findViewById(R.id.item_grid);
        // The group index is stored as a string so onItemClick can parse it back.
        item_grid.setTag(position + "");
        item_grid.setOnItemClickListener(this);
        ColorAdapter itemAdapter = new ColorAdapter(a, styda, position);
        item_grid.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
        BaseActivity.setListViewHeightBasedOnChildren(item_grid,4);
    }

    /**
     * A host that is not a GolfShoppingDetailActivity makes this cast throw.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ((GolfShoppingDetailActivity) a).onItemClick(Integer.parseInt((String) parent.getTag()), position);
    }

    /**
     * Shows one group's specs; pos is the index of that group within the outer list.
     */
    public class ColorAdapter extends ArrayAdapter<MyRow> {
        private int pos;
        private BaseActivity a;
        private MyData childData;

        public ColorAdapter(BaseActivity a, MyData childData, int pos) {
            super(a, R.layout.item_color_grid, childData);
            this.a = a;
            this.childData = childData;
            this.pos = pos;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new view is inflated on every call, and convertView is not reused.
            View v = inflater.inflate(R.layout.item_color_grid, null);
            RadioButton name = (RadioButton) v.findViewById(R.id.name);
            name.setText(childData.get(position).getString("title"));
            if (childData.get(position).getBoolean("select")) {
                name.setChecked(true);
            } else {
                name.setChecked(false);
            }
            // Tag "group,spec", for example "1,0" for the first spec of the second group.
            name.setTag(pos + "," + position);
            return v;

        }
    }

}
