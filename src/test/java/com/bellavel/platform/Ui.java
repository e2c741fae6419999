/*
 * Test helpers that drive the app through Robolectric as a user would. Screens are built and shown
 * with setup(), views are found by their visible text and clicked, and after each action the main
 * looper is idled so posted work runs. Started screens are read from the shadow's queue of started
 * intents, which next consumes in order. await polls a condition for up to 15 seconds while
 * idling, so answers from the backend on other threads can land. offline and failLoad temporarily
 * redirect the JVM's proxy properties so that requests fail.
 */
package com.bellavel.platform;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellavel.platform.tianyuan.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: the home page, clicks on texts, screens that follow, the backend's answers. */
public class Ui {
    /** The home page, started from the launcher. */
    public static MainActivity home() {
        // The package's launch intent starts MainActivity the way the launcher would, with its
        // action and category. setup() takes the screen through create, start and resume, so its
        // views are laid out.
        AppContext app = AppContext.getInstance();
        return Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /** A screen started directly (for one reached by a path another test walks). */
    public static <T extends Activity> T start(Class<T> type) {
        // No intent is given, so the screen starts without extras.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Clicks the visible view showing this text. */
    public static void click(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + screen.getClass().getSimpleName(), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // Climbing to the nearest ancestor with a click listener lets a label inside a clickable
        // row trigger the row. If no ancestor has a listener, the climb stops at the window's root
        // view and that view gets the click.
        view.performClick();
        // Idling runs what the click posted to the main thread before the caller checks the
        // outcome.
        idle();
    }

    /** Clicks the view showing this text in the dialog on top. */
    public static void clickInDialog(String text) {
        // Only the most recent dialog is searched, and the matched view is clicked without
        // climbing, which suits dialog buttons that show their own text.
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", view);
        view.performClick();
        idle();
    }

    /** Types into the view with this id. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The screen the last one started, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // started drops intents with no component first, so intents queued ahead of the screen
        // without a component do not count.
        Intent intent = started(from);
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        // The peeked intent is consumed here, so a later next or started on the same screen sees
        // the intent after it.
        shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The new screen is built with the same intent that started it, so extras such as
            // title or url reach it.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen this one started (past the system's permission requests), or null. */
    public static Intent started(Activity from) {
        // Only peeks at the head of the queue; intents with no component are the only ones removed
        // for good.
        while (shadowOf(from).peekNextStartedActivity() != null
                && shadowOf(from).peekNextStartedActivity().getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Waits until this screen starts another, and returns its class name. */
    public static String awaitStarted(Activity from) {
        // started is called again after the wait; since it only peeks, it returns the same intent
        // the condition saw.
        await(from.getClass().getSimpleName() + " to start a screen", () -> started(from) != null);
        return started(from).getComponent().getClassName();
    }

    /** Waits (running the main thread's work) until the condition holds, as answers arrive. */
    public static void await(String what, BooleanSupplier condition) {
        // Uses a wall-clock deadline of 15 000 ms. The condition is checked right after each idle,
        // so a callback queued on the main thread counts at once. The 20 ms sleep gives background
        // threads time to deliver.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until this toast shows. */
    public static void awaitToast(String text) {
        // Only the latest toast is compared, so a matching toast that a newer one has replaced
        // will not satisfy the wait.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void idle() {
        // Runs the tasks on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GET to the backend stand-in (for what a user would see elsewhere, such as an SMS). */
    public static String backend(String path) {
        // Reads the whole response body as UTF-8. Any failure, including a connection refused
        // inside offline, becomes an AssertionError that fails the test.
        try (InputStream in = new URL("http://admin.example" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static View find(View view, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree, even children that are
        // themselves marked visible.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters, so styled text matches as well. The search is
        // depth-first and returns the first match in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Logs in on the login screen by SMS code, as the user with this phone. */
    public static void login(String phone) {
        // The login screen is started directly, so a test using this helper skips the home page.
        Activity login = start(com.bellavel.platform.ui.PhoneLoginActivity.class);
        type(login, R.id.et_loginphone, phone);
        click(login, "发送验证码");
        awaitToast("验证码已发送");
        // The code is read from the backend for this phone, after the sent toast has shown that it
        // was issued.
        type(login, R.id.et_password, backend("/stub/sms?mobile=" + phone));
        click(login, "登录");
        // Waits for AppContext to report a login rather than for a new screen, because the answer
        // arrives asynchronously.
        await("login", () -> AppContext.getInstance().isLogin());
    }

    /** Opens this spinner's list and picks the item at this position. */
    public static void pick(View spinner, int position) {
        spinner.performClick();
        // The latest popup is the spinner's dropdown that the click just opened.
        org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
        idle();
    }

    /** Swipes up on a pull-to-refresh container whose content is scrolled to its end (asks for the next page). */
    public static void pullUp(View layout) {
        ((ViewGroup) layout).getChildAt(((ViewGroup) layout).getChildCount() - 1).scrollTo(0, Integer.MAX_VALUE / 2);
        // Touches start at 80% of the height and move to a quarter of that point. At 1000 px high,
        // DOWN is at 800 and MOVE and UP are at 200, 20 ms apart, which makes an upward drag.
        float x = layout.getWidth() / 2f, y = layout.getHeight() * 0.8f;
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, actions[i], x, i == 0 ? y : y / 4, 0));
        }
        idle();
    }

    /** Logs this user in, as a login would have left it. */
    public static void loginAs(String id) {
        com.bellavel.platform.bean.UserBean user = new com.bellavel.platform.bean.UserBean();
        user.id = id;
        // The token is derived from the id, so id 7 gets token7; nothing is sent to the backend.
        user.token = "token" + id;
        AppContext.getInstance().saveUserInfo(user);
    }

    /** Waits until this screen shows this text. */
    public static void awaitText(Activity screen, String text) {
        await("\"" + text + "\"", () -> find(screen.getWindow().getDecorView(), text) != null);
    }

    /** Clicks the item of a list or grid that shows this text. */
    public static void clickItem(android.widget.AdapterView<?> list, String text) {
        View view = find(list, text);
        assertNotNull("no \"" + text + "\" in the list", view);
        while (view.getParent() != list) view = (View) view.getParent();
        // By now the view is a direct child of the list, which getPositionForView needs in order
        // to resolve a position. performItemClick then passes that position and its id to the item
        // click listener.
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Clicks the view showing this text inside root (or the nearest of its parents that takes clicks). */
    public static void clickIn(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\"", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        view.performClick();
        idle();
    }

    /** Picks a new picture for the screen: its add-photo view, then the picker (its result handed back). */
    public static void pickPhoto(Activity screen, View addPhoto, String name) {
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        // Writes a file with the given name into the public Pictures directory so the picker lists
        // it; its bytes come from the encoded constant.
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name))) {
            out.write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        addPhoto.performClick();
        idle();
        // The request is captured before next consumes it, because receiveResult needs it to match
        // the request code the screen asked with.
        Intent request = started(screen);
        Activity picker = next(screen);
        // The picker shows the file under its name; clicking that entry selects it, and then 完成 is
        // clicked.
        find(picker.getWindow().getDecorView(), name).performClick();
        click(picker, "完成");
        // The picker's result code and intent are handed back to the screen explicitly, since the
        // two screens are separate controllers.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Swipes down on a pull-to-refresh container whose content is at its top (refreshes it). */
    public static void pullDown(View layout) {
        // Touches start at 20% of the height and move to four times that point. At 1000 px high,
        // DOWN is at 200 and MOVE and UP are at 800, which makes a downward drag.
        float x = layout.getWidth() / 2f, y = layout.getHeight() * 0.2f;
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, actions[i], x, i == 0 ? y : y * 4, 0));
        }
        idle();
    }

    /** Runs this with the network down, as with no signal: open connections are dropped and each one the app opens meanwhile fails. */
    public static void offline(Runnable action) {
        // The pooled connections of the app's OkHttp client are evicted, so a kept-alive
        // connection cannot bypass the new proxy settings.
        com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
        for (String scheme : new String[] {"http", "https"}) {
            // The JVM's default proxy selection reads these properties, so new HTTP and HTTPS
            // connections, the app's and backend()'s alike, go to this proxy.
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "9");
        }
        try {
            action.run();
        } finally {
            // The properties are cleared in finally, so later steps and tests connect directly
            // even when the action throws.
            for (String scheme : new String[] {"http", "https"}) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
    }

    /** With the network down, pulls this list down, or up for its next page: the toast shows, and a refresh's spinner goes. */
    public static void failLoad(View layout, boolean more, String toast) {
        // Resetting toasts stops an earlier toast with the same text from satisfying the wait at
        // once.
        org.robolectric.shadows.ShadowToast.reset();
        offline(() -> {
            if (more) pullUp(layout); else pullDown(layout);
            // The toast is awaited while still offline, so the failure seen comes from the request
            // this pull made.
            awaitToast(toast);
        });
        // After a failed refresh, the header spinner must no longer be showing.
        if (!more) org.junit.Assert.assertFalse("the refresh spinner stays", refreshing(layout));
    }

    /** failLoad with the lists' usual failure toast. */
    public static void failLoad(View layout, boolean more) {
        failLoad(layout, more, "服务器异常，请稍后重试");
    }

    /** A load-more with the network down, then one online: it brings the page that failed. */
    public static void failLoadMore(View layout, String nextPage, BooleanSupplier shown) {
        failLoad(layout, true);
        // This second pull runs online, and shown must then hold for the page the failed pull
        // asked for.
        pullUp(layout);
        await(nextPage, shown);
    }

    /** Scrolls the list to its end and swipes up there: asks for the next page. */
    public static void loadMore(android.support.v7.widget.RecyclerView list, View layout) {
        // Scrolling to the last index and idling first lets the list settle, so the swipe starts
        // at its end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        pullUp(layout);
    }

    /** Whether this pull-to-refresh container still shows its refresh spinner. */
    public static boolean refreshing(View layout) {
        // The layout must be a SmartRefreshLayout; a VISIBLE refresh header counts as the spinner
        // showing.
        return ((com.scwang.smartrefresh.layout.SmartRefreshLayout) layout).getRefreshHeader().getVisibility() == View.VISIBLE;
    }
}
