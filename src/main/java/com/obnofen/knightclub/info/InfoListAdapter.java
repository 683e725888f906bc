/*
 * Fills one info_list_item view for each row of the fragment's data: the thumbnail from
 * "SmallPicture", the title, the subtitle and the publish time.
 */
package com.obnofen.knightclub.info;

import android.view.View;

import com.obnofen.device.BaseAdapter;
import com.obnofen.device.BaseFragment;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;

public class InfoListAdapter extends BaseAdapter {
    public InfoListAdapter(BaseFragment fragment, MyData data) {
        super(fragment, R.layout.info_list_item, data);

    }

    @Override
    protected void display(int position, View v, MyRow row) {
        super.display(position, v, row);

        setImage(R.id.iv_info, row.getString("SmallPicture"));
        setEText(R.id.tv_info_title, row.getString("Title"));
        setEText(R.id.tv_info_subTitle, row.getString("SubTitle"));
        // Replacing 'T' with a space hands U.getMDate the date and time split by a space, as
        // InfoDetailActivity also does.
        setEText(R.id.tv_info_time, U.getMDate(row.getString("PublishDate").replace("T", " ")));
    }

}
