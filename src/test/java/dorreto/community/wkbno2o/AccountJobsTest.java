/*
 * Drives the account screens under Robolectric against a back end started for each test, and
 * checks the results on the screens (toasts, texts, whether a screen finishes) and by asking the
 * back end directly through login. setUp redirects standard output into a buffer so that
 * printedCode can read the verification codes the back end prints. tearDown restores standard
 * output and stops SQApp's two countdowns. A multi-screen flow passes along the intent a screen
 * started, taken with next, to start, which opens the following screen. WeChat sign-in begins by
 * opening WXEntryActivity with a SendAuth.Resp bundle, as the WeChat app would.
 */
package dorreto.community.wkbno2o;

import static dorreto.community.wkbno2o.Screens.click;
import static dorreto.community.wkbno2o.Screens.next;
import static dorreto.community.wkbno2o.Screens.start;
import static dorreto.community.wkbno2o.Screens.text;
import static dorreto.community.wkbno2o.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dorreto.community.wkbno2o.activity.AccountSafeActivity;
import dorreto.community.wkbno2o.activity.BindPhoneActivity;
import dorreto.community.wkbno2o.activity.CheckPerPhoneActivity;
import dorreto.community.wkbno2o.activity.FWXYActivity;
import dorreto.community.wkbno2o.activity.ForgetPasswordActivity;
import dorreto.community.wkbno2o.activity.RegisterActivity;
import dorreto.community.wkbno2o.activity.UpdateNickNameActivity;
import dorreto.community.wkbno2o.activity.UpdatePasswordActivity;
import dorreto.community.wkbno2o.activity.UpdatePhoneActivity;
import dorreto.community.wkbno2o.wxapi.WXEntryActivity;
import stubs.backend.Backend;

