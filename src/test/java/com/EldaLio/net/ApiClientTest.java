/*
 * Tests the request path through the login screens and the ad report against the backend. The
 * backend answers "参数错误" to any request it cannot open, so a normal answer shows the request was
 * signed and encrypted. A register must carry its Account through to the userName Unity gets. A
 * login error envelope and a refused connection must each end in their toast, with the loading
 * dialog dismissed. An ad event must reach Record/adVideo with the logged-in user's code. Each
 * test first points UrlManager at the backend and clears Unity's messages.
 */
package com.EldaLio.net;

import android.app.Activity;
import android.widget.EditText;

import com.EldaLio.api.UrlManager;
import com.EldaLio.utils.ReportLogUtil;
import com.EldaLio.wight.Loading.LoadingDialog;
import com.zaldatra.sgkzTAND.GameHost;
import com.zaldatra.sgkzTAND.UnityFuncId;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The wire through the jobs that use it: the login screens' requests reach the backend stand-in
 * signed and encrypted (it answers "参数错误" to any it cannot open), and its answer, an envelope
 * failure or a network failure comes back to the screen; an ad event reaches Record/adVideo.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void freshStart() {
        // Resets the host list before every test, since the failure test redirects it to a closed
        // port.
        UrlManager.getInstance().setHosts(Collections.singletonList(GameHost.server().host()));
        // Clearing Unity's messages ensures the ON_LOGIN read later comes from this test.
        UnityPlayer.clearSentMessages();
    }

    @Test
    public void registerReachesServerAndItsUserComesBackToUnity() throws Exception {
        // Counting earlier registrations first means exactly one new request is expected, found at
        // index before.
        int before = GameHost.server().received("Basic/AccountRegister").size();
        GameHost.loginNewUser();
        List<Map<String, String>> sent = GameHost.server().received("Basic/AccountRegister");
        assertEquals(before + 1, sent.size());
        JSONObject login = new JSONObject(GameHost.unity(UnityFuncId.ON_LOGIN));
        // The Account sent at registration must come back to Unity as userName.
        assertEquals(sent.get(before).get("Account"), login.getString("userName"));
    }

    @Test
    public void envelopeAndNetworkFailuresReachTheScreen() throws Exception {
        Activity login = GameHost.next(GameHost.startGame());
        GameHost.click(login, "k_frg_login_first_account_login");
        Activity screen = GameHost.next(login);
        GameHost.<EditText>view(screen, "k_frg_login_account_pwd_account_input").setText("nobody01");
        GameHost.<EditText>view(screen, "k_frg_login_account_pwd_password_input").setText("secret1");
        // An unregistered account gets an error envelope from the backend, and the screen must
        // show it as a toast.
        assertEquals("账号或密码错误", clickForToast(screen));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        // The loading dialog is still the latest dialog but must be dismissed once the failure
        // arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Binding port 0 picks a free port, and closing it at once leaves a port that refuses
        // connections, so the same login fails at the network level.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        UrlManager.getInstance().setHosts(Collections.singletonList("localhost:" + closed.getLocalPort()));
        assertEquals("网络异常，请检查网络后重试", clickForToast(screen));
    }

    @Test
    public void adEventReachesRecordAdVideoWithThePlayer() throws Exception {
        GameHost.loginNewUser();
        ReportLogUtil.getInstance().reportAdEvent("p1", "激励广告", 2, "shown");
        GameHost.waitFor(() -> find("Record/adVideo", "AdId", "p1") != null);
        Map<String, String> ad = find("Record/adVideo", "AdId", "p1");
        String uid = new JSONObject(GameHost.unity(UnityFuncId.ON_LOGIN)).getString("userCode");
        // The four parameters are joined so one assertion shows them all; UserCode must be the
        // code from ON_LOGIN.
        assertEquals(uid + "|激励广告|2|shown", ad.get("UserCode") + "|" + ad.get("AdType") + "|" + ad.get("Type") + "|" + ad.get("Info"));
    }

    /** The last request to an endpoint whose parameter {@code key} was {@code value}, or null. */
    private static Map<String, String> find(String endpoint, String key, String value) {
        Map<String, String> found = null;
        for (Map<String, String> params : GameHost.server().received(endpoint)) {
            if (value.equals(params.get(key))) {
                // Later matches overwrite earlier ones, so the last matching request is returned.
                found = params;
            }
        }
        return found;
    }

    /** Clicks login and returns the toast it ends in. */
    private static String clickForToast(Activity screen) {
        // Clearing old toasts means the wait ends only on a toast this click caused.
        ShadowToast.reset();
        GameHost.click(screen, "k_frg_login_account_pwd_login");
        GameHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
