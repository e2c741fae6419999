/*
 * Robolectric tests for the data hub and the screens reached from it: market prices with paging
 * and comments, appraisals and contests with search, voting and sign-up, specialties, the lookup
 * page, and failing or hijacked network answers. The helpers hub and tile reach a screen through
 * the home page and the hub grid, and count and text read lists and labels. Ui.backend queries or
 * seeds the stub backend. behindLoginPage routes plain-http traffic through a local HTTP server
 * that answers every request with an HTML page. settle keeps the main looper running while those
 * real network answers arrive.
 */
package com.bellavel.platform.dashuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.bellavel.platform.tianyuan.main.dashuju.ChachaActivity;
import com.bellavel.platform.tianyuan.main.dashuju.bianmin.TyBianminActivity;
import com.bellavel.platform.tianyuan.main.dashuju.binghai.TyBinghaiActivity;
import com.bellavel.platform.tianyuan.main.dashuju.binghai.TyGuoshuBinghaiActivity;
import com.bellavel.platform.tianyuan.main.dashuju.jishu.TyJishuActivity;
import com.bellavel.platform.tianyuan.main.dashuju.pingxuan.PingxuanDeACtivity;
import com.bellavel.platform.tianyuan.main.dashuju.pingxuan.TyPingxuanActivity;
import com.bellavel.platform.tianyuan.main.dashuju.pinqing.TyPinqingActivity;
import com.bellavel.platform.tianyuan.main.dashuju.qushi.TyqushiActivity;
import com.bellavel.platform.tianyuan.main.dashuju.techan.TyTechanActivity;
import com.bellavel.platform.tianyuan.main.dashuju.tianqi.TyTianqiActivity;
import com.bellavel.platform.ui.PhoneLoginActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DashujuTest {

    /** The data hub, from its home page entry. */
    static Activity hub() {
        MainActivity home = Ui.home();
        Ui.click(home, "数据中心");
        return Ui.next(home);
    }

    /** Taps the hub's tile at this position. */
    static void tile(Activity hub, int position) {
        // findViewHolderForAdapterPosition returns null for a tile that is not laid out, so the
        // position must be one the grid has already shown, such as 0 to 9.
        RecyclerView grid = hub.findViewById(R.id.main_recyclerview);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ty_grid__image).performClick();
        // Runs the click's posted work so the started activity is recorded before the caller
        // checks it.
        Ui.idle();
    }

    static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so awaits can poll before the screen has set
        // up its list.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String url(Activity screen, int web) {
        // Reads the URL most recently given to the WebView, whether or not a page actually loaded.
        return shadowOf((WebView) screen.findViewById(web)).getLastLoadedUrl();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the first banner page of this screen. */
    static void tapBanner(View banner) {
        // The banner's first child holds the pages, and they are only added once the banner data
        // arrives, hence the wait.
        ViewGroup pages = (ViewGroup) ((ViewGroup) banner).getChildAt(0);
        Ui.await("banner", () -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        Ui.idle();
    }

    /** Runs this behind a Wi-Fi login page that answers every plain-http request; returns how many it answered. */
    private static int behindLoginPage(Runnable action) {
        // Counted from the server's handler threads, so an atomic counter is used.
        AtomicInteger answered = new AtomicInteger();
        HttpServer portal;
        try {
            // Port 0 lets the system choose a free port, read back below for the proxy setting.
            portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Every path gets status 200 with an HTML page, as a Wi-Fi login page would send, instead
        // of the JSON the app expects.
        portal.createContext("/", exchange -> {
            byte[] page = "<html><body>请先登录无线网络</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            answered.incrementAndGet();
        });
        portal.start();
        // The standard Java proxy properties send plain http connections through the local server;
        // https traffic is not affected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + portal.getAddress().getPort());
        try {
            action.run();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            portal.stop(0);
        }
        // Read after stopping the server, so no more requests can be counted.
        return answered.get();
    }

    /** Lets the answers in flight arrive for a while. */
    private static void settle() {
        // Runs for a fixed second of wall-clock time, looping the main thread about every 20 ms,
        // because the answers come from real background threads and not from the paused looper.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            Ui.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void hubTilesOpenTheirScreensAndTheBannerOpensItsPage() {
        Activity hub = hub();
        Class<?>[] screens = {TyTianqiActivity.class, TyqushiActivity.class, TyPingxuanActivity.class, TyJishuActivity.class,
                TyBinghaiActivity.class, TyGuoshuBinghaiActivity.class, ChachaActivity.class, TyTechanActivity.class,
                TyPinqingActivity.class, TyBianminActivity.class};
        // Tile i must start screens[i]; getNextStartedActivity removes the intent it returns, so
        // each round sees only the screen its own tap started.
        for (int i = 0; i < screens.length; i++) {
            tile(hub, i);
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        tapBanner(hub.findViewById(R.id.convenientBanner));
        TyWebActivity web = Ui.next(hub);
        assertEquals("http://admin.farmplatform.example/about.html", url(web, R.id.message_web));
    }

    @Test
    public void marketPricesPageAndADetailTakesACommentThatOnlyItsAuthorDeletes() {
        Activity hub = hub();
        tile(hub, 0);
        Activity prices = Ui.next(hub);
        RecyclerView list = prices.findViewById(R.id.zixun_recycler_view);
        // The first page holds 10 prices, and the cabbage price only arrives with the second page,
        // which makes 11.
        Ui.await("first page", () -> count(list) == 10);
        assertNull(Ui.find(list, "杭州白菜批发价 1.2元/斤"));
        Ui.pullUp(prices.findViewById(R.id.refreshLayout));
        Ui.await("second page", () -> count(list) == 11 && Ui.find(list, "杭州白菜批发价 1.2元/斤") != null);

        Ui.click(prices, "杭州梨批发价 4.0元/斤");
        Activity detail = Ui.next(prices);
        assertEquals("http://admin.farmapp.example/goods_price?id=11", url(detail, R.id.shucai_web));
        assertTrue(Ui.backend("/goods_price?id=11").contains("今日杭州水果批发市场梨均价4.0元/斤"));
        Ui.awaitText(detail, "今年梨子收成好，价格稳");
        Ui.click(detail, "写评论");
        // Writing a comment while logged out opens the phone login screen instead of the dialog.
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Ui.loginAs("1");
        Ui.click(detail, "写评论");
        // An empty comment is refused before anything is sent.
        Ui.clickInDialog("发表");
        Ui.awaitToast("评论不能为空");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_et)).setText("梨子什么时候最便宜");
        Ui.clickInDialog("发表");
        RecyclerView comments = detail.findViewById(R.id.zixun_recycler_view);
        Ui.await("the new comment", () -> Ui.find(comments, "梨子什么时候最便宜") != null);
        // The new comment shows its author's name next to it.
        assertTrue(Ui.find(comments, "老张") != null);
        Ui.click(detail, "删除");
        Ui.awaitToast("删除成功");
        Ui.await("the comment gone", () -> Ui.find(comments, "梨子什么时候最便宜") == null);
        // After the user's own comment is gone, no delete button is left, because the remaining
        // comments belong to other users.
        assertNull("only one's own comment can be deleted", Ui.find(comments, "删除"));
        assertFalse(Ui.backend("/comments_price?articles_id=11").contains("梨子什么时候最便宜"));
    }

    @Test
    public void pricesAndAppraisalsTabsOpenAPriceAndAnAppraisal() {
        MainActivity home = Ui.home();
        Ui.click(home, "菜价·评选");
        Activity tabs = Ui.next(home);
        ViewPager pager = tabs.findViewById(R.id.mViewPager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        RecyclerView prices = pages.getItem(0).getView().findViewById(R.id.zixun_recycler_view);
        Ui.await("prices", () -> count(prices) == 10);
        Ui.click(tabs, "杭州梨批发价 4.0元/斤");
        assertEquals("http://admin.farmapp.example/goods_price?id=11", url(Ui.next(tabs), R.id.shucai_web));

        Ui.click(tabs, "评选活动");
        // Tapping the appraisal tab moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        View appraisals = pages.getItem(1).getView();
        Ui.await("appraisals", () -> Ui.find(appraisals, "最美家庭农场评选") != null && Ui.find(appraisals, "种粮大户评选") != null);
        Ui.click(tabs, "最美家庭农场评选");
        Activity contest = Ui.next(tabs);
        Ui.awaitText(contest, "1号 老张家庭农场");
        assertEquals("活动开始时间：2025-12-01 08:00:00", text(contest.getWindow().getDecorView(), R.id.ping_start));
        // The contest screen lists only this appraisal's contestants, so a contestant from the
        // other appraisal must not appear.
        assertNull(Ui.find(contest.getWindow().getDecorView(), "1号 老张粮食合作社"));
    }

    @Test
    public void contestPagesContestantsSearchAndAVoteCountsOncePerDay() {
        Activity hub = hub();
        tile(hub, 2);
        Activity page = Ui.next(hub);
        TextView title = page.findViewById(R.id.ty_pingxuan_title);
        Ui.await("an appraisal", () -> title.length() > 0);
        // Presses next until the wanted appraisal is shown, at most 10 times so a missing title
        // cannot loop forever; shown keeps the old title so each wait ends when the title changes.
        for (int i = 0; i < 10 && !"最美家庭农场评选".contentEquals(title.getText()); i++) {
            String shown = title.getText().toString();
            page.findViewById(R.id.btnNextPingXuan).performClick();
            Ui.await("the next appraisal", () -> !shown.contentEquals(title.getText()));
        }
        // Previous goes to the newer appraisal, and next comes back again.
        page.findViewById(R.id.btnPrePingXuan).performClick();
        Ui.await("the newer appraisal", () -> "种粮大户评选".contentEquals(title.getText()));
        page.findViewById(R.id.btnNextPingXuan).performClick();
        Ui.await("back to it", () -> "最美家庭农场评选".contentEquals(title.getText()));

        Ui.click(page, "最美家庭农场评选");
        Activity contest = Ui.next(page);
        RecyclerView list = contest.findViewById(R.id.zixun_recycler_view);
        Ui.await("contestants", () -> count(list) == 3);
        Ui.click(contest, "搜索");
        ((EditText) ShadowDialog.getLatestDialog().getWindow().getDecorView().findFocus()).setText("果园");
        Ui.clickInDialog("搜索");
        // Searching narrows the 3 contestants down to the 1 whose name matches.
        Ui.await("search result", () -> count(list) == 1 && Ui.find(list, "3号 绿丰果园") != null);

        // The vote button sits in the same row as the contestant's name, so it is found through
        // the name view's parent.
        View vote = ((View) Ui.find(list, "3号 绿丰果园").getParent()).findViewById(R.id.xuanshou_zan);
        vote.performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(contest).getNextStartedActivity().getComponent().getClassName());
        Ui.loginAs("3");
        vote.performClick();
        Ui.awaitToast("投票成功");
        Ui.click(contest, "3号 绿丰果园");
        Activity contestant = Ui.next(contest);
        Ui.awaitText(contestant, "柑橘与梨的标准化果园。");
        assertTrue(Ui.find(contestant.getWindow().getDecorView(), "3号选手绿丰果园") != null);
        View votes = contestant.findViewById(R.id.xuan_piao);
        // One vote makes the count 1, which ranks the contestant 2nd behind a contestant who
        // already has two votes.
        assertTrue("one vote", Ui.find(votes, "1") != null);
        assertTrue("second after the contestant with two votes", Ui.find(contestant.findViewById(R.id.xuan_paiming), "2") != null);
        Ui.click(contestant, "投票");
        // A second vote on the same day is refused, and the count stays at 1.
        Ui.awaitToast("已投票，请明天再来");
        assertTrue(Ui.find(votes, "1") != null);

        Ui.click(contest, "活动规则");
        Activity rules = Ui.next(contest);
        assertEquals("评选规则：每位用户每天可为每位选手投一票，按得票数排名。", text(rules.getWindow().getDecorView(), R.id.pingxuanxiangqing));
    }

    @Test
    public void signUpChecksItsFormAndTheNewContestantShowsOnce() {
        // Started directly with the extra the contest screen reads, and this contest begins with
        // one contestant.
        Activity contest = Robolectric.buildActivity(PingxuanDeACtivity.class,
                new Intent().putExtra("url", "2")).setup().get();
        RecyclerView list = contest.findViewById(R.id.zixun_recycler_view);
        Ui.await("contestants", () -> count(list) == 1);
        Ui.click(contest, "我要报名");
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(contest).getNextStartedActivity().getComponent().getClassName());
        Ui.loginAs("402");
        Ui.click(contest, "我要报名");
        Activity form = Ui.next(contest);
        // Sign-up checks the name first and the photo after it.
        Ui.click(form, "提交报名");
        Ui.awaitToast("请输入姓名");
        Ui.type(form, R.id.baoming_name, "李研究员示范田");
        Ui.type(form, R.id.baoming_explain, "大棚蔬菜示范基地");
        Ui.click(form, "提交报名");
        Ui.awaitToast("请选择照片");
        RecyclerView photos = form.findViewById(R.id.baoming_pics);
        Ui.pickPhoto(form, photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.fiv), "baoming.png");
        Ui.click(form, "提交报名");
        Ui.awaitToast("报名成功");
        // The new contestant is shown as number 2, after the one already there.
        Ui.await("the new contestant", () -> Ui.find(list, "2号 李研究员示范田") != null);

        Ui.click(contest, "我要报名");
        Activity again = Ui.next(contest);
        Ui.type(again, R.id.baoming_name, "再报一次");
        Ui.type(again, R.id.baoming_explain, "重复报名");
        RecyclerView more = again.findViewById(R.id.baoming_pics);
        Ui.pickPhoto(again, more.getChildAt(more.getChildCount() - 1).findViewById(R.id.fiv), "baoming.png");
        Ui.click(again, "提交报名");
        // A user who has already signed up is refused a second time.
        Ui.awaitToast("您已报名");
    }

    @Test
    public void specialtiesCategoriesListTheirItemsAndAnItemOpensItsPage() {
        Activity hub = hub();
        tile(hub, 7);
        Activity cats = Ui.next(hub);
        Ui.awaitText(cats, "根茎");
        tapBanner(cats.findViewById(R.id.convenientBanner));
        // The banner on the categories screen opens the web screen.
        assertEquals(TyWebActivity.class.getName(), shadowOf(cats).getNextStartedActivity().getComponent().getClassName());
        Ui.click(cats, "根茎");
        Activity items = Ui.next(cats);
        Ui.awaitText(items, "建德山药");
        assertTrue(Ui.find(items.getWindow().getDecorView(), "萧山萝卜干") != null);
        // A category lists only its own items, so a vegetable from the price list must not appear.
        assertNull(Ui.find(items.getWindow().getDecorView(), "杭州白菜"));
        Ui.click(items, "建德山药");
        TyWebActivity web = Ui.next(items);
        assertEquals("http://admin.platform.example/one_specialty?id=4", url(web, R.id.message_web));
        assertTrue(Ui.backend("/one_specialty?id=4").contains("建德山区种植的铁棍山药。"));
    }

    @Test
    public void lookupOpensTheSearchPageFromTheHubAndTheHome() {
        Activity hub = hub();
        tile(hub, 6);
        Activity lookup = Ui.next(hub);
        assertTrue(Ui.find(lookup.getWindow().getDecorView(), "农查查") != null);
        // The hub tile and the home page entry load the same search page into their web views.
        assertEquals("http://cha.191.cn/home/search", url(lookup, R.id.webView));

        MainActivity home = Ui.home();
        Ui.click(home, "农查查");
        assertEquals("http://cha.191.cn/home/search", url(home, R.id.webView));
    }

    @Test
    public void pricesAndSpecialtiesEndTheirSpinnerAndKeepTheirPageWhenTheNetworkFails() {
        Activity hub = hub();
        tile(hub, 0);
        Activity prices = Ui.next(hub);
        RecyclerView list = prices.findViewById(R.id.zixun_recycler_view);
        Ui.await("first page", () -> count(list) == 10);
        Ui.failLoad(prices.findViewById(R.id.refreshLayout), false);
        Ui.failLoadMore(prices.findViewById(R.id.refreshLayout), "杭州白菜批发价 1.2元/斤", () -> Ui.find(list, "杭州白菜批发价 1.2元/斤") != null);
        Ui.click(prices, "杭州梨批发价 4.0元/斤");
        Activity detail = Ui.next(prices);
        Ui.awaitText(detail, "今年梨子收成好，价格稳");
        Ui.failLoad(detail.findViewById(R.id.refreshLayout), false);

        tile(hub, 7);
        Activity cats = Ui.next(hub);
        Ui.awaitText(cats, "根茎");
        Ui.failLoad(cats.findViewById(R.id.refreshLayout), false);
        Ui.click(cats, "根茎");
        Activity items = Ui.next(cats);
        Ui.awaitText(items, "建德山药");
        Ui.failLoad(items.findViewById(R.id.refreshLayout), false);
    }

    @Test
    public void pricesAndAppraisalsTabsEndTheirSpinnerOnAFailureAndPricesComeBackOnPageOne() {
        MainActivity home = Ui.home();
        Ui.click(home, "菜价·评选");
        Activity tabs = Ui.next(home);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.mViewPager)).getAdapter();
        View pricesPage = pages.getItem(0).getView();
        RecyclerView prices = pricesPage.findViewById(R.id.zixun_recycler_view);
        Ui.await("prices", () -> count(prices) == 10);
        Ui.failLoad(pricesPage.findViewById(R.id.refreshLayout), false);
        Ui.failLoadMore(pricesPage.findViewById(R.id.refreshLayout), "杭州白菜批发价 1.2元/斤", () -> Ui.find(prices, "杭州白菜批发价 1.2元/斤") != null);
        // After the failure the next page still adds exactly one item, 10 plus 1, with no rows
        // duplicated.
        assertEquals(11, count(prices));

        Ui.click(tabs, "评选活动");
        View appraisals = pages.getItem(1).getView();
        Ui.await("appraisals", () -> Ui.find(appraisals, "最美家庭农场评选") != null);
        Ui.failLoad(appraisals.findViewById(R.id.refreshLayout), false);
        Ui.click(tabs, "最美家庭农场评选");
        Activity contest = Ui.next(tabs);
        Ui.awaitText(contest, "1号 老张家庭农场");
        Ui.failLoad(contest.findViewById(R.id.refreshLayout), false);

        Ui.click(tabs, "价格行情");
        // Returning to the prices tab reloads page one only once: the count goes back to 10, not
        // 11 or 20, and the second-page item is gone.
        Ui.await("page one again, once", () -> count(prices) == 10);
        assertNull(Ui.find(prices, "杭州白菜批发价 1.2元/斤"));
    }

    @Test
    public void aClosedContestScreenNoLongerListensForSignUps() {
        ActivityController<PingxuanDeACtivity> contest = Robolectric.buildActivity(PingxuanDeACtivity.class,
                new Intent().putExtra("url", "2")).setup();
        Intent signedUp = new Intent("com.abc.baoming");
        // While the contest screen is alive, exactly one receiver listens for the sign-up
        // broadcast.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(signedUp).size());
        contest.pause().stop().destroy();
        // Destroying the screen must unregister it, so no receiver is left.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(signedUp).isEmpty());
    }

    @Test
    public void pricesStayOpenBehindAWifiLoginPage() {
        Activity hub = hub();
        tile(hub, 0);
        Activity prices = Ui.next(hub);
        RecyclerView list = prices.findViewById(R.id.zixun_recycler_view);
        Ui.await("first page", () -> count(list) == 10);
        int answered = behindLoginPage(() -> {
            Ui.pullDown(prices.findViewById(R.id.refreshLayout));
            settle();
        });
        // At least one request really reached the fake login page, so the refresh did meet HTML
        // instead of JSON.
        assertTrue(answered > 0);
        // Runs again after the proxy is cleared, so late answers are handled before the list is
        // checked.
        settle();
        // The rows already shown must survive the bad answer.
        assertTrue(Ui.find(list, "杭州梨批发价 4.0元/斤") != null);
    }

    @Test
    public void aPriceCommentShowsSuccessOnlyOnceSentAndADeleteAfterMoreCommentsShowsPageOne() {
        // Seeds 10 comments from another user, so the article's first comment page is full and the
        // user's new comment pushes one onto a second page.
        for (int i = 1; i <= 10; i++) {
            Ui.backend("/create_price_comment?users_id=2&articles_id=10&content=comment" + i);
        }
        Ui.loginAs("1");
        Activity hub = hub();
        tile(hub, 0);
        Activity prices = Ui.next(hub);
        Ui.awaitText(prices, "杭州柑橘批发价 3.8元/斤");
        Ui.click(prices, "杭州柑橘批发价 3.8元/斤");
        Activity detail = Ui.next(prices);
        RecyclerView comments = detail.findViewById(R.id.zixun_recycler_view);
        Ui.await("comments", () -> count(comments) == 10);

        ShadowToast.reset();
        // While offline the post fails with the server error toast, and no success toast may
        // appear.
        Ui.offline(() -> {
            Ui.click(detail, "写评论");
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_et)).setText("柑橘今天涨价了");
            Ui.clickInDialog("发表");
            Ui.awaitToast("服务器异常，请稍后重试");
        });
        assertFalse(ShadowToast.showedToast("评论成功"));
        Ui.click(detail, "写评论");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_et)).setText("柑橘今天涨价了");
        Ui.clickInDialog("发表");
        Ui.awaitToast("评论成功");
        Ui.await("the new comment", () -> Ui.find(comments, "柑橘今天涨价了") != null);

        Ui.pullUp(detail.findViewById(R.id.refreshLayout));
        // Pulling up loads the second page, 11 comments in all: the 10 seeded and the new one.
        Ui.await("the second page", () -> count(comments) == 11);
        Ui.click(detail, "删除");
        Ui.awaitToast("删除成功");
        Ui.await("the comment gone", () -> Ui.find(comments, "柑橘今天涨价了") == null);
        // Deleting reloads page one, and with 10 comments left it holds exactly 10.
        assertEquals(10, count(comments));
    }
}
