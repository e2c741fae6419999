package com.bellavel.platform.tianyuan.main.zhenduan;

/**
 * 问答/论坛主界面
 */
public class TyZhenduanActivity {
    /** 当前显示的页面：0 问答（TyWentiFragment），1 论坛（TyItZhenduanFragment） */
    public static int status = 1;

    /** 发帖的分类名称与编号 */
    public static String[] titleFB = {"附近", "菜价分享"};
    public static String[] xiabiaoFB = {"43", "44"};
}
