/*
 * Sets the static MdidSdkHelper fields that the device ids are read from. One test checks that
 * starting the game initialises GDT, AppLog and TurboAgent and copies the ids into GlobalConfig.
 * The other checks that OaidHelper hands empty strings for missing ids to its callback. setUp
 * restores supported ids before each test because the second test changes these fields.
 */
package com.EldaLio.utils;

import com.EldaLio.config.GlobalConfig;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.elsavia.SavedEvents;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.zaldatra.sgkzTAND.GameHost;
import com.zaldatra.sgkzTAND.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    @Before
    public void setUp() {
        MdidSdkHelper.supported = true;
        MdidSdkHelper.oaid = "a0b1c2d3e4f5a6b7";
        MdidSdkHelper.vaid = "b0c1d2e3f4a5b6c7";
    }

    @Test
    public void startInitialisesEachChannelReadsTheOaidAndReportsTheLaunch() {
        MainActivity game = GameHost.startGame();
        // GDT is initialised with the configured action set id and agent and then logs START_APP.
        // TurboAgent registers its OAID listener and is initialised with the oaid set in setUp.
        assertTrue(GDTAction.getCalls().toString(), GDTAction.getCalls().containsAll(List.of("init YOUR_USER_ACTION_SET_ID YOUR_AGENT", "logAction START_APP")));
        assertTrue(AppLog.getCalls().toString(), AppLog.getCalls().contains("init YOUR_AID YOUR_CHANNEL"));
        assertTrue(TurboAgent.getCalls().toString(), TurboAgent.getCalls().containsAll(List.of("registerOAIDListener",
                "init YOUR_KS_APP_ID YOUR_KS_APP_NAME YOUR_AGENT " + MdidSdkHelper.oaid)));
        // An init code of 0 and support true are expected, together with all three ids exactly as
        // MdidSdkHelper gave them.
        assertEquals("0 true " + MdidSdkHelper.oaid + " " + MdidSdkHelper.vaid + " " + MdidSdkHelper.aaid,
                GlobalConfig.oaidInitCode + " " + GlobalConfig.oaidSupport + " " + GlobalConfig.oaid + " " + GlobalConfig.vaid + " " + GlobalConfig.aaid);
        SavedEvents.await(game, "ev_ct=app`ev_ac=launch`ev_vl=1`");
    }

    @Test
    public void missingIdsReachTheCallbackEmptyAndUnsupported() {
        // Unsupported, with a null oaid and an empty vaid: both ids must arrive as empty strings,
        // support as the text false, and aaid unchanged.
        MdidSdkHelper.supported = false;
        MdidSdkHelper.oaid = null;
        MdidSdkHelper.vaid = "";
        List<String> got = new ArrayList<>();
        new OaidHelper(new OaidHelper.OaidCallback() {
            @Override
            public void setSupported(String supported) {
                got.add(supported);
            }

            @Override
            public void setOaid(String oaid) {
                got.add(oaid);
            }

            @Override
            public void setVaid(String vaid) {
                got.add(vaid);
            }

            @Override
            public void setAaid(String aaid) {
                got.add(aaid);
            }
        }).init(RuntimeEnvironment.getApplication());
        // The expected list follows the callback order: support, oaid, vaid, aaid.
        assertEquals(List.of("false", "", "", MdidSdkHelper.aaid), got);
    }
}
