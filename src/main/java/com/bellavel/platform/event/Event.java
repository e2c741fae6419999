package com.bellavel.platform.event;

/**
 * EventBus 事件
 */
public class Event {

    /** 通用事件：action 20/21/22 为微信支付成功/取消/失败 */
    public static class CommonEvent {
        public int action;

        public CommonEvent(int action) {
            this.action = action;
        }
    }
}
