package com.bellavel.platform.tianyuan.database.dao;

/**
 * 栏目数据（频道）的存取；菜价·评选页的两个栏目固定，只创建它
 */
public class NewsChannelDao {
}
