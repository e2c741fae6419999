/*
 * Event types posted on EventBus. SocketEvent asks for a chat-server message, UserInfoEvent
 * carries the viewer that was chosen, and CommonEvent carries an int action, which WXPayUtils sets
 * to 20, 21 or 22 after a payment.
 */
package com.bellavel.platform.event;

import com.bellavel.platform.bean.SimpleUserInfo;

/**
 * EventBus 事件
 */
public class Event {

    /** 交给直播间聊天服务器发送的消息：action 为消息类型，uid、uname 为对方 */
    public static class SocketEvent {
        public String action;
        public String uid;
        public String uname;
    }

    /** 在观众列表中选中了一个用户 */
    public static class UserInfoEvent {
        public SimpleUserInfo action;
    }

    /** 通用事件：action 20/21/22 为微信支付成功/取消/失败 */
    public static class CommonEvent {
        public int action;

        public CommonEvent(int action) {
            this.action = action;
        }
    }
}
