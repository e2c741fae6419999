/*
 * Holds shared constants and mutable static fields. background maps identity indices 0 to 3 to
 * their label drawables, two fixed keys name the image-preview positions, and the remaining fields
 * are process-wide state that any screen may read or overwrite and that is lost when the process
 * restarts.
 */
package com.bellavel.platform.videoeditor;

import com.bellavel.platform.R;

/**
 * 常量
 */
public class TCConstants {
    /** 身份标签背景：农友、农技达人、农资店、专家 */
    public static int[] background = {R.drawable.ty_identity_1, R.drawable.ty_identity_2,
            R.drawable.ty_identity_3, R.drawable.ty_identity_4};

    /** 图片预览：条目位置与图片位置 */
    public static final String START_ITEM_POSITION = "start_item_position";
    public static final String START_IAMGE_POSITION = "start_image_position";

    /** 选择的城市（Address_flag 为 1 时使用） */
    public static String Addres_city = "";
    public static int Address_flag = 0;

    /** 我的推广人数 */
    public static String tuiguang = "0";

    /** 当前用户的评论显示信息 */
    public static String name = "";
    public static String identry = "";
    public static String dengji = "";
    public static String head = "";
    public static String place = "";
}
