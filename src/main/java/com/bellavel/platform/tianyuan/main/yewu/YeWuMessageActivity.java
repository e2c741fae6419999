package com.bellavel.platform.tianyuan.main.yewu;

import com.bellavel.platform.tianyuan.main.zhenduan.ZhenduanMessageActivity;

/**
 * 业务帖详情：业务帖即论坛帖，内容、图片、评论与回复同帖子详情；extras：flag 帖子id，msg_type "yewu"
 */
public class YeWuMessageActivity extends ZhenduanMessageActivity {
}
