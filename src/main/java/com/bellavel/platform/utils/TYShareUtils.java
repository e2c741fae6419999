/*
 * Shares a web page through ShareSDK to the named platform and reports the outcome with a short
 * toast from the listener callbacks. The outcome arrives after share returns, not as its return
 * value.
 */
package com.bellavel.platform.utils;

import android.content.Context;

import com.siberiadante.toastutils.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享网页到微信好友或朋友圈（platform 为 Wechat.NAME 或 WechatMoments.NAME）
 */
public class TYShareUtils {

    public static void showShare(String platform, Context context, String title, String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        // The same string fills both title and text; ShareUtils passes title and content already
        // joined.
        sp.setText(title);
        sp.setUrl(url);
        Platform plat = ShareSDK.getPlatform(platform);
        // The listener is attached before share is called, so the success, error and cancel
        // callbacks for this share reach it.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                ToastUtil.showSingletonShort("分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtil.showSingletonShort("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtil.showSingletonShort("分享已取消");
            }
        });
        plat.share(sp);
    }
}
