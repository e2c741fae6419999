package com.bellavel.platform.tianyuan.bean;

import com.bellavel.platform.tianyuan.main.zhenduan.ZhenduanBean;

/**
 * 问答列表（/forums 问答模块）：问答即论坛帖，作物名 cat_name 与时间 times 也在其中
 */
public class WentiBean extends ZhenduanBean {
}
