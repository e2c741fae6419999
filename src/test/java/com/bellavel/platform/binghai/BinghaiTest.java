/*
 * Robolectric tests for the crop disease library, the fruit-tree disease detail with its solution
 * tabs, the technician and expert lists with search and detail pages, and how these lists behave
 * when the network fails. Paging is checked through adapter item counts: each list must hold
 * exactly 10 rows before a pull-up and 11 after it, so one pull-up is proven to add exactly one
 * row. The helpers are package-visible statics. Unlike the article tests, search here only fills
 * and submits the dialog, so the caller must open it and run the idle step first.
 */
package com.bellavel.platform.binghai;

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
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.TyWebActivity;
import com.bellavel.platform.ui.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BinghaiTest {

    /** The page the ViewPager shows now. */
    static View page(Activity screen) {
        // Scoping lookups to the current page keeps crops on other category tabs from matching;
        // the cast assumes a FragmentPagerAdapter.
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static int count(RecyclerView list) {
        // A list with no adapter yet counts as 0, so the count conditions can be evaluated before
        // the list is bound instead of throwing NullPointerException.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Types into the search dialog on top and searches. */
    static void search(String keyword) {
        ((EditText) ShadowDialog.getLatestDialog().getWindow().getDecorView().findFocus()).setText(keyword);
        // The keyword is set on the dialog's focused view, so the dialog must already be shown and
        // focused.
        Ui.clickInDialog("搜索");
    }

    @Test
    public void vegetableDiseasesPageByCategoryAndCollectingACropChangesTheBackendAndTheBox() {
        // No login happens before the collect step, which is what makes the first collect click go
        // to the login screen.
        MainActivity home = Ui.home();
        Ui.click(home, "蔬菜病害");
        Activity diseases = Ui.next(home);
        Ui.awaitText(diseases, "番茄");
        View first = page(diseases);
        RecyclerView list = first.findViewById(R.id.pingxuan_recycler_view);
        // Waiting for exactly 10 rows fixes the first page size; the crop that appears only on the
        // second page must not be shown yet.
        Ui.await("first page", () -> count(list) == 10);
        assertNull(Ui.find(list, "西瓜"));
        Ui.pullUp(first.findViewById(R.id.refreshLayout));
        // The count going from 10 to 11 together with the new crop appearing shows that the
        // pull-up appended the next page and did not reload the first.
        Ui.await("second page", () -> count(list) == 11 && Ui.find(list, "西瓜") != null);
        // The list row shows each crop's disease count, the same "易发病 2种" label the tomato detail
        // shows below.
        assertTrue(Ui.find(list, "易发病 2种") != null);

        Ui.click(diseases, "叶菜类");
        View leaves = page(diseases);
        Ui.await("叶菜类 crops", () -> Ui.find(leaves, "白菜") != null);
        // The leaf-vegetable tab must not show a crop from the default category.
        assertNull(Ui.find(leaves, "番茄"));

        Ui.click(diseases, "番茄");
        Activity tomato = Ui.next(diseases);
        Ui.awaitText(tomato, "番茄晚疫病");
        assertTrue(Ui.find(tomato.getWindow().getDecorView(), "番茄灰霉病") != null);
        assertEquals("易发病 2种", ((TextView) tomato.findViewById(R.id.binghai_list_number)).getText().toString());
        CheckBox box = tomato.findViewById(R.id.binghai_list_shoucang);
        Ui.click(tomato, "收藏");
        // Collecting without a login starts the login screen and leaves the box unchecked.
        assertEquals(PhoneLoginActivity.class.getName(), Ui.started(tomato).getComponent().getClassName());
        assertFalse(box.isChecked());

        Ui.loginAs("1");
        Ui.click(tomato, "收藏");
        Ui.awaitToast("收藏成功");
        assertTrue(box.isChecked());
        // Collecting is a toggle: the first click adds the crop to the module 10 backend list for
        // user 1 and checks the box; the second removes both.
        assertTrue(Ui.backend("/my_zans?module=10&users_id=1&page=1&num=10").contains("番茄"));
        Ui.click(tomato, "收藏");
        Ui.awaitToast("取消收藏");
        assertFalse(box.isChecked());
        assertFalse(Ui.backend("/my_zans?module=10&users_id=1&page=1&num=10").contains("番茄"));
    }

    @Test
    public void fruitTreeDiseaseOpensItsSolutionsWhereAnEmptyTipIsRefusedAndANewTipIsStoredAndShown() {
        Ui.loginAs("2");
        MainActivity home = Ui.home();
        Ui.click(home, "果树病害");
        Activity fruit = Ui.next(home);
        Ui.awaitText(fruit, "苹果");
        assertNull(Ui.find(page(fruit), "番茄"));
        Ui.click(fruit, "苹果");
        Activity apple = Ui.next(fruit);
        Ui.awaitText(apple, "苹果腐烂病");
        Ui.click(apple, "苹果腐烂病");

        Activity detail = Ui.next(apple);
        // The disease id 5 in the detail URL is the same id the medicine tab of the solutions
        // screen loads below.
        assertEquals("http://admin.farmdata.example/illness_ones?id=5",
                shadowOf((WebView) detail.findViewById(R.id.message_web)).getLastLoadedUrl());
        Ui.click(detail, "解决方案");
        Activity solutions = Ui.next(detail);
        ViewPager pager = solutions.findViewById(R.id.pager);
        // The idle step comes before fragment views are read from the pager.
        Ui.idle();
        View medicine = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals("http://api.farmdata.example/illness_medicament?id=5",
                shadowOf((WebView) medicine.findViewById(R.id.yaojiweb)).getLastLoadedUrl());

        Ui.click(solutions, "我有妙招");
        // The tips tab moves the pager to index 1, which is the page read for the new tip below.
        assertEquals(1, pager.getCurrentItem());
        Ui.click(solutions, "说说你的妙招");
        Ui.clickInDialog("发表");
        // The empty tip is refused while the dialog stays open, so the text set next goes into the
        // same dialog.
        Ui.awaitToast("评论不能为空");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_et)).setText("冬季刮除病斑后涂药");
        Ui.clickInDialog("发表");
        View tips = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        Ui.await("the new tip", () -> Ui.find(tips, "冬季刮除病斑后涂药") != null);
        assertTrue(Ui.find(tips, "农技达人小李") != null);
        // The tip must be shown on the tips page with its author and also be returned by the
        // backend list for disease 5.
        assertTrue(Ui.backend("/illness_math?id=5&page=1&num=10").contains("冬季刮除病斑后涂药"));
    }

    @Test
    public void techniciansPageAndSearchAndOneOpensWithItsRichTextAndCall() {
        MainActivity home = Ui.home();
        Ui.click(home, "聘请农技员");
        Activity technicians = Ui.next(home);
        RecyclerView list = technicians.findViewById(R.id.zixun_recycler_view);
        Ui.await("first page", () -> count(list) == 10);
        assertNull(Ui.find(list, "蒋华"));
        Ui.pullUp(technicians.findViewById(R.id.refreshLayout));
        // As with crops, a pull-up takes the list from 10 to 11 rows.
        Ui.await("second page", () -> count(list) == 11 && Ui.find(list, "卫东") != null);

        technicians.findViewById(R.id.ty_gaochan_search).performClick();
        Ui.idle();
        search("果树");
        // The keyword search must leave exactly 3 rows and drop a technician who does not match.
        Ui.await("search result", () -> count(list) == 3 && Ui.find(list, "张海") == null);
        ((View) Ui.find(list, "刘强").getParent()).findViewById(R.id.ty_item_pin_image).performClick();

        Activity technician = Ui.next(technicians);
        Ui.awaitText(technician, "刘强");
        assertEquals("服务范围：杭州市临安区", ((TextView) technician.findViewById(R.id.message_fanwei)).getText().toString());
        assertEquals("从事果树修剪工作十年以上，可上门指导。",
                ((TextView) technician.findViewById(R.id.pingqing_text)).getText().toString().trim());
        TextView phone = technician.findViewById(R.id.message_phone);
        assertEquals("13900000102", phone.getText().toString());
        ((Spanned) phone.getText()).getSpans(0, phone.length(), URLSpan.class)[0].onClick(phone);
        Intent call = shadowOf(technician).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        // The data string is passed as the failure message so a wrong URI shows up in the report.
        assertTrue(call.getDataString(), call.getDataString().startsWith("tel:") && call.getDataString().endsWith("13900000102"));
    }

    @Test
    public void expertsListThatFailsToRefreshStopsItsSpinner() {
        MainActivity home = Ui.home();
        Ui.click(home, "专家");
        RecyclerView list = home.findViewById(R.id.zixun_recycler_view);
        // The experts tab on the home screen holds exactly 2 entries.
        Ui.await("experts", () -> count(list) == 2);
        View layout = home.findViewById(R.id.refreshLayout);
        // The expert list must stop its spinner when a refresh fails.
        Ui.failLoad(layout, false);
    }

    @Test
    public void expertsListWithBannerAndSearchOpenAnExpertsPage() {
        MainActivity home = Ui.home();
        Ui.click(home, "专家");
        RecyclerView list = home.findViewById(R.id.zixun_recycler_view);
        Ui.await("experts", () -> count(list) == 2);
        assertTrue(Ui.find(list, "128人咨询过") != null);
        assertNull(Ui.find(list, "陈专家"));
        // The banner's first child is the page container; it fills only after the banner data
        // arrives, hence the wait on its child count.
        ViewGroup banners = (ViewGroup) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        Ui.await("banner", () -> banners.getChildCount() > 0);
        banners.getChildAt(0).performClick();
        TyWebActivity web = Ui.next(home);
        assertEquals("http://admin.farmplatform.example/about.html", shadowOf((WebView) web.findViewById(R.id.message_web)).getLastLoadedUrl());

        home.findViewById(R.id.ty_gaochan_search).performClick();
        Ui.idle();
        search("设施");
        // The search narrows the experts from 2 to 1 and drops the other expert.
        Ui.await("search result", () -> count(list) == 1 && Ui.find(list, "王教授") == null);
        Ui.click(home, "李研究员");
        Activity expert = Ui.next(home);
        Ui.awaitText(expert, "省农科院研究员，专注大棚蔬菜高产栽培。");
        assertEquals("李研究员", ((TextView) expert.findViewById(R.id.tv_ui_nickname)).getText().toString());

        // A new home screen is used so the expert detail entry is clicked on a fresh screen.
        MainActivity again = Ui.home();
        Ui.click(again, "专家详情");
        Activity intro = Ui.next(again);
        // The introduction page URL carries the expert's user id, 401.
        assertEquals("http://admin.farm-platform.example/get_expert?users_id=401",
                shadowOf((WebView) intro.findViewById(R.id.message_web)).getLastLoadedUrl());
        Ui.click(intro, "咨询专家");
        Activity page = Ui.next(intro);
        Ui.awaitText(page, "王教授");
    }

    @Test
    public void cropTechnicianAndTipListsEndTheirSpinnerAndKeepTheirPageWhenTheNetworkFails() {
        MainActivity home = Ui.home();
        Ui.click(home, "蔬菜病害");
        Activity diseases = Ui.next(home);
        Ui.awaitText(diseases, "番茄");
        View crops = page(diseases);
        RecyclerView cropList = crops.findViewById(R.id.pingxuan_recycler_view);
        Ui.await("first page", () -> count(cropList) == 10);
        Ui.failLoad(crops.findViewById(R.id.refreshLayout), false);
        // After a failed refresh the crop list must still load its second page, shown by the
        // second-page crop appearing.
        Ui.failLoadMore(crops.findViewById(R.id.refreshLayout), "西瓜", () -> Ui.find(cropList, "西瓜") != null);

        Ui.click(home, "聘请农技员");
        Activity technicians = Ui.next(home);
        RecyclerView list = technicians.findViewById(R.id.zixun_recycler_view);
        Ui.await("first page", () -> count(list) == 10);
        Ui.failLoad(technicians.findViewById(R.id.refreshLayout), false);
        // The technician list must stop its spinner on a failed refresh and still load its second
        // page afterwards.
        Ui.failLoadMore(technicians.findViewById(R.id.refreshLayout), "卫东", () -> Ui.find(list, "卫东") != null);

        Ui.click(home, "病害详情");
        Activity detail = Ui.next(home);
        Ui.click(detail, "解决方案");
        Activity solutions = Ui.next(detail);
        Ui.click(solutions, "我有妙招");
        ViewPager pager = solutions.findViewById(R.id.pager);
        // The tips list lives on pager page 1 of the solutions screen, the page the tips tab
        // switches to.
        Ui.failLoad(((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.refreshLayout), false);
    }

    @Test
    public void loadingMoreCropsCollectsNoOtherCrop() {
        // User 3 collects one crop first, so the test can then check that paging did not collect
        // another.
        Ui.loginAs("3");
        MainActivity home = Ui.home();
        Ui.click(home, "蔬菜病害");
        Activity diseases = Ui.next(home);
        Ui.awaitText(diseases, "番茄");
        Ui.click(diseases, "番茄");
        Ui.click(Ui.next(diseases), "收藏");
        Ui.awaitToast("收藏成功");

        Ui.click(home, "蔬菜病害");
        Activity again = Ui.next(home);
        Ui.awaitText(again, "番茄");
        View crops = page(again);
        RecyclerView list = crops.findViewById(R.id.pingxuan_recycler_view);
        Ui.await("first page", () -> count(list) == 10);
        // Earlier toasts, including the collect confirmation, are cleared so that only toasts
        // after the pull-up count.
        ShadowToast.reset();
        Ui.pullUp(crops.findViewById(R.id.refreshLayout));
        // The wait ends on either the second page or a new collect toast, and the backend check
        // below decides which happened.
        Ui.await("the second page or a collection", () -> count(list) == 11 || ShadowToast.showedToast("收藏成功"));
        String collected = Ui.backend("/my_zans?module=10&users_id=3&page=1&num=10");
        assertTrue(collected.contains("番茄"));
        // Splitting on the quoted title key yields one more piece than there are entries, so a
        // single collected crop gives 2 pieces and 2 - 1 = 1. An extra crop collected during
        // paging would give 3 pieces and fail.
        assertEquals(collected, 1, collected.split("\"title\"").length - 1);
    }
}
