package dorreto.community.wkbno2o;

import static dorreto.community.wkbno2o.TestBackend.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

/** Rules of the stub back end that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @Test
    public void loginAnswersOneVillageWithATicketAndSeveralWithTheirList() {
        JsonObject one = ask("H_login", "login", "account", "13800000001", "pwd", "123456");
        assertEquals(0, one.get("errorCode").getAsInt());
        assertEquals("1", one.getAsJsonObject("result").getAsJsonObject("user").get("village_id").getAsString());
        assertTrue(backend.tickets.containsKey(one.getAsJsonObject("result").get("ticket").getAsString()));

        JsonObject several = ask("H_login", "login", "account", "13800000002", "pwd", "654321");
        assertEquals(2, several.getAsJsonObject("result").getAsJsonArray("village_list").size());
        JsonObject chosen = ask("H_login", "login", "account", "13800000002", "pwd", "654321", "village_id", "2");
        assertEquals("River Park", chosen.getAsJsonObject("result").getAsJsonObject("user").get("village_name").getAsString());
    }

    @Test
    public void wrongPasswordAndUnknownVillageAreRefusedWithTheirMessage() {
        JsonObject wrong = ask("H_login", "login", "account", "13800000001", "pwd", "nope");
        assertEquals(Backend.REFUSED, wrong.get("errorCode").getAsInt());
        assertEquals("账号或密码错误", wrong.get("errorMsg").getAsString());
        assertEquals(Backend.REFUSED, ask("H_login", "login", "account", "13800000001", "pwd", "123456", "village_id", "2").get("errorCode").getAsInt());
    }

    @Test
    public void aCodeIsCheckedOnceAndOnlyForItsPhone() {
        String code = backend.sendCode("13900000000");
        try {
            backend.checkCode("13900000001", code);
            throw new AssertionError("another phone's code passed");
        } catch (Backend.Failure expected) {
            assertEquals("验证码错误", expected.getMessage());
        }
        backend.checkCode("13900000000", code);
        try {
            backend.checkCode("13900000000", code);
            throw new AssertionError("a used code passed");
        } catch (Backend.Failure expected) {
            assertEquals(Backend.REFUSED, expected.code);
        }
    }

    @Test
    public void aWrongCodeRegistersNothing() {
        String code = backend.sendCode("13955556666");
        String wrong = code.equals("000000") ? "111111" : "000000";
        JsonObject refused = ask("Login", "ser_reg", "phone", "13955556666", "pwd", "pw", "pwd_two", "pw", "vfcode", wrong);
        assertEquals("验证码错误", refused.get("errorMsg").getAsString());
        assertEquals("账号或密码错误", ask("H_login", "login", "account", "13955556666", "pwd", "pw").get("errorMsg").getAsString());
        assertEquals(0, ask("Login", "ser_reg", "phone", "13955556666", "pwd", "pw", "pwd_two", "pw", "vfcode", code).get("errorCode").getAsInt());
    }

    @Test
    public void aMissingOrUnknownTicketIsRefusedAndChangesNothing() {
        JsonObject missing = ask("Ser_user", "info_edit", "nickname", "Nobody");
        assertEquals(Backend.NOT_LOGGED_IN, missing.get("errorCode").getAsInt());
        assertEquals("请先登录", missing.get("errorMsg").getAsString());
        assertEquals(Backend.NOT_LOGGED_IN, ask("Ser_user", "edit_phone", "ticket", "nope", "phone", "13955556666", "vfcode", "1").get("errorCode").getAsInt());
        assertEquals(Backend.NOT_LOGGED_IN, ask("Login", "ser_back_pw", "psword", "x").get("errorCode").getAsInt());
        assertEquals(0, ask("H_login", "login", "account", "13800000001", "pwd", "123456").get("errorCode").getAsInt());
    }

    @Test
    public void aPasswordIsResetOnlyForAPhoneWhoseCodeWasChecked() {
        assertEquals("请先验证手机号", ask("Login", "ser_back_pw", "phone", "13800000001", "psword", "x").get("errorMsg").getAsString());
        ask("Config", "is_record", "phone", "13800000001", "vfcode", backend.sendCode("13800000001"));
        assertEquals(0, ask("Login", "ser_back_pw", "phone", "13800000001", "psword", "x").get("errorCode").getAsInt());
        assertEquals("请先验证手机号", ask("Login", "ser_back_pw", "phone", "13800000001", "psword", "y").get("errorMsg").getAsString());
    }
}
