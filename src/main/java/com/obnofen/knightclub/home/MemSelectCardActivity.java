/*
 * Lists card prices for the logged-in member's first card and returns the chosen entry to the
 * screen that started it. onCreate reads the member number, starts the price request and shows the
 * rows when they arrive. A tap puts the member number into the chosen row and finishes with
 * RESULT_OK.
 */
package com.obnofen.knightclub.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.GetClubPrice;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

public class MemSelectCardActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    SelectCardAdapter adapter;
    /**
     * Kept from onCreate so that onItemClick can add it to whichever row is returned.
     */
    private String memNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mem_select_card);

        listView = findViewById(R.id.cardPrice_listView);
        listView.setOnItemClickListener(this);
        adapter = new SelectCardAdapter(this, new MyData());
        listView.setAdapter(adapter);
        // The price of the logged-in member's first card, whose number is written into the returned
        // row; the club code "hqs" goes where GetClubPrice takes a date.
        memNo = User.getIn().getMemberCards().get(0).getString("MemNo");
        new MyAsyncTask(this, GetClubPrice.class).run(memNo, "hqs");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyRow row = adapter.getItem(position);
        if (row != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The number goes into the adapter's row object itself, which is then sent back in the
            // result under the key "Row".
            row.put("MemNo", memNo);
            bundle.putSerializable("Row", row);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == GetClubPrice.class) {
            if (result.code == BRT.SUCCESS.getCode()) {
                MyData data = (MyData) result.obj;
                // A successful result with no data leaves the list empty; only a failed request
                // shows a message.
                if (data != null) {
                    adapter.addAll(data);
                }
            } else {
                UI.showToast(this, result.msg);
            }

        }
    }
}
