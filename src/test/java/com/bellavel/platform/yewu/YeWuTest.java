package com.bellavel.platform.yewu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.difangtese.DiFangTeSeMessageActivity;
import com.bellavel.platform.tianyuan.main.yewu.YeWuMessageActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YeWuTest {

    private static boolean shows(Activity screen, String text) {
        return Ui.find(screen.getWindow().getDecorView(), text) != null;
    }

    /** The list row showing this text. */
    private static View row(Activity screen, String text) {
        View view = Ui.find(screen.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static View addPhoto(Activity screen, int grid) {
        RecyclerView photos = screen.findViewById(grid);
        return photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.fiv);
    }

    private static void writeInDialog(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_et)).setText(text);
        Ui.clickInDialog("发表");
    }

    /** The last row the backend stored in one of the business tables for this user. */
    private static JsonObject stored(String table, String uid) {
        JsonArray rows = JsonParser.parseString(Ui.backend("/stub/yewu?table=" + table + "&uid=" + uid)).getAsJsonArray();
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    @Test
    public void businessPostsOfTheCategoryShareAndOpenTheDetailThatTakesComments() {
        Ui.loginAs("2");
        MainActivity home = Ui.home();
        Ui.click(home, "业务帖子");
        Ui.awaitText(home, "绿丰农资店新到一批复合肥，欢迎选购");
        Ui.awaitText(home, "代配水稻除草配方，包教包会");
        assertTrue(!shows(home, "高温天气喷药要避开中午"));
        row(home, "代配水稻除草配方，包教包会").findViewById(R.id.item_zhuanfa).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        Ui.awaitToast("分享成功");

        Ui.click(home, "绿丰农资店新到一批复合肥，欢迎选购");
        YeWuMessageActivity post = Ui.next(home);
        Ui.awaitText(post, "绿丰农资店");
        assertEquals(View.GONE, post.findViewById(R.id.zuowu_text).getVisibility());
        Ui.click(post, "写评论");
        writeInDialog("有没有硫酸钾型的？");
        Ui.awaitToast("评论成功");
        YeWuMessageActivity again = Robolectric.buildActivity(YeWuMessageActivity.class, post.getIntent()).setup().get();
        Ui.awaitText(again, "有没有硫酸钾型的？");
    }

    @Test
    public void onlyOwnBusinessPostsCanBeDeleted() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "业务帖子");
        Ui.awaitText(home, "出售自家育的辣椒苗");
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
        Ui.click(form, "发布");
        Ui.awaitToast("请输入内容");
        form.findViewById(R.id.rb_2).performClick();
        Ui.type(form, R.id.nongzi_jianjie, "供应优质水稻种子，包发芽");
        Ui.pickPhoto(form, addPhoto(form, R.id.recycler), "seed.png");
        Ui.click(form, "发布");
        Ui.awaitToast("发布成功");
        Ui.click(home, "业务发布");
        Activity nearby = Ui.next(home);
        Ui.type(nearby, R.id.nongzi_jianjie, "村口的机耕路修好了");
        Ui.click(nearby, "发布");
        Ui.awaitToast("发布成功");

        Ui.click(home, "业务帖子");
        Ui.awaitText(home, "供应优质水稻种子，包发芽");
        ViewGroup grid = row(home, "供应优质水稻种子，包发芽").findViewById(R.id.l_pictures);
        String picture = ((ViewGroup) grid.getChildAt(0)).getChildAt(0).getTransitionName();
        assertTrue(picture, picture.startsWith("http://admin.agri.example/uploads/"));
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
        assertTrue(stored("business_uploads", "3").get("img").toString().contains("uploads/"));
    }

    @Test
    public void secondHandPostNeedsAPriceAndIsStoredWithItsPhoto() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "供需发布");
        Activity form = Ui.next(home);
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
    }

    @Test
    public void specialtiesOfTheClassSearchAndDetailTakesReplies() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "地方特色");
        Ui.awaitText(home, "金华火腿");
        assertTrue(!shows(home, "临安山核桃"));
        home.findViewById(R.id.ty_gaochan_search).performClick();
        Ui.idle();
        ((EditText) ShadowDialog.getLatestDialog().getWindow().getDecorView().findFocus()).setText("龙井");
        Ui.clickInDialog("搜索");
        Ui.await("search result", () -> !shows(home, "金华火腿"));

        Ui.click(home, "西湖龙井");
        DiFangTeSeMessageActivity detail = Ui.next(home);
        Ui.awaitText(detail, "明前采摘的西湖龙井，清香回甘");
        Ui.pullDown(detail.findViewById(R.id.refreshLayout));
        Ui.awaitText(detail, "龙井要用八十度的水泡");
        ExpandableListView comments = detail.findViewById(R.id.detail_page_lv_comment);
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        writeInDialog("谢谢提醒");
        Ui.awaitToast("回复成功");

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
        Ui.awaitToast("请选择封面图片");
        Ui.pickPhoto(form, addPhoto(form, R.id.imgsFirst), "tea.png");
        Ui.pickPhoto(form, addPhoto(form, R.id.recycler), "garden.png");
        Ui.click(form, "发布");
        Ui.awaitToast("发布成功");

        Ui.click(home, "地方特色");
        Ui.awaitText(home, "安吉白茶");
        assertNull(Ui.find(home.getWindow().getDecorView(), "阳澄湖大闸蟹"));
    }
}
