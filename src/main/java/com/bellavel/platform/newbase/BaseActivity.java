/*
 * Base Activity that fixes the setup order. onCreate removes the title bar, passes the intent
 * extras to initParms and inflates bindLayout() into mContextView, then calls initView, initData
 * and doBusiness in that order. Clicks on any view that has the activity as its listener go to
 * widgetClick. Helpers cover typed view lookup, locking the orientation and starting activities by
 * class.
 */
package com.bellavel.platform.newbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

/**
 * Activity基类：bindLayout给出布局，initParms → initView → initData → doBusiness 依次调用，
 * 点击统一交给 widgetClick
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected final String TAG = getClass().getSimpleName();
    protected View mContextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // getExtras() returns null when the intent has no extras, so initParms must accept null.
        initParms(getIntent().getExtras());
        // Inflated with a null parent, so the layout params of the XML root are not applied.
        mContextView = getLayoutInflater().inflate(bindLayout(), null);
        setContentView(mContextView);
        initView(mContextView);
        initData();
        doBusiness(this);
    }

    public abstract void initParms(Bundle parms);

    public abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void initData();

    /**
     * Optional last step of onCreate; the default does nothing.
     */
    public void doBusiness(Context mContext) {
    }

    public abstract void widgetClick(View v);

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int resId) {
        return (T) findViewById(resId);
    }

    /** 是否允许旋转屏幕 */
    public void setScreenRoate(boolean isAllowScreenRoate) {
        // false locks the screen to portrait; true lets the system choose the orientation.
        setRequestedOrientation(isAllowScreenRoate ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void startActivity(Class<? extends Activity> clz) {
        startActivity(new Intent(this, clz));
    }

    public void startActivity(Class<? extends Activity> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
