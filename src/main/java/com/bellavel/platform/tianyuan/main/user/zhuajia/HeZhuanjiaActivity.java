package com.bellavel.platform.tianyuan.main.user.zhuajia;

import com.bellavel.platform.tianyuan.main.user.HeUserActivity;

/**
 * 专家主页：专家是用户，主页即其个人主页（资料、关注、发布的问答与帖子），id 由 "userid" 传入
 */
public class HeZhuanjiaActivity extends HeUserActivity {
}
