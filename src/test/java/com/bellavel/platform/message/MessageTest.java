/*
 * Checks the message screens reached from home: the tabbed notice screen, the standalone notice
 * list and the activity feed. Helpers resolve a tab's page through the pager's
 * FragmentPagerAdapter, count rows through the list's adapter and climb from a text to its row.
 * The tests use them to check paging, recovery after failed loads, opening notices and deleting
 * notices against the backend. Each test logs in as a seeded user, and a test that switches users
 * keeps using the same home screen.
 */
package com.bellavel.platform.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.TyTongzhiActivity;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.bellavel.platform.tianyuan.main.message.TyDonataiActivity;
import com.bellavel.platform.tianyuan.main.zhenduan.ZhenduanMessageActivity;
import com.bellavel.platform.ui.SmallVideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    static TyTongzhiActivity messages() {
        MainActivity home = Ui.home();
        Ui.click(home, "消息");
        return Ui.next(home);
    }

    /** The list page of this tab. */
    static View tab(TyTongzhiActivity messages, int index) {
        ViewPager pager = messages.findViewById(R.id.mViewPager);
        // Gives the view of the adapter's fragment for that index, which is null until that
        // fragment's view has been created.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The item row showing this text. */
    static View row(View list, String text) {
        // Climbs from the matching view until its parent is the list's RecyclerView, so the result
        // is the row itself; the text must be on screen for there to be a view to climb from.
        View view = Ui.find(list, text);
        while (view.getParent() != list.findViewById(R.id.zixun_recycler_view)) view = (View) view.getParent();
        return view;
    }

    static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list.findViewById(R.id.zixun_recycler_view)).getAdapter();
        // A list with no adapter yet counts as 0, so the waits can start before the first answer
        // arrives.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** A refresh and a load-more with the network down, then a load-more that brings the second page. */
    static void failThenLoadTheSecondPage(View list, int total) {
        // The refresh layout is looked up inside the given view, so the helper serves both a tab
        // page and a whole screen's decor view; total is the count expected once page two is in.
        View layout = list.findViewById(R.id.refreshLayout);
        Ui.failLoad(layout, false);
        Ui.failLoadMore(layout, "the second page", () -> count(list) == total);
    }

    /**
     * The system tab pages at 20: after the failed loads, page two takes it to 21, and showing the
     * tab again brings it back to 20, so page one is reloaded rather than kept.
     */
    @Test
    public void noticeListsThatFailToLoadStopTheirSpinnerAndReloadPageOneWhenShownAgain() {
        Ui.loginAs("1");
        TyTongzhiActivity messages = messages();
        View system = tab(messages, 0);
        Ui.await("first page", () -> count(system) == 20);
        failThenLoadTheSecondPage(system, 21);
        Ui.click(messages, "互动通知");
        Ui.click(messages, "系统通知");
        Ui.await("page one again", () -> count(system) == 20);

        MainActivity home = Ui.home();
        Ui.click(home, "通知");
        // This is the message package's TyTongzhiActivity, a different class from the imported
        // one, hence the full name.
        com.bellavel.platform.tianyuan.main.message.TyTongzhiActivity notices = Ui.next(home);
        View list = notices.getWindow().getDecorView();
        Ui.await("first page", () -> count(list) == 20);
        failThenLoadTheSecondPage(list, 21);
        Ui.click(notices, "农技简报第19期");
        Intent opened = Ui.started(notices);
        Ui.next(notices);
        // Handing result code 1 back from the opened notice makes the list reload page one, so the
        // count returns from 21 to 20.
        shadowOf(notices).receiveResult(opened, 1, new Intent());
        Ui.await("page one again", () -> count(list) == 20);

        Ui.loginAs("3");
        Ui.click(home, "动态");
        TyDonataiActivity feed = Ui.next(home);
        View layout = feed.findViewById(R.id.refreshLayout);
        Ui.awaitText(feed, "番茄裂果怎么预防？");
        // The feed is only checked for ending a failed refresh, once its first post shows.
        Ui.failLoad(layout, false);
    }

    @Test
    public void systemNoticesPageAndOpenTheScreenTheirTypeNamesMarkingThemRead() {
        Ui.loginAs("1");
        TyTongzhiActivity messages = messages();
        View system = tab(messages, 0);
        Ui.awaitText(messages, "新视频：小龙虾出塘");
        assertNull(Ui.find(system, "农技简报第1期"));
        Ui.pullUp(system.findViewById(R.id.refreshLayout));
        Ui.await("the second page", () -> Ui.find(system, "农技简报第1期") != null);

        Ui.click(messages, "新视频：小龙虾出塘");
        Ui.awaitStarted(messages);
        SmallVideoPlayerActivity player = Ui.next(messages);
        assertEquals("小龙虾出塘", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        assertEquals("http://admin.farmplatform.example/video/sv3.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
        // The query asks the backend for one system notice on page one, and the wait passes once
        // its status field reads 0.
        Ui.await("the notice read", () -> Ui.backend("/get_msgs?users_id=1&type=system&page=1&num=1").contains("\"status\":0"));

        Ui.click(messages, "您关注的问题有了新回答");
        TyWebActivity web = Ui.next(messages);
        // The web notice loads a lookmsg page carrying the type, user and msgid 20, and its
        // details link starts ZhenduanMessageActivity with flag 4, where the feed uses 3.
        assertEquals("http://admin.example/lookmsg?type=system&users_id=1&msgid=20",
                shadowOf((WebView) web.findViewById(R.id.message_web)).getLastLoadedUrl());
        Ui.click(web, "查看详情");
        Intent post = Ui.started(web);
        assertEquals(ZhenduanMessageActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("4", post.getStringExtra("flag"));
    }

    @Test
    public void interactionNoticesAreDeletedOneByOneOrAll() {
        Ui.loginAs("2");
        TyTongzhiActivity messages = messages();
        Ui.click(messages, "互动通知");
        View dynamic = tab(messages, 1);
        Ui.await("interaction notices", () -> Ui.find(dynamic, "大棚番茄晚上要不要放风？") != null);
        assertTrue(Ui.find(dynamic, "水稻叶片发黄是缺氮吗？") != null);

        // The delete button is looked up inside the notice's own row, so only that notice goes;
        // the other stays on screen, and the backend no longer returns the deleted one.
        row(dynamic, "大棚番茄晚上要不要放风？").findViewById(R.id.tongzhi_del).performClick();
        Ui.clickInDialog("确定");
        Ui.await("one deleted", () -> Ui.find(dynamic, "大棚番茄晚上要不要放风？") == null);
        assertTrue(Ui.find(dynamic, "水稻叶片发黄是缺氮吗？") != null);
        assertFalse(Ui.backend("/get_msgs?users_id=2&type=dynamic&page=1&num=20").contains("大棚番茄"));

        Ui.click(messages, "全部删除");
        Ui.clickInDialog("确定");
        Ui.awaitToast("删除成功");
        Ui.await("all deleted", () -> Ui.find(dynamic, "水稻叶片发黄是缺氮吗？") == null);
        // With the tab already empty, a second delete-all gets its own toast.
        Ui.click(messages, "全部删除");
        Ui.clickInDialog("确定");
        Ui.awaitToast("没有可删除的互动通知");
    }

    @Test
    public void activityFeedOpensThePostsAndTheNoticeListOpensANotice() {
        Ui.loginAs("3");
        MainActivity home = Ui.home();
        Ui.click(home, "动态");
        TyDonataiActivity feed = Ui.next(home);
        Ui.awaitText(feed, "番茄裂果怎么预防？");
        assertTrue(Ui.find(feed.getWindow().getDecorView(), "小麦赤霉病用什么药？") != null);
        Ui.click(feed, "番茄裂果怎么预防？");
        Intent post = Ui.started(feed);
        assertEquals(ZhenduanMessageActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("3", post.getStringExtra("flag"));

        Ui.loginAs("1");
        Ui.click(home, "通知");
        com.bellavel.platform.tianyuan.main.message.TyTongzhiActivity notices = Ui.next(home);
        Ui.awaitText(notices, "农技简报第19期");
        Ui.click(notices, "农技简报第19期");
        TyWebActivity web = Ui.next(notices);
        assertEquals("http://admin.example/lookmsg?type=system&users_id=1&msgid=19",
                shadowOf((WebView) web.findViewById(R.id.message_web)).getLastLoadedUrl());
    }
}
