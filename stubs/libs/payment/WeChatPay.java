// Stand-in for the WeChat payment service (the WeChat app that takes a server-signed prepaid order
// and asks the user to pay it): there is none here, so every payment is answered UNPAID (the user
// left without paying, WeChat's result code -2), on the main thread as the service answers later.
// Only a test's own call to setPaid(true) makes it answer paid (code 0).
package payment;

import android.os.Handler;
import android.os.Looper;

public final class WeChatPay {
    public static final int PAID = 0;
    public static final int UNPAID = -2;

    /** The service's answer to one payment request. */
    public interface Answer {
        void onPayResult(int code);
    }

    private static boolean paid;

    private WeChatPay() {
    }

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Asks the user to pay the prepaid order; the answer comes later on the main thread. */
    public static void pay(String appId, String partnerId, String prepayId, String packageValue,
                           String nonceStr, String timeStamp, String sign, Answer answer) {
        // The order fields and sign are ignored in this stub, so no order is checked, while WeChat
        // turns down a request whose sign does not match.
        final int code = paid ? PAID : UNPAID;
        new Handler(Looper.getMainLooper()).post(() -> answer.onPayResult(code));
    }
}
