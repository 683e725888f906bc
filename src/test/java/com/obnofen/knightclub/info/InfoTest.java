/*
 * Robolectric tests for the information screens against the stub server: the news tab and its
 * category filter, the notice list with paging and read marking, the consult chat with text and
 * pictures, the feedback form and the club introduction. Small helpers click a tab by its label,
 * read a list row, read the HTML handed to a WebView, write a picture file for gallery results and
 * grant camera and storage permissions. Uploaded pictures land in server.images and are checked by
 * fetching the stored address back over HTTP.
 */
package com.obnofen.knightclub.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.knightclub.AppTest;
import com.obnofen.knightclub.MainActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.home.ClubIntroductActivity;
import com.obnofen.knightclub.own.FeedBackActivity;
import com.obnofen.knightclub.own.FeedBackEditActivity;
import com.obnofen.knightclub.own.FeedBackListActivity;
import com.obnofen.knightclub.own.NotificationActivity;
import com.obnofen.knightclub.own.NotificationDetail;
import com.obnofen.knightclub.util.BC;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** News, notices, the consult chat and feedback form, and the club's introduction. */
public class InfoTest extends AppTest {

    /**
     * Clicks every child of the bar whose text equals the label, then settles once; each child is
     * cast to TextView, so a bar holding any other view type throws ClassCastException.
     */
    static void tapText(ViewGroup bar, String text) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((TextView) bar.getChildAt(i)).getText().toString().equals(text)) {
                bar.getChildAt(i).performClick();
            }
        }
        settle();
    }

    /**
     * Builds the row at pos with no view to recycle and returns the text of the view with the
     * given id inside it.
     */
    static String rowText(ListView lv, int pos, int id) {
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    /**
     * Returns the data string from the WebView's last loadDataWithBaseURL call, so only pages
     * shown that way are seen here.
     */
    static String page(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    /** The picture the system's gallery or camera hands back, as a file. */
    File picture() throws Exception {
        // Writes a 60 by 40 PNG named pick.png to the cache directory; each call overwrites the
        // same file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static void grantCamera() {
        // Grants camera and both storage permissions through the shadow application before a test
        // opens the picture chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    void assertServed(String address) throws Exception {
        // The file name is everything after the last slash, so an address ending in /img/a.png
        // gives a.png; the address must be exactly the server's /img/ path for that name.
        String name = address.substring(address.lastIndexOf('/') + 1);
        assertEquals(server.url() + "/img/" + name, address);
        // Downloads the address and requires its bytes to equal those the server stored under that
        // name, showing the picture was uploaded and is served back.
        try (InputStream in = new URL(address).openStream()) {
            assertArrayEquals(server.images.get(name), in.readAllBytes());
        }
    }

    @Test
    public void newsTabListsCategoryAndOpensOne() {
        loggedIn("1001");
        MainActivity main = start(MainActivity.class, screen(MainActivity.class, null));
        // Switching the bottom tab to 资讯 shows the news list, whose first category has 2 entries.
        tapText((ViewGroup) main.findViewById(R.id.main_tab), "资讯");
        assertEquals("资讯", text(main.getWindow().getDecorView(), R.id.header_title));
        ListView lv = main.findViewById(R.id.info_listview);
        assertEquals(2, lv.getCount() - lv.getFooterViewsCount());
        assertEquals("果岭养护完成", rowText(lv, 0, R.id.tv_info_title));
        // Picking the 球会公告 category reloads the same ListView with that category's single entry.
        tapText((ViewGroup) main.findViewById(R.id.info_tab), "球会公告");
        assertEquals(1, lv.getCount() - lv.getFooterViewsCount());
        assertEquals("冬季营业时间调整", rowText(lv, 0, R.id.tv_info_title));
        lv.performItemClick(null, 0, 0);
        InfoDetailActivity d = follow(main, InfoDetailActivity.class);
        assertEquals("资讯详情", text(d.getWindow().getDecorView(), R.id.header_title));
        assertEquals("冬季营业时间调整", text(d.getWindow().getDecorView(), R.id.tv_title));
        // The detail body arrives as HTML in the WebView and is checked by substring.
        assertTrue(page(d).contains("首组开球时间调整为7:00"));
    }

    @Test
    public void noticeTapMarksReadAndOpens() {
        loggedIn("1001");
        NotificationActivity a = start(NotificationActivity.class, screen(NotificationActivity.class, "消息中心"));
        ListView lv = a.findViewById(R.id.notification_list);
        assertEquals(2, lv.getCount() - lv.getFooterViewsCount());
        assertEquals("您的订场已确认", rowText(lv, 0, R.id.title));
        lv.performItemClick(null, 0, 0);
        settle();
        // Tapping the notice writes Status 1 to notice ID 1 on the server before the detail opens.
        assertEquals(1, StubServer.num(server.row("notices", "ID", 1).get("Status")));
        NotificationDetail d = follow(a, NotificationDetail.class);
        assertEquals("您11月3日8:00的订场已确认。", text(d.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void loadMoreBringsTheOlderNotices() {
        loggedIn("1001");
        // Adds 20 notices, IDs 110 to 129, to the 2 already seeded, making 22.
        for (int i = 10; i < 30; i++) {
            server.table("notices").add(Map.of("ID", 100 + i, "UserId", "1001", "Title", "通知" + i, "SendTime", "2026-11-" + i + "T09:00:00"));
        }
        NotificationActivity a = start(NotificationActivity.class, screen(NotificationActivity.class, "消息中心"));
        ListView lv = a.findViewById(R.id.notification_list);
        // Only the first page of 20 loads at start.
        assertEquals(20, lv.getCount() - lv.getFooterViewsCount());
        // Position 20 lies past the 20 loaded notices, so this is the footer row; clicking it
        // loads the remaining 2 and the count reaches 22.
        lv.getAdapter().getView(20, null, lv).performClick();
        settle();
        assertEquals(22, lv.getCount() - lv.getFooterViewsCount());
        // One of the two originally seeded notices ends the list, so the later page is appended
        // after the first.
        assertEquals("会员卡充值成功", rowText(lv, 21, R.id.title));
    }

    @Test
    public void consultChatSendsTextAndPicture() throws Exception {
        loggedIn("1001");
        grantCamera();
        FeedBackListActivity a = start(FeedBackListActivity.class, screen(FeedBackListActivity.class, "意见反馈"));
        RecyclerView rv = a.findViewById(R.id.feed_recyclerView);
        // User 1001 starts with 2 consult messages.
        assertEquals(2, rv.getAdapter().getItemCount());
        type(a, R.id.edt_content, "可以带朋友吗？");
        tap(a, R.id.tv_send);
        // The sent text is stored as the user's third consult row and shown as a third chat item,
        // and the input box is cleared.
        List<Map<String, Object>> mine = server.rows("consults", "UserId", "1001");
        assertEquals(3, mine.size());
        assertEquals("可以带朋友吗？", mine.get(2).get("Content"));
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("", text(a.getWindow().getDecorView(), R.id.edt_content));

        tap(a, R.id.iv_add_pic);
        tap(a, R.id.ll_photo);
        // The photo option starts a pick activity for result; the test answers it with a file URI
        // to the generated PNG instead of running a gallery.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        settle();
        // The result sets off one upload and a fourth consult row whose Pic is the served image
        // address, shown with the right-side image layout.
        assertEquals(1, server.images.size());
        mine = server.rows("consults", "UserId", "1001");
        assertEquals(4, mine.size());
        assertServed((String) mine.get(3).get("Pic"));
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals(R.layout.feed_right_image_item, rv.getAdapter().getItemViewType(3));
    }

    @Test
    public void pullAfterAFailedPullBringsTheOlderMessages() throws Exception {
        loggedIn("1001");
        // Seeds 38 more messages, IDs 110 to 147, so user 1001 has 40 in all, two pages of 20.
        for (int i = 10; i < 48; i++) {
            server.table("consults").add(Map.of("ID", 100 + i, "UserId", "1001", "Type", 1, "Content", "消息" + i, "Pic", "", "CreateTime", "2026-11-02T09:" + i + ":00"));
        }
        FeedBackListActivity a = start(FeedBackListActivity.class, screen(FeedBackListActivity.class, "意见反馈"));
        SwipeRefreshLayout pull = a.findViewById(R.id.refresh_layout);
        // The refresh listener sits in the private mListener field and is read by reflection, so
        // onRefresh can be invoked directly as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        assertEquals(20, ((RecyclerView) a.findViewById(R.id.feed_recyclerView)).getAdapter().getItemCount());
        assertTrue(pull.isEnabled());
        // The table list is kept so the replacement server can be given the same rows.
        List<Map<String, Object>> rows = server.table("consults");
        server.stop(); // the network is down for the first pull
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        settle();
        // A new stub server starts, receives the saved consults table, and BC is pointed at its
        // URL so the app's next request reaches it.
        server = StubServer.start();
        server.db.put("consults", rows);
        BC.setServer(server.url());
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        settle();
        // 40 = 20 + 20 means the second pull fetched the second page after the first pull failed;
        // the 40 rows hold no third page to reach instead.
        assertEquals(40, ((RecyclerView) a.findViewById(R.id.feed_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void emptyConsultSendsNothing() {
        loggedIn("1001");
        FeedBackListActivity a = start(FeedBackListActivity.class, screen(FeedBackListActivity.class, "意见反馈"));
        tap(a, R.id.tv_send);
        // Sending with an empty box only shows a toast: neither the server's 2 rows nor the chat's
        // 2 items change.
        assertEquals("请输入内容", toast());
        assertEquals(2, server.rows("consults", "UserId", "1001").size());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.feed_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void feedbackFormUploadsPicture() throws Exception {
        loggedIn("1001");
        grantCamera();
        FeedBackActivity f = start(FeedBackActivity.class, screen(FeedBackActivity.class, "意见反馈"));
        // The feedback entry opens the edit screen, whose photo tile uploads as soon as a photo is
        // taken.
        tap(f, R.id.ll_input_feedback);
        FeedBackEditActivity a = follow(f, FeedBackEditActivity.class);
        assertEquals("投诉建议", text(a.getWindow().getDecorView(), R.id.header_title));
        tap(a, R.id.photo_upload);
        takePhoto(a);
        assertEquals(1, server.images.size());
        // The tile then shows the taken picture as a bitmap drawable.
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.photo_upload)).getDrawable()).getBitmap());
        // Submitting without text is refused with input_toast; after typing, submit succeeds and
        // closes the screen.
        tap(a, R.id.submit);
        assertEquals(a.getString(R.string.input_toast), toast());
        type(a, R.id.feedback_content, "球车不够用");
        tap(a, R.id.submit);
        assertEquals("成功", toast());
        assertTrue(a.isFinishing());
        // The form posts into the same consults table, as the user's third row, carrying the
        // uploaded picture's address.
        Map<String, Object> sent = server.rows("consults", "UserId", "1001").get(2);
        assertEquals("球车不够用", sent.get("Content"));
        assertServed((String) sent.get("Pic"));
    }

    @Test
    public void clubIntroductionShowsServerText() {
        ClubIntroductActivity a = start(ClubIntroductActivity.class, screen(ClubIntroductActivity.class, "球会介绍"));
        // The introduction is server HTML loaded into the WebView, which ends up visible.
        assertTrue(page(a).contains("拥有18洞国际标准球场"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.webView).getVisibility());
    }
}
