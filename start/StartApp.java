/*
 * Boots the launcher activity under Robolectric, prints every visible text, then walks a click
 * path taken from the click system property, printing each screen reached. After each click the
 * shadow's next started Intent decides the route: an Intent without a component is printed as an
 * outside action and the walk stays on the current screen, while any other Intent is built as the
 * new screen. Printing and searching share one rule: a view that is not VISIBLE hides its whole
 * subtree.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellavel.platform.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: launches MainActivity from the launcher under Robolectric (the app's host here)
 * and prints the texts the screen shows. -Dclick=a,b clicks those texts one after another and
 * prints each screen that follows (or what a screen hands to another app, such as a web link).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppContext app = AppContext.getInstance();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by name, so whichever activity the manifest names is built
        // and taken to resumed by setup.
        Activity screen = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(screen);
        // A missing property gives one empty label, which is skipped, so only the first screen
        // prints; "a,,b" likewise skips the empty middle label.
        for (String label : System.getProperty("click", "").split(",")) {
            if (label.isEmpty()) continue;
            View target = find(screen.getWindow().getDecorView(), label);
            if (target == null) throw new IllegalStateException("no \"" + label + "\" on the screen");
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            target.performClick();
            settle();
            // Only the next queued Intent is read; a click that starts nothing leaves the same
            // screen, which is printed again.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("== outside the app: " + next.getAction() + " " + next.getDataString() + " ==");
            } else if (next != null) {
                screen = Robolectric.buildActivity(app.getClassLoader().loadClass(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            print(screen);
        }
    }

    private static void settle() throws InterruptedException {
        // Twenty rounds of idling the main looper with 100 ms sleeps (about two seconds) let
        // background work post its results back to the main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void print(Activity screen) throws InterruptedException {
        settle();
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + " ==\n");
        texts(screen.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        // An empty text falls back to the hint, printed in brackets, so empty input fields still
        // appear in the dump.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.append('[').append(((TextView) view).getHint()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // The match is exact and the first in depth-first order wins; contentEquals compares the
        // characters of any CharSequence, styled text included.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
