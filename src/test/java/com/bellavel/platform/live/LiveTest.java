/*
 * Covers the live-streaming screens. These are the live square and its category tiles, the
 * player's goods dialog, short videos, the contribution ranking, red packs, the viewer list with
 * anchor orders, product upload, music search and following. Dialog helpers always read the most
 * recently shown dialog's decor view, so each dialog step must follow the action that opens that
 * dialog. room() logs in as user 1 and starts that user's broadcast room directly. Tests that use
 * the static AppContext.mUserList and mPosition reset them first. Several tests walk up parent
 * views from a matched text to reach the row or list that owns it.
 */
package com.bellavel.platform.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.bean.LiveJson;
import com.bellavel.platform.fragment.ShopFragment;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.ui.OrderWebViewActivity;
import com.bellavel.platform.ui.PhoneListActivity;
import com.bellavel.platform.ui.PhoneLoginActivity;
import com.bellavel.platform.ui.SmallVideoPlayer2Activity;
import com.bellavel.platform.ui.StartLiveActivity;
import com.bellavel.platform.ui.TypeListActivity;
import com.bellavel.platform.ui.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    static View dialog() {
        // Always the newest dialog, so once a dialog is replaced by another this returns the new
        // one.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void typeInDialog(int id, String text) {
        ((TextView) dialog().findViewById(id)).setText(text);
    }

    static StartLiveActivity room() {
        // Logs in as user 1 first, so the room started is that user's own broadcast room.
        Ui.loginAs("1");
        return Ui.start(StartLiveActivity.class);
    }

    @Test
    public void liveHomeOpensACategoryAndALiveForLoggedInUsers() throws Exception {
        // With the login cleared, opening a live leads to the phone login screen instead of the
        // player.
        AppContext.getInstance().cleanLoginInfo();
        MainActivity out = Ui.home();
        Ui.click(out, "直播广场");
        Ui.awaitText(out, "赣南脐橙现摘现发");
        Ui.clickItem(out.findViewById(R.id.lv_live_room), "赣南脐橙现摘现发");
        assertEquals(PhoneLoginActivity.class.getName(), Ui.awaitStarted(out));

        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "直播广场");
        Ui.awaitText(home, "山东寿光大棚蔬菜直供");
        ShopFragment shop = (ShopFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // The fragment's private info field is read by reflection to learn when the categories
        // have arrived; a category tile tapped before that does nothing, so this wait must come
        // before the click.
        java.lang.reflect.Field info = ShopFragment.class.getDeclaredField("info");
        info.setAccessible(true);
        Ui.await("categories", () -> {
            try {
                return info.get(shop) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        home.findViewById(R.id.title_img1).performClick();
        TypeListActivity category = Ui.next(home);
        Ui.awaitText(category, "高山有机小番茄");
        // The category screen lists only its own category's lives, so the other live is absent.
        assertNotNull(Ui.find(category.getWindow().getDecorView(), "蔬菜"));
        assertNull(Ui.find(category.getWindow().getDecorView(), "赣南脐橙现摘现发"));

        // Once logged in, the same kind of click opens the player with the live's pull address.
        Ui.clickItem(home.findViewById(R.id.lv_live_room), "山东寿光大棚蔬菜直供");
        VideoPlayerActivity player = Ui.next(home);
        assertEquals("http://admin.farmplatform.example/live/1.m3u8",
                shadowOf((VideoView) player.findViewById(R.id.player_video)).getVideoURIString());
    }

    @Test
    public void viewerSeesTheAnchorsGoodsButOnlyAnchorsBuyPrivateOnes() {
        Ui.loginAs("2");
        // User 2 watches user 1's live, built from a LiveJson carrying uid, title and pull
        // address. The goods dialog hides delisted goods and refuses restricted ones to a viewer
        // who is not the anchor. For an auction good it fills both the auction and the plain price
        // fields.
        LiveJson live = new LiveJson();
        live.uid = "1";
        live.title = "山东寿光大棚蔬菜直供";
        live.pull = "http://admin.farmplatform.example/live/1.m3u8";
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("USER_INFO", live)).setup().get();
        Ui.click(player, "商品");
        Ui.await("goods", () -> Ui.find(dialog(), "寿光黄瓜") != null);
        assertNull(Ui.find(dialog(), "已下架辣椒"));
        Ui.clickIn(dialog(), "内部价茄子");
        Ui.awaitToast("您不是主播或管理，无法购买此商品");
        Ui.clickIn(dialog(), "精品礼盒西红柿");
        assertEquals("拍卖:120元/箱", ((TextView) dialog().findViewById(R.id.shop_item_auction)).getText().toString());
        assertEquals("88元/箱", ((TextView) dialog().findViewById(R.id.shop_item_price)).getText().toString());
    }

    @Test
    public void shortVideosLoadTheNextPageAtTheLastOne() {
        // mUserList and mPosition are static, so they are reset to keep videos and position left
        // by another test out of this one.
        AppContext.mUserList.clear();
        AppContext.mPosition = 0;
        MainActivity home = Ui.home();
        Ui.click(home, "短视频");
        SmallVideoPlayer2Activity videos = Ui.next(home);
        RecyclerView pages = videos.findViewById(R.id.rv_page2);
        Ui.await("first page", () -> pages.getAdapter().getItemCount() == 10);
        Ui.awaitText(videos, "清晨采收黄瓜");
        // Scrolling to the tenth video (position 9) triggers the next page. The main looper is
        // idled 100 ms at a time inside the wait so the smooth scroll can advance and settle.
        pages.smoothScrollToPosition(9);
        Ui.await("second page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pages.getAdapter().getItemCount() == 15;
        });
        // mPosition ends at the video scrolled to, 9, while the list grows from 10 to 15.
        assertEquals(9, AppContext.mPosition);
        Ui.awaitText(videos, "蜂蜜摇蜜");
    }

    @Test
    public void contributionRankingByDayWeekAndAll() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "开始直播");
        StartLiveActivity room = Ui.next(home);
        Ui.click(room, "映票");
        OrderWebViewActivity ranking = Ui.next(room);
        WebView web = ranking.findViewById(R.id.order_wv);
        // The ranking is checked through the backend's copy of the loaded page. The all-time list
        // puts the 300 contribution before the 80 one. The day tab shows only that day's
        // contributors, and the week tab changes both the set and the amounts.
        String all = page(web);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("uid=1&type=all"));
        assertTrue(all.indexOf("阿强 贡献 300") < all.indexOf("老李 贡献 80"));
        Ui.click(ranking, "日榜");
        assertTrue(page(web).contains("小王 贡献 50") && !page(web).contains("老李"));
        Ui.click(ranking, "周榜");
        assertTrue(page(web).contains("小王 贡献 70") && page(web).contains("老李 贡献 80") && !page(web).contains("阿强"));
    }

    /** The page the web view shows, as the backend serves it. */
    static String page(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the part from /index.php on is kept, which drops the host so the backend helper is
        // given a path.
        return Ui.backend(url.substring(url.indexOf("/index.php")));
    }

    /** Fills the open red-pack dialog, valid from 2020 to 2099, and sends it. */
    static void sendRedPack(String gold, String number) {
        // Times are fixed far enough apart that the pack is open while the test runs; sending
        // takes two dialog clicks, stuff then confirm.
        typeInDialog(R.id.gold, gold);
        typeInDialog(R.id.number, number);
        typeInDialog(R.id.starttime, "2020-01-01 00:00");
        typeInDialog(R.id.overtime, "2099-01-01 00:00");
        Ui.clickInDialog("塞钱进红包");
        Ui.clickInDialog("确定");
    }

    @Test
    public void redPackIsCheckedSentAndGrabbedOncePerUser() {
        StartLiveActivity room = room();
        Ui.click(room, "红包");
        // Checks run gold first, then number: 0 gold is refused even with a valid count, and a
        // count of 0 is refused once the gold is valid.
        sendRedPack("0", "2");
        Ui.awaitToast("请输入大于0的金额");
        typeInDialog(R.id.gold, "100");
        typeInDialog(R.id.number, "0");
        Ui.clickInDialog("塞钱进红包");
        Ui.clickInDialog("确定");
        Ui.awaitToast("请输入大于0的数量");
        typeInDialog(R.id.number, "2");
        Ui.clickInDialog("塞钱进红包");
        Ui.clickInDialog("确定");
        Ui.awaitToast("发送红包成功");

        // The 100 gold pack of two is opened from its chat line; the grab yields 50, the chat
        // posts that amount, and opening the same pack again reports it was already taken.
        AdapterView<?> chat = room.findViewById(R.id.lv_live_room);
        Ui.clickItem(chat, "[红包] 我发了一个红包，点击领取");
        Ui.await("grab button", () -> dialog().findViewById(R.id.add_button).getVisibility() == View.VISIBLE);
        Ui.clickInDialog("抢红包");
        Ui.await("amount", () -> Ui.find(dialog(), "恭喜您抢到红包金额【50】") != null);
        Ui.awaitText(room, "[红包] 我抢到了红包【50】");
        Ui.clickItem(chat, "[红包] 我发了一个红包，点击领取");
        Ui.await("grabbed once", () -> Ui.find(dialog(), "您已经领取过该红包了") != null);
    }

    @Test
    public void viewerListPagesAndTheAnchorOrdersAGoodForAViewer() {
        StartLiveActivity room = room();
        // The header shows 13 viewers. The list dialog holds 10 at first and all 13 after a large
        // scroll, and a second scroll brings the last viewer into view before it is clicked.
        Ui.await("viewers", () -> Ui.find(room.getWindow().getDecorView(), "13人") != null);
        room.findViewById(R.id.hl_room_user_list_btn).performClick();
        Ui.idle();
        RecyclerView viewers = dialog().findViewById(R.id.shopitem_recycler_view);
        assertEquals(10, viewers.getAdapter().getItemCount());
        viewers.scrollBy(0, 100000);
        Ui.idle();
        assertEquals(13, viewers.getAdapter().getItemCount());
        viewers.scrollBy(0, 100000);
        Ui.idle();
        Ui.clickIn(dialog(), "观众13");

        // Clicking a viewer opens the goods dialog for ordering on that viewer's behalf, which
        // becomes the newest dialog.
        Ui.await("goods", () -> Ui.find(dialog(), "寿光黄瓜") != null);
        assertNull(Ui.find(dialog(), "已下架辣椒"));
        View row = Ui.find(dialog(), "寿光黄瓜");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        ((TextView) row.findViewById(R.id.shopitem_setprice)).setText("");
        row.findViewById(R.id.shop_button).performClick();
        // An empty price is refused before any order is made; price 3 and count 2 then go through
        // and the chat reports the order sent.
        Ui.awaitToast("请输入价格");
        ((TextView) row.findViewById(R.id.shopitem_setprice)).setText("3");
        ((TextView) row.findViewById(R.id.shopitem_setnum)).setText("2");
        row.findViewById(R.id.shop_button).performClick();
        Ui.awaitToast("确认订单成功，请等待用户付款.");
        Ui.awaitText(room, "[订单] 已向用户113发送商品订单，等待付款");
    }

    @Test
    public void anchorAddsAProductWithAPhotoOfTheLive() {
        StartLiveActivity room = room();
        // The upload is refused first for lacking a photo; capturing puts a frame of the live into
        // the image. After that a price of 0 is refused, and price 6 with a description succeeds.
        Ui.click(room, "添加商品");
        Ui.clickInDialog("上传商品");
        Ui.awaitToast("请上传照片");
        Ui.clickInDialog("截取商品图片");
        assertNotNull(((ImageView) dialog().findViewById(R.id.img1)).getDrawable());
        typeInDialog(R.id.add_name, "现摘丝瓜");
        typeInDialog(R.id.add_price, "0");
        typeInDialog(R.id.add_specs, "斤");
        Ui.clickInDialog("上传商品");
        Ui.awaitToast("请填写商品价格");
        typeInDialog(R.id.add_price, "6");
        typeInDialog(R.id.add_des, "嫩");
        Ui.clickInDialog("上传商品");
        Ui.awaitToast("上传成功");
        String goods = Ui.backend("/api/public/?service=Shop.heShopList&uid=1");
        // The new good is in the anchor's list on the backend with a picture path under uploads/.
        assertTrue(goods.contains("\"good_name\":\"现摘丝瓜\",\"good_pic\":\"uploads/"));
        // The search for uploads/ starts at the new good's name, so the path taken is this good's;
        // fetching it must return a non-empty file.
        String pic = goods.substring(goods.indexOf("uploads/", goods.indexOf("现摘丝瓜")));
        assertFalse(Ui.backend("/" + pic.substring(0, pic.indexOf('"'))).isEmpty());
    }

    @Test
    public void musicSearchListsWhatTheBackendFinds() {
        StartLiveActivity room = room();
        Ui.click(room, "音乐");
        // Track titles are shown in brackets followed by a space; a search replaces the default
        // tracks with the matches.
        Ui.awaitText(room, "[丰收锣鼓] ");
        Ui.type(room, R.id.et_search_input, "民歌");
        Ui.click(room, "搜索");
        Ui.await("search result", () -> Ui.find(room.getWindow().getDecorView(), "[丰收锣鼓] ") == null);
        Ui.awaitText(room, "[茉莉花] ");
        Ui.awaitText(room, "[山歌好比春江水] ");
    }

    @Test
    public void followAUserFromTheListOnce() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "关注好友");
        PhoneListActivity list = Ui.next(home);
        Ui.awaitText(list, "昵称:   农技达人小李");
        View row = Ui.find(list.getWindow().getDecorView(), "昵称:   农技达人小李");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        // The row is found by walking up until its parent is the list view, so this follow button
        // belongs to that user. Following changes the button text, a second press is refused as
        // already followed, and the followed list shows the user.
        TextView follow = row.findViewById(R.id.phonelv_item_guanzhu);
        follow.performClick();
        Ui.awaitToast("关注成功");
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        Ui.awaitToast("您已关注过该用户");
        Ui.click(home, "我的关注");
        Ui.awaitText(Ui.next(home), "农技达人小李");
    }

    @Test
    public void musicListRecoversFromANetworkFailureAndANewSearchStartsAtItsFirstPage() {
        StartLiveActivity room = room();
        Ui.click(room, "音乐");
        RecyclerView tracks = room.findViewById(R.id.shopitem_recycler_view);
        View layout = room.findViewById(R.id.shopitem_sv);
        Ui.await("first page", () -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() == 10);
        Ui.failLoad(layout, false, "网络请求出错!");
        // Clears the error toast from the failed refresh, so the awaitToast below can only match a
        // toast raised while offline.
        ShadowToast.reset();
        Ui.offline(() -> {
            // Offline, a load-more must report the network error; back online, the same load-more
            // brings the 11th track.
            Ui.loadMore(tracks, layout);
            Ui.awaitToast("网络请求出错!");
        });
        Ui.loadMore(tracks, layout);
        Ui.await("second page", () -> tracks.getAdapter().getItemCount() == 11);
        // A new search restarts at page one, so the count drops to the 2 matches instead of
        // growing past 11.
        Ui.type(room, R.id.et_search_input, "民歌");
        Ui.click(room, "搜索");
        Ui.await("search result", () -> tracks.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aRedPackClosedBeforeItsStateArrivesStillTellsTheRoomItEnded() {
        StartLiveActivity room = room();
        Ui.click(room, "红包");
        // A pack of 100 for one person is grabbed whole by user 1 and its dialog closed.
        sendRedPack("100", "1");
        Ui.awaitToast("发送红包成功");
        AdapterView<?> chat = room.findViewById(R.id.lv_live_room);
        Ui.clickItem(chat, "[红包] 我发了一个红包，点击领取");
        Ui.await("grab button", () -> dialog().findViewById(R.id.add_button).getVisibility() == View.VISIBLE);
        Ui.clickInDialog("抢红包");
        Ui.awaitText(room, "[红包] 我抢到了红包【100】");
        dialog().findViewById(R.id.closebtn).performClick();
        Ui.idle();

        Ui.loginAs("2");
        View pack = Ui.find(chat, "[红包] 我发了一个红包，点击领取");
        while (pack.getParent() != chat) pack = (View) pack.getParent();
        chat.performItemClick(pack, chat.getPositionForView(pack), 0);
        // Pending fragment transactions are run so the dialog shows and then closes at once,
        // before any pack state has been handled; the room must still post that the pack ended.
        room.getSupportFragmentManager().executePendingTransactions();
        dialog().findViewById(R.id.closebtn).performClick();
        room.getSupportFragmentManager().executePendingTransactions();
        Ui.awaitText(room, "[红包] 该红包已结束");
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void aFollowedStateStaysWithItsUserWhenRowsAreReused() {
        // The h300dp height keeps the list short so rows are reused while scrolling. After one
        // user is followed and the list is scrolled far down, that user is off screen, and no
        // visible row may show the followed text.
        Ui.loginAs("403");
        MainActivity home = Ui.home();
        Ui.click(home, "关注好友");
        PhoneListActivity list = Ui.next(home);
        Ui.awaitText(list, "昵称:   老张");
        View row = Ui.find(list.getWindow().getDecorView(), "昵称:   老张");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        row.findViewById(R.id.phonelv_item_guanzhu).performClick();
        Ui.awaitToast("关注成功");
        ListView users = list.findViewById(R.id.phone_list);
        users.scrollListBy(10000);
        Ui.idle();
        assertNull(Ui.find(users, "昵称:   老张"));
        assertNull(Ui.find(users, "已关注"));
    }

    @Test
    public void aShortVideoPlaysAgainWhenTheUserComesBack() {
        // Static video state is reset as in the paging test. The player is built from the intent
        // home started so its lifecycle can be driven: stopping stops the video, and restarting
        // must start it again.
        AppContext.mUserList.clear();
        AppContext.mPosition = 0;
        MainActivity home = Ui.home();
        Ui.click(home, "短视频");
        ActivityController<SmallVideoPlayer2Activity> videos = Robolectric.buildActivity(SmallVideoPlayer2Activity.class, Ui.started(home)).setup();
        Ui.awaitText(videos.get(), "清晨采收黄瓜");
        VideoView video = videos.get().findViewById(R.id.video_view);
        videos.pause().stop();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        videos.restart().start().resume();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    /** The screen is drawn and its tile tapped before any answer is handled. */
    @Test
    public void aCategoryTileTappedBeforeTheCategoriesArriveDoesNothing() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        View entry = Ui.find(home.getWindow().getDecorView(), "直播广场");
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        View screen = home.getWindow().getDecorView();
        // Measured and laid out at its current size without idling, so the category tile is placed
        // while no answer has been handled yet.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        home.findViewById(R.id.title_img1).performClick();
        Ui.idle();
        // Nothing was started, so the tile ignored a tap made while the category data was missing.
        assertNull(Ui.started(home));
    }

    @Test
    public void onlyTheRestrictedGoodShowsARedTitleAsTheGoodsScroll() {
        Ui.loginAs("2");
        LiveJson live = new LiveJson();
        // User 2 watches user 3's live. The goods list scrolls 60 pixels at a time for 30 steps.
        // At every step, none of the ten ordinary goods that has a visible row may show a red
        // title, so red is never left on a reused row.
        live.uid = "3";
        live.title = "绿丰农资直播";
        live.pull = "http://admin.farmplatform.example/live/3.m3u8";
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("USER_INFO", live)).setup().get();
        Ui.click(player, "商品");
        Ui.await("goods", () -> Ui.find(dialog(), "内部价复合肥") != null);
        View goods = Ui.find(dialog(), "内部价复合肥");
        while (!(goods instanceof RecyclerView)) goods = (View) goods.getParent();
        for (int step = 0; step < 30; step++) {
            goods.scrollBy(0, 60);
            for (String name : new String[] {"尿素", "有机肥", "杀虫剂", "除草剂", "玉米种子", "小麦种子", "水稻种子", "喷雾器", "地膜", "滴灌带"}) {
                TextView title = (TextView) Ui.find(dialog(), name);
                if (title != null) assertNotEquals(name, Color.RED, title.getCurrentTextColor());
            }
        }
        // The last good being found shows the scrolling reached the end of the list.
        assertNotNull(Ui.find(dialog(), "滴灌带"));
    }
}
