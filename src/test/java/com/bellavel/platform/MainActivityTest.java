/*
 * Starts the app from its launcher intent and checks that the home page is visible and shows each
 * of six entry texts. Each entry text is used as the assertion message, so a failure names the
 * missing one.
 */
package com.bellavel.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.bellavel.platform.tianyuan.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherStartsHomeWithEntries() {
        MainActivity main = Ui.home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_home).getVisibility());
        for (String entry : new String[]{"登录", "设置", "数据中心", "论坛/问答", "积分商城", "我的钱包"}) {
            assertNotNull(entry, Ui.find(main.getWindow().getDecorView(), entry));
        }
    }
}
