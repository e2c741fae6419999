/*
 * Robolectric tests of the post lists, posting forms, detail pages and specialty lists reached
 * from the home activity. They post, comment, reply, delete, search and page through lists, then
 * confirm each result on screen, in the Intents screens start, or in backend rows read through
 * Ui.backend and parsed with Gson. The helpers find views by displayed text and climb to the
 * enclosing list row or SmartRefreshLayout, so ids such as wenda_delete resolve inside the
 * intended row. Forms are filled through Ui.type and Ui.pickPhoto and submitted by clicking their
 * button text, and each outcome is recognised by its toast.
 */
package com.bellavel.platform.yewu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.difangtese.DiFangTeSeMessageActivity;
import com.bellavel.platform.tianyuan.main.yewu.YeWuMessageActivity;
import com.bellavel.platform.tianyuan.main.yule.TyGongXuErShouActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YeWuTest {

    private static boolean shows(Activity screen, String text) {
        return Ui.find(screen.getWindow().getDecorView(), text) != null;
    }

    /** The list row showing this text. */
    private static View row(Activity screen, String text) {
        // Same climb as in the user tests: stops at the RecyclerView's direct child, and a text
        // that is missing or not inside a list ends in an exception.
        View view = Ui.find(screen.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Returns the fiv view of the grid's last laid-out child, the cell handed to Ui.pickPhoto; an
     * empty grid gives null from getChildAt and then a NullPointerException.
     */
    private static View addPhoto(Activity screen, int grid) {
        RecyclerView photos = screen.findViewById(grid);
        return photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.fiv);
    }

    /**
     * The comment dialog must already be open, because the latest dialog is looked up at call
     * time.
     */
    private static void writeInDialog(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_et)).setText(text);
        Ui.clickInDialog("发表");
    }

    /** The pull-to-refresh container around the list showing this text. */
    private static View refreshLayout(Activity screen, String text) {
        // Unlike row, this climbs until the view itself is a SmartRefreshLayout, giving the pull
        // and failure helpers the container that owns the list.
        View view = Ui.find(screen.getWindow().getDecorView(), text);
        while (!(view instanceof SmartRefreshLayout)) view = (View) view.getParent();
        return view;
    }
    /** The screen the last one started, as a controller that can pause and resume it. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // Reads the Intent the screen started, then removes it from the shadow's queue so later
        // checks of started activities do not see it again; setup takes the new activity through
        // create to resume.
        Intent intent = Ui.started(from);
        shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The last row the backend stored in one of the business tables for this user. */
    private static JsonObject stored(String table, String uid) {
        // Parses the stub's JSON array and returns its final element; an empty array makes get(-1)
        // throw, so the action must have stored at least one row for this uid.
        JsonArray rows = JsonParser.parseString(Ui.backend("/stub/yewu?table=" + table + "&uid=" + uid)).getAsJsonArray();
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    @Test
    public void businessPostsOfTheCategoryShareAndOpenTheDetailThatTakesComments() {
        Ui.loginAs("2");
        MainActivity home = Ui.home();
        Ui.click(home, "业务帖子");
        // Both posts of the chosen category must load, while a post from another category must not
        // appear.
        Ui.awaitText(home, "绿丰农资店新到一批复合肥，欢迎选购");
        Ui.awaitText(home, "代配水稻除草配方，包教包会");
        assertTrue(!shows(home, "高温天气喷药要避开中午"));
        // The share is started from that row's item_zhuanfa button, and the share dialog's
        // share_wechat button then has to produce the success toast.
        row(home, "代配水稻除草配方，包教包会").findViewById(R.id.item_zhuanfa).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        Ui.awaitToast("分享成功");

        Ui.click(home, "绿丰农资店新到一批复合肥，欢迎选购");
        YeWuMessageActivity post = Ui.next(home);
        Ui.awaitText(post, "绿丰农资店");
        // zuowu_text stays GONE on this post's detail page.
        assertEquals(View.GONE, post.findViewById(R.id.zuowu_text).getVisibility());
        Ui.click(post, "写评论");
        writeInDialog("有没有硫酸钾型的？");
        Ui.awaitToast("评论成功");
        // A fresh activity built from the same Intent reloads the comments, so the new comment
        // showing there proves it was stored.
        YeWuMessageActivity again = Robolectric.buildActivity(YeWuMessageActivity.class, post.getIntent()).setup().get();
        Ui.awaitText(again, "有没有硫酸钾型的？");
    }

    @Test
    public void onlyOwnBusinessPostsCanBeDeleted() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "业务帖子");
        Ui.awaitText(home, "出售自家育的辣椒苗");
        // User 1's delete button is hidden on another author's row; only the row it can delete is
        // clicked, and that row must leave the list after the toast.
        assertEquals(View.GONE, row(home, "代配水稻除草配方，包教包会").findViewById(R.id.wenda_delete).getVisibility());
        row(home, "出售自家育的辣椒苗").findViewById(R.id.wenda_delete).performClick();
        Ui.awaitToast("删除成功");
        Ui.await("the post to go", () -> !shows(home, "出售自家育的辣椒苗"));
    }

    @Test
    public void publishedBusinessPostWithPhotoAppearsInItsCategory() {
        Ui.loginAs("2");
        MainActivity home = Ui.home();
        Ui.click(home, "业务发布");
        Activity form = Ui.next(home);
        // An empty submit must be refused with a toast before anything is filled in.
        Ui.click(form, "发布");
        Ui.awaitToast("请输入内容");
        // rb_2 chooses the category; the published post is later looked up in the cat=165 backend
        // listing.
        form.findViewById(R.id.rb_2).performClick();
        Ui.type(form, R.id.title, "水稻种子");
        Ui.type(form, R.id.nongzi_jianjie, "供应优质水稻种子，包发芽");
        Ui.pickPhoto(form, addPhoto(form, R.id.recycler), "seed.png");
        Ui.click(form, "发布");
        Ui.awaitToast("发布成功");
        // The second form is sent without choosing rb_2, and its post is expected under the 身边事
        // tab instead.
        Ui.click(home, "业务发布");
        Activity nearby = Ui.next(home);
        Ui.type(nearby, R.id.nongzi_jianjie, "村口的机耕路修好了");
        Ui.click(nearby, "发布");
        Ui.awaitToast("发布成功");

        Ui.click(home, "业务帖子");
        Ui.awaitText(home, "供应优质水稻种子，包发芽");
        ViewGroup grid = row(home, "供应优质水稻种子，包发芽").findViewById(R.id.l_pictures);
        // The first picture's transition name holds its URL, so the prefix check shows the photo
        // went through upload and is not a local file.
        String picture = ((ViewGroup) grid.getChildAt(0)).getChildAt(0).getTransitionName();
        assertTrue(picture, picture.startsWith("http://admin.agri.example/uploads/"));
        String title = null;
        // The title is not shown in the list, so it is read from up to 50 backend posts by
        // matching the content; title stays null when nothing matches and the assertion then
        // fails.
        for (JsonElement post : JsonParser.parseString(Ui.backend("/art_business_business?cat=165&num=50")).getAsJsonObject().getAsJsonArray("data")) {
            if (post.getAsJsonObject().get("content").getAsString().equals("供应优质水稻种子，包发芽")) title = post.getAsJsonObject().get("title").getAsString();
        }
        assertEquals("水稻种子", title);
        home.onBackPressed();
        Ui.click(home, "身边事");
        Ui.awaitText(home, "村口的机耕路修好了");
    }

    @Test
    public void verificationPhotoIsStored() {
        Ui.loginAs("3");
        MainActivity home = Ui.home();
        Ui.click(home, "业务验证");
        Activity form = Ui.next(home);
        Ui.pickPhoto(form, addPhoto(form, R.id.recycler), "licence.png");
        Ui.click(form, "提交");
        Ui.awaitToast("提交成功");
        // toString serializes the img JSON element, so the check holds whether the stub stored a
        // string or an array.
        assertTrue(stored("business_uploads", "3").get("img").toString().contains("uploads/"));
    }

    @Test
    public void secondHandPostNeedsAPriceAndIsStoredWithItsPhoto() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "供需发布");
        Activity form = Ui.next(home);
        // With rb_2 chosen a price is required, so the first submit must be refused with the price
        // toast.
        form.findViewById(R.id.rb_2).performClick();
        Ui.click(form, "发布");
        Ui.awaitToast("请输入价格");
        Ui.type(form, R.id.gongxutext2, "3500");
        Ui.type(form, R.id.nongzi_jianjie, "九成新手扶拖拉机转让");
        Ui.pickPhoto(form, addPhoto(form, R.id.recycler), "tractor.png");
        Ui.click(form, "发布");
        Ui.awaitToast("发布成功");
        JsonObject post = stored("others", "1");
        assertEquals("160", post.get("cat").getAsString());
        assertEquals("3500", post.get("price").getAsString());
        assertEquals("九成新手扶拖拉机转让", post.get("content").getAsString());
        assertTrue(post.get("pic").toString().contains("uploads/"));

        Ui.click(home, "供需发布");
        // Builds the next form through a controller so it can be paused and resumed; its content
        // field must start empty right after a successful publish.
        ActivityController<TyGongXuErShouActivity> again = started(home, TyGongXuErShouActivity.class);
        assertEquals("", text(again.get(), R.id.nongzi_jianjie));
        Ui.type(again.get(), R.id.nongzi_jianjie, "收一台二手插秧机");
        // Text typed into the form must survive a pause and resume.
        again.pause().resume();
        assertEquals("收一台二手插秧机", text(again.get(), R.id.nongzi_jianjie));
        again.pause().stop().destroy();
        Ui.click(home, "发帖");
        // After that form is destroyed, a different posting screen must also open with an empty
        // content field.
        assertEquals("", text(started(home, com.bellavel.platform.tianyuan.main.TyFatieActivity.class).get(), R.id.nongzi_jianjie));
    }

    @Test
    public void specialtiesOfTheClassSearchAndDetailTakesReplies() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "地方特色");
        Ui.awaitText(home, "金华火腿");
        assertTrue(!shows(home, "临安山核桃"));
        // Ui.idle lets the search dialog appear; its focused view must be an EditText, or the cast
        // fails.
        home.findViewById(R.id.ty_gaochan_search).performClick();
        Ui.idle();
        ((EditText) ShadowDialog.getLatestDialog().getWindow().getDecorView().findFocus()).setText("龙井");
        Ui.clickInDialog("搜索");
        // The search counts as applied once the list's previous first item has gone.
        Ui.await("search result", () -> !shows(home, "金华火腿"));

        Ui.click(home, "西湖龙井");
        DiFangTeSeMessageActivity detail = Ui.next(home);
        Ui.awaitText(detail, "明前采摘的西湖龙井，清香回甘");
        // Comments are awaited only after a pull-down on the detail's refresh layout, so the check
        // covers the refresh path.
        Ui.pullDown(detail.findViewById(R.id.refreshLayout));
        Ui.awaitText(detail, "龙井要用八十度的水泡");
        ExpandableListView comments = detail.findViewById(R.id.detail_page_lv_comment);
        // Clicks group 0 of the expandable comment list, the first comment; writeInDialog then
        // sends the reply.
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        writeInDialog("谢谢提醒");
        Ui.awaitToast("回复成功");

        // A rebuilt detail page, refreshed the same way, must show the reply, so it came from
        // stored data.
        DiFangTeSeMessageActivity again = Robolectric.buildActivity(DiFangTeSeMessageActivity.class, detail.getIntent()).setup().get();
        Ui.pullDown(again.findViewById(R.id.refreshLayout));
        Ui.awaitText(again, "谢谢提醒");
    }

    @Test
    public void publishedSpecialtyNeedsACoverAndAppearsInItsProvince() {
        Ui.loginAs("3");
        MainActivity home = Ui.home();
        Ui.click(home, "特色发布");
        Activity form = Ui.next(home);
        form.findViewById(R.id.rb_2).performClick();
        Ui.type(form, R.id.titleText, "安吉白茶");
        Ui.type(form, R.id.nongzi_jianjie, "安吉白茶的采摘与炒制");
        Ui.click(form, "发布");
        // A title and content alone are refused until a cover is picked from the imgsFirst grid.
        Ui.awaitToast("请选择封面图片");
        Ui.pickPhoto(form, addPhoto(form, R.id.imgsFirst), "tea.png");
        Ui.pickPhoto(form, addPhoto(form, R.id.recycler), "garden.png");
        // A title of one space must still be refused, and the publish button must stay enabled so
        // the user can try again.
        Ui.type(form, R.id.titleText, " ");
        Ui.click(form, "发布");
        Ui.awaitToast("请填写标题、内容和封面");
        assertTrue(form.findViewById(R.id.ty_fatie_button).isEnabled());
        Ui.type(form, R.id.titleText, "安吉白茶");
        Ui.click(form, "发布");
        Ui.awaitToast("发布成功");

        Ui.click(home, "地方特色");
        Ui.awaitText(home, "安吉白茶");
        // The list must not include the other specialty entry.
        assertNull(Ui.find(home.getWindow().getDecorView(), "阳澄湖大闸蟹"));
    }

    @Test
    public void failedLoadsOfAdviceFinishAndKeepThePageAndRecycledRowsOfferDeleteOnlyOnOwnPosts() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "用药用肥");
        Ui.awaitText(home, "油菜缺硼会花而不实");
        View layout = refreshLayout(home, "油菜缺硼会花而不实");
        // A failed load must not leave the layout refreshing; after the second failure, each
        // pull-up must still bring in a further page.
        Ui.failLoad(layout, false);
        assertFalse(Ui.refreshing(layout));
        Ui.failLoad(layout, true);
        Ui.pullUp(layout);
        Ui.awaitText(home, "坐果期多补钾肥果子更甜");
        Ui.pullUp(layout);
        Ui.awaitText(home, "除草剂不要和叶面肥混着打");
        // The rows' parent is the RecyclerView; looping over its current children also covers rows
        // recycled while paging, and only the row with user 1's own post text may show delete.
        RecyclerView list = (RecyclerView) row(home, "除草剂不要和叶面肥混着打").getParent();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean own = "叶片发黄卷边可能是药害".contentEquals(((TextView) row.findViewById(R.id.ty_item_zhen_text)).getText());
            assertEquals(own ? View.VISIBLE : View.GONE, row.findViewById(R.id.wenda_delete).getVisibility());
        }
    }

    @Test
    public void specialtiesKeepTheirPagesThroughFailuresResumeAndSearch() {
        AppContext app = AppContext.getInstance();
        // Built from the launcher Intent through a controller instead of Ui.home, so the activity
        // can be paused and resumed; no loginAs precedes it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity home = controller.get();
        Ui.click(home, "其他");
        Ui.awaitText(home, "庆元香菇");
        View layout = refreshLayout(home, "庆元香菇");
        RecyclerView list = home.findViewById(R.id.zixun_recycler_view_gaochan);
        // Paging worked through: a failed refresh must end refreshing, a failed load-more still
        // reaches 11 rows (10 per page plus page two), pause and resume return to 10, and a
        // pull-up brings 11 back.
        Ui.failLoad(layout, false);
        assertFalse(Ui.refreshing(layout));
        Ui.failLoadMore(layout, "page two", () -> list.getAdapter().getItemCount() == 11);
        controller.pause().resume();
        Ui.await("page one again", () -> list.getAdapter().getItemCount() == 10);
        Ui.pullUp(layout);
        Ui.await("page two again", () -> list.getAdapter().getItemCount() == 11);
        home.findViewById(R.id.ty_gaochan_search).performClick();
        Ui.idle();
        ((EditText) ShadowDialog.getLatestDialog().getWindow().getDecorView().findFocus()).setText("香菇");
        Ui.clickInDialog("搜索");
        // The search narrows the same list to exactly one row.
        Ui.await("search result", () -> list.getAdapter().getItemCount() == 1);

        Ui.click(home, "庆元香菇");
        DiFangTeSeMessageActivity detail = Ui.next(home);
        View comments = detail.findViewById(R.id.refreshLayout);
        // While offline, a pull-down on the comments must end its refresh instead of spinning.
        Ui.offline(() -> {
            Ui.pullDown(comments);
            Ui.await("the refresh to end", () -> !Ui.refreshing(comments));
        });
    }
}
