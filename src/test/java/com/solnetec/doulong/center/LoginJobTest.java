/*
 * Exercises the sign-in flow under Robolectric. It covers the entry screen's local phone check and
 * the server lookup that routes to password login or registration, SMS-code registration with its
 * countdown, password login, password reset, and WeChat login through WXEntryActivity. Screens are
 * chained by hand: open waits for the intent a screen starts and builds that activity, and
 * assertClosesWith hands the child's result code back to its opener. Success is checked through
 * the user stored on LesvinAppApplication, and SMS codes are read back with BackendServer.lastSms.
 * Each registering test uses a phone number of its own.
 */
package com.solnetec.doulong.center;

import static com.solnetec.doulong.TestSupport.api;
import static com.solnetec.doulong.TestSupport.idle;
import static com.solnetec.doulong.TestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;
import com.solnetec.doulong.model.DLUser;
import com.solnetec.doulong.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.BackendServer;

/** Jobs 19-23: login entry, register, password login, forgotten password, WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Hands the cleanup after each test to TestSupport.settle.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void entryAsksServerThenOpensPasswordLoginOrRegister() {
        LoginActivity login = TestSupport.launch(LoginActivity.class, new Intent());
        // The first number already has an account on the server and goes to password login; the
        // second is unknown and goes to registration.
        assertEquals(PhoneLoginActivity.class, next(login, "13800000001").getClass());
        assertEquals(RegisterActivity.class, next(login, "13912340019").getClass());
    }

    @Test
    public void entryChecksPhoneAndShowsAgreement() {
        LoginActivity login = TestSupport.launch(LoginActivity.class, new Intent());
        EditText phone = login.findViewById(R.id.edit_text);
        // Tapping next with an empty field turns the hint red rather than showing a toast.
        login.findViewById(R.id.iv_image_next).performClick();
        assertEquals(login.getResources().getColor(R.color.txt_red), phone.getCurrentHintTextColor());
        // One number with a wrong first digit and one that is a digit short; the screen refuses
        // both before any request.
        for (String bad : new String[]{"23800000001", "1380000000"}) {
            phone.setText(bad);
            login.findViewById(R.id.iv_image_next).performClick();
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        }
        // Idles so that any delayed start would have happened, then checks that no refused attempt
        // started a screen.
        idle(300);
        assertNull(TestSupport.started(login));
        login.findViewById(R.id.tv_text_protocol).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.user_agreement), ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void registerWithSmsCodeStoresUserAndClosesLogin() {
        LoginActivity login = TestSupport.launch(LoginActivity.class, new Intent());
        RegisterActivity register = (RegisterActivity) next(login, "13912340020");
        // Asks the server to send a code; the test reads the code back from BackendServer instead
        // of receiving an SMS.
        register.findViewById(R.id.tv_text_resend).performClick();
        waitToast("发送成功");
        ((EditText) register.findViewById(R.id.edit_text_message)).setText(BackendServer.lastSms("13912340020"));
        ((EditText) register.findViewById(R.id.edit_text_password)).setText("abc123");
        register.findViewById(R.id.iv_text_regist).performClick();
        // Registration finishes the screen once the server has accepted it.
        TestSupport.waitFor(register::isFinishing);
        assertEquals("13912340020", user().getPhone());
        // Registration closes with result 1000, and the entry screen finishes when it receives it.
        assertClosesWith(login, register, 1000);
    }

    @Test
    public void registerChecksCodeAndPasswordAndCountsDown() {
        RegisterActivity register = TestSupport.launch(RegisterActivity.class, new Intent().putExtra("phone", "13912340021"));
        EditText code = register.findViewById(R.id.edit_text_message);
        EditText password = register.findViewById(R.id.edit_text_password);
        // An empty code turns its hint red.
        register.findViewById(R.id.iv_text_regist).performClick();
        assertEquals(register.getResources().getColor(R.color.txt_red), code.getCurrentHintTextColor());
        // A five-digit code is refused locally with a toast.
        code.setText("12345");
        register.findViewById(R.id.iv_text_regist).performClick();
        assertEquals("短信验证码错误，请重试", ShadowToast.getTextOfLatestToast());
        // A six-digit code passes the local check so that the password rules are reached; it need
        // not match the code the server sent.
        code.setText("123456");
        // Passwords of 5 and 21 characters fall just outside the 6 to 20 range that the message
        // names, and both are refused.
        for (String bad : new String[]{"12345", "123456789012345678901"}) {
            password.setText(bad);
            register.findViewById(R.id.iv_text_regist).performClick();
            assertEquals("输入的密码位数不对（不少于6位或者超过20位)", ShadowToast.getTextOfLatestToast());
        }
        TextView resend = register.findViewById(R.id.tv_text_resend);
        resend.performClick();
        waitToast("发送成功");
        // A successful send starts a 60-second countdown that shows 60秒 and makes resend
        // unclickable.
        assertEquals("60秒", resend.getText().toString());
        assertFalse(resend.isClickable());
        // Advancing the main looper by 60 seconds runs the countdown to its end, restoring the
        // label and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", resend.getText().toString());
        assertTrue(resend.isClickable());
        // Picks a six-digit code that is certain to differ from the one sent, so the server rather
        // than the local check rejects it.
        code.setText(BackendServer.lastSms("13912340021").equals("000000") ? "111111" : "000000");
        password.setText("abc123");
        register.findViewById(R.id.iv_text_regist).performClick();
        waitToast("验证码错误");
        // A rejected code stores no user.
        assertNull(LesvinAppApplication.getApplication().getUsers());
    }

    @Test
    public void passwordLoginShowsServerMessageThenStoresUserAndClosesLogin() {
        LoginActivity login = TestSupport.launch(LoginActivity.class, new Intent());
        PhoneLoginActivity phoneLogin = (PhoneLoginActivity) next(login, "13800000001");
        EditText password = phoneLogin.findViewById(R.id.edit_text);
        // A wrong but well-formed password reaches the server, whose message is shown as a toast.
        password.setText("654321");
        phoneLogin.findViewById(R.id.iv_text_login).performClick();
        waitToast("密码错误");
        assertNull(LesvinAppApplication.getApplication().getUsers());
        password.setText("123456");
        phoneLogin.findViewById(R.id.iv_text_login).performClick();
        TestSupport.waitFor(phoneLogin::isFinishing);
        assertEquals("13800000001", user().getPhone());
        // Password login closes with result 1001, and the entry screen finishes on receiving it.
        assertClosesWith(login, phoneLogin, 1001);
    }

    @Test
    public void passwordLoginChecksLength() {
        PhoneLoginActivity phoneLogin = TestSupport.launch(PhoneLoginActivity.class, new Intent().putExtra("phone", "13800000001"));
        EditText password = phoneLogin.findViewById(R.id.edit_text);
        phoneLogin.findViewById(R.id.iv_text_login).performClick();
        // An empty password turns the hint red, and 5 characters then draws the length toast.
        assertEquals(phoneLogin.getResources().getColor(R.color.txt_red), password.getCurrentHintTextColor());
        password.setText("12345");
        phoneLogin.findViewById(R.id.iv_text_login).performClick();
        assertEquals("输入的密码位数不对（不少于6位或者超过20位)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordResendsCodeThenResetLogsIn() {
        String phone = "13912340022";
        // Creates the account through the API with an old password before the screen is opened.
        register(phone, "old123");
        PhoneLoginActivity phoneLogin = TestSupport.launch(PhoneLoginActivity.class, new Intent().putExtra("phone", phone));
        // Opening the reset screen sends a code at once, which produces the first success toast.
        ForgetActivity forget = (ForgetActivity) open(phoneLogin, R.id.tv_getBack_password);
        waitToast("发送成功");
        // Runs out the countdown so resend is clickable again, and clears the toast so the next
        // wait needs a fresh send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        ShadowToast.reset();
        forget.findViewById(R.id.tv_text_resend).performClick();
        waitToast("发送成功");
        ((EditText) forget.findViewById(R.id.edit_text_message)).setText(BackendServer.lastSms(phone));
        ((EditText) forget.findViewById(R.id.edit_text_password)).setText("new123");
        forget.findViewById(R.id.iv_text_regist).performClick();
        TestSupport.waitFor(forget::isFinishing);
        // The reset logs the user in, and a fresh login with the new password also succeeds.
        assertEquals(phone, user().getPhone());
        assertEquals(phone, TestSupport.login(phone, "new123").getPhone());
        // The reset screen closes with 1000; password login then ends with 1001 on its own result.
        assertClosesWith(phoneLogin, forget, 1000);
        assertEquals(1001, shadowOf(phoneLogin).getResultCode());
    }

    @Test
    public void forgotPasswordBackKeepsPasswordLoginOpen() {
        PhoneLoginActivity phoneLogin = TestSupport.launch(PhoneLoginActivity.class, new Intent().putExtra("phone", "13800000003"));
        phoneLogin.findViewById(R.id.tv_getBack_password).performClick();
        // The reset screen is opened for a result, and answering it with RESULT_CANCELED leaves
        // password login open.
        Intent intent = shadowOf(phoneLogin).getNextStartedActivityForResult().intent;
        shadowOf(phoneLogin).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertFalse(phoneLogin.isFinishing());
    }

    @Test
    public void weChatReplyLogsInThroughOAuthAndClosesLogin() {
        // Built through a controller so that login can sit paused while WXEntryActivity handles
        // the reply, and be resumed afterwards.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        login.pause();
        WXEntryActivity entry = TestSupport.launch(WXEntryActivity.class, new Intent());
        // ERR_OK with a code makes the entry screen exchange the code for a user, which can arrive
        // after the toast, hence the wait.
        entry.onResp(authResp(BaseResp.ErrCode.ERR_OK, "wx-login-23"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> LesvinAppApplication.getApplication().getUsers() != null);
        assertTrue(user().getNickname().startsWith("微信用户"));
        assertTrue(entry.isFinishing());
        login.resume();
        // Once resumed, the paused login screen has finished because a user is now stored.
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void weChatLoginWithoutAppOrCancelledStoresNothing() {
        LoginActivity login = TestSupport.launch(LoginActivity.class, new Intent());
        // With no WeChat client present in the test environment, tapping WeChat only shows a
        // toast.
        login.findViewById(R.id.iv_image_wx).performClick();
        assertEquals("你还没有安装客户端", ShadowToast.getTextOfLatestToast());
        WXEntryActivity entry = TestSupport.launch(WXEntryActivity.class, new Intent());
        // A cancelled reply and a denied reply each show their own toast and store no user.
        entry.onResp(authResp(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        entry.onResp(authResp(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        idle(300);
        assertNull(LesvinAppApplication.getApplication().getUsers());
    }

    /** WeChat's answer to SendAuth.Req, as the SDK hands it to WXEntryActivity. */
    static SendAuth.Resp authResp(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "doulong_wx_login";
        return resp;
    }

    /** Types the phone on the login entry, taps next and opens the screen it starts. */
    private static Activity next(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.edit_text)).setText(phone);
        // open waits for the next screen, and the entry screen must pass the typed phone on in the
        // phone extra.
        Activity next = open(login, R.id.iv_image_next);
        assertEquals(phone, next.getIntent().getStringExtra("phone"));
        return next;
    }

    /** Taps the view and opens the screen it starts (at once or after a server reply). */
    static Activity open(Activity from, int viewId) {
        // Some taps start the next screen only after a server reply, so it waits until TestSupport
        // reports a started intent before reading it.
        from.findViewById(viewId).performClick();
        TestSupport.waitFor(() -> TestSupport.started(from) != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Checks the child's result code, then feeds that code to the opener as its activity result,
     * and expects the opener to finish.
     */
    private static void assertClosesWith(Activity opener, Activity child, int resultCode) {
        assertEquals(resultCode, shadowOf(child).getResultCode());
        shadowOf(opener).receiveResult(child.getIntent(), resultCode, null);
        assertTrue(opener.isFinishing());
    }

    /** Registers a phone user on the stand-in, as the register screen would. */
    static void register(String phone, String password) {
        // Both calls must answer with code 0; registration verifies with the last SMS that the
        // backend recorded for the phone.
        assertEquals(0, api("Sms", "phone", phone).get("code").getAsInt());
        assertEquals(0, api("Register", "phone", phone, "password", password, "verify", BackendServer.lastSms(phone)).get("code").getAsInt());
    }

    /**
     * The user currently stored on the application, or null when no one is logged in.
     */
    static DLUser user() {
        return LesvinAppApplication.getApplication().getUsers();
    }
}
