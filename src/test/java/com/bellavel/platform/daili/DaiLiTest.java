/*
 * Robolectric tests that drive the agent screens: county and province applications, the county
 * store page with its banners, appraisals, products and specialty posts, and the province post.
 * Each test logs a user in, either through login or through Ui.login, and then opens a screen from
 * the home page or starts it directly. It fills the fields by view id, clicks buttons by their
 * visible text and waits for the result toast. It then checks what the stub backend now holds,
 * through stored and last or a direct Ui.backend query. Photos go through pickPhoto, which writes
 * a real file to the gallery folder, walks the picker screen and hands the picker's result back by
 * hand.
 */
package com.bellavel.platform.daili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.bean.UserBean;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.user.daili.TyShengDaiLiMagActivity;
import com.bellavel.platform.tianyuan.main.user.daili.TyShengDaiLiShenQingActivity;
import com.bellavel.platform.tianyuan.main.user.daili.TyXianDaiLiMagActivity;
import com.bellavel.platform.tianyuan.main.user.daili.TyXianDaiLiMagProductActivity;
import com.bellavel.platform.tianyuan.main.user.daili.TyXianDaiLiShenQingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class DaiLiTest {
    /**
     * Image bytes that pickPhoto writes as the content of every picked file, so the gallery has a
     * real image file to list.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Saves a UserBean with only its id set as the current user; screens opened afterwards act for
     * that uid, and each test uses its own uid where it counts stored rows.
     */
    private static void login(String uid) {
        UserBean user = new UserBean();
        user.id = uid;
        AppContext.getInstance().saveUserInfo(user);
    }

    /** Picks a new photo through the add button of this photo grid and the gallery. */
    private static void pickPhoto(Activity screen, int grid, String name) throws Exception {
        // The gallery reads the shared pictures folder, so the file has to exist there before the
        // picker screen opens.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Files.write throws if the folder is missing, so the folder is created first; mkdirs
        // simply returns false when it already exists.
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), PNG);
        RecyclerView list = screen.findViewById(grid);
        // The add cell is taken to be the grid's last child, so this works both on an empty grid
        // and on one that already holds photos.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.fiv).performClick();
        // Keeps the intent the screen started, because receiveResult below needs that same request
        // to route the result back.
        Intent request = Ui.started(screen);
        Activity picker = Ui.next(screen);
        Ui.find(picker.getWindow().getDecorView(), name).performClick();
        Ui.click(picker, "完成");
        // Robolectric does not return results between activities by itself, so the picker's result
        // code and intent are fed to the form's onActivityResult here.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Lets the form finish handling the result, such as adding the thumbnail, before the
        // caller goes on.
        Ui.idle();
    }

    /** The rows of one of the agents' tables that belong to this user (what the backend stored). */
    private static JsonArray stored(String table, String uid) {
        // The uid and table name are joined into the query string without encoding, which holds
        // because every caller passes plain ASCII; the reply must be a JSON array, or
        // getAsJsonArray throws.
        return JsonParser.parseString(Ui.backend("/stub/daili?table=" + table + "&uid=" + uid)).getAsJsonArray();
    }

    /**
     * Returns the newest row, since the backend appends rows; an empty array makes get(-1) throw
     * IndexOutOfBoundsException, so a missing row fails the test at this point.
     */
    private static JsonObject last(JsonArray rows) {
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void countyAgentApplicationIsStored() throws Exception {
        login("21");
        MainActivity home = Ui.home();
        Ui.click(home, "县代理申请");
        Activity form = Ui.next(home);
        Ui.type(form, R.id.shenqingshuoming, "申请做本县种苗代理");
        Ui.type(form, R.id.titleText, "绿源种苗店");
        Ui.type(form, R.id.dianpuaddress, "西湖区文三路8号");
        Ui.type(form, R.id.phoneText, "13911112222");
        // Choosing the second type option is what the test later expects to see stored as category
        // "2".
        form.findViewById(R.id.daili_type2).performClick();
        pickPhoto(form, R.id.imgsFirst, "shop21.png");
        Ui.click(form, "提交");
        Ui.awaitToast("发布成功");
        JsonObject row = last(stored("agent_applies", "21"));
        assertEquals("绿源种苗店", row.get("name").getAsString());
        assertEquals("2", row.get("category").getAsString());
        // A county application is stored with classify "1", while the province test below expects
        // "2".
        assertEquals("1", row.get("classify").getAsString());
        assertEquals("30.27", row.get("lat").getAsString());
        assertTrue(row.getAsJsonArray("pictures").get(0).getAsString().endsWith("imag10"));
        // A successful submit closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void provinceAgentApplicationIsStored() {
        login("22");
        MainActivity home = Ui.home();
        Ui.click(home, "省代理申请");
        Activity form = Ui.next(home);
        Ui.type(form, R.id.shenqingshuoming, "申请浙江省代理");
        Ui.type(form, R.id.titleText, "浙农农资");
        Ui.type(form, R.id.phoneText, "13933334444");
        ((Spinner) form.findViewById(R.id.province)).setSelection(10);
        // Runs the spinner's selection callback before submitting, so the form reads the new
        // province.
        Ui.idle();
        Ui.click(form, "提交");
        Ui.awaitToast("发布成功");
        JsonObject row = last(stored("agent_applies", "22"));
        assertEquals("浙江", row.get("province").getAsString());
        assertEquals("2", row.get("classify").getAsString());
        assertEquals("申请浙江省代理", row.get("explain").getAsString());
    }

    @Test
    public void applicationsRefuseAnEmptyRequiredField() throws Exception {
        login("23");
        Activity county = Ui.start(TyXianDaiLiShenQingActivity.class);
        Ui.type(county, R.id.shenqingshuoming, "申请");
        Ui.type(county, R.id.dianpuaddress, "文三路");
        Ui.type(county, R.id.phoneText, "13955556666");
        Ui.click(county, "提交");
        Ui.awaitToast("请输入店铺名称");
        Ui.type(county, R.id.titleText, "店");
        Ui.click(county, "提交");
        Ui.awaitToast("请输入选择图片");
        // Opens the home page again so the province form is reached through its home entry rather
        // than started directly.
        MainActivity home = Ui.home();
        Ui.click(home, "省代理申请");
        Activity province = Ui.next(home);
        Ui.type(province, R.id.shenqingshuoming, "申请");
        Ui.type(province, R.id.titleText, "店");
        Ui.click(province, "提交");
        Ui.awaitToast("请输入店铺电话");
        assertEquals(0, stored("agent_applies", "23").size());
        // The button stays enabled after a refusal, so the user can correct the form and submit
        // again.
        assertTrue(county.findViewById(R.id.ty_fatie_button).isEnabled());
    }

    @Test
    public void provinceAgentPostAppearsInItsForumCategory() throws Exception {
        // Logs in by phone number through Ui.login, unlike the uid-only login helper, because
        // posting to the forum needs that fuller login.
        Ui.login("13900000024");
        MainActivity home = Ui.home();
        Ui.click(home, "省代理发布");
        Activity post = Ui.next(home);
        Ui.click(post, "附近");
        // The category list is a popup window, so it is reached through the application shadow and
        // not through the activity's views.
        ListView categories = shadowOf(AppContext.getInstance()).getLatestListPopupWindow().getListView();
        // Picks the first category; the view argument can be null because only the position and id
        // are passed on.
        categories.performItemClick(null, 0, 0);
        Ui.type(post, R.id.nongzi_jianjie, "本省大棚番茄开始上市");
        // The counter shows typed length over the limit: the description typed above has 10
        // characters, so it reads 10 out of 500.
        assertEquals("10/500", text(post, R.id.ty_renzheng_number));
        pickPhoto(post, R.id.imgsFirst, "post24.png");
        Ui.click(post, "提交");
        Ui.awaitToast("发布成功");
        Ui.click(home, "论坛/问答");
        Activity forum = Ui.next(home);
        Ui.click(forum, "附近");
        // The post must show up under the same category on the forum screen, which loads it from
        // the backend.
        Ui.await("the post in 附近", () -> Ui.find(forum.getWindow().getDecorView(), "本省大棚番茄开始上市") != null);
    }

    @Test
    public void storeInfoLoadsAndSaves() throws Exception {
        login("1");
        MainActivity home = Ui.home();
        Ui.click(home, "县代理店铺");
        Activity store = Ui.next(home);
        // User 1 already has a store in the stub backend, and the edit is only made once that
        // stored intro has loaded into the field.
        Ui.await("store info", () -> text(store, R.id.shenqingshuoming).startsWith("老张农资店"));
        Ui.type(store, R.id.shenqingshuoming, "老张农资店搬到文三路");
        pickPhoto(store, R.id.imgsFirst, "store1.png");
        Ui.click(store, "保存");
        Ui.awaitToast("发布成功");
        JsonObject info = JsonParser.parseString(Ui.backend("/myagent_store?uid=1")).getAsJsonObject().getAsJsonObject("data");
        assertEquals("老张农资店搬到文三路", info.get("intro").getAsString());
        // The saved photo is a path under the backend's uploads folder, not the local file.
        assertTrue(info.get("photo").getAsString().startsWith("uploads/"));
    }

    @Test
    public void bannersLoadAndSave() throws Exception {
        login("1");
        Activity store = Ui.start(TyXianDaiLiMagActivity.class);
        Ui.click(store, "活动管理");
        Activity banners = Ui.next(store);
        // User 1 already has a second banner; waiting for its caption makes sure the stored
        // banners loaded before the third slot is filled.
        Ui.await("banner texts", () -> text(banners, R.id.shuoming2).equals("新到优质番茄苗"));
        pickPhoto(banners, R.id.imgs3, "banner3.png");
        Ui.type(banners, R.id.shuoming3, "秋播种子到货");
        Ui.click(banners, "提交");
        Ui.awaitToast("发布成功");
        JsonArray saved = JsonParser.parseString(Ui.backend("/getagent_banner?uid=1")).getAsJsonObject().getAsJsonArray("data");
        // Index 1 is the second banner, which must keep its text, and index 2 is the newly filled
        // third slot.
        assertEquals("新到优质番茄苗", saved.get(1).getAsJsonObject().get("intro").getAsString());
        assertEquals("秋播种子到货", saved.get(2).getAsJsonObject().get("intro").getAsString());
        assertTrue(saved.get(2).getAsJsonObject().get("url").getAsString().endsWith("imag10"));
    }

    @Test
    public void storeFormsRefuseMissingParts() throws Exception {
        login("25");
        Activity store = Ui.start(TyXianDaiLiMagActivity.class);
        Ui.type(store, R.id.shenqingshuoming, "介绍");
        Ui.click(store, "保存");
        Ui.awaitToast("请选择店铺图片");
        Ui.click(store, "活动管理");
        Activity banners = Ui.next(store);
        Ui.click(banners, "提交");
        Ui.awaitToast("请至少选择一张图片");
        pickPhoto(banners, R.id.imgs2, "banner25.png");
        Ui.click(banners, "提交");
        Ui.awaitToast("请填写对应说明");
        assertEquals(0, stored("agent_banners", "25").size());
    }

    @Test
    public void appraisalIsPublished() throws Exception {
        login("26");
        Activity store = Ui.start(TyXianDaiLiMagActivity.class);
        Ui.click(store, "评选发布");
        Activity appraisal = Ui.next(store);
        Ui.type(appraisal, R.id.titletext, "最美果园评选");
        Ui.type(appraisal, R.id.shenqingshuoming, "评选本县最美果园");
        pickPhoto(appraisal, R.id.imgsFirst, "appraise26.png");
        // Each time field opens a picker dialog; accepting it with the positive button fills the
        // field with the dialog's preselected value.
        for (int id : new int[]{R.id.timestart, R.id.timeend}) {
            appraisal.findViewById(id).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Ui.idle();
        }
        Ui.click(appraisal, "提交");
        Ui.awaitToast("发布成功");
        JsonObject row = last(stored("appraises", "26"));
        assertEquals("最美果园评选", row.get("title").getAsString());
        // The start time stored is exactly the text shown in the field.
        assertEquals(text(appraisal, R.id.timestart), row.get("startTime").getAsString());
        // Stored times have the form year-month-day hours:minutes:seconds, for example 2024-05-01
        // 08:30:00.
        assertTrue(row.get("endTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("浙江省杭州市西湖区", row.get("city").getAsString());
        assertTrue(row.get("pic").getAsString().startsWith("uploads/"));
    }

    @Test
    public void productsListAddAndDelete() throws Exception {
        login("1");
        Activity store = Ui.start(TyXianDaiLiMagActivity.class);
        Ui.click(store, "产品管理");
        TyXianDaiLiMagProductActivity products = Ui.next(store);
        RecyclerView list = products.findViewById(R.id.zixun_recycler_view);
        // User 1 starts with 3 goods in the stub backend.
        Ui.await("the goods", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        Ui.click(products, "添加");
        Activity add = Ui.next(products);
        Ui.type(add, R.id.productname, "黄瓜苗");
        Ui.type(add, R.id.productprice, "0.3");
        Ui.type(add, R.id.shenqingshuoming, "津优35号");
        pickPhoto(add, R.id.imgsFirst, "goods1.png");
        Ui.click(add, "提交");
        Ui.awaitToast("发布成功");
        ((com.scwang.smartrefresh.layout.api.RefreshLayout) products.findViewById(R.id.refreshLayout)).autoRefresh();
        Ui.await("the new product on top", () -> list.getAdapter().getItemCount() == 4 && Ui.find(list, "黄瓜苗") != null);
        assertTrue(Ui.find(list, "0.3") != null);
        // The first child is the newest product, the one just added, so its delete button removes
        // that product.
        Ui.find(list.getChildAt(0), "删除").performClick();
        Ui.awaitToast("删除成功");
        Ui.await("the list without it", () -> list.getAdapter().getItemCount() == 3 && Ui.find(list, "黄瓜苗") == null);
    }

    @Test
    public void specialtyPostIsStored() throws Exception {
        login("27");
        Activity store = Ui.start(TyXianDaiLiMagActivity.class);
        Ui.click(store, "特产发布");
        Activity yield = Ui.next(store);
        Ui.type(yield, R.id.title, "西湖龙井");
        Ui.type(yield, R.id.shenqingshuoming, "明前龙井，产自梅家坞");
        pickPhoto(yield, R.id.imgsFirst, "cover27.png");
        // The first grid gives the cover image, stored as img, and the second grid gives the extra
        // pictures, so one pick there yields a pictures array of size 1.
        pickPhoto(yield, R.id.imgsSecond, "tea27.png");
        Ui.click(yield, "提交");
        Ui.awaitToast("发布成功");
        JsonObject row = last(stored("yields", "27"));
        assertEquals("西湖龙井", row.get("title").getAsString());
        assertEquals("明前龙井，产自梅家坞", row.get("content").getAsString());
        assertTrue(row.get("img").getAsString().startsWith("uploads/"));
        assertEquals(1, row.getAsJsonArray("pictures").size());
    }

    @Test
    public void formsTheServerRefusesStayOpenAndSayItFailed() throws Exception {
        MainActivity home = Ui.home();
        Ui.click(home, "县代理店铺");
        Activity store = Ui.next(home);
        Ui.type(store, R.id.shenqingshuoming, "新开的种苗店");
        pickPhoto(store, R.id.imgsFirst, "store0.png");
        Ui.click(store, "保存");
        Ui.awaitToast("发布失败");
        assertFalse(store.isFinishing());
        assertTrue(store.findViewById(R.id.ty_fatie_button).isEnabled());

        Ui.click(store, "活动管理");
        Activity banners = Ui.next(store);
        pickPhoto(banners, R.id.imgs1, "banner0.png");
        Ui.type(banners, R.id.shuoming1, "新品到店");
        // Clears the earlier failure toast, so the wait below only matches a toast from this
        // submit.
        ShadowToast.reset();
        Ui.click(banners, "提交");
        Ui.awaitToast("发布失败");
        assertFalse(banners.isFinishing());
        assertEquals("新品到店", text(banners, R.id.shuoming1));

        Ui.click(home, "省代理发布");
        Activity post = Ui.next(home);
        Ui.type(post, R.id.nongzi_jianjie, "本省大棚番茄开始上市");
        ShadowToast.reset();
        Ui.click(post, "提交");
        Ui.awaitToast("发布失败");
        assertFalse(post.isFinishing());
    }

    @Test
    public void provinceApplicationKeepsItsOwnDescription() {
        login("22");
        ActivityController<TyShengDaiLiMagActivity> post = Robolectric.buildActivity(TyShengDaiLiMagActivity.class).setup();
        Ui.type(post.get(), R.id.nongzi_jianjie, "本省大棚番茄开始上市");
        post.pause().stop().destroy();
        ActivityController<TyShengDaiLiShenQingActivity> form = Robolectric.buildActivity(TyShengDaiLiShenQingActivity.class).setup();
        assertEquals("", text(form.get(), R.id.shenqingshuoming));
        Ui.type(form.get(), R.id.shenqingshuoming, "申请浙江省代理");
        form.pause().resume();
        assertEquals("申请浙江省代理", text(form.get(), R.id.shenqingshuoming));
    }

    @Test
    public void productListRecoversFromTheNetworkFailing() {
        login("2");
        MainActivity home = Ui.home();
        Ui.click(home, "县代理店铺");
        Activity store = Ui.next(home);
        Ui.click(store, "产品管理");
        TyXianDaiLiMagProductActivity products = Ui.next(store);
        RecyclerView list = products.findViewById(R.id.zixun_recycler_view);
        View layout = products.findViewById(R.id.refreshLayout);
        // User 2 has more goods than one page holds: the first page shows 10, and after a failed
        // reload the next page adds 5 more, making 15.
        Ui.await("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        Ui.failLoad(layout, false);
        Ui.failLoadMore(layout, "the second page", () -> list.getAdapter().getItemCount() == 15);
    }
}
