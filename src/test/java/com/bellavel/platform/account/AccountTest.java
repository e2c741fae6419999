/*
 * End-to-end account flows run through the Ui helpers against the backend. They cover SMS-code
 * login from the home page, a wrong code, a phone number that is too short, third-party login that
 * binds a phone, registration, mismatched passwords, password reset and the settings page. SMS
 * codes are read back from the backend per phone after the app's sent toast. Each successful flow
 * is judged by which screen starts next and by AppContext.isLogin.
 */
package com.bellavel.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;

import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.Ui;
import com.bellavel.platform.YisiActivity;
import com.bellavel.platform.tianyuan.login.TYBangdingActivity;
import com.bellavel.platform.tianyuan.main.GuyuActivity;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.ui.PhoneFindPassActivity;
import com.bellavel.platform.ui.PhoneLoginActivity;
import com.bellavel.platform.ui.PhoneRegActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The send button reads 获取验证码 on the bind and find-password screens and 发送验证码 elsewhere.
     * Waiting for the sent toast ensures the code exists before it is read.
     */
    private static String smsCode(Activity screen, String phone) {
        Ui.click(screen, screen instanceof TYBangdingActivity || screen instanceof PhoneFindPassActivity ? "获取验证码" : "发送验证码");
        Ui.awaitToast("验证码已发送");
        return Ui.backend("/stub/sms?mobile=" + phone);
    }

    /**
     * Compares class names, because Ui.awaitStarted returns the started component's class name.
     */
    private static void awaitStarted(Activity screen, Class<?> next) {
        assertEquals(next.getName(), Ui.awaitStarted(screen));
    }

    @Test
    public void loginBySmsCodeShowsHomeAsThatUser() {
        MainActivity home = Ui.home();
        Ui.click(home, "登录");
        PhoneLoginActivity login = Ui.next(home);
        Ui.type(login, R.id.et_loginphone, "13900000001");
        String code = smsCode(login, "13900000001");
        Ui.type(login, R.id.et_password, code);
        Ui.click(login, "登录");
        // Success means the login screen starts MainActivity and AppContext reports a login.
        awaitStarted(login, MainActivity.class);
        assertTrue(AppContext.getInstance().isLogin());
    }

    @Test
    public void wrongCodeIsRefused() {
        PhoneLoginActivity login = Ui.start(PhoneLoginActivity.class);
        Ui.type(login, R.id.et_loginphone, "13900000002");
        String code = smsCode(login, "13900000002");
        // Picks a code that is sure to differ from the real one: if the real code is 111111 the
        // test sends 222222, otherwise it sends 111111.
        Ui.type(login, R.id.et_password, code.equals("111111") ? "222222" : "111111");
        Ui.click(login, "登录");
        Ui.awaitToast("请求出错，请稍后再试");
        assertFalse(AppContext.getInstance().isLogin());
    }

    @Test
    public void shortPhoneGetsNoCode() {
        PhoneLoginActivity login = Ui.start(PhoneLoginActivity.class);
        // Seven digits is too short; the expected toast is the app's own check message, taken from
        // resources.
        Ui.type(login, R.id.et_loginphone, "1390000");
        Ui.click(login, "发送验证码");
        Ui.awaitToast(login.getString(R.string.plase_check_you_num_is_correct));
    }

    @Test
    public void thirdPartyLoginBindsPhoneThenShowsHome() {
        PhoneLoginActivity login = Ui.start(PhoneLoginActivity.class);
        LinearLayout types = login.findViewById(R.id.ll_login_type);
        // The login-type entries are added asynchronously, and waiting for exactly two makes sure
        // the first one exists before it is clicked.
        Ui.await("login types", () -> types.getChildCount() == 2);
        types.getChildAt(0).performClick();
        awaitStarted(login, TYBangdingActivity.class);
        TYBangdingActivity bind = Ui.next(login);
        Ui.type(bind, R.id.bangding_phone, "13900000003");
        Ui.type(bind, R.id.bangding_code, smsCode(bind, "13900000003"));
        Ui.click(bind, "绑定");
        // Binding the phone must complete the login and lead to the home page.
        awaitStarted(bind, MainActivity.class);
        assertTrue(AppContext.getInstance().isLogin());
    }

    @Test
    public void registerLogsTheNewUserIn() {
        PhoneLoginActivity login = Ui.start(PhoneLoginActivity.class);
        Ui.click(login, "注册");
        PhoneRegActivity reg = Ui.next(login);
        Ui.type(reg, R.id.et_loginnickname, "新农户");
        Ui.type(reg, R.id.et_loginphone, "13900000004");
        Ui.type(reg, R.id.et_logincode, smsCode(reg, "13900000004"));
        Ui.type(reg, R.id.et_password, "secret1");
        Ui.type(reg, R.id.et_secondPassword, "secret1");
        Ui.click(reg, "注册");
        awaitStarted(reg, MainActivity.class);
        assertTrue(AppContext.getInstance().isLogin());
    }

    @Test
    public void registerRefusesDifferentPasswords() {
        PhoneRegActivity reg = Ui.start(PhoneRegActivity.class);
        Ui.type(reg, R.id.et_loginnickname, "新农户");
        Ui.type(reg, R.id.et_loginphone, "13900000005");
        Ui.type(reg, R.id.et_logincode, "123456");
        Ui.type(reg, R.id.et_password, "secret1");
        Ui.type(reg, R.id.et_secondPassword, "secret2");
        Ui.click(reg, "注册");
        // The error is read from the second password field. String.valueOf turns a missing error
        // into "null", so the comparison fails instead of throwing.
        assertEquals("密码不一致，请重新输入", String.valueOf(((android.widget.EditText) reg.findViewById(R.id.et_secondPassword)).getError()));
        // No screen was started, so registration stopped at the password check.
        assertEquals(null, Ui.started(reg));
    }

    @Test
    public void findPasswordSetsTheNewOne() {
        PhoneLoginActivity login = Ui.start(PhoneLoginActivity.class);
        Ui.click(login, "忘记密码");
        PhoneFindPassActivity find = Ui.next(login);
        Ui.type(find, R.id.et_loginphone, "13800000002");
        Ui.type(find, R.id.et_logincode, smsCode(find, "13800000002"));
        Ui.type(find, R.id.et_password, "newpass");
        Ui.type(find, R.id.et_secondPassword, "newpass");
        Ui.click(find, "确定");
        Ui.awaitToast("密码已修改");
        // A direct login call to the backend with the new password must answer with code 0, which
        // shows the change reached the backend.
        assertTrue(Ui.backend("/api/public/?service=Login.userLogin&user_login=13800000002&user_pass=newpass").contains("\"code\":0"));
    }

    @Test
    public void settingsLocateOpenPagesAndLogOut() {
        AppContext.getInstance().SetStrMap("x", "y");
        MainActivity home = Ui.home();
        Ui.click(home, "设置");
        Activity settings = Ui.next(home);
        Ui.click(settings, "定位");
        // Locating must leave AppContext.district set to the expected district.
        assertEquals("西湖区", AppContext.district);
        Ui.click(settings, "关于");
        GuyuActivity about = Ui.next(settings);
        // The about entry opens a GuyuActivity whose WebView must have loaded the about page
        // address.
        assertEquals("http://admin.farmplatform.example/about.html", shadowOf((android.webkit.WebView) about.findViewById(R.id.message_web)).getLastLoadedUrl());
        Ui.click(settings, "隐私政策");
        assertTrue(Ui.next(settings) instanceof YisiActivity);
        Ui.click(settings, "修改密码");
        assertTrue(Ui.next(settings) instanceof PhoneFindPassActivity);

        // The saved user gives the log-out something to clear, and clicking 确定 in the confirm
        // dialog is what clears it.
        com.bellavel.platform.bean.UserBean user = new com.bellavel.platform.bean.UserBean();
        user.id = "1";
        AppContext.getInstance().saveUserInfo(user);
        Ui.click(settings, "退出登录");
        Ui.clickInDialog("确定");
        assertFalse(AppContext.getInstance().isLogin());
    }
}
