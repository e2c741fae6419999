/*
 * Robolectric tests that drive the article and video screens from the home screen through category
 * tabs, the search dialog, detail pages, comments, collecting, likes, sharing, fullscreen playback
 * and failed list loads. The page helper limits text lookups to the pager's visible tab, so titles
 * on other tabs cannot satisfy a check. The search and comment helpers type into the most recently
 * shown dialog, so each must run right after the click that opens that dialog. Persistence is
 * checked by building a second activity from the first one's intent and finding the earlier
 * comment, collection or like on it.
 */
package com.bellavel.platform.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.fragment.TyGuoshuDeACtivity;
import com.bellavel.platform.tianyuan.main.jishu.TyJishuMessActivity;
import com.bellavel.platform.ui.PhoneLoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /** The page of the tabbed screen that shows now. */
    private static View page(Activity screen) {
        // The cast assumes the pager is backed by a FragmentPagerAdapter; any other adapter type
        // throws ClassCastException here.
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static void awaitIn(View root, String text) {
        // The lookup is rooted at the given view, so the same text in the activity's header or on
        // another tab does not count.
        Ui.await(text, () -> Ui.find(root, text) != null);
    }

    /** Opens the page's search, types the keyword and searches. */
    private static void search(View page, String keyword) {
        // The idle step sits between the click and the dialog lookup so that getLatestDialog
        // returns the search dialog. The keyword goes into whichever view has focus in that
        // dialog; with no focused view, findFocus returns null and the cast line fails.
        page.findViewById(R.id.ty_gaochan_search).performClick();
        Ui.idle();
        ((EditText) ShadowDialog.getLatestDialog().getWindow().getDecorView().findFocus()).setText(keyword);
        Ui.clickInDialog("搜索");
    }

    private static void comment(Activity screen, String text) {
        // The text field is found by id in the latest dialog, so the comment dialog must be the
        // last one shown when this runs.
        Ui.click(screen, "写评论");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_et)).setText(text);
        Ui.clickInDialog("发表");
    }
    /**
     * Reads the URL the activity last asked its WebView to load, which checks the URL the activity
     * builds and not any page content.
     */
    private static String loaded(Activity article) {
        return shadowOf((WebView) article.findViewById(R.id.message_web)).getLastLoadedUrl();
    }

    @Test
    public void articlesByCategoryAndSearchOpenTheirPageWithCommentsCollectingRecommendationsAndShare() {
        // The id given here reappears as the usersid parameter in both expected article URLs
        // below.
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "农业资讯");
        Activity news = Ui.next(home);
        Ui.awaitText(news, "高标准农田建设再提速");
        Ui.click(news, "市场行情");
        View market = page(news);
        awaitIn(market, "生猪价格连续三周回升");
        // A title from the default tab must be absent from the market tab, which shows that the
        // tab filters by category.
        assertNull(Ui.find(market, "高标准农田建设再提速"));
        search(market, "苹果");
        // Success is detected by a title from the unfiltered list disappearing, because the
        // matching title may already have been present before the search.
        Ui.await("search result", () -> Ui.find(market, "生猪价格连续三周回升") == null);
        Ui.click(news, "苹果收购价小幅走低");

        TyGuoshuDeACtivity article = Ui.next(news);
        // The id parameter names the tapped article and usersid the logged-in user.
        assertEquals("http://admin.agri-portal.example/article?id=5&usersid=1", loaded(article));
        comment(article, "收购商压价太狠");
        Ui.awaitText(article, "收购商压价太狠");
        Ui.click(article, "收藏");
        Ui.awaitToast("收藏成功");
        // A new instance built from the same intent has none of the old instance's view state, so
        // a checked box and the earlier comment here must come from stored data.
        TyGuoshuDeACtivity again = Robolectric.buildActivity(TyGuoshuDeACtivity.class, article.getIntent()).setup().get();
        Ui.await("collected", () -> ((CheckBox) again.findViewById(R.id.web_shoucang)).isChecked());
        Ui.awaitText(again, "收购商压价太狠");

        // The recommended article opens its own page with a different id, while the current page
        // stays open for the share step.
        Ui.click(again, "农机购置补贴新政解读");
        assertEquals("http://admin.agri-portal.example/article?id=2&usersid=1", loaded(Ui.next(again)));
        Ui.click(again, "分享");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        Ui.awaitToast("分享成功");
    }

    @Test
    public void videosByCategoryAndSearchOpenTheirDetailWhereCommentsAndLikesAreStoredAndUndone() {
        Ui.loginAs("2");
        MainActivity home = Ui.home();
        Ui.click(home, "娱乐视频");
        Activity videos = Ui.next(home);
        Ui.awaitText(videos, "小麦赤霉病防治");
        Ui.click(videos, "养殖");
        View farming = page(videos);
        awaitIn(farming, "蛋鸡舍夏季降温");
        assertNull(Ui.find(farming, "水稻机插秧全过程"));
        search(farming, "肉牛");
        Ui.await("search result", () -> Ui.find(farming, "蛋鸡舍夏季降温") == null);
        Ui.click(videos, "肉牛育肥饲料配比");

        TyJishuMessActivity video = Ui.next(videos);
        TextView likes = video.findViewById(R.id.shipin_dianzan);
        // The counter must read "0" before the click so that the later "1" shows exactly one like
        // was added.
        Ui.await("likes", () -> "0".contentEquals(likes.getText()));
        // For this video the collect control stays hidden, in contrast to the recommended video in
        // the hub test, where it is visible.
        assertEquals(View.GONE, video.findViewById(R.id.shi_shoucang).getVisibility());
        likes.performClick();
        Ui.awaitToast("点赞成功");
        assertEquals("1", likes.getText().toString());
        comment(video, "饲料里加多少玉米？");
        Ui.awaitText(video, "饲料里加多少玉米？");

        // Rebuilt from the same intent, the screen must show the like as checked with count "1".
        // Clicking again undoes it, so the count goes from 1 back to 0.
        TyJishuMessActivity again = Robolectric.buildActivity(TyJishuMessActivity.class, video.getIntent()).setup().get();
        Ui.await("liked", () -> ((CheckBox) again.findViewById(R.id.shipin_dianzan)).isChecked());
        TextView likedBefore = again.findViewById(R.id.shipin_dianzan);
        assertEquals("1", likedBefore.getText().toString());
        Ui.awaitText(again, "饲料里加多少玉米？");
        likedBefore.performClick();
        Ui.awaitToast("取消成功");
        assertEquals("0", likedBefore.getText().toString());
    }

    @Test
    public void hubVideosCanBeCollectedAndPlayedFullscreenAndRecommendOthers() {
        Ui.loginAs("3");
        MainActivity home = Ui.home();
        Ui.click(home, "技术视频");
        Activity videos = Ui.next(home);
        Ui.awaitText(videos, "葡萄冬季修剪示范");
        Ui.click(videos, "葡萄冬季修剪示范");
        TyJishuMessActivity video = Ui.next(videos);
        // The view count label is matched with its exact spacing, "浏览数" followed by two spaces and
        // 41.
        Ui.awaitText(video, "浏览数  41");
        Ui.click(video, "收藏");
        Ui.awaitToast("收藏成功");
        // The backend query for module 6 and user 3 must list the video's title once collecting
        // succeeds.
        assertTrue(Ui.backend("/my_zans?module=6&users_id=3&page=1&num=10").contains("葡萄冬季修剪示范"));

        ViewGroup container = video.findViewById(R.id.video_view_container);
        // The player is taken as the container's last child.
        VideoView player = (VideoView) container.getChildAt(container.getChildCount() - 1);
        Ui.await("video", () -> "http://admin.farmplatform.example/video/v2.mp4".equals(shadowOf(player).getVideoURIString()));
        // The prepared and rendering-start callbacks are fired by hand on the shadows, so the
        // screen acts as if playback began before fullscreen is toggled.
        MediaPlayer media = new MediaPlayer();
        shadowOf(player).getOnPreparedListener().onPrepared(media);
        shadowOf(media).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        Ui.click(video, "全屏播放");
        // Fullscreen must switch to landscape and hide the title bar; leaving it must switch back
        // to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        assertEquals(View.GONE, video.findViewById(R.id.tit).getVisibility());
        Ui.click(video, "局部播放");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());

        Ui.awaitText(video, "肉牛育肥饲料配比");
        Ui.click(video, "肉牛育肥饲料配比");
        TyJishuMessActivity other = Ui.next(video);
        Ui.awaitText(other, "肉牛育肥饲料配比");
        // A video opened from the recommendations shows its collect control.
        assertEquals(View.VISIBLE, other.findViewById(R.id.shi_shoucang).getVisibility());
    }

    @Test
    public void videoCommentsThatFailToRefreshStopTheSpinnerAndAClosedVideoIgnoresItsLateDetail() {
        Ui.loginAs("2");
        Intent open = new Intent().putExtra("flag", "3");
        // This first instance is destroyed straight away, so any detail it requested can only
        // arrive after destroy. The second instance below must still load and show its own detail.
        Robolectric.buildActivity(TyJishuMessActivity.class, open).create().start().resume().pause().stop().destroy();
        TyJishuMessActivity video = Robolectric.buildActivity(TyJishuMessActivity.class, open).setup().get();
        Ui.awaitText(video, "滴灌带铺设图解");
        View layout = video.findViewById(R.id.refreshLayout);
        // The first comment refresh must have ended before the failure step, so the spinner
        // observed afterwards belongs to the failed load alone.
        Ui.await("comments", () -> !Ui.refreshing(layout));
        Ui.failLoad(layout, false);
    }

    @Test
    public void commentingNeedsALoginAndSomeText() {
        // No user is logged in yet; the intent carries only the url and module extras.
        TyGuoshuDeACtivity article = Robolectric.buildActivity(TyGuoshuDeACtivity.class,
                new Intent().putExtra("url", "1").putExtra("module", "2")).setup().get();
        Ui.click(article, "写评论");
        // Without a login, writing a comment must start the phone login screen instead of opening
        // the dialog.
        assertEquals(PhoneLoginActivity.class.getName(), Ui.awaitStarted(article));
        Ui.loginAs("1");
        Ui.click(article, "写评论");
        // Publishing the dialog with its field untouched must be refused with the empty-comment
        // toast.
        Ui.clickInDialog("发表");
        Ui.awaitToast("评论不能为空");
    }

    @Test
    public void videoAndCommentListsFinishTheirSpinnerWhenTheNetworkFails() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "娱乐视频");
        Activity videos = Ui.next(home);
        Ui.awaitText(videos, "小麦赤霉病防治");
        // The video list has no id to look it up by, so the test starts from a known title and
        // climbs parents until it reaches the SmartRefreshLayout around it.
        View layout = Ui.find(videos.getWindow().getDecorView(), "小麦赤霉病防治");
        while (!(layout instanceof SmartRefreshLayout)) layout = (View) layout.getParent();
        Ui.failLoad(layout, false);

        Ui.click(home, "农业资讯");
        Activity news = Ui.next(home);
        Ui.awaitText(news, "高标准农田建设再提速");
        // The news list, and after it the article's comment list, are each checked for a spinner
        // that finishes when loading fails.
        Ui.failLoad(page(news).findViewById(R.id.refreshLayout), false);
        Ui.click(news, "高标准农田建设再提速");
        TyGuoshuDeACtivity article = Ui.next(news);
        View comments = article.findViewById(R.id.refreshLayout);
        Ui.await("comments", () -> !Ui.refreshing(comments));
        Ui.failLoad(comments, false);
    }
}
