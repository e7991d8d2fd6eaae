/*
 * Runs PermissionsUtil against Robolectric's permission requests. A test starts a request, then
 * answer replays the system's reply through onRequestPermissionsResult as an activity would, and
 * the callbacks write to answers in order. A denial without rationale is answered once, a
 * rationale opens a dialog that asks again, and a map of permissions is asked one at a time, each
 * answer carrying its key.
 */
package com.EldaLio.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilTest {
    /**
     * Both kinds of callback share this list, so one list shows every answer and its order.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void aDeniedPermissionAlwaysAnswersAndARationaleAsksAgain() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // refused for good: the system shows no rationale, and the caller still gets its answer
        PermissionsUtil.checkAndRequestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, "拒绝该权限", callback("storage"));
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("storage denied"), answers);

        // The rationale is set true for READ_SMS only, so this request takes the dialog path after
        // the denial.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, true);
        PermissionsUtil.checkAndRequestPermission(activity, Manifest.permission.READ_SMS, "拒绝该权限", callback("sms"));
        answer(activity, PackageManager.PERMISSION_DENIED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("storage denied", "sms granted"), answers);
    }

    @Test
    public void eachPermissionOfAMapIsAskedInTurnAndAnswered() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Map<Integer, String> permissions = new LinkedHashMap<>();
        // The keys 21 and 22 come back as pos, and the LinkedHashMap fixes the order in which the
        // permissions are asked.
        permissions.put(21, Manifest.permission.READ_SMS);
        permissions.put(22, Manifest.permission.CALL_PHONE);
        PermissionsUtil.requestPermissions(activity, permissions, new PermissionsUtil.PermissionResultListener() {
            @Override
            public void onGranted(int pos) {
                answers.add(pos + " granted");
            }

            @Override
            public void onDenied(int pos) {
                answers.add(pos + " denied");
            }
        });
        // Each answer covers only the last request. The second answer reaching CALL_PHONE shows
        // that the next permission is requested after the first is answered.
        answer(activity, PackageManager.PERMISSION_GRANTED);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("21 granted", "22 denied"), answers);
    }

    /** The system's answer to the last request, handed to the SDK as its activities do. */
    private static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The result array holds a single entry, so this helper fits requests for one permission
        // at a time.
        PermissionsUtil.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions, new int[]{result});
    }

    private PermissionsUtil.PermissionCallback callback(final String name) {
        return new PermissionsUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                answers.add(name + " granted");
            }

            @Override
            public void onDenied() {
                answers.add(name + " denied");
            }
        };
    }
}
