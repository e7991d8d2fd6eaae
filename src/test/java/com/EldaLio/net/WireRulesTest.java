/*
 * Checks how HttpUtils signs and encrypts request parameters, how ResponseConverterFactory and
 * ResponseMapper turn a raw answer body into the caller's value, and how CheckResultRequest routes
 * onNext, onError, onStart and onCompleted to a ResponseCallback and to its LoadingDialog. Each
 * test builds its own objects, so none depends on another's order. The Robolectric runner supplies
 * the main looper and the dialogs that the last two tests need.
 */
package com.EldaLio.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.EldaLio.api.net.callback.CheckResultRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.net.http.ResponseMapper;
import com.EldaLio.net.http.converter.ResponseConverterFactory;
import com.EldaLio.net.http.model.ApiResponse;
import com.EldaLio.wight.Loading.LoadingDialog;
import com.EldaLio.wight.Loading.OkGameLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the wire rests on that a server would notice and a run would not: the request's sign
 * and encryption, the answer's envelope, and how CheckResultRequest hands a result to each kind of
 * ResponseCallback and shows its loading dialog, whose view loops on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class WireRulesTest {

    @Test
    public void signIsMd5OfSortedValuesAndKeyEncryptedWithFirst24KeyBytes() throws Exception {
        // b is inserted before a, so the a-then-b order in the plaintext below can only come from
        // sorting by key, not from map order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "2 x");
        params.put("a", "1&");
        String key = GlobalConfig.signKeyHead + GlobalConfig.signKeyTail;
        // signParams returns the URL-encoded Base64 of a Triple-DES ciphertext. The next lines
        // undo each layer in reverse: URL-decode, Base64-decode, then decrypt.
        String code = HttpUtils.signParams(params, key);

        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // Arrays.copyOf keeps the key's first 24 UTF-8 bytes, cutting a longer key and padding a
        // shorter one with zero bytes. The IV is the ASCII bytes of "01234567". If either side
        // changes, decryption throws or gives other text.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 24), "DESede"),
                new IvParameterSpec("01234567".getBytes("UTF-8")));
        String text = new String(cipher.doFinal(Base64.getDecoder().decode(URLDecoder.decode(code, "UTF-8"))), "UTF-8");
        // The digest input is the values alone in key order, joined with no separator ("1&" then
        // "2 x", giving "1&2 x"), followed by GlobalConfig.SIGN_KEY.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("1&2 x" + GlobalConfig.SIGN_KEY).getBytes("UTF-8"));
        // Each value in the plaintext is form-encoded, so "1&" becomes 1%26 and "2 x" becomes 2+x.
        // sign is the MD5 as 32 lowercase hex digits, and %032x keeps the leading zeros that
        // BigInteger alone would drop.
        assertEquals("a=1%26&b=2+x&sign=" + String.format("%032x", new BigInteger(1, md5)), text);
    }

    @Test
    public void answerWithByteOrderMarkIsHandedOnWhole() throws Exception {
        // The expected output is this exact text, without the U+FEFF prefixed to the body below.
        // So the converter must drop the byte order mark and keep every field.
        String json = "{\"Result\":0,\"Message\":\"\",\"UserCode\":\"1\"}";
        @SuppressWarnings("unchecked")
        ApiResponse<String> response = (ApiResponse<String>) ResponseConverterFactory.create().responseBodyConverter(null, null, null)
                .convert(ResponseBody.create(MediaType.parse("application/json"), "\uFEFF" + json));
        // toBlocking().single() waits for the mapped Observable and fails unless it emits exactly
        // one item.
        assertEquals(json, ResponseMapper.create().call(response).toBlocking().single());
    }

    @Test
    public void eachCallbackOverrideGetsItsResult() {
        StringBuilder got = new StringBuilder();
        // Every request here passes false and a null context, so no loading dialog is involved.
        // Each callback overrides one method, and its prefix in got shows which method received
        // the value.
        new CheckResultRequest<>(false, null, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                got.append("success:").append(s).append(';');
            }
        }).onNext("a");
        new CheckResultRequest<>(false, null, new ResponseCallback<String>() {
            @Override
            public void onNext(String s) {
                got.append("next:").append(s).append(';');
            }
        }).onNext("b");
        // A plain Exception is expected at onError with its message unchanged.
        new CheckResultRequest<String>(false, null, new ResponseCallback<String>() {
            @Override
            public void onError(String message) {
                got.append("error:").append(message).append(';');
            }
        }).onError(new Exception("账号或密码错误"));
        // An IOException is expected at onFailure, with the fixed network message checked below in
        // place of its own "refused".
        new CheckResultRequest<String>(false, null, new ResponseCallback<String>() {
            @Override
            public void onFailure(String message) {
                got.append("failure:").append(message).append(';');
            }
        }).onError(new IOException("refused"));
        assertEquals("success:a;next:b;error:账号或密码错误;failure:网络异常，请检查网络后重试;", got.toString());
    }

    @Test
    public void loadingShowsOnlyForUserFacingCallsUntilDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResponseCallback<String> callback = new ResponseCallback<String>() {
        };
        // With the first argument false, onStart must create no dialog at all; assertNull can
        // check that because each test starts with no latest dialog.
        new CheckResultRequest<>(false, activity, callback).onStart();
        assertNull(ShadowDialog.getLatestDialog());
        CheckResultRequest<String> request = new CheckResultRequest<>(true, activity, callback);
        request.onStart();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // onCompleted must dismiss the same dialog that onStart showed.
        request.onCompleted();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void loadingViewWrapsToTheScreenAndLoopsWithoutHoldingTheMainThread() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OkGameLoadingView view = new OkGameLoadingView(activity);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The width is capped at the screen and the height spec of 0 is UNSPECIFIED with size 0.
        // Even so, the view must measure to the full screen width and height under the xhdpi
        // qualifier.
        view.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.AT_MOST), 0);
        assertEquals(screen.widthPixels + "x" + screen.heightPixels, view.getMeasuredWidth() + "x" + view.getMeasuredHeight());

        // a few loops from O to K, drawn frame by frame: no step on the main thread takes 280 ms
        view.startLoading();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        long longest = 0;
        // The loop runs for three seconds of real time. Each idleFor advances the paused main
        // looper by 16 ms of simulated time, one frame, and runs whatever the view posted. longest
        // keeps the slowest of those steps in real milliseconds.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            view.draw(canvas);
            long start = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            longest = Math.max(longest, (System.nanoTime() - start) / 1000000);
        }
        // After the loops the view must still be visible, and no frame's work on the main thread
        // may reach 280 ms.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(longest + " ms", longest < 280);
    }
}
