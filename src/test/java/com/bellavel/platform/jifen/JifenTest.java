/*
 * Drives the points mall through Robolectric, starting from the home screen. mall() opens the
 * mall, waits for the product list and checks the exact points label. page() reads the URL the
 * message web view last loaded. tap() sends a raw down/up touch pair. The tests move in a fixed
 * order, from mall to product page to redemption form, and compare what each screen shows with the
 * balance the backend stores. Each test first logs in as a user whose starting balance the later
 * assertions depend on.
 */
package com.bellavel.platform.jifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.tianyuan.main.GuyuActivity;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.user.jifen.JifendeActivity;
import com.bellavel.platform.tianyuan.main.user.jifen.JifendeInputActivity;
import com.bellavel.platform.tianyuan.main.user.jifen.TySopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JifenTest {

    /** The points mall from the home page, once its points and products have arrived. */
    static TySopActivity mall(String points) {
        MainActivity home = Ui.home();
        Ui.click(home, "积分商城");
        TySopActivity mall = Ui.next(home);
        // The product name is awaited before the label is read, so the label is checked only after
        // the list has loaded; the match is exact, five spaces included, and the promotion count
        // is always expected to be 0.
        Ui.awaitText(mall, "16升手动喷雾器");
        assertEquals("我的积分 : " + points + "     我的推广 : 0", ((TextView) mall.findViewById(R.id.ty_shop_jifen)).getText().toString());
        return mall;
    }

    static String page(Activity screen) {
        // Gives the address the screen's web view loaded, not its rendered text, so detail and
        // rules screens are checked by which backend page they point at.
        return shadowOf((WebView) screen.findViewById(R.id.message_web)).getLastLoadedUrl();
    }

    /** A finger's tap on the view (a click only if the view takes it then). */
    private static void tap(View view) {
        // Both events share one down time, so the view sees a single gesture; the up comes 50 ms
        // later, well under a long press, and idling afterwards lets any click handler run before
        // the next step.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Ui.idle();
    }

    @Test
    public void pointsMallRedeemsAProductForItsPointsAndShowsRulesAndShares() {
        // User 1 starts at 500 points and the product costs 200, so one redemption must leave 300
        // both in the backend and in a freshly opened mall.
        Ui.loginAs("1");
        TySopActivity mall = mall("500");
        Ui.click(mall, "16升手动喷雾器");
        JifendeActivity product = Ui.next(mall);
        assertEquals("http://admin.farm-mall.example/integral_product?id=1", page(product));
        assertTrue(Ui.backend("/integral_product?id=1").contains("200积分"));
        Ui.click(product, "兑换");
        JifendeInputActivity form = Ui.next(product);
        Ui.type(form, R.id.jifenduihuan_name, "王五");
        Ui.type(form, R.id.jifenduihuan_phone, "13912345678");
        Ui.type(form, R.id.jifenduihuan_address, "杭州市余杭区");
        Ui.click(form, "提交兑换");
        Ui.awaitToast("兑换成功");
        // The form must close itself once the redemption succeeds.
        assertTrue(form.isFinishing());
        assertTrue(Ui.backend("/integral_num?user_id=1").contains("\"integral\":300"));
        // mall() reopens from home, so the 300 comes from a new load rather than the screen held
        // earlier.
        mall = mall("300");

        Ui.click(mall, "积分规则");
        GuyuActivity rules = Ui.next(mall);
        Ui.awaitText(rules, "积分规则");
        assertEquals("http://admin.farm-mall.example/jifenapp.html", page(rules));
        assertTrue(Ui.backend("/jifenapp.html").contains("积分可在积分商城兑换商品"));

        // The share sheet is the latest dialog; its WeChat button is pressed directly, and only
        // the success toast is checked.
        Ui.click(mall, "分享");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        Ui.awaitToast("分享成功");
    }

    @Test
    public void redeemingIsRefusedWithoutEnoughPointsForPromotionProductsAndWithoutNamePhoneOrAddress() {
        // User 2 holds 300 points, so the dearer fertilizer is refused with a top-up toast.
        Ui.loginAs("2");
        TySopActivity mall = mall("300");
        Ui.click(mall, "有机肥 40kg");
        JifendeActivity dear = Ui.next(mall);
        Ui.click(dear, "兑换");
        Ui.awaitToast("您的积分不足,请先充值再兑换,谢谢!");
        // Nothing was started from the product page, so the refusal comes before any form opens.
        assertNull(Ui.started(dear));

        // Promotion products are refused with their own contact-support message and also open no
        // form.
        Ui.click(mall, "推广商品");
        Ui.click(mall, "推广礼包：优质稻种");
        JifendeActivity promotion = Ui.next(mall);
        Ui.click(promotion, "兑换");
        Ui.awaitToast("推广商品兑换请联系客服!");
        assertNull(Ui.started(promotion));

        Ui.click(mall, "16升手动喷雾器");
        JifendeActivity product = Ui.next(mall);
        Ui.click(product, "兑换");
        JifendeInputActivity form = Ui.next(product);
        // Each submit reports only the first bad field in the order name, phone, address, so the
        // fields are filled one at a time; the seven-digit phone fails the format check.
        Ui.click(form, "提交兑换");
        Ui.awaitToast("姓名不能为空");
        Ui.type(form, R.id.jifenduihuan_name, "赵六");
        Ui.type(form, R.id.jifenduihuan_phone, "1391234");
        Ui.click(form, "提交兑换");
        Ui.awaitToast("手机号格式不正确");
        Ui.type(form, R.id.jifenduihuan_phone, "13912345678");
        Ui.click(form, "提交兑换");
        Ui.awaitToast("送货地区不能为空");
        // No submit got past validation, so the balance is still 300.
        assertTrue(Ui.backend("/integral_num?user_id=2").contains("\"integral\":300"));
    }

    @Test
    public void aSecondTapBeforeTheAnswerRedeemsNothingMore() {
        // The user starts at 500 and taps submit twice before any answer; the mall must then show
        // 300, one redemption of 200 and not two.
        Ui.loginAs("502");
        TySopActivity mall = mall("500");
        Ui.click(mall, "16升手动喷雾器");
        JifendeActivity product = Ui.next(mall);
        Ui.click(product, "兑换");
        JifendeInputActivity form = Ui.next(product);
        Ui.type(form, R.id.jifenduihuan_name, "王五");
        Ui.type(form, R.id.jifenduihuan_phone, "13912345678");
        Ui.type(form, R.id.jifenduihuan_address, "杭州市余杭区");
        // Raw taps replace Ui.click so the second touch reaches the button while the first request
        // is still unanswered; it counts as a click only if the button still takes touches then.
        tap(form.findViewById(R.id.jifenduihuan_submit));
        tap(form.findViewById(R.id.jifenduihuan_submit));
        Ui.awaitToast("兑换成功");
        mall("300");
    }
}
