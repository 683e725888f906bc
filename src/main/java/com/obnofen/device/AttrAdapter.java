/*
 * Binds attribute rows with four optional text fields: title, description, value and units. Each
 * field is hidden when its text is empty and filled in otherwise, and the title view id comes from
 * the com.gxz resources.
 */
package com.obnofen.device;

import android.text.TextUtils;
import android.view.View;

import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class AttrAdapter extends BaseAdapter {
    private BaseActivity a;

    public AttrAdapter(BaseActivity a, MyData data) {
        super(a, R.layout.attr_item, data);

        this.a = a;
    }

    @Override
    protected void display(int position, View v, MyRow row) {

        if (TextUtils.isEmpty(row.getString("title"))) {

            v.findViewById(com.gxz.R.id.title).setVisibility(View.GONE);
        } else {
            setEText(v, com.gxz.R.id.title, row.getString("title"));
        }
        if (TextUtils.isEmpty(row.getString("description"))) {

            v.findViewById(R.id.description).setVisibility(View.GONE);
        } else {
            setEText(v, R.id.description, row.getString("description"));
        }
        if (TextUtils.isEmpty(row.getString("value"))) {

            v.findViewById(R.id.value).setVisibility(View.GONE);
        } else {
            setEText(v, R.id.value, row.getString("value"));
        }
        if (TextUtils.isEmpty(row.getString("units"))) {

            v.findViewById(R.id.units).setVisibility(View.GONE);
        } else {
            setEText(v, R.id.units, row.getString("units"));
        }
    }

    /**
     * Returns the number's text up to its first '.', so 12.5 gives "12" and -3.0 gives "-3".
     */
    public String subDouble(Double number) {
        return Double.toString(number).substring(0, Double.toString(number).indexOf("."));
    }
}
