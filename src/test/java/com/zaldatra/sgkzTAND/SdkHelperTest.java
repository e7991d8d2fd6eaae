/*
 * Calls SdkHelper the way Unity does and checks what reaches Unity, the screens and the server.
 * Before each test, IDCardKey is reset to 1 and the recorded Unity messages are cleared.
 * registerForced switches to 0 and detects the finished registration by a change of
 * GlobalConfig.userCode, since no ON_LOGIN comes in that mode. Counts from the shared server are
 * always taken relative to a value read before the call.
 */
package com.zaldatra.sgkzTAND;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.utils.ResourceUtils;
import com.anythink.core.api.ATSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game's calls from Unity's side (SdkHelper) and what Unity, the screens and the backend stand-in get. */
@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {

    @BeforeClass
    public static void network() {
        // the ad network's dashboard: the placements of the app the stand-in's ad config names
        ATSDK.addPlacements("a_topon_app", "topon_app_key", "b_inspire_placement", "b_insert_placement", "b_banner_placement");
    }

    @Before
    public void clear() {
        // Resets to 1 because registerForced sets 0 and the server is shared by every test in the
        // JVM.
        server().setLoginField("IDCardKey", 1);
        UnityPlayer.clearSentMessages();
    }

    /** "type:code" of each ON_SHOW_ADS Unity got. */
    private static List<String> adCodes() throws Exception {
        List<String> codes = new ArrayList<>();
        for (String m : unityMessages()) {
            JSONObject o = new JSONObject(m);
            if (o.getInt("funcId") == UnityFuncId.ON_SHOW_ADS) {
                // "Ad_Type_Inspire" with code "2" becomes "Inspire:2".
                codes.add(o.getString("type").replace("Ad_Type_", "") + ":" + o.getString("code"));
            }
        }
        return codes;
    }

    /** Registers a new account on the screens with the server in forced real-name mode (no ON_LOGIN then). */
    private static MainActivity registerForced() {
        server().setLoginField("IDCardKey", 0);
        String before = GlobalConfig.userCode;
        MainActivity game = startGame();
        Activity login = next(game);
        click(login, "k_frg_login_first_account_login");
        Activity account = next(login);
        click(account, "k_frg_login_account_pwd_register");
        click(account, "k_account_register_now");
        // Compared to the userCode from before registering, because GlobalConfig keeps the
        // previous test's value.
        waitFor(() -> !Objects.equals(before, GlobalConfig.userCode));
        return game;
    }

    @Test
    public void initReportsToUnityAndOpensLogin() throws Exception {
        MainActivity game = startGame();
        assertEquals("1", msg(UnityFuncId.ON_INIT).getString("status"));
        assertEquals("com.EldaLio.module.login.LoginActivity", next(game).getClass().getName());
    }

    @Test
    public void loginReportsTheIssuedUser() throws Exception {
        loginNewUser();
        JSONObject login = msg(UnityFuncId.ON_LOGIN);
        List<Map<String, String>> reg = server().received("Basic/AccountRegister");
        // userName must equal the Account field of the most recent register request.
        assertEquals(reg.get(reg.size() - 1).get("Account"), login.getString("userName"));
        // userCode is "1" followed by seven digits, and the token is 32 lowercase hex characters.
        assertTrue(login.getString("userCode").matches("1\\d{7}"));
        assertTrue(login.getString("token").matches("[0-9a-f]{32}"));
    }

    @Test
    public void realNameStatusNotForced() throws Exception {
        loginNewUser();
        SdkHelper.RealNameCheck();
        JSONObject r = msg(UnityFuncId.REAL_NAME_STA);
        // Without forced real name, both status and age are "0".
        assertEquals("0", r.getString("status"));
        assertEquals("0", r.getString("age"));
    }

    @Test
    public void realNameStatusForcedNotVerified() throws Exception {
        registerForced();
        SdkHelper.RealNameCheck();
        JSONObject r = msg(UnityFuncId.REAL_NAME_STA);
        // In forced mode without verification, the status is "2" and the age is "18".
        assertEquals("2", r.getString("status"));
        assertEquals("18", r.getString("age"));
    }

    @Test
    public void rolesReachTheServer() throws Exception {
        loginNewUser();
        int before = server().received("Basic/Role").size();
        String userCode = msg(UnityFuncId.ON_LOGIN).getString("userCode");
        SdkHelper.CreateRole("hero");
        SdkHelper.EnterGame("hero");
        SdkHelper.GameLvUp("hero", "5");
        SdkHelper.GameAutoSave("hero", "5", "300", "60");
        // Waits for all four requests, then takes exactly those four after the earlier count.
        waitFor(() -> server().received("Basic/Role").size() >= before + 4);
        List<String> got = new ArrayList<>();
        for (Map<String, String> role : server().received("Basic/Role").subList(before, before + 4)) {
            assertEquals(userCode, role.get("UserCode"));
            assertEquals("hero", role.get("RoleName"));
            got.add(role.get("SceneId") + ":" + role.get("Level") + ":" + role.get("Balance")
                    + ("noviceProcess".equals(role.get("SceneId")) ? ":" + role.get("ProcessId") : ""));
        }
        // Sorted because the four requests need not arrive in call order. GameLvUp("hero","5")
        // gives levelUp:5:1000, and GameAutoSave("hero","5","300","60") gives
        // noviceProcess:5:300:60, with 300 as Balance and 60 as ProcessId.
        got.sort(null);
        assertEquals("[createRole:1:1000, enterServer:1:1000, levelUp:5:1000, noviceProcess:5:300:60]", got.toString());
    }

    @Test
    public void showAdsPlaysEachTypeThroughTheNetwork() throws Exception {
        startGame();
        UnityPlayer.clearSentMessages();
        SdkHelper.ShowAds(1);
        // Each wait holds until the ad type's final code arrives before the next call. ShowAds(1)
        // yields Inspire 0, 4 and 2, ShowAds(3) yields Insert 0 and 2, and ShowAds(2) yields
        // Banner 0.
        waitFor(() -> unity(UnityFuncId.ON_SHOW_ADS) != null && unity(UnityFuncId.ON_SHOW_ADS).contains("\"2\""));
        SdkHelper.ShowAds(3);
        waitFor(() -> unity(UnityFuncId.ON_SHOW_ADS).contains("Insert\",\"code\":\"2"));
        SdkHelper.ShowAds(2);
        waitFor(() -> unity(UnityFuncId.ON_SHOW_ADS).contains("Banner"));
        SdkHelper.ShowAds(7);
        // ShowAds(7) is only idled, and the expected list shows that it sent no ON_SHOW_ADS.
        idle();
        assertEquals("[Inspire:0, Inspire:4, Inspire:2, Insert:0, Insert:2, Banner:0]", adCodes().toString());
    }

    @Test
    public void testInterfaceLogsToUnity() throws Exception {
        SdkHelper.TestInterface("x");
        assertEquals("x", msg(UnityFuncId.JAVA_LOG).getString("content"));
    }

    @Test
    public void payOpensThePayPageWithTheServersOrder() throws Exception {
        MainActivity game = loginNewUser();
        game.payWithOneYuan(null);
        // peekNextStartedActivity leaves the intent in place, so next(game) can still consume it.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        List<String> orders = server().orderIds();
        Activity page = next(game);
        assertEquals("com.EldaLio.module.user.fragment.account.BaseAccountActivity", page.getClass().getName());
        // The pay page's pay_info must contain the newest order id the server issued.
        assertTrue(page.getIntent().getStringExtra("pay_info").contains(orders.get(orders.size() - 1)));
    }

    @Test
    public void realNamePageAndExitDialog() throws Exception {
        MainActivity game = registerForced();
        game.showRealNamePage(null);
        idle();
        Intent page = shadowOf(game).getNextStartedActivity();
        // The same showingType 9 that ReportSchedulerTest expects from the limit dialog's confirm
        // button.
        assertEquals(9, page.getIntExtra("showingType", 0));
        game.exitGame(null);
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(ResourceUtils.getIdResId(game, "dialog_exit")));
    }
}
