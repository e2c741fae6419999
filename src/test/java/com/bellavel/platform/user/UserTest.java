/*
 * Robolectric tests of the user area. Each test logs in as a numeric user id through Ui, opens a
 * screen from the home activity or builds it directly from an Intent, and drives it by clicking
 * the texts it displays. Results are checked on screen and, where a change must reach the server,
 * by querying backend paths through Ui.backend. The helpers open, shows and row locate screens and
 * views by their exact displayed text. Several tests rebuild an activity from the same Intent to
 * prove that a change survives a fresh load and is not just held in the current view.
 */
package com.bellavel.platform.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.user.HeNongziActivity;
import com.bellavel.platform.tianyuan.main.user.HeUserActivity;
import com.bellavel.platform.tianyuan.main.user.SignDate.SignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    /**
     * Every call asks Ui.home for the home screen before clicking, so the entry text must be
     * visible there; the returned activity is whatever Ui.next yields for that home screen.
     */
    private static Activity open(String entry) {
        MainActivity home = Ui.home();
        Ui.click(home, entry);
        return Ui.next(home);
    }

    /**
     * Searches the whole decor view, so any visible match anywhere on the screen counts; tests
     * negate it to check that a row has gone.
     */
    private static boolean shows(Activity screen, String text) {
        return Ui.find(screen.getWindow().getDecorView(), text) != null;
    }

    /** The row of a list showing this text. */
    private static View row(Activity screen, String text) {
        // Climbs parents until the parent is a RecyclerView, so the result is the list's direct
        // child and ids such as quxiao are looked up inside that one row; a text that is missing
        // or not inside a list ends in an exception instead of a row.
        View view = Ui.find(screen.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void profileLoadsTogglesFollowingAndOpensItsPosts() {
        // User id 1 is the my_id passed in the people_info queries below.
        Ui.loginAs("1");
        Activity follows = open("我的关注");
        Ui.awaitText(follows, "绿丰农资店");
        Ui.click(follows, "绿丰农资店");
        HeUserActivity profile = Ui.next(follows);
        Ui.awaitText(profile, "化肥农药种子");
        CheckBox follow = profile.findViewById(R.id.user_guanzhu);
        // The profile must open already followed; after the click, the unfollow is confirmed
        // through the backend query rather than the checkbox, so a toggle that only changed the
        // view would not pass.
        Ui.await("followed", follow::isChecked);
        follow.performClick();
        Ui.await("unfollowed", () -> Ui.backend("/people_info?userid=3&my_id=1").contains("\"zans_status\":0"));
        // A second activity built from the same Intent reloads the state, so its unchecked box
        // shows the unfollow was stored; following again returns the server to zans_status 1.
        HeUserActivity again = Robolectric.buildActivity(HeUserActivity.class, profile.getIntent()).setup().get();
        Ui.awaitText(again, "化肥农药种子");
        CheckBox followAgain = again.findViewById(R.id.user_guanzhu);
        assertFalse(followAgain.isChecked());
        followAgain.performClick();
        Ui.await("followed again", () -> Ui.backend("/people_info?userid=3&my_id=1").contains("\"zans_status\":1"));

        // Clicking a post on the first profile must start a screen whose Intent carries msg_type
        // "lagua"; Ui.started reads that Intent from the profile.
        Ui.awaitText(profile, "今天批发市场白菜八毛一斤");
        Ui.click(profile, "今天批发市场白菜八毛一斤");
        assertEquals("lagua", Ui.started(profile).getStringExtra("msg_type"));
        Ui.awaitText(profile, "番茄裂果怎么预防？");
    }

    @Test
    public void shopOwnersPageShowsTheShopAndDialsItsPhone() {
        // Built straight from an Intent with userid 3 and with no loginAs call before it; the
        // WebView must be given the shop URL with that id and type users_id.
        HeNongziActivity shop = Robolectric.buildActivity(HeNongziActivity.class, new Intent().putExtra("userid", "3")).setup().get();
        Ui.awaitText(shop, "绿丰农资店");
        assertEquals("http://admin.farm-portal.example/shop?id=3&type=users_id",
                shadowOf((WebView) shop.findViewById(R.id.message_web)).getLastLoadedUrl());
        Ui.awaitText(shop, "番茄裂果怎么预防？");
        // The click is repeated inside the condition, and each try takes the next started Intent,
        // so a click made before the phone number is known simply returns false and is retried.
        Ui.await("the shop's phone", () -> {
            Ui.click(shop, "拨打电话");
            Intent dial = shadowOf(shop).getNextStartedActivity();
            return dial != null && "tel:0571-86000003".equals(dial.getDataString());
        });
    }

    @Test
    public void followingOneselfIsRefusedAndTheButtonStays() {
        // User 3 opens the page for userid 3, their own; the click must be refused with a toast
        // and the box must stay unchecked.
        Ui.loginAs("3");
        HeNongziActivity own = Robolectric.buildActivity(HeNongziActivity.class, new Intent().putExtra("userid", "3")).setup().get();
        Ui.awaitText(own, "绿丰农资店");
        CheckBox follow = own.findViewById(R.id.user_guanzhu);
        follow.performClick();
        Ui.awaitToast("不能关注该用户");
        assertFalse(follow.isChecked());
    }

    @Test
    public void followsListUnfollowsAndFansListHasNoUnfollow() {
        Ui.loginAs("3");
        Activity follows = open("我的关注");
        Ui.awaitText(follows, "农技达人小李");
        // The unfollow button is taken from that person's row, not the first quxiao on screen; the
        // row must then leave both the list and the myzansstar backend page.
        row(follows, "农技达人小李").findViewById(R.id.quxiao).performClick();
        Ui.awaitToast("已取消关注");
        Ui.await("the row to go", () -> !shows(follows, "农技达人小李"));
        assertFalse(Ui.backend("/myzansstar?userid=3&page=1&num=10").contains("农技达人小李"));

        Activity fans = open("我的粉丝");
        Ui.awaitText(fans, "老张");
        // The fans list uses rows with the same quxiao id but must hide the button fully (GONE,
        // not INVISIBLE).
        assertEquals(View.GONE, row(fans, "老张").findViewById(R.id.quxiao).getVisibility());
    }

    @Test
    public void referralCodeShowsAndShares() {
        Ui.loginAs("1");
        Activity code = open("推广二维码");
        Ui.awaitText(code, "我的邀请码：13800000001，已推广 0 人");
        Ui.click(code, "分享");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        Ui.awaitToast("分享成功");
    }

    @Test
    public void signingInTodayIsRecordedOnceAndMarkedOnTheCalendar() {
        Ui.loginAs("2");
        Activity sign = open("每日签到");
        // The expected calendar mark is the day of the month followed by the signed label; on the
        // 7th it is "7 已签".
        String today = LocalDate.now().getDayOfMonth() + " 已签";
        Ui.click(sign, "立即签到");
        Ui.awaitToast("签到成功");
        Ui.awaitText(sign, today);
        Ui.click(sign, "立即签到");
        Ui.awaitToast("今日已签到");
        String records = Ui.backend("/sign_records?uid=2");
        // indexOf equals lastIndexOf only when today's ISO date occurs at most once, so a second
        // stored record after the refused retry fails the assertion.
        assertEquals(records.indexOf(LocalDate.now().toString()), records.lastIndexOf(LocalDate.now().toString()));

        // A new sign screen has to show the mark from loaded data, not from the click just made.
        SignActivity again = Ui.start(SignActivity.class);
        Ui.awaitText(again, today);
    }

    @Test
    public void collectionsListWhatTheUserCollected() {
        Ui.loginAs("2");
        Activity collections = open("我的收藏");
        Ui.awaitText(collections, "小麦赤霉病用什么药？");
        // The tabs switch content inside the same activity, so each awaitText checks the same
        // screen after its click.
        Ui.click(collections, "技术文章");
        Ui.awaitText(collections, "高标准农田建设再提速");
        Ui.click(collections, "技术视频");
        Ui.awaitText(collections, "小麦赤霉病防治");
        // A video that user 2 did not collect must not appear on the video tab.
        assertFalse(shows(collections, "蛋鸡舍夏季降温"));
    }

    @Test
    public void followsAndCollectionsRecoverFromAFailedLoad() {
        Ui.loginAs("501");
        MainActivity home = Ui.home();
        Activity[] opened = new Activity[1];
        // The first load runs while Ui.offline is in effect, so the screen opens on the error
        // toast; the activity leaves the lambda through a one-element array because a lambda may
        // only capture effectively final locals.
        Ui.offline(() -> {
            Ui.click(home, "我的关注");
            opened[0] = Ui.next(home);
            Ui.awaitToast("服务器异常，请稍后重试");
        });
        Activity follows = opened[0];
        View layout = follows.findViewById(R.id.refreshLayout);
        RecyclerView list = follows.findViewById(R.id.zixun_recycler_view);
        // After the failed first load, a pull-up must still bring in data; a pull-down then
        // reloads page one to 10 rows, and failLoadMore expects 11 once the second page arrives.
        Ui.pullUp(layout);
        Ui.awaitText(follows, "老张");
        Ui.pullDown(layout);
        Ui.await("the first page", () -> list.getAdapter().getItemCount() == 10);
        Ui.failLoadMore(layout, "the second page", () -> list.getAdapter().getItemCount() == 11);

        Activity collections = open("我的收藏");
        Ui.click(collections, "技术文章");
        ViewPager pager = collections.findViewById(R.id.mViewPager);
        // The refresh layout is taken from the current tab's fragment view, so the layout that is
        // acted on belongs to the tab that is shown and not to another view with the same id.
        View articles = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                .findViewById(R.id.refreshLayout);
        // Waits for the tab's first load to finish before injecting a failure, so failLoad acts on
        // a layout that is not already refreshing.
        Ui.await("the collected articles", () -> !Ui.refreshing(articles));
        Ui.failLoad(articles, false);
    }
}
