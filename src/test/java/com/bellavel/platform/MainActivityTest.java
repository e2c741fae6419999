package com.bellavel.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bellavel.platform.tianyuan.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherStartsHomeWithEntries() {
        Intent launch = AppContext.getInstance().getPackageManager()
                .getLaunchIntentForPackage(AppContext.getInstance().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_home).getVisibility());
    }
}
