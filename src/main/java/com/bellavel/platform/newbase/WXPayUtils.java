/*
 * Starts a WeChat payment from prepay parameters the server has already signed, and reports the
 * result over EventBus. WXPayBuilder collects appId, partnerId, prepayId, package, nonce,
 * timestamp and sign through chained setters. build() hands the builder to the private
 * constructor, and toWXPayNotSign passes those values unchanged to WeChatPay.pay. The answer code
 * is turned into a CommonEvent action that subscribers match on.
 */
package com.bellavel.platform.newbase;

import android.content.Context;

import com.bellavel.platform.event.Event;

import org.greenrobot.eventbus.EventBus;

import payment.WeChatPay;

/**
 * 微信支付：WXPayBuilder 给出服务器签好的预支付参数，toWXPayNotSign 调起支付；
 * 支付结果以 EventBus 的 CommonEvent 发出，action 20 成功、21 取消、22 失败
 */
public class WXPayUtils {
    private final WXPayBuilder builder;

    /**
     * Private, so instances only come from WXPayBuilder.build().
     */
    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /** 参数已由服务器签名，直接调起支付 */
    public void toWXPayNotSign(Context context) {
        // No signing happens here, and any field left unset is passed as null.
        WeChatPay.pay(builder.appId, builder.partnerId, builder.prepayId, builder.packageValue,
                builder.nonceStr, builder.timeStamp, builder.sign, new WeChatPay.Answer() {
                    @Override
                    public void onPayResult(int code) {
                        // Code 0 becomes action 20 and -2 becomes 21; any other code becomes 22,
                        // e.g. -1 gives 22.
                        int action = code == 0 ? 20 : code == -2 ? 21 : 22;
                        // Posted on the default bus, so only subscribers registered there receive
                        // the result.
                        EventBus.getDefault().post(new Event.CommonEvent(action));
                    }
                });
    }

    public static class WXPayBuilder {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        /**
         * The instance keeps the builder itself, not a copy of its values, so setters called after
         * build still change what pay sends.
         */
        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}
