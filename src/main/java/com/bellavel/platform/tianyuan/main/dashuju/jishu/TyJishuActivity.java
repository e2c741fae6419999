/*
 * Reuses TyqushiActivity's tabbed category pager and changes only three things: the title, the
 * module value sent with the category request, and the page type. Each TyYuleFragment page
 * receives its category id as flag plus the module value as arguments.
 */
package com.bellavel.platform.tianyuan.main.dashuju.jishu;

import android.support.v4.app.Fragment;

import com.bellavel.platform.tianyuan.main.dashuju.qushi.TyqushiActivity;
import com.bellavel.platform.tianyuan.main.yule.TyYuleFragment;

/**
 * 数据中心的技术视频：每个视频分类（/cats 模块 6）一页 TyYuleFragment，点视频进详情
 */
public class TyJishuActivity extends TyqushiActivity {

    @Override
    protected String title() {
        return "技术视频";
    }

    @Override
    protected String module() {
        return "6";
    }

    @Override
    protected Fragment newPage() {
        return new TyYuleFragment();
    }
}
