/*
 * Robolectric tests of the shared request path, run against the back-end that AppTest holds as
 * server. One test stops the server and sends a login through MyAsyncTask to check the failure
 * code, the message and that no screen opens; the other pages SelfConsumeListActivity through its
 * list footer.
 */
package com.obnofen.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obnofen.domain.RT;
import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.own.LoginActivity;
import com.obnofen.knightclub.selfhelp.SelfConsumeListActivity;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The request path every screen rests on: MyAsyncTask, an op, the back-end and onPostExecute, and paged lists. */
public class CoreTest extends AppTest {

    @Test
    public void unreachableServerGivesSocketError() {
        server.stop();
        LoginActivity a = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // A one-element array lets the anonymous task write the result code back, since it can
        // only capture effectively final locals.
        final int[] code = {0};
        new MyAsyncTask(a, com.obnofen.knightclub.op.Login.class) {
            @Override
            protected void onPostExecute(com.obnofen.domain.Result result) {
                code[0] = result.code;
                // Calling super keeps the default handling, which the toast and no-navigation
                // checks below rely on.
                super.onPostExecute(result);
            }
        }.run("A8001", "123456", 0);
        settle();
        assertEquals(RT.SOCKET_ERROR, code[0]);
        assertEquals("网络连接失败", toast());
        assertNull(started(a));
    }

    @Test
    public void pagedListLoadsNextPageUntilServerHasNoMore() {
        User.getIn().setUserId("1001");
        SelfConsumeListActivity a = start(SelfConsumeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfConsumeListActivity.class));
        ListView list = a.findViewById(R.id.order_listView);
        // The footer counts as an adapter row, so it is subtracted; the first page brings 20 data
        // rows and the footer sits at position 20.
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        View footer = list.getAdapter().getView(20, null, list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        settle();
        // The second page adds only 5 rows, fewer than a full page, so the footer hides and a
        // further click loads nothing.
        assertEquals(25, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(View.GONE, footer.getVisibility());
        footer.performClick();
        settle();
        assertEquals(25, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Row 20 is the first row of the second page, which shows that new rows are appended after
        // the first page.
        assertEquals("S20260021", ((android.widget.TextView) list.getAdapter().getView(20, null, list)
                .findViewById(R.id.tv_consume_no)).getText().toString());
    }
}
