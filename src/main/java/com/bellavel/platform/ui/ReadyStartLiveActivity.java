/*
 * Pre-broadcast screen that shows its layout without a window title and closes when the title
 * bar's back control is tapped.
 */
package com.bellavel.platform.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.bellavel.platform.R;
import com.bellavel.platform.ui.customviews.ActivityTitle;

/**
 * 开播准备：填写直播标题
 */
public class ReadyStartLiveActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested once content
        // is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ready_start_live);
        ActivityTitle title = findViewById(R.id.ready_title);
        title.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
