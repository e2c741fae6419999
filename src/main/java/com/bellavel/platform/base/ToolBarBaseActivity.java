/*
 * Sets one creation order for subclasses: title feature, then the layout from getLayoutId, view
 * injection, initView and initData. It also offers toast helpers and a single reusable progress
 * dialog.
 */
package com.bellavel.platform.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.bellavel.platform.AppContext;

import butterknife.ButterKnife;

/**
 * 旧版Activity基类：getLayoutId给出布局，ButterKnife注入后调用 initView、initData；
 * hasActionBar 决定是否显示标题栏；提供等待对话框
 */
public abstract class ToolBarBaseActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView; Android throws if content
        // was added first.
        if (!hasActionBar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(getLayoutId());
        // Injection comes before initView so that injected views are already set when initView
        // uses them.
        ButterKnife.inject(this);
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    protected boolean hasActionBar() {
        return true;
    }

    protected void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    protected String getUserID() {
        return AppContext.getInstance().getLoginUid();
    }

    protected void showToast3(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    protected void showWaitDialog(int resid) {
        // Turns the resource into text and always allows cancelling.
        showWaitDialog(getString(resid), true);
    }

    protected void showWaitDialog(String message, boolean cancelable) {
        // Created once on first use; later calls only change the message and cancelable flag of
        // the same dialog.
        if (mWaitDialog == null) {
            mWaitDialog = new ProgressDialog(this);
        }
        mWaitDialog.setMessage(message);
        mWaitDialog.setCancelable(cancelable);
        mWaitDialog.show();
    }

    protected void showWaitDialog2(String message, boolean cancelable) {
        showWaitDialog(message, cancelable);
    }

    protected void hideWaitDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }
}