/** Registration, passwords, phone, nickname, WeChat sign-in and the agreement through their screens and the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The back end that TestBackend.start returned in setUp; tests read its tickets map and
     * replace its handlers.
     */
    private Backend backend;
    /**
     * Collects everything written to System.out after setUp; printedCode scans it and then empties
     * it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The System.out that was in place before setUp, put back in tearDown.
     */
    private PrintStream out;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Points the app's WeChat requests at this back end, which is why the /sns/... paths can
        // be replaced in the failure test.
        System.setProperty("community.weixin_url", backend.url());
        out = System.out;
        // Auto-flush is on and the charset is UTF-8, so a printed code reaches the buffer at once
        // and decodes the same way in printedCode.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
    }

    @After
    public void tearDown() {
        System.setOut(out);
        // Stops SQApp's two countdowns, which the get-code buttons start, so that they do not keep
        // running into the next test.
        SQApp.stopTime();
        SQApp.stopTimeForgetPsw();
    }

    @Test
    public void registerWithThePrintedCodeThenTheAccountLogsIn() throws Exception {
        RegisterActivity screen = start(RegisterActivity.class, null);
        type(screen, R.id.ed_phone, "13911112222");
        type(screen, R.id.ed_psw, "pw-3333");
        click(screen, R.id.btn_getcode);
        // Blocks until the back end has printed this phone's code and the screen has toasted the
        // send's success.
        String code = printedCode("13911112222");
        // A wrong code registers nothing.
        type(screen, R.id.ed_inputvalidcode, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.btn_sure);
        TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Asking the back end directly shows that the failed attempt created no account.
        assertEquals("账号或密码错误", login("13911112222", "pw-3333").get("errorMsg").getAsString());
        type(screen, R.id.ed_inputvalidcode, code);
        click(screen, R.id.btn_sure);
        // Success is seen as the screen finishing; the toast is checked afterwards.
        TestBackend.waitFor(screen::isFinishing);

        assertTrue(ShadowToast.showedToast("注册成功，请登录！"));
        // An errorCode of 0 means the back end accepted the login.
        assertEquals(0, login("13911112222", "pw-3333").get("errorCode").getAsInt());
    }

    @Test
    public void aForgottenPasswordIsReplacedAndOnlyTheNewOneLogsIn() throws Exception {
        // A new password is refused until the phone's code was checked.
        UpdatePasswordActivity unchecked = start(UpdatePasswordActivity.class, new Intent().putExtra("phone", "13800000001"));
        // This screen was opened directly with only a phone extra, so no code check came before
        // it.
        type(unchecked, R.id.password1, "fresh-pw");
        type(unchecked, R.id.password2, "fresh-pw");
        click(unchecked, R.id.btn_sure);
        TestBackend.waitFor(() -> "请先验证手机号".equals(ShadowToast.getTextOfLatestToast()));

        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, null);
        type(forget, R.id.phone, "13800000001");
        click(forget, R.id.validcode);
        type(forget, R.id.inputcode, printedCode("13800000001"));
        click(forget, R.id.btn_sure);
        // The intent that ForgetPasswordActivity started once the code was accepted opens the
        // password screen, together with whatever extras that intent carries.
        UpdatePasswordActivity update = start(UpdatePasswordActivity.class, next(forget, UpdatePasswordActivity.class));
        type(update, R.id.password1, "fresh-pw");
        type(update, R.id.password2, "fresh-pw");
        click(update, R.id.btn_sure);
        TestBackend.waitFor(update::isFinishing);

        // Finishing the password update also closes the forget-password screen that led to it.
        assertTrue("the flow's screens close", forget.isFinishing());
        assertEquals(0, login("13800000001", "fresh-pw").get("errorCode").getAsInt());
        // 123456 is the password this phone logs in with in other tests; it now fails.
        assertEquals("账号或密码错误", login("13800000001", "123456").get("errorMsg").getAsString());
    }

    @Test
    public void aWeChatCodeWhoseUserHasAnAccountLogsItIn() throws Exception {
        // In the back end's data, this code belongs to a WeChat user who already has an account,
        // uid 1 with phone 13800000001.
        WXEntryActivity entry = weChat("WX-CODE-WANG");
        TestBackend.waitFor(entry::isFinishing);

        // SQApp.ticket holds the ticket the app stored after sign-in, and the back end maps it to
        // the signed-in user's JSON.
        assertEquals("1", backend.tickets.get(SQApp.ticket).get("uid").getAsString());
        assertEquals("13800000001", SQApp.userStore.getString("phone", null));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, because the result of the sign-in is the final
        // status broadcast.
        Intent status = sent.get(sent.size() - 1);
        assertEquals("dorreto.community.wkbno2o.weixin.status", status.getAction());
        assertTrue(status.getBooleanExtra("isLoginStatus", false));
    }

    @Test
    public void aWeChatUserWithoutAnAccountBindsAPhoneFirst() throws Exception {
        WXEntryActivity entry = weChat("WX-CODE-ZHAO");
        TestBackend.waitFor(entry::isFinishing);
        JsonObject user = backend.tickets.get(SQApp.ticket);
        // The user created for this code takes its nickname from the WeChat profile.
        assertEquals("Zhao on WeChat", user.get("nickname").getAsString());

        AccountSafeActivity safe = start(AccountSafeActivity.class, null);
        // A user without a phone is offered binding; after a phone is bound the same row reads
        // 修改手机号码, as the last flow checks.
        assertEquals("绑定手机号码", text(safe, R.id.tv_modify_bind_phone));
        click(safe, R.id.re_phone);
        BindPhoneActivity bind = start(BindPhoneActivity.class, next(safe, BindPhoneActivity.class));
        type(bind, R.id.ed_phone, "13922223333");
        type(bind, R.id.ed_psw, "zhao-pw");
        click(bind, R.id.btn_getcode);
        type(bind, R.id.ed_inputvalidcode, printedCode("13922223333"));
        click(bind, R.id.btn_sure);
        TestBackend.waitFor(bind::isFinishing);

        assertEquals("13922223333", SQApp.userStore.getString("phone", null));
        JsonObject again = login("13922223333", "zhao-pw").getAsJsonObject("result").getAsJsonObject("user");
        // The uids are equal, so the phone was bound to the WeChat-created user instead of making
        // a new account.
        assertEquals(user.get("uid"), again.get("uid"));
    }

    @Test
    public void aWeChatSignInWhoseRequestFailsEndsWithAFailure() throws Exception {
        // Each pass makes one step fail: the token exchange, the profile request, or (null) the
        // app's own ser_weixin_login action.
        for (String down : new String[]{"/sns/oauth2/access_token", "/sns/userinfo", null}) {
            TestBackend.start();
            if (down != null) {
                // A handler that throws makes the back end fail that path's request.
                backend.path(down, call -> { throw new IllegalStateException("down"); });
            } else {
                backend.on("Login", "ser_weixin_login", call -> { throw new IllegalStateException("down"); });
            }
            WXEntryActivity entry = weChat("WX-CODE-WANG");
            TestBackend.waitFor(entry::isFinishing);
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertEquals("dorreto.community.wkbno2o.weixin.status", sent.get(sent.size() - 1).getAction());
            // The default here is true, so a broadcast that lacks the extra fails the check too.
            assertFalse(sent.get(sent.size() - 1).getBooleanExtra("isLoginStatus", true));
        }
    }

    @Test
    public void bindingSurvivesAnErrorPageAndTheCountdownEndsWithTheScreen() throws Exception {
        // Built with a controller so that the screen can later be taken through pause, stop and
        // destroy.
        ActivityController<BindPhoneActivity> screen = Robolectric.buildActivity(BindPhoneActivity.class).setup();
        BindPhoneActivity bind = screen.get();
        type(bind, R.id.ed_phone, "13922223333");
        type(bind, R.id.ed_psw, "zhao-pw");
        click(bind, R.id.btn_getcode);
        // The label starting with 已发送 shows that the countdown is running.
        TestBackend.waitFor(() -> text(bind, R.id.btn_getcode).startsWith("已发送"));
        // From here on every API call is answered with an HTML page instead of JSON.
        backend.path("/appapi.php", call -> "<html>error</html>");
        type(bind, R.id.ed_inputvalidcode, "123456");
        click(bind, R.id.btn_sure);
        // Waits until the progress dialog is closed; the unparsable answer must leave the screen
        // open.
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(bind.isFinishing());

        screen.pause().stop().destroy();
        String shown = text(bind, R.id.btn_getcode);
        // Sleeps more than a second of real time and then runs the main looper, which gives a
        // countdown still running the chance to change the label.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, text(bind, R.id.btn_getcode));
    }

    @Test
    public void passwordPhoneAndNicknameChangeAndReadBack() throws Exception {
        // Signs in through the back end and not through the screens; the phone is then stored by
        // hand because CheckPerPhoneActivity reads it from userStore.
        TestBackend.login("13800000001", "123456", "1");
        SQApp.userStore.putString("phone", "13800000001");
        SQApp.userStore.commit();

        // The original phone checked, a new one is bound.
        CheckPerPhoneActivity check = start(CheckPerPhoneActivity.class, null);
        assertEquals("13800000001", text(check, R.id.phone));
        // The field is disabled, so only the stored phone can be checked.
        assertFalse(check.findViewById(R.id.phone).isEnabled());
        click(check, R.id.validcode);
        type(check, R.id.inputcode, printedCode("13800000001"));
        click(check, R.id.btn_sure);
        UpdatePhoneActivity phone = start(UpdatePhoneActivity.class, next(check, UpdatePhoneActivity.class));
        type(phone, R.id.phone, "13933334444");
        click(phone, R.id.validcode);
        type(phone, R.id.inputcode, printedCode("13933334444"));
        click(phone, R.id.btn_sure);
        TestBackend.waitFor(phone::isFinishing);

        AccountSafeActivity safe = start(AccountSafeActivity.class, null);
        assertEquals("修改手机号码", text(safe, R.id.tv_modify_bind_phone));
        click(safe, R.id.re_phone);
        // The intent is only taken here to show that the row now leads to UpdatePhoneActivity; the
        // screen is not opened.
        next(safe, UpdatePhoneActivity.class);
        click(safe, R.id.re_update_psw);
        UpdatePasswordActivity password = start(UpdatePasswordActivity.class, next(safe, UpdatePasswordActivity.class));
        type(password, R.id.password1, "pw-changed");
        type(password, R.id.password2, "pw-changed");
        click(password, R.id.btn_sure);
        TestBackend.waitFor(password::isFinishing);

        UpdateNickNameActivity nick = start(UpdateNickNameActivity.class, new Intent().putExtra("name", "Manager Wang"));
        assertEquals("Manager Wang", text(nick, R.id.et_name));
        // The surrounding spaces are trimmed before the name is returned to the caller with result
        // code 101.
        type(nick, R.id.et_name, " Director Wang ");
        click(nick, R.id.btn_sure);
        TestBackend.waitFor(nick::isFinishing);
        assertEquals(101, shadowOf(nick).getResultCode());
        assertEquals("Director Wang", shadowOf(nick).getResultIntent().getStringExtra("name"));

        // Logging in with the new phone and the new password proves both changes; the nickname is
        // read back from the same answer.
        JsonObject user = login("13933334444", "pw-changed").getAsJsonObject("result").getAsJsonObject("user");
        assertEquals("13933334444", user.get("phone").getAsString());
        assertEquals("Director Wang", user.get("nickname").getAsString());
    }

    @Test
    public void theServiceAgreementIsShown() throws Exception {
        FWXYActivity screen = start(FWXYActivity.class, null);
        WebView web = (WebView) screen.findViewById(R.id.webview);
        TestBackend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

        File page = new File(screen.getCacheDir(), "hello.html");
        assertEquals("file:///" + page.getPath(), shadowOf(web).getLastLoadedUrl());
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        // The HTML is passed as the failure message, so a mismatch shows the page.
        assertTrue(html, html.startsWith("<html><body><h3>") && html.contains("keep residents' data private"));
    }

    /**
     * The last code the back end printed for the phone (the SMS gateway's stand-in), once the
     * screen has had the send's answer (so that it toasts before the next request's answer).
     */
    private String printedCode(String phone) throws Exception {
        Pattern sms = Pattern.compile("SMS to " + phone + ": code (\\d{6})");
        // A one-element array, because the lambda cannot assign a local variable.
        String[] code = new String[1];
        TestBackend.waitFor(() -> {
            Matcher m = sms.matcher(printed.toString("UTF-8"));
            // The loop keeps the last match, so a code printed for a second send replaces an
            // earlier one.
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null && "发送验证码成功".equals(ShadowToast.getTextOfLatestToast());
        });
        // Empties the whole buffer, so the next call can only find codes printed after this one.
        printed.reset();
        return code[0];
    }

    /** Opens WXEntryActivity as the WeChat app does after its user granted sign-in with this code. */
    private static WXEntryActivity weChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle extras = new Bundle();
        // Writes the response into extras the way the WeChat SDK does, so the screen reads it as a
        // real sign-in answer.
        resp.toBundle(extras);
        return start(WXEntryActivity.class, new Intent().putExtras(extras));
    }

    private JsonObject login(String account, String pwd) {
        // Calls the back end's H_login login action directly, without the screens; answers carry
        // errorCode, errorMsg and result.user.
        return TestBackend.ask("H_login", "login", "account", account, "pwd", pwd);
    }
}
