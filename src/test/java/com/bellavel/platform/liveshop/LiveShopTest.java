/*
 * Drives the live-shop screens end to end in Robolectric against seeded users: wallet, records,
 * goods, buying and sales, each reached from a home entry, asserting what each screen shows and
 * starts. Small helpers read a TextView by id, find a RecyclerView row by its visible text,
 * resolve the selected tab page of a ViewPager screen and tap a labelled view inside a row, and
 * every test combines them with the shared Ui helpers. Tests that need a list to reload after
 * leaving a screen build the activity with Robolectric.buildActivity, so they can pause and resume
 * it. The failure tests rely on user 3's lists holding 11 rows, 10 to a page.
 */
package com.bellavel.platform.liveshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.event.Event;
import com.bellavel.platform.tianyuan.main.GuyuActivity;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.ui.AddShopActivity;
import com.bellavel.platform.ui.BuyActivity;
import com.bellavel.platform.ui.BuyShopActivity;
import com.bellavel.platform.ui.ReadyStartLiveActivity;
import com.bellavel.platform.ui.SaleActivity;
import com.bellavel.platform.ui.ShopDealitsActivity;
import com.bellavel.platform.ui.ShopLIstActivity;
import com.bellavel.platform.ui.UserMoneyListActivity;
import com.bellavel.platform.ui.UserYueActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A tall screen lays out more RecyclerView rows at once, and rowOrNull can only see rows that are
 * attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class LiveShopTest {

    private static String text(View view, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, and
        // NullPointerException if no view has the id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static void awaitText(Activity screen, String text) {
        // The text is quoted only for the wait's label, and the condition searches the whole decor
        // view each time it is evaluated, so text in views added after the call is also found.
        Ui.await("\"" + text + "\"", () -> Ui.find(screen.getWindow().getDecorView(), text) != null);
    }

    /** The screen a home entry opens, signed in as this seeded user. */
    private static <T extends Activity> T open(String uid, String entry) {
        // Login comes before home is opened so the entry shows the seeded user's data, and T is
        // taken from the caller's variable type.
        Ui.loginAs(uid);
        MainActivity home = Ui.home();
        Ui.click(home, entry);
        return Ui.next(home);
    }

    /** The row showing this text in the list under root, once it shows. */
    private static View row(View root, int list, String text) {
        // The row found by the condition is not kept, so it is looked up again after the wait;
        // both lookups see the same children unless the list rebinds in between.
        Ui.await("row " + text, () -> rowOrNull(root.findViewById(list), text) != null);
        return rowOrNull(root.findViewById(list), text);
    }

    private static View row(Activity screen, int list, String text) {
        return row(screen.getWindow().getDecorView(), list, text);
    }

    /**
     * Only attached children are scanned, so a row scrolled off screen or not yet laid out gives
     * null, and the first matching child wins when several rows show the text.
     */
    private static View rowOrNull(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Ui.find(rows.getChildAt(i), text) != null) return rows.getChildAt(i);
        }
        return null;
    }

    /** The tab page shown in an orders screen. */
    private static View page(Activity screen) {
        // The tag follows the android:switcher:<pager id>:<position> form that
        // FragmentPagerAdapter gives its pages, so this picks the page of the selected tab.
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        // getView returns null until the fragment's view has been created, which is why the sales
        // test waits on this before using the page.
        return ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView();
    }

    /** Taps the view showing this text inside a row. */
    private static void tap(View row, String text) {
        // Ui.idle after the click lets the work the click posted run before the caller asserts.
        Ui.find(row, text).performClick();
        Ui.idle();
    }

    /**
     * For user 2 the withdrawable field is awaited at 1050.5, and the total and fee are then
     * asserted without waiting, so they must be filled by then. After the confirm, withdrawable
     * drops from 1050.5 to 0.0, the withdrawn field reads 1250.5, and the records screen lists a
     * row for the 1050.5 just withdrawn.
     */
    @Test
    public void walletShowsEarningsAndAWithdrawalShowsInTheRecords() {
        UserYueActivity wallet = open("2", "我的钱包");
        Ui.await("earnings", () -> "1050.5".equals(text(wallet, R.id.tv_profit_canwithdraw)));
        assertEquals("1250.5", text(wallet, R.id.tv_votes));
        assertEquals("提成手续费6.0‰（千分比）", text(wallet, R.id.tv_profit_fencheng));
        Ui.click(wallet, "提现");
        Ui.clickInDialog("确定");
        Ui.awaitToast("提现成功等待后台打款");
        Ui.await("withdrawn", () -> "0.0".equals(text(wallet, R.id.tv_profit_canwithdraw)));
        assertEquals("1250.5", text(wallet, R.id.tv_profit_withdraw));
        Ui.click(wallet, "记录");
        UserMoneyListActivity records = Ui.next(wallet);
        assertEquals("1050.5", text(row(records, R.id.shopitem_recycler_view, "1050.5"), R.id.moneytext));
    }

    /**
     * User 1's total shows 0.0; confirming a withdrawal starts GuyuActivity with the title extra
     * checked here, instead of withdrawing.
     */
    @Test
    public void withdrawalNeedsAVerifiedBankAccount() {
        UserYueActivity wallet = open("1", "我的钱包");
        Ui.await("earnings", () -> "0.0".equals(text(wallet, R.id.tv_votes)));
        Ui.click(wallet, "提现");
        Ui.clickInDialog("确定");
        assertEquals(GuyuActivity.class.getName(), Ui.awaitStarted(wallet));
        assertEquals("提现认证", Ui.started(wallet).getStringExtra("title"));
    }

    /**
     * Each record row is found by its state or coin text and then checked field by field, so a row
     * from another record with the same amount cannot pass.
     */
    @Test
    public void withdrawAndCashOutRecordsShowAmountAndState() {
        Activity withdrawals = open("2", "提现记录");
        View refused = row(withdrawals, R.id.shopitem_recycler_view, "状态 : 拒绝");
        assertEquals("金额 : 100.0元", text(refused, R.id.ty_money));
        Activity cashouts = open("2", "兑现记录");
        View done = row(cashouts, R.id.shopitem_recycler_view, "田园币 : 500");
        assertEquals("金额 : 50元", text(done, R.id.ty_money));
        assertEquals("状态 : 成功", text(done, R.id.ty_status));
    }

    @Test
    public void goodAddedWithAPhotoShowsInMyGoods() {
        Ui.loginAs("2");
        MainActivity home = Ui.home();
        Ui.click(home, "我的直播商品");
        // The list is built from the intent that home started, instead of through Ui.next, so the
        // test holds its controller; pause().resume() below then makes the list refresh, and the
        // price typed as 5 shows as 5.0 per the typed spec.
        ActivityController<ShopLIstActivity> list = Robolectric.buildActivity(ShopLIstActivity.class, Ui.started(home)).setup();
        row(list.get(), R.id.zixun_recycler_view, "红富士苹果");
        Ui.click(list.get(), "添加");
        AddShopActivity add = Ui.next(list.get());
        Ui.type(add, R.id.add_name, "有机草莓");
        Ui.type(add, R.id.add_price, "5");
        Ui.type(add, R.id.add_specs, "盒");
        Ui.type(add, R.id.add_des, "当天采摘");
        RecyclerView photos = add.findViewById(R.id.add_recycler);
        // The first photo slot is the first child of the photo list; picking a photo into it is
        // what lets the upload pass the photo check.
        Ui.pickPhoto(add, photos.getChildAt(0).findViewById(R.id.fiv), "berry.png");
        Ui.click(add, "上传");
        Ui.awaitToast("上传成功");
        list.pause().resume();
        assertEquals("5.0元/盒", text(row(list.get(), R.id.zixun_recycler_view, "有机草莓"), R.id.ty_price));
    }

    /**
     * With no photo picked, the upload stops at a toast and the screen stays open even though a
     * name was typed.
     */
    @Test
    public void addingAGoodNeedsAPhotoFirst() {
        AddShopActivity add = Ui.start(AddShopActivity.class);
        Ui.type(add, R.id.add_name, "有机草莓");
        Ui.click(add, "上传");
        Ui.awaitToast("请上传照片");
        assertFalse(add.isFinishing());
    }

    @Test
    public void deletingAndHidingGoodsChangeTheList() {
        ShopLIstActivity list = open("2", "我的直播商品");
        // The delete button is looked up inside the row, so only that good is deleted, and besides
        // the toast the test waits until its name is gone from the whole screen.
        row(list, R.id.zixun_recycler_view, "东北大米").findViewById(R.id.item_del).performClick();
        Ui.awaitToast("删除商品成功");
        Ui.await("deleted", () -> Ui.find(list.getWindow().getDecorView(), "东北大米") == null);
        // Hiding keeps the row but flips its toggle label, which is why the row is looked up again
        // inside the wait.
        tap(row(list, R.id.zixun_recycler_view, "赣南脐橙"), "隐藏商品");
        Ui.awaitToast("操作成功");
        Ui.await("hidden", () -> "显示商品".equals(text(row(list, R.id.zixun_recycler_view, "赣南脐橙"), R.id.item_hideShow)));
        Ui.click(list, "开始直播");
        assertEquals(ReadyStartLiveActivity.class.getName(), Ui.awaitStarted(list));
    }

    @Test
    public void buyingAGoodMakesAnOrderThatStaysUnpaid() {
        ShopDealitsActivity detail = open("1", "直播商品详情");
        awaitText(detail, "红富士苹果");
        awaitText(detail, "25.0");
        Ui.click(detail, "购买");
        BuyShopActivity buy = Ui.next(detail);
        // The form is filled from a saved contact after it opens; waiting for the phone first
        // keeps that late fill from overwriting what is typed next.
        Ui.await("saved contact", () -> text(buy, R.id.buy_phone).length() > 0);
        findText(buy, "价格:25.0元");
        Ui.type(buy, R.id.buy_name, "老张");
        Ui.type(buy, R.id.buy_phone, "13800000009");
        Ui.type(buy, R.id.buy_address, "杭州市上城区解放路1号");
        // The subscriber is registered before the order is submitted so the payment event cannot
        // be missed, and it is unregistered right after so it does not stay on the shared default
        // bus.
        PayResults pay = new PayResults();
        EventBus.getDefault().register(pay);
        Ui.click(buy, "提交订单");
        Ui.await("the payment's answer", () -> !pay.actions.isEmpty());
        EventBus.getDefault().unregister(pay);
        // Exactly one event is expected; a second post would show here as [21, 21].
        assertEquals("[21]", pay.actions.toString());
        assertTrue(buy.isFinishing());
        BuyActivity orders = open("1", "我买到的");
        View order = row(page(orders), R.id.zixun_recycler_view, "地址：杭州市上城区解放路1号");
        assertEquals("待付款", text(order, R.id.shop_text));
    }

    /** The payment answers the app hands on (action 20 paid, 21 unpaid, 22 failed). */
    public static class PayResults {
        /**
         * Filled on the thread that posts the event; the test reads it only after the wait sees it
         * non-empty.
         */
        final List<Integer> actions = new ArrayList<>();

        @Subscribe
        public void onPayResult(Event.CommonEvent event) {
            actions.add(event.action);
        }
    }

    private static String findText(Activity screen, String text) {
        // The text doubles as the failure message and is returned for inline use.
        assertNotNull(text, Ui.find(screen.getWindow().getDecorView(), text));
        return text;
    }

    @Test
    public void anEmptyAddressIsRefused() {
        ShopDealitsActivity detail = open("1", "直播商品详情");
        awaitText(detail, "红富士苹果");
        Ui.click(detail, "购买");
        BuyShopActivity buy = Ui.next(detail);
        // Waiting for the saved address before clearing it makes the empty field the last write,
        // so the refusal is tested rather than a form still loading.
        Ui.await("saved contact", () -> text(buy, R.id.buy_address).length() > 0);
        Ui.type(buy, R.id.buy_address, "");
        Ui.click(buy, "提交订单");
        Ui.awaitToast("地址不能为空");
        assertFalse(buy.isFinishing());
    }

    @Test
    public void shippingAPaidOrderMovesItToShipped() {
        SaleActivity sales = open("2", "我卖出的");
        // The row is picked by its order time text and its ship button is tapped; the tracking
        // number is then set straight into the latest dialog's field.
        tap(row(page(sales), R.id.zixun_recycler_view, "2024-05-01 10:00"), "确认发货");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.ty_chongzhi_dialog_edit)).setText("SF1000000009");
        Ui.clickInDialog("确认发货");
        Ui.awaitToast("发货成功");
        // The order must leave the paid page before the tab is switched; afterwards page()
        // resolves the shipped tab, where the same order shows its new label.
        Ui.await("left the paid tab", () -> Ui.find(page(sales), "2024-05-01 10:00") == null);
        Ui.click(sales, "已发货");
        assertEquals("待收货", text(row(page(sales), R.id.zixun_recycler_view, "2024-05-01 10:00"), R.id.shop_text));
    }

    @Test
    public void shippingNeedsATrackingNumber() {
        SaleActivity sales = open("2", "我卖出的");
        // Any row with a ship button will do; confirming with the dialog's field left empty must
        // be refused with a toast.
        tap(row(page(sales), R.id.zixun_recycler_view, "确认发货"), "确认发货");
        Ui.clickInDialog("确认发货");
        Ui.awaitToast("请输入订单号");
    }

    @Test
    public void acceptingAReturnLeavesItWaitingForTheRefund() {
        SaleActivity sales = open("2", "我卖出的");
        Ui.click(sales, "退货中");
        // The order is found by its number, and the final wait fails while any row on the page
        // still offers the return button.
        View order = row(page(sales), R.id.zixun_recycler_view, "单号：YT2000000001");
        tap(order, "确认退货");
        Ui.clickInDialog("确定");
        Ui.awaitToast("退货成功，等待后台退款");
        Ui.await("left the returns tab", () -> Ui.find(page(sales), "确认退货") == null);
    }

    /** Lets the answers to requests a screen sent at its start arrive (some screens ask for their first page twice). */
    private static void settle() {
        // The wait is on wall-clock time, not on a response, so the pause is at least 500 ms
        // whatever the network does.
        long end = System.currentTimeMillis() + 500;
        Ui.await("answers", () -> System.currentTimeMillis() > end);
    }

    /** A list of 11 rows (10 a page): a refresh that fails ends its spinner, a load-more that fails leaves the next page to the next load-more. */
    private static void failsAndPages(View layout, RecyclerView list, String toast) {
        // With 11 rows at 10 per page, page one ends at 10 and page two adds the single remaining
        // row, reaching 11.
        Ui.await("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        settle();
        Ui.failLoad(layout, false, toast);
        // Clears earlier toasts so the wait below only matches one raised by the offline
        // load-more, not one left by the failed refresh.
        ShadowToast.reset();
        Ui.offline(() -> {
            Ui.loadMore(list, layout);
            Ui.awaitToast(toast);
        });
        // This online load-more must still fetch page two, which shows that the failed one did not
        // count the page as loaded.
        Ui.loadMore(list, layout);
        Ui.await("second page", () -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void recordsAndSalesListsRecoverFromANetworkFailure() {
        Activity withdrawals = open("3", "提现记录");
        failsAndPages(withdrawals.findViewById(R.id.shopitem_sv), withdrawals.findViewById(R.id.shopitem_recycler_view), "网络请求出错!");
        Activity cashouts = open("3", "兑现记录");
        failsAndPages(cashouts.findViewById(R.id.shopitem_sv), cashouts.findViewById(R.id.shopitem_recycler_view), "网络请求出错!");
        UserYueActivity wallet = open("3", "我的钱包");
        Ui.click(wallet, "记录");
        UserMoneyListActivity records = Ui.next(wallet);
        failsAndPages(records.findViewById(R.id.shopitem_sv), records.findViewById(R.id.shopitem_recycler_view), "网络请求出错!");
        Activity goods = open("3", "我的直播商品");
        failsAndPages(goods.findViewById(R.id.refreshLayout), goods.findViewById(R.id.zixun_recycler_view), "网络请求出错!");
        SaleActivity sales = open("3", "我卖出的");
        // The paid tab's view may not exist yet, so it is awaited before its layout is looked up;
        // this list reports failures with a different toast.
        Ui.await("paid tab", () -> page(sales) != null);
        failsAndPages(page(sales).findViewById(R.id.refreshLayout), page(sales).findViewById(R.id.zixun_recycler_view), "服务器异常，请稍后重试");
    }

    @Test
    public void cashingBeforeTheEarningsArriveDoesNothing() {
        // Everything runs offline, so the earnings never load; tapping withdraw then shows no
        // dialog, and getLatestDialog stays null.
        Ui.offline(() -> {
            UserYueActivity wallet = open("3", "我的钱包");
            Ui.click(wallet, "提现");
            assertNull(ShadowDialog.getLatestDialog());
        });
    }

    @Test
    public void aPriceThatIsNotANumberIsRefused() {
        AddShopActivity add = Ui.start(AddShopActivity.class);
        RecyclerView photos = add.findViewById(R.id.add_recycler);
        Ui.pickPhoto(add, photos.getChildAt(0).findViewById(R.id.fiv), "seed.png");
        Ui.type(add, R.id.add_name, "有机草莓");
        // A lone dot is not empty, yet it is not a number, so the price is refused even with a
        // photo and a name.
        Ui.type(add, R.id.add_price, ".");
        Ui.click(add, "上传");
        Ui.awaitToast("请填写商品价格");
        assertFalse(add.isFinishing());
    }

    @Test
    public void comingBackFromAddingAGoodShowsTheFirstPageOnce() {
        Ui.loginAs("3");
        MainActivity home = Ui.home();
        Ui.click(home, "我的直播商品");
        ActivityController<ShopLIstActivity> controller = Robolectric.buildActivity(ShopLIstActivity.class, Ui.started(home)).setup();
        RecyclerView list = controller.get().findViewById(R.id.zixun_recycler_view);
        Ui.await("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        settle();
        // Loading page two takes the list to 11 rows, so the reload on resume must bring it back
        // to 10; a second copy of page one appended would show as 20 or 21.
        Ui.loadMore(list, controller.get().findViewById(R.id.refreshLayout));
        Ui.await("second page", () -> list.getAdapter().getItemCount() == 11);
        // The add screen this starts is not followed; pause().resume() stands for coming back from
        // it.
        Ui.click(controller.get(), "添加");
        controller.pause().resume();
        Ui.await("first page again", () -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aDeleteThatFailedLeavesTheOtherGoodsDeletable() {
        ShopLIstActivity list = open("3", "我的直播商品");
        RecyclerView goods = list.findViewById(R.id.zixun_recycler_view);
        Ui.await("first page", () -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 10);
        // Lets any duplicate first-page answer land before the offline delete, so rows are not
        // rebound while it is pending.
        settle();
        Ui.offline(() -> {
            // The delete runs offline, so it ends in the failure toast.
            row(list, R.id.zixun_recycler_view, "内部价复合肥").findViewById(R.id.item_del).performClick();
            Ui.awaitToast("网络错误,下单失败,请稍后再试");
        });
        // 30 scrolls of 60 px cover 1800 px, and each step checks only the rows attached at that
        // moment, so every row reached must still have an enabled delete button, except the one
        // whose delete failed.
        for (int step = 0; step < 30; step++) {
            goods.scrollBy(0, 60);
            for (int i = 0; i < goods.getChildCount(); i++) {
                View row = goods.getChildAt(i);
                if (Ui.find(row, "内部价复合肥") == null) assertTrue(row.findViewById(R.id.item_del).isEnabled());
            }
        }
    }
}
