/*
 * buildRequest turns the pending lines into one POST with Storage's app values and the device id,
 * and tags it with the line count. send runs that request on the calling thread, hands the count
 * to every UploadListener on success, and then tells the UploadStateListener. url and context have
 * no setter here, so other package code must set them before buildRequest.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.text.TextUtils;

import com.elsavia.tool.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts saved event lines, with the app values {@link Storage} holds, as JSON to {@link #url}:
 * {@code {"host","path","key","version","channel","did","data":[lines]}}. A 2xx answer is a success.
 */
public class Uploader {

    /**
     * Told after a successful upload, with the number of lines sent.
     */
    public interface UploadListener {
        void reportMonitor(int lineCount);
    }

    /**
     * Told when an upload has ended and the uploader is free again.
     */
    public interface UploadStateListener {
        void onReady();
    }

    /**
     * Bodies are sent as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;
    private final List<UploadListener> listeners = new ArrayList<>();
    UploadStateListener stateListener;
    String url;
    Context context;
    boolean uploading;

    public Uploader(Settings settings) {
        // Connecting and reading each time out after the settings' timeout, which GismSDK sets to
        // 15000 ms.
        client = new OkHttpClient.Builder()
                .connectTimeout(settings.timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(settings.timeoutMs, TimeUnit.MILLISECONDS)
                .build();
    }

    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    /**
     * The upload of these lines, or null while no address is set.
     */
    public Request buildRequest(List<String> lines) throws JSONException {
        // Without an address nothing is built, and send then does nothing.
        if (TextUtils.isEmpty(url)) {
            LogUtil.d("Uploader", "no upload address set");
            return null;
        }
        JSONObject body = new JSONObject();
        body.put("host", Storage.host);
        body.put("path", Storage.path);
        body.put("key", Storage.key);
        body.put("version", Storage.version);
        body.put("channel", Storage.channel);
        // Looked up again for each upload; it is empty when no device id is available.
        body.put("did", TagentUtils.deviceId(context));
        body.put("data", new JSONArray(lines));
        // The tag carries the line count to send, which reads it back for the listeners: three
        // lines give reportMonitor(3).
        return new Request.Builder().url(url)
                .tag(Integer.class, lines.size())
                .post(RequestBody.create(JSON, body.toString()))
                .build();
    }

    public void send(Request request) throws IOException {
        // A null request returns before the try, so stateListener is not told about it.
        if (request == null) {
            return;
        }
        // try-with-resources closes the response; execute blocks, so this cannot run on Android's
        // main thread.
        try (Response response = client.newCall(request).execute()) {
            LogUtil.d("Uploader", "upload result " + response.code());
            // An answer outside 2xx leaves the UploadListeners untold.
            if (response.isSuccessful()) {
                Integer size = request.tag(Integer.class);
                for (UploadListener listener : listeners) {
                    listener.reportMonitor(size == null ? 0 : size);
                }
            }
        } finally {
            // Runs after success, after a failed answer and after an IOException alike, so every
            // request that was sent frees the uploader.
            if (stateListener != null) {
                stateListener.onReady();
            }
        }
    }
}
