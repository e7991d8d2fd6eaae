/*
 * Helpers the user-centre tests share to act on the account screens as a player would. They open
 * BaseAccountActivity on a showing type, read and type into views found by resource name, answer
 * dialogs, wait for toasts, take SMS codes from the backend and log in again. They build on
 * GameHost's click, view, idle, waitFor and server. Each action either idles the main looper or
 * waits on a condition, so the next assertion sees the screen after the UI work and any request
 * have finished.
 */
package com.EldaLio.module.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ResourceUtils;
import com.zaldatra.sgkzTAND.MainActivity;
import com.zaldatra.sgkzTAND.UnityFuncId;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.zaldatra.sgkzTAND.GameHost.*;
import static org.robolectric.Shadows.shadowOf;

/** A player's hands on the account centre, shared by the user tests. */
public class UserScreens {

    /** Opens BaseAccountActivity on one screen with the Intent the SDK builds. */
    public static BaseAccountActivity open(Activity game, int showingType) {
        // showingType picks the first screen; the tests use 0 for the user centre, 1 for user
        // info, 3 for customer service, 5 for bind phone, 7 for gifts and 8 for bind account.
        Intent intent = new Intent(game, BaseAccountActivity.class).putExtra("showingType", showingType);
        // setup() takes the activity through create, start and resume; idle() then runs the work
        // posted while it came up.
        BaseAccountActivity a = Robolectric.buildActivity(BaseAccountActivity.class, intent).setup().get();
        idle();
        return a;
    }

    public static String text(Activity a, String id) {
        // Views are found by resource name; the TextView cast also covers the EditTexts and text
        // buttons these screens use.
        return ((TextView) view(a, id)).getText().toString();
    }

    public static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE/NEGATIVE) of the dialog shown last. */
    public static void answer(int which) {
        // The click runs the dialog's listener; idling afterwards lets whatever that listener
        // posted run before the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    public static boolean dialogShown() {
        // Reports false when no alert dialog has been shown or the latest one was already
        // dismissed.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing();
    }

    /** Clicks, then waits for a toast with this text. */
    public static void clickFor(Activity a, String id, String expected) {
        // Clearing old toasts first keeps a toast left from an earlier step from ending the wait
        // early.
        ShadowToast.reset();
        click(a, id);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for an SMS code on this screen and types the one the phone received. */
    public static void typeSmsCode(Activity a, String phone) {
        click(a, "verifyTv");
        // Waits until the backend has recorded a code for this phone and the screen has changed
        // verifyTv to text that starts with a digit, so the answer has reached the screen.
        waitFor(() -> server().lastSmsCode(phone) != null && !text(a, "verifyTv").isEmpty() && Character.isDigit(text(a, "verifyTv").charAt(0)));
        // The code is read from what the backend recorded for this phone, not from the screen.
        type(a, "verifyET", server().lastSmsCode(phone));
    }

    /** Binds this phone to the logged-in user on the bind-phone screen (showingType 5). */
    public static void bindPhone(Activity game, String phone) {
        BaseAccountActivity a = open(game, 5);
        type(a, "phoneET", phone);
        typeSmsCode(a, phone);
        click(a, "bindPhoneBtn");
        // The bind screen finishes itself after a successful bind, so isFinishing marks the end of
        // the flow.
        waitFor(a::isFinishing);
    }

    /** Starts the game again and enters with the login this device saved last, until Unity gets ON_LOGIN. */
    public static String loginAgain() {
        Activity login = next(startGame());
        // Advances the main looper by 300 ms so delayed start-up work runs before the latest
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Enters with the saved login by clicking the dialog's enter button, found by its resource
        // name.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdResId(login, "l_dialog_login_enter")).performClick();
        waitFor(() -> unity(UnityFuncId.ON_LOGIN) != null);
        return unity(UnityFuncId.ON_LOGIN);
    }

    /** A parameter of the last request the backend got at this endpoint. */
    public static String sent(String endpoint, String name) {
        List<Map<String, String>> all = server().received(endpoint);
        // Throws if the endpoint got no request; the last entry is the most recent request.
        return all.get(all.size() - 1).get(name);
    }
}
