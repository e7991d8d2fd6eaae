/*
 * Shared static steps that turn a player's actions on the login screens into Robolectric calls,
 * built on GameHost's startGame, next, click, view, waitFor, idle, unity and server. The low-level
 * helpers find views by resource name through ResourceUtils and read toasts, dialogs and popups
 * through Robolectric shadows. The higher ones chain these: register and phoneLogin start a game
 * and complete a login until Unity gets ON_LOGIN, and logout returns the login screen opened
 * again. Tests call reset first, and again after a fixture login, so earlier state cannot satisfy
 * later checks.
 */
package com.EldaLio.module.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.LocalUserStore;
import com.EldaLio.utils.ResourceUtils;
import com.unity3d.player.UnityPlayer;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.SdkHelper;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.robolectric.Shadows.shadowOf;

/** A player's steps through the login screens, shared by the login tests. */
class LoginSteps {

    /** A device as a new process finds it: no stored users, no switch chosen yet, nothing sent to Unity. */
    static void reset() {
        // Without this, an ON_LOGIN left from an earlier login would end the waitFor of the next
        // one at once.
        UnityPlayer.clearSentMessages();
        GlobalConfig.accountSwitched = false;
        // Removes every stored user by name, so lastStored afterwards can only return a user
        // stored after this call.
        for (LoginUser user : LocalUserStore.getLoginUsers()) {
            LocalUserStore.removeUser(user.getName());
        }
    }

    /** Gives this device an ANDROID_ID (the fast game and the find-account list need one). */
    static void deviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    static String unique(String prefix) {
        // The nanoTime suffix keeps names from clashing between tests and with accounts already on
        // the stub server.
        return prefix + System.nanoTime();
    }

    /** Clicks a button of {@code from} and returns the activity it opened. */
    static <T extends Activity> T open(Activity from, String button) {
        click(from, button);
        // next(from) is the activity that the click made from start.
        return next(from);
    }

    static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Waits until the page shows the view the code looks up under {@code id}. */
    static void waitForView(Activity activity, String id) {
        // findViewById returns null until the view is in the page's hierarchy, so polling on it
        // waits for the page to switch.
        waitFor(() -> activity.findViewById(ResourceUtils.getIdResId(activity, id)) != null);
    }

    static String toast() {
        // This is the latest toast of the run, which may be left over from an earlier step.
        // Callers therefore compare it with the exact message they expect.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the dialog whose message holds {@code message} and clicks its button (DialogInterface.BUTTON_...). */
    static void answer(String message, int button) {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // isShowing skips dialogs already dismissed, and the message check makes sure the
            // intended dialog, not an older one, gets the click.
            return d != null && d.isShowing() && shadowOf(d).getMessage().toString().contains(message);
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the work the button click posts, so the caller sees its effect.
        idle();
    }

    /** The stored-user dialog the first page shows 200 ms after it opens. */
    static Dialog loginDialog() {
        // Advances the main looper 300 ms, past the page's 200 ms delay, so the dialog has been
        // shown. If no dialog is showing, this returns null and the caller fails when it uses it.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void clickIn(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtils.getIdResId(dialog.getContext(), id)).performClick();
        // Runs the work the click posted before the caller checks anything.
        idle();
    }

    /** The rows of the record dropdown shown last. */
    static ListView dropdown() {
        // The record dropdown's content is taken to be the latest popup window's view, cast to
        // ListView.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static LoginUser lastStored() {
        List<LoginUser> users = LocalUserStore.getLoginUsers();
        // Takes the last element, treating the end of the list as the newest user. An empty store
        // throws IndexOutOfBoundsException.
        return users.get(users.size() - 1);
    }

    static Map<String, String> lastSent(String endpoint) {
        List<Map<String, String>> all = server().received(endpoint);
        // The most recent request to that endpoint; throws IndexOutOfBoundsException if none was
        // received.
        return all.get(all.size() - 1);
    }

    /** Starts the game and registers this account on the register page, until Unity gets ON_LOGIN. */
    static MainActivity register(String account, String password) {
        MainActivity game = startGame();
        Activity page = open(next(game), "k_frg_login_first_account_login");
        click(page, "k_frg_login_account_pwd_register");
        type(page, "k_account_register_account_name", account);
        type(page, "k_account_register_psw", password);
        click(page, "k_account_register_now");
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        return game;
    }

    /** On the phone page: asks for a code for this phone and waits for the code page. */
    static void requestCode(Activity page, String phone) {
        type(page, "k_frg_phone_login_phone_num", phone);
        click(page, "k_frg_phone_login_fetch_code");
        waitForView(page, "k_frg_login_phone_code_input");
    }

    /** Starts the game and logs in with this phone and the code the server sends it, until Unity gets ON_LOGIN. */
    static MainActivity phoneLogin(String phone) {
        MainActivity game = startGame();
        Activity page = open(next(game), "k_frg_login_first_phone_login");
        requestCode(page, phone);
        // The code typed is whichever one the stub server last sent to this phone, so it always
        // matches the request just made.
        type(page, "k_frg_login_phone_code_input", server().lastSmsCode(phone));
        click(page, "k_frg_login_phone_code_login");
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        return game;
    }

    /** The game's logout (SdkHelper.SdkLogout), and the login screen the game opens again. */
    static <T extends Activity> T logout(MainActivity game) {
        SdkHelper.SdkLogout();
        // Lets the logout's posted work run so the login screen has been started before next looks
        // for it.
        idle();
        return next(game);
    }
}
