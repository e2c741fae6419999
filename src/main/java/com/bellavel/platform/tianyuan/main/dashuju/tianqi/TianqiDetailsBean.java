package com.bellavel.platform.tianyuan.main.dashuju.tianqi;

/**
 * 市场价格详情（详情页以网页显示，未读取其字段）
 */
public class TianqiDetailsBean {
}
