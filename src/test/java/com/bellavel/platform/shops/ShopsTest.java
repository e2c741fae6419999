/*
 * Tests the farm-supply shop tab inside the home screen and the seedling-agent shop. Helpers find
 * the sort-tab list fragments and the group-buy WebView among home.fragment3's child fragments,
 * and reach the page's JavaScript bridge through Robolectric's WebView shadow, so tests can call
 * it as the page would. The tests cover sorting and search, group-buy payment and link handling,
 * leaving the web tab, editing or delisting one's own products, and lists that keep paging after
 * network failures.
 */
package com.bellavel.platform.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.nongzi.ShangpinDetailsActivity;
import com.bellavel.platform.tianyuan.main.nongzi.TuanGouWebFragment;
import com.bellavel.platform.tianyuan.main.nongzi.TyNongziDeaActivity;
import com.bellavel.platform.tianyuan.main.nongzi.TyNongziListFragment2;
import com.bellavel.platform.tianyuan.main.nongzi.TyShangpinActivity;
import com.bellavel.platform.tianyuan.main.zhongmiao.TyDaiLiDianPuActivity;
import com.bellavel.platform.tianyuan.main.zhongmiao.TyDaiLiDianPuProductActivity;
import com.bellavel.platform.ui.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    /** The shop tab, after the user located the phone in the settings. */
    private static MainActivity shopTab() {
        // Location is set in settings before the shop tab opens, so the distance tab has a
        // position to sort by; home is returned because the shop tab lives in its fragment3.
        MainActivity home = Ui.home();
        Ui.click(home, "设置");
        Ui.click(Ui.next(home), "定位");
        Ui.click(home, "农资店");
        return home;
    }

    /** The shop list of a sort tab ("distance" or "star"), once it shows rows. */
    private static RecyclerView shops(MainActivity home, String type) {
        // Sort tabs are told apart by the type argument each list fragment was given, and the wait
        // for a first child means the returned list already shows rows.
        for (Fragment page : home.fragment3.getChildFragmentManager().getFragments()) {
            if (page instanceof TyNongziListFragment2 && type.equals(page.getArguments().getString("type"))) {
                RecyclerView list = page.getView().findViewById(R.id.zixun_recycler_view);
                Ui.await(type + " shops", () -> list.getChildCount() > 0);
                return list;
            }
        }
        // If no fragment has that type, the test fails here instead of getting null.
        throw new AssertionError("no " + type + " tab");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Presses and lets go of the back key. */
    private static void back(Activity screen) {
        // A down and an up are both sent, since an activity handles back on key up after the
        // matching down; Ui.idle then runs what the press posted.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Ui.idle();
    }

    /** The row of the list that shows this text. */
    private static View rowOf(RecyclerView list, String text) {
        View view = Ui.find(list, text);
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }

    private static WebView groupPage(MainActivity home) {
        Ui.click(home, "团购优惠");
        for (Fragment page : home.fragment3.getChildFragmentManager().getFragments()) {
            // The tab is selected before the search, and the first TuanGouWebFragment found
            // supplies the WebView.
            if (page instanceof TuanGouWebFragment) return page.getView().findViewById(R.id.yaojiweb);
        }
        throw new AssertionError("no group-buy tab");
    }

    private static TuanGouWebFragment.WebAppInterface bridge(WebView page) {
        // Returns the object the fragment registered under the JavaScript name Android, cast to
        // its WebAppInterface type.
        return (TuanGouWebFragment.WebAppInterface) shadowOf(page).getJavascriptInterface("Android");
    }

    @Test
    public void shopTabListsNearestShopFirstAndOpensItsDetail() {
        MainActivity home = shopTab();
        // The distance list's first child is the nearest shop, 0.564 km away; opening it shows the
        // address, and its web view loads the shop page with id 1.
        View first = shops(home, "distance").getChildAt(0);
        assertEquals("丰收农资店", text(first, R.id.nongzi_title));
        assertEquals("距离您0.564公里", text(first, R.id.nongzi_juli));
        Ui.click(home, "丰收农资店");
        TyNongziDeaActivity shop = Ui.next(home);
        assertEquals("杭州市西湖区文三路88号", ((TextView) shop.findViewById(R.id.dea_address)).getText().toString());
        assertEquals("http://admin.farm-portal.example/shop?id=1&type=shop_id",
                shadowOf((WebView) shop.findViewById(R.id.dea_web)).getLastLoadedUrl());
    }

    @Test
    public void starTabSortsByStarsAndSearchNarrowsTheList() {
        MainActivity home = shopTab();
        Ui.click(home, "星级排序");
        RecyclerView list = shops(home, "star");
        assertEquals("星级 : 5", text(list.getChildAt(0), R.id.nongzi_star));
        ((View) list.getParent().getParent()).findViewById(R.id.ty_gaochan_search).performClick();
        Ui.idle();
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) ((ViewGroup) Ui.find(search, "搜索").getParent()).getChildAt(0)).setText("种子");
        Ui.clickInDialog("搜索");
        // The keyword leaves two shops, with the same shop still first.
        Ui.await("search result", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("丰收农资店", text(list.getChildAt(0), R.id.nongzi_title));
    }

    @Test
    public void groupBuyOrderGoesToPaymentAndThePageShowsItUnpaid() {
        Ui.loginAs("1");
        MainActivity home = shopTab();
        WebView page = groupPage(home);
        assertEquals("https://admin.shop-host.example//group/#/", shadowOf(page).getLastLoadedUrl());
        // With user 1 signed in, a call made as the page would make it gets the payment's answer
        // back into the page as a PayCallBack call with -2.
        bridge(page).orderPay("G1-100", "1");
        Ui.await("the payment's answer on the page",
                () -> "window.PayCallBack(-2)".equals(shadowOf(page).getLastEvaluatedJavascript()));
    }

    @Test
    public void groupBuyPageKeepsTheShopsOwnLinksAndOpensOthersInAnotherApp() {
        MainActivity home = shopTab();
        WebView page = groupPage(home);
        // The client is called directly: a URL on the shop's host loads in the WebView, while an
        // outside one leaves the last loaded URL unchanged.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.shouldOverrideUrlLoading(page, "https://admin.shop-host.example//group/#/goods/1");
        assertEquals("https://admin.shop-host.example//group/#/goods/1", shadowOf(page).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(page, "https://www.example.com/seeds");
        assertEquals("https://admin.shop-host.example//group/#/goods/1", shadowOf(page).getLastLoadedUrl());
        Intent out = shadowOf(home).getNextStartedActivity();
        while (out != null && !Intent.ACTION_VIEW.equals(out.getAction())) out = shadowOf(home).getNextStartedActivity();
        assertNotNull("the link was not handed out", out);
        assertEquals("https://www.example.com/seeds", out.getDataString());
    }

    @Test
    public void shopListThatFailsToLoadStopsItsSpinnerAndLaterLoadsThePageItMissed() {
        MainActivity home = shopTab();
        RecyclerView list = shops(home, "distance");
        View layout = (View) list.getParent();
        // Six rows make the first page, and the missed page adds one, taking the count to 7.
        Ui.await("first page", () -> list.getAdapter().getItemCount() == 6);
        Ui.failLoad(layout, false);
        Ui.failLoadMore(layout, "the second page", () -> list.getAdapter().getItemCount() == 7);
    }

    @Test
    public void groupBuyNeedsLoginAndAKnownGood() {
        MainActivity home = shopTab();
        WebView page = groupPage(home);
        // Signed out, the order gets a toast and the login screen starts; signed in, this second
        // order still ends in the network-error toast.
        bridge(page).orderPay("G0-1", "1");
        Ui.awaitToast("请先登录");
        assertEquals(PhoneLoginActivity.class.getName(), Ui.awaitStarted(home));
        Ui.loginAs("1");
        bridge(page).orderPay("G1-101", "99");
        Ui.awaitToast("网络错误，请稍后重试");
    }

    @Test
    public void leavingTheGroupTabAsksThePageFirst() {
        MainActivity home = shopTab();
        WebView page = groupPage(home);
        ViewPager pager = home.fragment3.getView().findViewById(R.id.mViewPager);
        // Leaving the group tab first evaluates vueIsback in the page; its callback decides: 0
        // keeps the pager on item 2, the group tab, and 1 moves it to item 0.
        Ui.click(home, "距离排序");
        assertEquals("window.vueIsback()", shadowOf(page).getLastEvaluatedJavascript());
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("0");
        assertEquals(2, pager.getCurrentItem());
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("1");
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void ownProductEditedWithAPhotoShowsItsNewName() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "我的农资商品");
        ShangpinDetailsActivity detail = Ui.next(home);
        Ui.await("product", () -> Ui.find(detail.getWindow().getDecorView(), "产品名称 : 高效复合肥") != null);
        Ui.click(detail, "管理");
        TyShangpinActivity edit = Ui.next(detail);
        // The form is filled from the product after it opens, so the new name is typed only once
        // the old one is in place.
        Ui.await("form filled", () -> "高效复合肥".equals(((TextView) edit.findViewById(R.id.nongzi_name)).getText().toString()));
        Ui.type(edit, R.id.nongzi_name, "有机复合肥");
        RecyclerView photos = edit.findViewById(R.id.recycler);
        Ui.pickPhoto(edit, photos.getChildAt(0).findViewById(R.id.fiv), "fert.png");
        Ui.click(edit, "提交");
        Ui.await("saved", edit::isFinishing);
        // Submitting finishes the edit screen with result code 2, and reopening the product then
        // shows the new name.
        assertEquals(2, shadowOf(edit).getResultCode());
        Ui.click(home, "我的农资商品");
        ShangpinDetailsActivity again = Ui.next(home);
        Ui.await("new name", () -> Ui.find(again.getWindow().getDecorView(), "产品名称 : 有机复合肥") != null);
    }

    @Test
    public void takingAProductOffTheShelfAsksFirst() {
        Ui.loginAs("1");
        MainActivity home = Ui.home();
        Ui.click(home, "我的农资商品");
        ShangpinDetailsActivity detail = Ui.next(home);
        Ui.click(detail, "下架");
        Ui.clickInDialog("确定");
        Ui.awaitToast("下架成功");
        // After the confirm dialog and toast, the detail screen finishes itself.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void seedlingShopShowsItsProductsAndAProductLeadsBackHome() {
        MainActivity home = Ui.home();
        Ui.click(home, "种苗代理店");
        TyDaiLiDianPuActivity shop = Ui.next(home);
        Ui.await("store", () -> "杭州种苗代理店".equals(((TextView) shop.findViewById(R.id.name)).getText().toString()));
        RecyclerView products = shop.findViewById(R.id.zixun_recycler_view_chanpin);
        Ui.await("products", () -> products.getChildCount() > 0);
        assertEquals("草莓苗", text(products.getChildAt(0), R.id.zhong_tx6));
        // The product image opens the product screen showing its price per plant, and its confirm
        // button starts MainActivity.
        products.getChildAt(0).findViewById(R.id.zhong_ima1).performClick();
        TyDaiLiDianPuProductActivity product = Ui.next(shop);
        assertEquals("0.8元/株", ((TextView) product.findViewById(R.id.price)).getText().toString());
        Ui.click(product, "确定");
        assertEquals(MainActivity.class.getName(), Ui.awaitStarted(product));
    }

    @Test
    public void seedlingShopSurvivesTheNetworkFailingPagesOnAndLetsTheUserLeave() {
        MainActivity home = Ui.home();
        // The one-element array lets the lambda hand the opened screen out, since a local captured
        // by a lambda must be effectively final.
        TyDaiLiDianPuActivity[] opened = new TyDaiLiDianPuActivity[1];
        Ui.offline(() -> {
            Ui.click(home, "种苗代理店");
            opened[0] = Ui.next(home);
            Ui.awaitToast("服务器异常，请稍后重试");
        });
        View failedLayout = opened[0].findViewById(R.id.refreshLayout_chanpin);
        // A pull-down on the failed screen must not leave the spinner running, and back still
        // closes the screen.
        Ui.pullDown(failedLayout);
        assertFalse(Ui.refreshing(failedLayout));
        back(opened[0]);
        assertTrue(opened[0].isFinishing());

        Ui.click(home, "种苗代理店");
        TyDaiLiDianPuActivity shop = Ui.next(home);
        RecyclerView products = shop.findViewById(R.id.zixun_recycler_view_chanpin);
        View layout = shop.findViewById(R.id.refreshLayout_chanpin);
        Ui.await("products", () -> Ui.find(products, "草莓苗") != null);
        Ui.failLoad(layout, false);
        // Pages hold one product each here: the missed page two brings the count to 2, and a later
        // pull-up brings page three, reaching 3.
        Ui.failLoadMore(layout, "the second page", () -> products.getAdapter().getItemCount() == 2);
        // Scrolling to the new position attaches its row, so its name can be found on screen.
        products.scrollToPosition(1);
        Ui.awaitText(shop, "生菜苗");
        Ui.pullUp(layout);
        Ui.await("the third page", () -> products.getAdapter().getItemCount() == 3);
        products.scrollToPosition(2);
        Ui.awaitText(shop, "苦瓜苗");
        // The third product's zhong_tx6 field is empty, so its row is bound with an empty string.
        assertEquals("", text(rowOf(products, "苦瓜苗"), R.id.zhong_tx6));

        // Opening that product still works, and back closes the product screen.
        rowOf(products, "苦瓜苗").findViewById(R.id.zhong_ima1).performClick();
        TyDaiLiDianPuProductActivity product = Ui.next(shop);
        back(product);
        assertTrue(product.isFinishing());
    }
}
