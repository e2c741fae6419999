/*
 * Exercises the classes section: tabbed and searched class lists, and the class detail screen with
 * buying, collecting and sharing. It also covers live classes that need enrollment and the paged
 * list of purchased classes. search() types into whatever field has focus in the topmost dialog,
 * so it must run right after a search dialog opens and has been idled into view. Each test logs in
 * first as the user its assertions need, such as user 2 lacking diamonds and enrollment, or user 5
 * owning exactly 11 purchased classes.
 */
package com.bellavel.platform.ketang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.ketang.TyKetangXiangqingActivity;
import com.bellavel.platform.ui.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KetangTest {

    /** Types into the search dialog on top and searches. */
    static void search(String keyword) {
        // The focused view of the newest dialog is taken to be the keyword box, so the dialog must
        // already have put focus on its edit field, or the cast fails.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findFocus()).setText(keyword);
        Ui.clickInDialog("搜索");
    }

    @Test
    public void classesByTabAndSearchOpenDetailThatBuysCollectsAndShares() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "课堂");
        Ui.awaitText(home, "番茄高产栽培技术");
        Ui.click(home, "养殖");
        ViewPager pager = home.findViewById(R.id.mViewPager);
        // The visible tab's view is reached through the pager adapter at the current index; the
        // lambdas below capture this page, so every later check looks only inside this tab.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        Ui.await("养殖 classes", () -> Ui.find(page, "生猪科学养殖入门") != null);
        // The class seen before switching tabs must be gone from this tab, showing its list was
        // replaced rather than added to.
        assertNull(Ui.find(page, "番茄高产栽培技术"));

        page.findViewById(R.id.ty_gaochan_search).performClick();
        Ui.idle();
        search("肉鸡");
        // The search counts as applied once the tab's earlier class disappears from the page.
        Ui.await("search result", () -> Ui.find(page, "生猪科学养殖入门") == null);
        Ui.click(home, "肉鸡饲养管理");

        TyKetangXiangqingActivity detail = Ui.next(home);
        // Waits on another class name on the detail screen so the lecturer and price fields are
        // filled before they are read.
        Ui.awaitText(detail, "水产养殖水质调控");
        assertEquals("讲师：赵丽", ((TextView) detail.findViewById(R.id.ketang_jiangshi)).getText().toString());
        // The price is shown as a decimal string, so 15 reads as 15.0.
        assertEquals("15.0", ((TextView) detail.findViewById(R.id.ketang_price)).getText().toString());
        Ui.click(detail, "立即购买");
        Ui.awaitToast("购买成功");
        // After buying, the pay button shows the paid text and the class appears on the first
        // page, 10 per page, of the user's purchased classes on the backend.
        assertEquals("已付款", ((TextView) detail.findViewById(R.id.pay)).getText().toString());
        assertTrue(Ui.backend("/own_classroom_video?users_id=1&page=1&num=10").contains("肉鸡饲养管理"));

        Ui.click(detail, "收藏");
        Ui.awaitToast("收藏成功");
        // Collecting toggles: a second press on the same button removes the collection.
        Ui.click(detail, "收藏");
        Ui.awaitToast("取消成功");
        Ui.click(detail, "分享");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        Ui.awaitToast("分享成功");
    }

    @Test
    public void classListThatFailsToLoadStopsItsSpinnerAndLaterLoadsThePageItMissed() {
        MainActivity home = Ui.home();
        Ui.click(home, "课堂");
        ViewPager pager = home.findViewById(R.id.mViewPager);
        // The pager gets its adapter only once the tabs have loaded, so the adapter is awaited
        // before the current page is read.
        Ui.await("the class tabs", () -> pager.getAdapter() != null);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        RecyclerView list = page.findViewById(R.id.zixun_recycler_view);
        View layout = page.findViewById(R.id.refreshLayout);
        Ui.await("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // After a failed refresh, the count reaching 12 shows that the two-item second page was
        // still fetched after the failure.
        Ui.failLoad(layout, false);
        Ui.failLoadMore(layout, "the second page", () -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void classClosedBeforeItsDetailArrivesIgnoresIt() {
        Ui.loginAs("1");
        // Both screens get the same intent; the first is taken through its whole lifecycle to
        // destroyed straight away, and the second must still show its class.
        Intent open = new Intent().putExtra("id", "8");
        Robolectric.buildActivity(TyKetangXiangqingActivity.class, open).create().start().resume().pause().stop().destroy();
        TyKetangXiangqingActivity again = Robolectric.buildActivity(TyKetangXiangqingActivity.class, open).setup().get();
        Ui.awaitText(again, "植保无人机操作");
    }

    @Test
    public void buyingWithoutEnoughDiamondsIsRefusedAndFreeClassesHaveNoBuying() {
        Ui.loginAs("2");
        TyKetangXiangqingActivity paid = Robolectric.buildActivity(TyKetangXiangqingActivity.class,
                new Intent().putExtra("id", "9")).setup().get();
        Ui.awaitText(paid, "植保无人机操作");
        // User 2 lacks diamonds for class 9, so buying is refused and the button keeps its buy
        // text.
        Ui.click(paid, "立即购买");
        Ui.awaitToast("钻石不足，请先充值");
        assertEquals("立即购买", ((TextView) paid.findViewById(R.id.pay)).getText().toString());

        TyKetangXiangqingActivity free = Robolectric.buildActivity(TyKetangXiangqingActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        Ui.awaitText(free, "番茄高产栽培技术");
        assertEquals("免费", ((TextView) free.findViewById(R.id.ketang_price)).getText().toString());
        // Class 1 is free: its price reads as the free label and the whole buying row is hidden.
        assertEquals(View.GONE, free.findViewById(R.id.shipin_lin).getVisibility());
    }

    @Test
    public void liveClassesSearchAndOnlyEnrolledUsersEnter() {
        // User 2 is not enrolled, so tapping a live class only shows a toast and starts nothing;
        // the test then switches to user 1 on a newly built home screen.
        Ui.loginAs("2");
        MainActivity home = Ui.home();
        Ui.click(home, "直播课堂");
        AdapterView<?> grid = home.findViewById(R.id.lv_live_room);
        Ui.awaitText(home, "果树嫁接现场教学");
        Ui.clickItem(grid, "果树嫁接现场教学");
        Ui.awaitToast("您还未报名课程学习，无法进入直播");
        assertNull(Ui.started(home));

        Ui.loginAs("1");
        MainActivity again = Ui.home();
        Ui.click(again, "直播课堂");
        Ui.awaitText(again, "春耕备耕直播答疑");
        again.findViewById(R.id.search).performClick();
        Ui.idle();
        search("生猪");
        // The search result counts as shown once the other live class has gone from the whole
        // window.
        Ui.await("search result", () -> Ui.find(again.getWindow().getDecorView(), "春耕备耕直播答疑") == null);
        Ui.clickItem(again.findViewById(R.id.lv_live_room), "生猪防疫知识讲座");
        Ui.awaitStarted(again);
        VideoPlayerActivity player = Ui.next(again);
        assertEquals("生猪防疫知识讲座", ((TextView) player.findViewById(R.id.player_title)).getText().toString());
        // The player opens with the chosen class's title and its stream address.
        assertEquals("http://admin.farmapp.example/live/ketang3.m3u8",
                shadowOf((VideoView) player.findViewById(R.id.player_video)).getVideoURIString());
    }

    @Test
    public void purchasedClassesPageFromTheBackend() {
        // User 5 owns 11 purchased classes: 10 on the first page and one on the second. A third
        // pull finds nothing more, shows the last-item toast and leaves the count at 11.
        Ui.loginAs("5");
        MainActivity home = Ui.home();
        Ui.click(home, "已购课程");
        RecyclerView list = home.findViewById(R.id.zixun_recycler_view);
        Ui.await("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        Ui.awaitText(home, "收割机故障排查");
        Ui.pullUp(home.findViewById(R.id.refreshLayout));
        Ui.await("second page", () -> list.getAdapter().getItemCount() == 11);
        Ui.pullUp(home.findViewById(R.id.refreshLayout));
        Ui.awaitToast("最后一条");
        assertEquals(11, list.getAdapter().getItemCount());
        // The first page's class is still in the list after paging, so later pages are added to
        // the list, not swapped in.
        assertNotNull(Ui.find(list, "番茄高产栽培技术"));
    }

    @Test
    public void purchasedClassesRecoverFromTheNetworkFailing() {
        Ui.loginAs("5");
        MainActivity home = Ui.home();
        Ui.click(home, "已购课程");
        RecyclerView list = home.findViewById(R.id.zixun_recycler_view);
        View layout = home.findViewById(R.id.refreshLayout);
        Ui.await("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // The same paging as above, but the first load-more fails; reaching 11 shows the second
        // page is fetched again after the failure.
        Ui.failLoad(layout, false);
        Ui.failLoadMore(layout, "second page", () -> list.getAdapter().getItemCount() == 11);
    }
}
