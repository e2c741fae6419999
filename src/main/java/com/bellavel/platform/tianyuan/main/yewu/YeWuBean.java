package com.bellavel.platform.tianyuan.main.yewu;

import com.bellavel.platform.tianyuan.main.zhenduan.ZhenduanBean;

/**
 * 业务帖子列表（/art_business_business）：业务帖即论坛帖，字段与 ZhenduanBean 相同
 */
public class YeWuBean extends ZhenduanBean {
}
