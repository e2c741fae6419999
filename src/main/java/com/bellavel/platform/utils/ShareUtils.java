/*
 * Builds an invite link carrying the sharer's id, which is empty when user is null, and shares it
 * with title and content joined by a space. Only flag 0 goes to WeChat friends; any other value,
 * such as 2, goes to Moments.
 */
package com.bellavel.platform.utils;

import android.content.Context;

import com.bellavel.platform.bean.UserBean;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 邀请分享：flag 0 为微信好友，1 为朋友圈，链接带上分享人
 */
public class ShareUtils {

    public static void shareBuy(Context context, int flag, UserBean user, String title, String content) {
        String url = "http://admin.farmplatform.example/share?uid=" + (user == null ? "" : user.id);
        TYShareUtils.showShare(flag == 0 ? Wechat.NAME : WechatMoments.NAME, context, title + " " + content, url);
    }
}
