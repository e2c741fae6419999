/*
 * Robolectric tests for the forum and Q&A screens: paging and category tabs, sharing, post
 * comments and replies, collecting, deleting one's own posts, notice pages that open different
 * detail screens by message type, asking a question with a photo, sharing a price, opening
 * authors' profiles, lists after network failures, and removing broadcast receivers when the forum
 * closes. The helpers search the activity's whole window rather than one tab. row climbs from a
 * matched text to the view that is a direct child of the RecyclerView, so id lookups stay inside
 * that row. refreshLayout climbs to the surrounding SmartRefreshLayout so a spinner can be checked
 * without knowing its id.
 */
package com.bellavel.platform.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.TyFatieActivity;
import com.bellavel.platform.tianyuan.main.TyTiwenActivity;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.bellavel.platform.tianyuan.main.user.HeNongziActivity;
import com.bellavel.platform.tianyuan.main.user.HeUserActivity;
import com.bellavel.platform.tianyuan.main.user.my.TiwenDetailsActivity;
import com.bellavel.platform.tianyuan.main.zhenduan.TyZhenduanActivity;
import com.bellavel.platform.tianyuan.main.zhenduan.ZhenduanMessageActivity;
import com.bellavel.platform.tianyuan.view.ImagePreviewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    private static TyZhenduanActivity forum() {
        // Every call opens the forum from a new home screen.
        MainActivity home = Ui.home();
        Ui.click(home, "论坛/问答");
        return Ui.next(home);
    }

    private static boolean shows(Activity screen, String text) {
        // The search covers only the activity's own window; text in a dialog has its own window
        // and is not found here.
        return Ui.find(screen.getWindow().getDecorView(), text) != null;
    }

    private static void awaitShown(Activity screen, String text) {
        Ui.await(text, () -> shows(screen, text));
    }

    /** The list row showing this text. */
    private static View row(Activity screen, String text) {
        View view = Ui.find(screen.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** The pull-to-refresh container around the list showing this text. */
    private static View refreshLayout(Activity screen, String text) {
        View view = Ui.find(screen.getWindow().getDecorView(), text);
        while (!(view instanceof SmartRefreshLayout)) view = (View) view.getParent();
        return view;
    }
    private static void writeInDialog(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_et)).setText(text);
        Ui.clickInDialog("发表");
    }

    @Test
    public void listsPageFilterByCategoryAndShare() {
        TyZhenduanActivity forum = forum();
        awaitShown(forum, "稻飞虱防治要点汇总");
        RecyclerView list = forum.findViewById(R.id.zixun_recycler_view);
        // The first page holds exactly 5 posts, and the pinned marker is visible on the first
        // post.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(forum, "稻飞虱防治要点汇总").findViewById(R.id.ty_item_zhen_zhiding).getVisibility());
        Ui.pullUp(forum.findViewById(R.id.refreshLayout));
        awaitShown(forum, "水稻叶片发黄是缺氮吗？");

        Ui.click(forum, "菜价分享");
        awaitShown(forum, "今天批发市场白菜八毛一斤");
        // The price tab must not show a post from the nearby tab.
        assertFalse(shows(forum, "转让一台旧旋耕机"));
        row(forum, "今天批发市场白菜八毛一斤").findViewById(R.id.item_zhuanfa).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        Ui.awaitToast("分享成功");
    }

    @Test
    public void postDetailStoresCommentsAndReplies() {
        Ui.login("13800000001");
        TyZhenduanActivity forum = forum();
        awaitShown(forum, "稻飞虱防治要点汇总");
        Ui.click(forum, "稻飞虱防治要点汇总");
        ZhenduanMessageActivity post = Ui.next(forum);
        // The crop and planting-stage line is matched with its two spaces, which shows the detail
        // has loaded.
        awaitShown(post, "水稻  未定植");

        Ui.click(post, "写评论");
        Ui.clickInDialog("发表");
        // An empty comment is refused while the dialog stays open, so the next text goes into the
        // same dialog.
        Ui.awaitToast("评论内容不能为空");
        writeInDialog("均匀浇水，补充钙肥");
        awaitShown(post, "老张");
        ExpandableListView comments = post.findViewById(R.id.detail_page_lv_comment);
        // Clicking the first comment group at position 0 opens the reply dialog, which reuses the
        // same text field.
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        writeInDialog("谢谢，试试看");
        Ui.awaitToast("回复成功");

        // A new instance from the same intent must list both the comment and the reply, so both
        // were stored.
        ZhenduanMessageActivity again = Robolectric.buildActivity(ZhenduanMessageActivity.class, post.getIntent()).setup().get();
        awaitShown(again, "均匀浇水，补充钙肥");
        awaitShown(again, "谢谢，试试看");
    }

    @Test
    public void collectingAQuestionIsStored() {
        Ui.login("13800000001");
        TyZhenduanActivity forum = forum();
        awaitShown(forum, "稻飞虱防治要点汇总");
        Ui.click(forum, "稻飞虱防治要点汇总");
        ZhenduanMessageActivity post = Ui.next(forum);
        awaitShown(post, "稻飞虱防治要点汇总");
        Ui.click(post, "收藏");
        Ui.awaitToast("收藏成功");

        ZhenduanMessageActivity again = Robolectric.buildActivity(ZhenduanMessageActivity.class, post.getIntent()).setup().get();
        // The collected state must show on a freshly built instance, so it comes from stored data.
        Ui.await("collected", () -> ((CheckBox) again.findViewById(R.id.wenti_shoucang)).isChecked());
    }

    @Test
    public void onlyOwnPostsCanBeDeleted() {
        Ui.login("13800000001");
        TyZhenduanActivity forum = forum();
        Ui.click(forum, "附近");
        awaitShown(forum, "转让一台旧旋耕机");
        // The delete control is hidden on another user's post and clicked on the logged-in user's
        // own post.
        assertEquals(View.GONE, row(forum, "西湖区有一起拼车去苗木市场的吗").findViewById(R.id.wenda_delete).getVisibility());
        row(forum, "转让一台旧旋耕机").findViewById(R.id.wenda_delete).performClick();
        Ui.awaitToast("删除成功");
        Ui.await("the post to go", () -> !shows(forum, "转让一台旧旋耕机"));
    }

    @Test
    public void bannerOpensItsWebPageWhoseButtonOpensTheDetailItsTypeNames() {
        TyZhenduanActivity forum = forum();
        ViewGroup pages = (ViewGroup) ((ViewGroup) forum.findViewById(R.id.convenientBanner)).getChildAt(0);
        Ui.await("banner", () -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        TyWebActivity web = Ui.next(forum);
        assertEquals("http://admin.farmplatform.example/about.html", shadowOf((WebView) web.findViewById(R.id.message_web)).getLastLoadedUrl());
        // A plain banner page hides the jump button, which only the notice pages below use.
        assertEquals(View.GONE, web.findViewById(R.id.jumptoanswer).getVisibility());

        // One intent is reused, and putExtra replaces msg_type before each build. "wenti" must
        // lead to the post detail and "all_answers" to the question detail.
        Intent notice = new Intent(web, TyWebActivity.class).putExtra("url", "http://admin.example/lookmsg").putExtra("datas", "1");
        TyWebActivity wenti = Robolectric.buildActivity(TyWebActivity.class, notice.putExtra("msg_type", "wenti")).setup().get();
        Ui.click(wenti, "查看详情");
        ZhenduanMessageActivity post = Ui.next(wenti);
        awaitShown(post, "水稻叶片发黄是缺氮吗？");
        assertEquals(View.VISIBLE, post.findViewById(R.id.wenti_shoucang).getVisibility());

        TyWebActivity consult = Robolectric.buildActivity(TyWebActivity.class, notice.putExtra("msg_type", "all_answers")).setup().get();
        Ui.click(consult, "查看详情");
        TiwenDetailsActivity question = Ui.next(consult);
        awaitShown(question, "水稻叶片发黄是缺氮吗？");
    }

    @Test
    public void askedQuestionWithPhotoAppearsInTheQAList() throws Exception {
        // The image is written into the public pictures directory so the photo picker can list it
        // by file name.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "leaf.png").toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        Ui.login("13800000002");
        TyZhenduanActivity forum = forum();
        Ui.click(forum, "发布");
        TyTiwenActivity ask = Ui.next(forum);
        // The crop field is filled only after its options arrive, so picking waits for it.
        Ui.await("crops", () -> ((TextView) ask.findViewById(R.id.ty_tiwen_zuowu)).getText().length() > 0);
        // The picks at index 2 and index 1 produce the crop and planting-stage values asserted on
        // the new row below.
        Ui.pick(ask.findViewById(R.id.ty_tiwen_zuowu), 2);
        Ui.pick(ask.findViewById(R.id.ty_tiwen_time), 1);
        Ui.type(ask, R.id.nongzi_jianjie, "番茄叶子卷曲是什么原因？");
        RecyclerView photos = ask.findViewById(R.id.recycler);
        // Position 0 of the photo grid is the add-photo slot that opens the picker.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fiv).performClick();
        Activity picker = Ui.next(ask);
        Ui.find(picker.getWindow().getDecorView(), "leaf.png").performClick();
        Ui.click(picker, "完成");
        // The picker's result intent is handed back to the asking screen as its activity result.
        shadowOf(ask).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Ui.click(ask, "提交");
        Ui.awaitToast("提问成功");

        awaitShown(forum, "番茄叶子卷曲是什么原因？");
        View row = row(forum, "番茄叶子卷曲是什么原因？");
        assertEquals("番茄", ((TextView) row.findViewById(R.id.ty_item_zhonglei)).getText().toString());
        assertEquals("1-20天", ((TextView) row.findViewById(R.id.ty_item_dingzhi)).getText().toString());
        ViewGroup grid = row.findViewById(R.id.l_pictures);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(ImagePreviewActivity.class.getName(), Ui.awaitStarted(forum));
        // The preview start is consumed so later checks of started activities do not see it.
        shadowOf(forum).getNextStartedActivity();

        Ui.click(forum, "发布");
        TyTiwenActivity again = Ui.next(forum);
        // A new ask form must start with an empty description and not keep the previous text.
        assertEquals("", ((TextView) again.findViewById(R.id.nongzi_jianjie)).getText().toString());
    }

    @Test
    public void sharedPriceAppearsInItsForumCategory() {
        Ui.login("13800000003");
        MainActivity home = Ui.home();
        Ui.click(home, "发帖");
        TyFatieActivity share = Ui.next(home);
        // Only the planting-stage field is picked here before the price text is typed.
        Ui.pick(share.findViewById(R.id.ty_tiwen_time), 1);
        Ui.type(share, R.id.nongzi_jianjie, "萝卜一块二一斤");
        Ui.click(share, "发布");
        Ui.awaitToast("发布成功");

        Ui.click(home, "论坛/问答");
        TyZhenduanActivity forum = Ui.next(home);
        Ui.click(forum, "菜价分享");
        awaitShown(forum, "萝卜一块二一斤");
    }

    @Test
    public void avatarsOpenTheAuthorsProfile() {
        TyZhenduanActivity forum = forum();
        awaitShown(forum, "稻飞虱防治要点汇总");
        row(forum, "稻飞虱防治要点汇总").findViewById(R.id.ty_item_zhenduan_head).performClick();
        // A question author's avatar opens the user profile with that user's posts.
        HeUserActivity user = Ui.next(forum);
        awaitShown(user, "农技达人小李");
        awaitShown(user, "稻飞虱防治要点汇总");

        Ui.click(forum, "菜价分享");
        awaitShown(forum, "今天批发市场白菜八毛一斤");
        row(forum, "今天批发市场白菜八毛一斤").findViewById(R.id.ty_item_zhenduan_head).performClick();
        // A price post's avatar opens the shop profile instead.
        HeNongziActivity shop = Ui.next(forum);
        awaitShown(shop, "绿丰农资店");
    }

    @Test
    public void forumListsAndCollectionsFinishTheirSpinnerAndKeepTheirPageWhenTheNetworkFails() {
        Ui.loginAs("2");
        TyZhenduanActivity forum = forum();
        awaitShown(forum, "稻飞虱防治要点汇总");
        View questions = refreshLayout(forum, "稻飞虱防治要点汇总");
        Ui.failLoad(questions, false);
        // The spinner must have stopped after a failed refresh.
        assertFalse(Ui.refreshing(questions));
        Ui.failLoad(questions, true);
        // After failed loads the list must still page in older questions on a pull-up.
        Ui.pullUp(questions);
        awaitShown(forum, "水稻叶片发黄是缺氮吗？");
        Ui.click(forum, "番茄裂果怎么预防？");
        ZhenduanMessageActivity post = Ui.next(forum);
        awaitShown(post, "摘心别太早，留叶遮果");
        View comments = post.findViewById(R.id.refreshLayout);
        Ui.failLoad(comments, true);
        // The comment list must also load its next page after a failed load.
        Ui.pullUp(comments);
        awaitShown(post, "成熟了就及时采收");

        Ui.click(forum, "附近");
        awaitShown(forum, "西湖区有一起拼车去苗木市场的吗");
        View nearby = refreshLayout(forum, "西湖区有一起拼车去苗木市场的吗");
        Ui.failLoad(nearby, false);
        assertFalse(Ui.refreshing(nearby));

        MainActivity home = Ui.home();
        Ui.click(home, "我的收藏");
        Activity collections = Ui.next(home);
        awaitShown(collections, "小麦赤霉病用什么药？");
        View collected = refreshLayout(collections, "小麦赤霉病用什么药？");
        // The collections screen is checked on two tabs, questions and then technique videos.
        Ui.failLoad(collected, false);
        assertFalse(Ui.refreshing(collected));
        Ui.click(collections, "技术视频");
        awaitShown(collections, "小麦赤霉病防治");
        View videos = refreshLayout(collections, "小麦赤霉病防治");
        Ui.failLoad(videos, false);
        assertFalse(Ui.refreshing(videos));
    }

    @Test
    public void aClosedForumStopsListeningForNewPosts() {
        MainActivity home = Ui.home();
        Ui.click(home, "论坛/问答");
        // The start intent is captured and then consumed, so the forum can be built here with a
        // controller that drives its lifecycle.
        Intent intent = Ui.started(home);
        shadowOf(home).getNextStartedActivity();
        ActivityController<TyZhenduanActivity> forum = Robolectric.buildActivity(TyZhenduanActivity.class, intent).setup();
        Ui.click(forum.get(), "附近");
        // Exactly two receivers for the new-post action must be registered after a pause and
        // resume, so resuming does not add duplicates.
        forum.pause().resume();
        Intent posted = new Intent("com.abc.zhenduan");
        assertEquals(2, shadowOf(AppContext.getInstance()).getReceiversForIntent(posted).size());
        forum.pause().stop().destroy();
        // After destroy no receiver for the action may remain registered.
        assertEquals(0, shadowOf(AppContext.getInstance()).getReceiversForIntent(posted).size());
    }
}
