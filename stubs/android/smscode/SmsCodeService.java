/*
 * Stand-in for the SMS verification-code service behind VerificationCodeActivity (the real service is
 * outside the project). It sends nothing: it makes a 4-digit code for a phone, logs the text the SMS
 * would carry, and checks a submitted code. Replies go to the caller's Handler as the screen expects:
 * what 1001 = code sent, 1000 = code correct, 9999 = error with a JSON text {"status":..,"detail":..} as obj.
 */
package smscode;

import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class SmsCodeService {

    public static final int CODE_CORRECT = 1000;
    public static final int CODE_SENT = 1001;
    public static final int ERROR = 9999;

    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final Random random = new Random();

    private SmsCodeService() {
    }

    /** Makes a new code for the phone, "sends" it (logs the SMS text) and reports 1001. */
    public static synchronized void getVerificationCode(String phone, Handler handler) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        Log.i("SmsCodeService", "SMS to " + phone + ": 您的验证码是" + code + "，请勿泄露给他人。");
        handler.sendEmptyMessage(CODE_SENT);
    }

    /** Checks the code last sent to the phone: 1000 when it matches, else 9999 with a detail. */
    public static synchronized void submitVerificationCode(String phone, String code, Handler handler) {
        String sent = codes.get(phone);
        if (sent != null && sent.equals(code)) {
            codes.remove(phone);
            handler.sendEmptyMessage(CODE_CORRECT);
        } else {
            handler.sendMessage(handler.obtainMessage(ERROR, "{\"status\":468,\"detail\":\"验证码错误\"}"));
        }
    }
}
