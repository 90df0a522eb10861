/*
 * Tests password flows: resetting a forgotten password with an SMS code, an unknown phone, a wrong
 * code, and changing the password while logged in. askCode walks from the login screen's forgot
 * link to the code request and returns the verification screen's intent, or null when a toast
 * shows instead. smsCode reads the code from the latest message logged under the SmsCodeService
 * tag. loginToast reports whether a fresh login reached home or which toast it showed, so a reset
 * or change is proved by the old password failing and the new one succeeding.
 */
package com.js.family.platform.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.js.family.platform.AppTest;
import com.js.family.platform.HomeActivity;
import com.js.family.platform.LoginActivity;
import com.js.family.platform.R;
import com.js.family.platform.activity.loginandreg.GetVerificationActivity;
import com.js.family.platform.activity.loginandreg.ResetPwdActivity;
import com.js.family.platform.activity.loginandreg.VerificationCodeActivity;
import com.js.family.platform.activity.person.ChangePwdActivity;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.view.EditTextDelLine;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTest {

    /**
     * Endpoint counted on the test server to prove a mismatch sends no request.
     */
    private static final String UPDATE_PWD = "/spr/mob/fam/login/updatePwd";

    private void type(Activity a, int id, String text) {
        ((EditTextDelLine) a.findViewById(id)).setEditText(text);
    }

    /**
     * Consumes the next queued intent and fails unless it targets the given class.
     */
    private Intent next(Class<?> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The code the SMS stand-in logged for the phone. */
    private String smsCode() {
        // The loop keeps the last message, so the newest code wins when several were sent; with no
        // message logged, text stays null and replaceAll throws.
        String text = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SmsCodeService")) {
            text = item.msg;
        }
        // The pattern keeps only the four digits after 验证码是; a message with no match comes back
        // unchanged.
        return text.replaceAll(".*验证码是(\\d{4}).*", "$1");
    }

    private Intent askCode(String phone) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_tv_forgetpwd).performClick();
        GetVerificationActivity get = start(GetVerificationActivity.class, next(GetVerificationActivity.class));
        type(get, R.id.act_getvercode_et_phonenum, phone);
        get.findViewById(R.id.act_getvercode_btn_get).performClick();
        // Waits for either outcome: the screen finishing on success or a toast on failure.
        waitFor(() -> get.isFinishing() || latestToast() != null);
        return get.isFinishing() ? next(VerificationCodeActivity.class) : null;
    }

    private String loginToast(String phone, String password) throws Exception {
        // Clearing toasts first means latestToast reflects only this attempt, since a test may
        // call this twice in a row.
        ShadowToast.reset();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_et_number, phone);
        type(login, R.id.login_et_pass, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing() || latestToast() != null);
        // The string "home" stands for a login that finished and left the screen.
        return login.isFinishing() ? "home" : latestToast();
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        VerificationCodeActivity code = start(VerificationCodeActivity.class, askCode("13800000001"));
        // After 1500 ms the resend button shows its countdown text and cannot be clicked.
        advance(1500);
        Button again = (Button) code.findViewById(R.id.act_vericode_btn_again);
        assertTrue(again.getText().toString().startsWith("再次发送（"));
        assertFalse(again.isClickable());
        EditText codeInput = (EditText) code.findViewById(R.id.act_vericode_et_code);
        Button nextButton = (Button) code.findViewById(R.id.act_vericode_btn_next);
        // Three of the four digits keep the next button disabled; the full code is entered before
        // clicking.
        codeInput.setText(smsCode().substring(0, 3));
        assertFalse(nextButton.isEnabled());
        codeInput.setText(smsCode());
        nextButton.performClick();
        waitFor(code::isFinishing);

        Intent reset = next(ResetPwdActivity.class);
        // The phone reaches the reset screen as the "myphonenum" extra.
        assertEquals("13800000001", reset.getStringExtra("myphonenum"));
        ResetPwdActivity resetPwd = start(ResetPwdActivity.class, reset);
        type(resetPwd, R.id.act_resetpwd_et_number, "abc789");
        type(resetPwd, R.id.act_resetpwd_et_repwd, "abc789");
        resetPwd.findViewById(R.id.act_resetpwd_btn_ensure).performClick();
        waitFor(resetPwd::isFinishing);
        next(LoginActivity.class);

        // After the reset the old password gets case_1003 and the new one reaches home.
        assertEquals(app.getString(R.string.case_1003), loginToast("13800000001", "123456"));
        assertEquals("home", loginToast("13800000001", "abc789"));
    }

    @Test
    public void unknownPhoneGetsServerMessage() throws Exception {
        assertNull(askCode("13900000009"));
        assertEquals(app.getString(R.string.case_1007), latestToast());
    }

    @Test
    public void wrongCodeShowsErrorAndStays() throws Exception {
        VerificationCodeActivity code = start(VerificationCodeActivity.class, askCode("13800000001"));
        advance(100);
        // Picks a code that differs from the real one: 1111 if the real code is 0000, otherwise
        // 0000.
        String wrong = smsCode().equals("0000") ? "1111" : "0000";
        ((EditText) code.findViewById(R.id.act_vericode_et_code)).setText(wrong);
        code.findViewById(R.id.act_vericode_btn_next).performClick();
        advance(100);
        assertEquals("验证码错误", latestToast());
        assertFalse(code.isFinishing());
        assertNull(nextStarted());
    }

    private ChangePwdActivity change(String old, String pwd, String repeat) throws Exception {
        loginAs("13800000001");
        ChangePwdActivity change = start(ChangePwdActivity.class);
        type(change, R.id.act_account_change_et_oldpwd, old);
        type(change, R.id.act_account_change_et_pwd, pwd);
        type(change, R.id.act_account_change_et_repwd, repeat);
        change.findViewById(R.id.act_account_change_btn_ensure).performClick();
        return change;
    }

    @Test
    public void changePasswordSavesItForNextLogin() throws Exception {
        ChangePwdActivity change = change("123456", "new111", "new111");
        waitFor(change::isFinishing);
        assertEquals(app.getString(R.string.change_account_toast_success), latestToast());
        // A successful change also stores the new password in AppPrefs.
        assertEquals("new111", AppPrefs.getPassword(app));
        assertEquals("home", loginToast("13800000001", "new111"));
    }

    @Test
    public void wrongOldPasswordGetsServerMessage() throws Exception {
        ChangePwdActivity change = change("999999", "new111", "new111");
        waitFor(() -> latestToast() != null);
        assertEquals(app.getString(R.string.case_1003), latestToast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void differingNewPasswordsShowDialogAndSendNothing() throws Exception {
        change("123456", "new111", "new222");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is showing and updatePwd has zero hits, so the mismatch is caught before any
        // request.
        assertEquals(0, server.hits(UPDATE_PWD));
    }
}
