/*
 * Robolectric tests for the account screens: settings, account overview, password change, phone
 * binding and rebinding, WeChat bind and unbind, logout, and the about and agreement pages. Each
 * test logs in a seed user or a freshly registered one through the local backend. It then moves
 * between screens with LoginJobTest.open and reads SMS codes from BackendServer.lastSms to finish
 * each flow as a user would. Values such as phone and WeChat name arrive in HTTP replies, so the
 * local text helper waits for a TextView to show them. Each registering test uses its own phone
 * number, and the @After hook drains requests between tests.
 */
package com.solnetec.doulong.center;

import static com.solnetec.doulong.TestSupport.waitToast;
import static com.solnetec.doulong.center.LoginJobTest.authResp;
import static com.solnetec.doulong.center.LoginJobTest.open;
import static com.solnetec.doulong.center.LoginJobTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;
import com.solnetec.doulong.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Jobs 24-28 and 38: account management, change password, bind phone, bind WeChat, settings and logout, about. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    /**
     * Runs after every test, pass or fail, so no reply from one test's screens is handled during
     * the next.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void settingsOpensAccountOverviewWithBoundPhone() {
        TestSupport.login("13800000001", "123456");
        SetCenterActivity settings = TestSupport.launch(SetCenterActivity.class, new Intent());
        // Besides the phone, the account overview must show the WeChat row as unbound and keep
        // liearlayout visible. liearlayout opens ChangePasswordActivity.
        AccountManagement account = (AccountManagement) open(settings, R.id.tv_account);
        text(account, R.id.tv_phone, "13800000001");
        assertEquals("未绑定", ((TextView) account.findViewById(R.id.tv_wx_name)).getText().toString());
        assertEquals(View.VISIBLE, account.findViewById(R.id.liearlayout).getVisibility());
    }

    @Test
    public void changePasswordWithSmsCodeThenNewPassword() {
        register("13912340025", "old123");
        TestSupport.login("13912340025", "old123");
        AccountManagement account = TestSupport.launch(AccountManagement.class, new Intent());
        text(account, R.id.tv_phone, "13912340025");
        ChangePasswordActivity change = (ChangePasswordActivity) open(account, R.id.liearlayout);
        // Opening the change-password screen sends a code to the user's phone right away. The test
        // waits for the send toast before reading the code.
        waitToast("发送成功");
        assertEquals("手机账号：13912340025", ((TextView) change.findViewById(R.id.tv_phone)).getText().toString());
        ((EditText) change.findViewById(R.id.edit_text)).setText(BackendServer.lastSms("13912340025"));
        EditPasswordActivity edit = (EditPasswordActivity) open(change, R.id.iv_next);
        ((EditText) edit.findViewById(R.id.edit_text)).setText("new456");
        ((EditText) edit.findViewById(R.id.edit_confirm_text)).setText("new456");
        edit.findViewById(R.id.iv_next).performClick();
        TestSupport.waitFor(edit::isFinishing);
        assertEquals("更改密码成功", ShadowToast.getTextOfLatestToast());
        // EditPasswordActivity finishes with result code 1001. Robolectric delivers no results by
        // itself, so receiveResult hands that code to the change screen, which must then finish as
        // well.
        assertEquals(1001, shadowOf(edit).getResultCode());
        shadowOf(change).receiveResult(edit.getIntent(), 1001, null);
        assertTrue(change.isFinishing());
        // The login returns a user only if the backend stored the new password. A refused login
        // gives null, and getPhone then throws.
        assertEquals("13912340025", TestSupport.login("13912340025", "new456").getPhone());
    }

    @Test
    public void changePasswordChecksCodeLengthAndConfirmation() {
        TestSupport.login("13800000001", "123456");
        ChangePasswordActivity change = TestSupport.launch(ChangePasswordActivity.class, new Intent());
        waitToast("发送成功");
        change.findViewById(R.id.iv_next).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.edit_text)).setText(BackendServer.lastSms("13800000001").equals("000000") ? "111111" : "000000");
        change.findViewById(R.id.iv_next).performClick();
        waitToast("验证码错误");
        // A wrong code must not start EditPasswordActivity.
        assertNull(TestSupport.started(change));
        // EditPasswordActivity is launched directly with a code extra, so its length and match
        // checks run without a valid SMS code.
        EditPasswordActivity edit = TestSupport.launch(EditPasswordActivity.class, new Intent().putExtra("code", "123456"));
        EditText password = edit.findViewById(R.id.edit_text);
        EditText confirm = edit.findViewById(R.id.edit_confirm_text);
        // 12345 has 5 characters, below 6, and the second string has 21, above 20. Both ends of
        // the allowed range must give the same toast.
        for (String bad : new String[]{"12345", "123456789012345678901"}) {
            password.setText(bad);
            confirm.setText(bad);
            edit.findViewById(R.id.iv_next).performClick();
            assertEquals("输入的密码位数不对（不少于6位或者超过20位)", ShadowToast.getTextOfLatestToast());
        }
        // Both passwords have six characters and differ only in the last letter, so the mismatch
        // check is reached.
        password.setText("abcdef");
        confirm.setText("abcdeg");
        edit.findViewById(R.id.iv_next).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePhoneWithSmsCode() {
        register("13912340026", "old123");
        TestSupport.login("13912340026", "old123");
        AccountManagement account = TestSupport.launch(AccountManagement.class, new Intent());
        text(account, R.id.tv_phone, "13912340026");
        BandPhoneActivity band = (BandPhoneActivity) open(account, R.id.liearlayout3);
        // Opened from the account screen, the rebind page gets type 3, and that type selects its
        // title.
        assertEquals(3, band.getIntent().getIntExtra("type", 0));
        assertEquals("手机换绑", ((TextView) band.findViewById(R.id.tv_text)).getText().toString());
        ((EditText) band.findViewById(R.id.edit_text_phone)).setText("13912340126");
        band.findViewById(R.id.tv_text_code).performClick();
        waitToast("发送成功");
        // After a successful send, the code button shows 60秒, the first value of its countdown.
        assertEquals("60秒", ((TextView) band.findViewById(R.id.tv_text_code)).getText().toString());
        ((EditText) band.findViewById(R.id.edit_text)).setText(BackendServer.lastSms("13912340126"));
        band.findViewById(R.id.iv_next).performClick();
        waitToast("绑定成功");
        // On success framelayout_band is shown and the form in relative is hidden.
        assertEquals(View.VISIBLE, band.findViewById(R.id.framelayout_band).getVisibility());
        assertEquals(View.GONE, band.findViewById(R.id.relative).getVisibility());
        // A freshly launched AccountManagement reads the user again and must show the new phone.
        text(TestSupport.launch(AccountManagement.class, new Intent()), R.id.tv_phone, "13912340126");
    }

    @Test
    public void bindPhoneChecksNumberAndCodeAndShowsServerRefusal() {
        TestSupport.login("13800000001", "123456");
        BandPhoneActivity band = TestSupport.launch(BandPhoneActivity.class, new Intent().putExtra("type", 2));
        assertEquals("绑定手机", ((TextView) band.findViewById(R.id.tv_text)).getText().toString());
        EditText phone = band.findViewById(R.id.edit_text_phone);
        EditText code = band.findViewById(R.id.edit_text);
        // This number has 10 digits, one short of 11, so the send-code click is refused with the
        // phone toast.
        phone.setText("1391234012");
        band.findViewById(R.id.tv_text_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // With the code empty, the code check is reported before the phone check. Once a code is
        // entered, the bad phone is reported.
        band.findViewById(R.id.iv_next).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        code.setText("123456");
        band.findViewById(R.id.iv_next).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // 13800000002 is a valid number, so the code is sent. The backend then refuses the binding
        // with its own message, shown as a toast.
        phone.setText("13800000002");
        band.findViewById(R.id.tv_text_code).performClick();
        waitToast("发送成功");
        code.setText(BackendServer.lastSms("13800000002"));
        band.findViewById(R.id.iv_next).performClick();
        waitToast("该手机号已被其他账号绑定");
        // After the refusal the success panel stays hidden.
        assertEquals(View.GONE, band.findViewById(R.id.framelayout_band).getVisibility());
    }

    @Test
    public void bindWeChatThenUnbind() {
        register("13912340027", "old123");
        TestSupport.login("13912340027", "old123");
        // The controller is kept so the test can pause and resume this screen around the WeChat
        // screen, as happens when another activity comes on top.
        ActivityController<AccountManagement> controller = Robolectric.buildActivity(AccountManagement.class, new Intent()).setup();
        AccountManagement account = controller.get();
        text(account, R.id.tv_phone, "13912340027");
        assertEquals("未绑定", ((TextView) account.findViewById(R.id.tv_wx_name)).getText().toString());
        controller.pause();
        // onResp is called directly with an OK auth response from LoginJobTest.authResp, so no
        // WeChat app is involved.
        TestSupport.launch(WXEntryActivity.class, new Intent()).onResp(authResp(BaseResp.ErrCode.ERR_OK, "wx-bind-27"));
        waitToast("绑定成功");
        // Resuming the account screen is expected to reload the user, which the wait below relies
        // on to see the WeChat name.
        controller.resume();
        TestSupport.waitFor(() -> ((TextView) account.findViewById(R.id.tv_wx_name)).getText().toString().startsWith("微信用户"));
        // liearlayout5 unbinds WeChat for a user that also has a phone. The row then returns to
        // its unbound text.
        account.findViewById(R.id.liearlayout5).performClick();
        waitToast("解除绑定成功");
        text(account, R.id.tv_wx_name, "未绑定");
    }

    @Test
    public void weChatOnlyAccountHidesPasswordAndUnbindAsksForPhone() {
        // Signing in through WeChat alone creates a user without a phone. The test waits until the
        // application holds that user.
        TestSupport.launch(WXEntryActivity.class, new Intent()).onResp(authResp(BaseResp.ErrCode.ERR_OK, "wx-only-27"));
        TestSupport.waitFor(() -> LesvinAppApplication.getApplication().getUsers() != null);
        AccountManagement account = TestSupport.launch(AccountManagement.class, new Intent());
        TestSupport.waitFor(() -> ((TextView) account.findViewById(R.id.tv_wx_name)).getText().toString().startsWith("微信用户"));
        assertEquals("未绑定", ((TextView) account.findViewById(R.id.tv_phone)).getText().toString());
        // Without a phone, the account screen shows the phone as unbound and hides liearlayout,
        // the row leading to the password change.
        assertEquals(View.GONE, account.findViewById(R.id.liearlayout).getVisibility());
        account.findViewById(R.id.liearlayout5).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号解绑必须绑定手机号", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // Submitting the dialog starts BandPhoneActivity with type 2, the bind-phone mode checked
        // in the earlier test.
        dialog.findViewById(R.id.btn_submit).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(BandPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void logoutFromSettingsClearsUserAndProfileTabReturnsHome() {
        TestSupport.login("13800000001", "123456");
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        ViewPager pager = main.findViewById(R.id.view_pager);
        main.findViewById(R.id.frame_layout_5).performClick();
        // The profile page's views are only present after the page is shown, so the test waits
        // until the settings icon exists.
        TestSupport.waitFor(() -> main.findViewById(R.id.iv_set_image) != null);
        assertEquals(3, pager.getCurrentItem());
        main.findViewById(R.id.iv_set_image).performClick();
        // The settings screen is started for a result. Its intent is taken from the record and the
        // screen is built by hand.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SetCenterActivity settings = Robolectric.buildActivity(SetCenterActivity.class, intent).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        assertNull(LesvinAppApplication.getApplication().getUsers());
        assertTrue(settings.isFinishing());
        // Handing the logout result back to MainActivity must move the pager from the profile page
        // to page 0.
        shadowOf(main).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aboutLoadsServerPageAndAgreementLoadsGivenUrl() {
        SetCenterActivity settings = TestSupport.launch(SetCenterActivity.class, new Intent());
        WebViewActivity about = (WebViewActivity) open(settings, R.id.tv_about);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.txt_top_title)).getText().toString());
        WebView web = about.findViewById(R.id.webview);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The about page URL carries the app's version name as the version query parameter.
        assertEquals(TestSupport.server() + "/files/about.html?version=" + LesvinAppApplication.getApplication().getVersionName(),
                shadowOf(web).getLastLoadedUrl());
        String url = TestSupport.server() + "/files/about.html";
        // Given a url extra, the same activity shows the agreement title and loads that URL
        // unchanged.
        WebViewActivity agreement = TestSupport.launch(WebViewActivity.class, new Intent().putExtra("url", url));
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.txt_top_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Waits instead of asserting at once, because the text is set when an HTTP reply is handled on
     * the main looper.
     */
    private static void text(Activity activity, int viewId, String text) {
        TestSupport.waitFor(() -> text.equals(((TextView) activity.findViewById(viewId)).getText().toString()));
    }
}
