/*
 * Lists the customer's invoice records fetched through MemberFindInvoiceBasisList, and lets the
 * user delete one, mark one as default, open one for editing, add a new one, or, when launched for
 * picking, hand one back to the caller. Each network action runs as a MyAsyncTask keyed by its op
 * class, and onPostExecute branches on that class to update the adapter or show the server
 * message. The operateRow field carries the row being deleted from deleteClick to the delete
 * result. Editing and adding share request code 10245, so a successful return from either reloads
 * the whole list.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obnofen.device.op.MemberFindInvoiceBasisList;
import com.obnofen.device.op.MemberSetDefaultInvoiceBasis;
import com.obnofen.device.op.MemberSoftDeleteInvoiceBasis;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.obnofen.view.SwipeMenuLayout;
import com.obnofen.util.WHRT;

public class TicketQualificationManagerActivity extends BaseActivity {

    TicketQuaAdapter adapter;
    Criteria criteria;
    MyData data;
    ListView listView;
    /**
     * Row whose soft delete is pending; set in deleteClick and removed from the adapter only when
     * the delete op reports success.
     */
    MyRow operateRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_qualification_manager);
        data = new MyData();
        criteria = new Criteria();
        listView = (ListView) findViewById(R.id.ticket_listView);
        adapter = new TicketQuaAdapter(this, data);
        initList(listView, adapter, criteria, MemberFindInvoiceBasisList.class);
        addEmptyView(listView);
        // 刷新数据
        refreshData();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Only the customer id is sent; the reply is handled in onPostExecute under the
        // MemberFindInvoiceBasisList branch.
        new MyAsyncTask(this,
                MemberFindInvoiceBasisList.class).run(User.getInstance().getCustomerId());
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        if (op == MemberFindInvoiceBasisList.class) {
            if (result.code == WHRT.SUCCESS) {
                MyData res = (MyData) result.obj;
                // A null list leaves the old rows in place; an empty one clears them.
                if (res != null) {
                    adapter.clear();
                    adapter.addAll(res);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Code -301 (no entries left) clears the list without a toast, and every other
                // failure shows the server message.
                if (result.code != WHRT.DATABASE_EXE_NULL)
                    UI.showToast(this, result.msg);
                else
                    adapter.clear();
            }
        } else if (op == MemberSoftDeleteInvoiceBasis.class) {
            if (result.code == WHRT.SUCCESS) {
                if (operateRow != null) {
                    adapter.remove(operateRow);
                    adapter.notifyDataSetChanged();
                }
            } else {
                UI.showToast(this, result.msg);
            }
        } else if (op == MemberSetDefaultInvoiceBasis.class) {
            if (result.code == WHRT.SUCCESS) {
                // Reloads the whole list rather than patching one row, so every row's isDefault
                // flag comes back from the server.
                refreshData();
            } else {
                UI.showToast(this, result.msg);
            }
        }
    }

    @Override
    public void doWork(View view) {
        switch (view.getId()) {
            case R.id.ll_select_normal:
                MyRow row = (MyRow) view.getTag();
                // Tapping the row that is already default sends nothing.
                if (!row.getBoolean("isDefault")) {
                    new MyAsyncTask(this,
                            MemberSetDefaultInvoiceBasis.class).run(
                            User.getInstance().getCustomerId(),
                            row.getString("invoiceId"));
                }
                break;

            case R.id.ll_edit:
                MyRow rowEd = (MyRow) view.getTag();
                Bundle b = new Bundle();
                b.putSerializable("ticket", rowEd);
                // Request code 10245 is shared with addNew; onActivityResult reloads the list for
                // either one on RESULT_OK.
                openIntent(TicketQualificationActivity.class, "编辑发票", b, 10245);
                break;
        }
    }

    public void itemClick(View view) {
        //2=选择发票信息所使用到的标识
        MyRow row=(MyRow)view.getTag();
        Bundle bundle=getIntent().getExtras();
        // With no extras, or a from value other than 2 (0 when the key is absent), a tap does
        // nothing; only a picker launch returns the row under "ticket" with RESULT_OK and closes.
        if (bundle!=null) {
            int from=bundle.getInt("from",0);
            if (from==2) {
                if (row!=null) {
                    Intent i=new Intent();
                    Bundle ticketExtras=new Bundle();
                    ticketExtras.putSerializable("ticket",row);
                    i.putExtras(ticketExtras);
                    setResult(RESULT_OK,i);
                    finish();
                }
            }
        }
    }

    public void addNew(View view) {
        openIntent(TicketQualificationActivity.class, "新增发票", new Bundle(),
                10245);
    }

    public void deleteClick(View view) {
        // The delete button must sit directly inside a SwipeMenuLayout or this cast throws; the
        // menu is closed before the request is sent.
        SwipeMenuLayout layout=(SwipeMenuLayout)view.getParent();
        layout.smoothClose();
        MyRow row = (MyRow) view.getTag();
        // A missing tag falls back to an empty row, so the request can still be built and
        // operateRow is never null here.
        if (row == null)
            row = new MyRow();
        operateRow = row;
        new MyAsyncTask(this,
                MemberSoftDeleteInvoiceBasis.class).run(row.getString("invoiceId"));
    }

    @Override
    protected void onActivityResult(int requestCode,  int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Cancelled edits or additions leave the list as it is.
            if (requestCode == 10245) {
                refreshData();
            }
        }
    }

}
