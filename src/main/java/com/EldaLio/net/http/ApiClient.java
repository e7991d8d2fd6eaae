/*
 * Wraps the SDK's HTTP calls to its game backend behind one lazily created shared instance. Most
 * public methods look up an endpoint address from UrlManager by a fixed integer. They bundle the
 * caller's code (and, for some, a content string) with appId and sdkVersion through RequestParams.
 * They then hand the resulting observable to subscribeDebounced, which runs the request off the
 * main thread, maps each ApiResponse through ResponseMapper and delivers strings to the caller's
 * Subscriber on the main thread. Separate Retrofit instances serve a long-timeout call, file and
 * image downloads answered on one worker thread, and an online-status report to a second host
 * whose reply can trigger a time-limit notice.
 */
package com.EldaLio.net.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.common.LApplication;
import com.EldaLio.config.GlobalConfig;
import com.EldaLio.api.UrlManager;
import com.EldaLio.net.http.converter.ResponseConverterFactory;
import com.EldaLio.net.http.model.ApiResponse;
import com.EldaLio.net.service.ApiService;
import com.EldaLio.net.service.GameService;
import com.EldaLio.net.service.RequestParams;
import com.EldaLio.patch.DexPatchLoader;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.utils.LogUtils;
import com.EldaLio.utils.NetworkUtils;
import com.EldaLio.utils.PatchUtil;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.Loading.LoadingDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds one shared ApiService plus the app id and SDK version stamped into every request. The
 * constructor reads values through LApplication.getAppContext(), so the application context must
 * be available before the first getInstance call.
 */
public class ApiClient {
    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed client.
     */
    private static volatile ApiClient instance;
    private ApiService apiService;


    /**
     * Sent with every RequestParams.build call; the value stored under okSdkVersion replaces the
     * built-in default when it is non-empty.
     */
    private String sdkVersion;
    /**
     * Sent with every request and as game_id in reportOnlineStatus; a non-empty SpecialOkAppId
     * value takes priority over GlobalConfig.APP_ID.
     */
    private String appId;

    /**
     * The unsynchronized first check avoids locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each building a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Both fields are read once here and never refreshed, because the single instance lives for
     * the whole process. Example: a missing or empty okSdkVersion makes TextUtils.isEmpty true, so
     * sdkVersion becomes "6.2".
     */
    private ApiClient() {
        // apiService is built before the config lookups, so createRetrofit depends on neither
        // appId nor sdkVersion.
        apiService = createRetrofit().create(ApiService.class);
        String configuredVersion = NetworkUtils.getValue(LApplication.getAppContext(), "okSdkVersion");
        if (!TextUtils.isEmpty(configuredVersion)) {
            this.sdkVersion = configuredVersion;
        } else {
            this.sdkVersion = "6.2";
        }
        String specialAppId = NetworkUtils.getValue(LApplication.getAppContext(), "SpecialOkAppId");
        if (!TextUtils.isEmpty(specialAppId)) {
            this.appId = specialAppId;
        } else {
            this.appId = GlobalConfig.APP_ID;
        }
    }

    /**
     * Default client behind apiService: 15 s connect and 10 s read/write timeouts, with
     * HeaderInterceptor applied to every request. ResponseConverterFactory turns bodies into
     * ApiResponse, and the RxJava adapter exposes calls as Observables so subscribeDebounced can
     * chain them.
     */
    private Retrofit createRetrofit() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.addInterceptor(new HeaderInterceptor());
        httpBuilder.connectTimeout(15, TimeUnit.SECONDS);
        httpBuilder.retryOnConnectionFailure(true);
        httpBuilder.readTimeout(10, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(10, TimeUnit.SECONDS);
        return new Retrofit.Builder().baseUrl("https://api.gamesdk.example/").client(httpBuilder.build())
                .addConverterFactory(ResponseConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * debounce holds each emitted response for 1000 ms and drops it if the same observable emits
     * again within that window. subscribeOn and unsubscribeOn keep network work and teardown on
     * the IO scheduler. Because observeOn comes before flatMap, ResponseMapper also runs on the
     * main thread, turning each ApiResponse<String> into the strings the subscriber receives. The
     * returned Subscription lets the caller unsubscribe, for example when its screen closes.
     */
    private Subscription subscribeDebounced(Observable<ApiResponse<String>> observable, Subscriber<String> subscriber) {
        return observable.debounce(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMapper.create())
                .subscribe(subscriber);
    }

    /**
     * Every one-argument endpoint method below has this shape: only the integer given to getUrl
     * changes, and RequestParams.build gets no content argument.
     */
    public Subscription init(String code, Subscriber<String> subscriber) {
        // getUrl is evaluated on every call rather than cached in this class.
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(1), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    public Subscription login(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(2), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    public Subscription fuseLogin(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(3), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    public Subscription accountRegister(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(4), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    public Subscription mobileRegister(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(5), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    public Subscription mobileCode(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(10), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    public Subscription mobilePassword(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(11), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    public Subscription crashLog(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(23), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    /**
     * The two-argument endpoint methods differ from the one-argument ones only in passing content
     * as a fourth RequestParams.build argument; the subscription pipeline is the same.
     */
    public Subscription unbindMobile(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(9), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription bindMobile(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(8), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription bindUser(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(7), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription realName(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(6), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription accountPassword(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(12), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription reportRole(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(15), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription payOrder(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(13), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription payLog(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(14), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription alipayNative(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(16), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription weixinPayNative(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(17), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription payNative(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(18), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription huabeiPay(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(41), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription checkUnionPayCard(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(19), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription addUnionPayCard(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(20), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription fastLogin(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(28), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    /**
     * Same setup as createRetrofit but with 60 s read/write timeouts. Each call builds a new
     * OkHttpClient and Retrofit; nothing is cached.
     */
    public Retrofit createLongTimeoutRetrofit() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.addInterceptor(new HeaderInterceptor());
        httpBuilder.connectTimeout(15, TimeUnit.SECONDS);
        httpBuilder.retryOnConnectionFailure(true);
        httpBuilder.readTimeout(60, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(60, TimeUnit.SECONDS);
        return new Retrofit.Builder().baseUrl("https://api.gamesdk.example/").client(httpBuilder.build())
                .addConverterFactory(ResponseConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Only findAccount uses the long-timeout client. It builds its own ApiService per call instead
     * of using apiService, so the 60 s window applies to this request alone.
     */
    public Subscription findAccount(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(createLongTimeoutRetrofit().create(ApiService.class).request(UrlManager.getInstance().getUrl(27), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    public Subscription userReal(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(26), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    /**
     * One thread shared by every Retrofit from createDownloadRetrofit. Callbacks of downloadPatch
     * and loadShareImage run on it one at a time, never on the main thread.
     */
    private final ExecutorService downloadExecutor = Executors.newFixedThreadPool(1);

    /**
     * Has no HeaderInterceptor, converter factory or call adapter, so its services return
     * Call<ResponseBody> with raw bodies. Only a connect timeout is set; read and write keep
     * OkHttp's defaults.
     */
    public Retrofit createDownloadRetrofit() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.connectTimeout(15, TimeUnit.SECONDS);
        httpBuilder.retryOnConnectionFailure(true);
        return new Retrofit.Builder().baseUrl("https://api.gamesdk.example/").client(httpBuilder.build())
                .callbackExecutor(downloadExecutor)
                .build();
    }

    /**
     * Downloads the file at url and stores it through PatchUtil.savePatchDex with type. Only when
     * saving returns true is the file at PatchUtil.getPatchDexPath loaded. Both steps run on the
     * download executor, and failures are only logged, so the caller gets no result.
     */
    public void downloadPatch(final Context context, String url, String content, final int type) {
        Retrofit retrofit = createDownloadRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        // The Retrofit and OkHttpClient are created fresh for every download; only
        // downloadExecutor is shared between them.
        Call<ResponseBody> call = service.download(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call1, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (PatchUtil.savePatchDex(context, response.body(), type)) {
                        DexPatchLoader.loadPatch(PatchUtil.getPatchDexPath(context));
                    }
                } else {
                    LogUtils.logDebug("RetrofitUtil -> 下载补丁文件失败 ,onResponse is failed!");
                }
                // Retrofit gives a null body() for non-2xx responses, so this check skips closing
                // there. On success, closing after saving releases the connection.
                if (response.body() != null) {
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call1, Throwable t) {
                LogUtils.logDebug("RetrofitUtil -> 下载补丁文件失败。");
                call1.cancel();
            }
        });
    }

    public Subscription getGiftList(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(29), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription getOwnGift(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(30), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription showGift(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(31), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription getGift(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(32), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription getServerList(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(33), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription getServerRole(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(34), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription downloadUrl(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(35), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription dismantleItem(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(36), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription getShare(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(37), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    /**
     * Shows a loading dialog when an activity is given, then downloads the image at content and
     * decodes it to a Bitmap. ShareCallback methods and the dialog dismissal run on the download
     * executor thread, so callers that touch views must switch to the main thread themselves.
     */
    public void loadShareImage(Activity activity, String content, final ShareCallback callback) {
        LoadingDialog dialog = null;
        if (activity != null) {
            // The theme is looked up by resource name at run time. With a null activity no dialog
            // is built, and the download still runs.
            dialog = new LoadingDialog.LoadingDialogBuilder(activity).setTheme(ResourceUtils.getResourceId(activity, "OkGame_Dialog_theme", "style")).build();
            dialog.setCanceledOnTouchOutside(false);
        }
        Retrofit retrofit = createDownloadRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        Call<ResponseBody> call = service.downloadImage(content);
        if (dialog != null) {
            // The dialog is shown before enqueue, so a fast callback cannot dismiss it before it
            // appears.
            dialog.show();
        }
        // The anonymous callback can capture only effectively final locals, and dialog is
        // reassigned above, so a final copy is needed.
        final LoadingDialog finalDialog = dialog;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call1, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    // decodeStream returns null when the bytes are not a decodable image, for
                    // example an error page sent with status 200. That case and a non-2xx status
                    // report the same message, built from response.message().
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap != null) {
                        if (callback != null) {
                            callback.onSuccess(bitmap);
                        }
                    } else if (callback != null) {
                        callback.onFailure("获取分享图片失败,msg = " + response.message());
                    }
                } else if (callback != null) {
                    callback.onFailure("获取分享图片失败,msg = " + response.message());
                }
                if (finalDialog != null) {
                    finalDialog.dismiss();
                }
                // Closes the body after decoding so the connection is released; Retrofit gives a
                // null body for non-2xx responses.
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call1, Throwable t) {
                Log.e("RetrofitUtil -> ", "下载图片失败。");
                if (finalDialog != null) {
                    finalDialog.dismiss();
                }
                if (callback != null) {
                    callback.onFailure("获取分享图片失败,msg = " + t.getMessage());
                }
                if (call1 != null) {
                    call1.cancel();
                }
            }
        });
    }

    /**
     * Called at most once per loadShareImage call, on the download thread. onFailure's text ends
     * with the HTTP reason phrase or the exception message.
     */
    public interface ShareCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure(String msg);
    }

    /**
     * Created on first use by getRealService and reused by every later report.
     */
    GameService gameService = null;

    /**
     * Points at the second host and answers on a new one-thread executor. With no interceptor or
     * converter, GameService calls return raw ResponseBody.
     */
    private Retrofit createRealRetrofit() {
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.connectTimeout(15, TimeUnit.SECONDS);
        httpBuilder.retryOnConnectionFailure(true);
        return new Retrofit.Builder().baseUrl("https://real.gamesdk.example/").client(httpBuilder.build())
                .callbackExecutor(executorService)
                .build();
    }

    private GameService getRealService() {
        if (gameService == null) {
            gameService = createRealRetrofit().create(GameService.class);
        }
        return gameService;
    }

    /**
     * Sends userCode, appId as game_id, and real and adult as decimal strings; for example real=1,
     * adult=0 become "1" and "0". The reply is handled later on the executor thread, and any
     * failure is only printed or logged, so the caller gets no result.
     */
    public void reportOnlineStatus(String userCode, int real, int adult) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("userCode", userCode);
            map.put("game_id", appId);
            map.put("real", real + "");
            map.put("adult", adult + "");
            Call<ResponseBody> call = getRealService().reportOnline(map);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call1, Response<ResponseBody> response) {
                    if (response == null) {
                        return;
                    }
                    try {
                        // string() reads the whole reply and closes the body. A null body throws
                        // NullPointerException, which the generic catch below absorbs.
                        String json = response.body().string();
                        Log.i("user on line ...", "onResponse: " + json);
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject jsonObject = new JSONObject(json);
                            // throws if the status field is missing
                            jsonObject.getInt("status");
                            // getInt and getString throw JSONException when code or msg is absent,
                            // which skips the notice.
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Any other code, such as 0, shows nothing; code 1 passes msg to the
                            // SDK's showOnlineTimeLimit.
                            if (code == 1) {
                                OkGameSdk.getInstance().showOnlineTimeLimit(msg);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call1, Throwable t) {
                    Log.i("user on line ...", "onFailure: " + (t == null ? "" : t.getMessage()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Subscription adVideo(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(43), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    public Subscription agentAdv(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(42), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    public Subscription agentParam(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(44), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    public Subscription getReportLog(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(40), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    public Subscription codeLogin(String code, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(25), RequestParams.build(appId, code, sdkVersion)), subscriber);
    }

    public Subscription deleteUnionPayCard(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(22), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription onlineReport(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(24), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription getPublicAccountCode(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(38), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }

    public Subscription shareLog(String code, String content, Subscriber<String> subscriber) {
        return subscribeDebounced(apiService.request(UrlManager.getInstance().getUrl(39), RequestParams.build(appId, code, sdkVersion, content)), subscriber);
    }
}
