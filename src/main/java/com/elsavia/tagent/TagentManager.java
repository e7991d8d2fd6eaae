/*
 * Counts events off the main thread and moves them from memory to disk to the network. recordEvent
 * posts to a private HandlerThread and adds the event to EventCache. It then either flushes at
 * once when the cache reaches uploadLimit, or schedules flushTask for uploadIntervalMs after the
 * latest event. Action 1 of dispatchAction writes the cache as encrypted lines to FileStore, and
 * action 2 reads pending lines and sends them through Uploader. applyConfig must run once first,
 * since recordEvent and dispatchAction drop work until then, and reportMonitor feeds an upload
 * result back in as a "monitor" event.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.tagent.monitor.MonitorStats;
import com.elsavia.tagent.monitor.MonitorUploader;
import com.elsavia.tool.LogUtil;
import com.elsavia.tool.PrefsHelper;

import java.util.HashMap;
import java.util.List;

public class TagentManager implements TagentCallback, FileStore.FileStoreListener, Uploader.UploadListener, Uploader.UploadStateListener {

    private Context context;
    /**
     * Set once by applyConfig; later applyConfig calls return early, and recordEvent and
     * dispatchAction do nothing while it is false.
     */
    private boolean initialized = false;
    /**
     * Bound to workerThread's looper; the cache reads and writes posted by recordEvent and
     * dispatchAction run here one at a time.
     */
    Handler handler;
    private HandlerThread workerThread;

    /**
     * Cache size at which recordEvent flushes without waiting; copied from config in applyConfig.
     */
    int uploadLimit;
    long uploadIntervalMs;
    EventCache cache;
    private FileStore fileStore;
    private Uploader uploader;

    /**
     * Loaded from preferences in the constructor, defaulting to true when the key is absent;
     * needCheckPhoneState clears it both in memory and in preferences.
     */
    private volatile boolean firstRun = true;

    // flushes the cached events to file
    Runnable flushTask = new Runnable() {
        @Override
        public final void run() {
            // Goes through dispatchAction, so the flush is posted as a separate runnable on the
            // same handler.
            dispatchAction(1);
        }
    };

    public TagentManager(Context context, Settings settings) {
        this.context = context;
        // The thread is started before its looper is read, because getLooper returns null for a
        // thread that has not been started.
        workerThread = new HandlerThread("TagentManager", android.os.Process.THREAD_PRIORITY_DEFAULT);
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        cache = new EventCache();
        fileStore = new FileStore(context, settings);
        uploader = new Uploader(settings);
        // Uploader results go to both this manager and the file store, and the file store reports
        // back to this manager through listener.
        uploader.addListener(this);
        uploader.addListener(fileStore);
        fileStore.listener = this;
        uploader.stateListener = this;
        SharedPreferences prefs = PrefsHelper.getPrefs(this.context);
        firstRun = prefs.getBoolean("cf79c465b621", true);
    }

    @Override
    public final void applyConfig(Context context, ConfigData config) {
        if (handler == null || initialized) {
            return;
        }
        if (TagentConfig.DEBUG) {
            Log.d("TagentManager", config.toString());
        }
        fileStore.fileName = config.fileName;
        uploader.url = config.uploadUrl;
        uploader.context = context;
        Storage.init(context);
        Storage.setHost(config.host);
        Storage.setPath(config.path);
        Storage.setKey(config.key);
        Storage.setVersion(config.version);
        Storage.setChannel(config.channel);
        uploadLimit = config.uploadLimit;
        uploadIntervalMs = config.uploadIntervalMs;

        if (TagentConfig.DEBUG) {
            MonitorStats.init(context);
        }
        initialized = true;
    }

    @Override
    public final void recordEvent(final String key, final HashMap<String, String> map) {
        if (handler == null || !initialized) {
            return;
        }
        // Each event is handled on the worker thread. With uploadLimit 20, an add that brings
        // cache.size() to 20 dispatches a flush. At 19, the pending flushTask is removed and
        // reposted, so the flush only happens once uploadIntervalMs passes with no new event.
        handler.post(new Runnable() {
            @Override
            public void run() {
                cache.addEvent(key, map);
                // flush at once when the cache is full, otherwise after the delay
                if (cache.size() >= uploadLimit) {
                    dispatchAction(1);
                } else {
                    handler.removeCallbacks(flushTask);
                    handler.postDelayed(flushTask, uploadIntervalMs);
                }
            }
        });
    }

    @Override
    public final void onReady() {
        // no-op
    }

    // action 1: flush cache to file, action 2: upload saved events
    public final void dispatchAction(final int action) {
        if (handler == null || !initialized) {
            return;
        }
        // Both actions run on the worker thread and lock TagentManager.class, which serialises
        // them across every instance; action values other than 1 and 2 do nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case 1:
                        if (TagentConfig.DEBUG) {
                            Log.d("TagentManager", "action flush");
                        }
                        synchronized (TagentManager.class) {
                            HashMap<String, Integer> events = cache.getEvents();
                            boolean saved = false;
                            if (events.isEmpty()) {
                                LogUtil.d("TagentModel", "begin save to file but cache empty, quit");
                            } else {
                                String time = TagentUtils.currentTime();
                                StringBuilder builder = new StringBuilder();
                                // Every line shares one timestamp; a key "k" counted 3 times at
                                // time T gives "kev_vl=3`stm=T`\n".
                                for (String event : events.keySet()) {
                                    builder.append(event);
                                    builder.append("ev_vl=");
                                    builder.append(events.get(event));
                                    builder.append("`stm=");
                                    builder.append(time);
                                    builder.append("`\n");
                                }
                                if (TagentConfig.DEBUG) {
                                    Log.d("TagentModel", "save to file " + builder.toString());
                                }
                                String content = builder.toString();
                                String encrypted = fileStore.cipher.encrypt(content);
                                LogUtil.d("TagentModel", "encrypted upload content: ".concat(String.valueOf(encrypted)));
                                // An empty encryption result skips the write and keeps the cache.
                                if (!TextUtils.isEmpty(encrypted)) {
                                    saved = fileStore.write(encrypted.getBytes());
                                    LogUtil.d("TagentModel", "save file result : ".concat(String.valueOf(saved)));
                                    if (saved && TagentConfig.DEBUG) {
                                        MonitorUploader.reportSaved(events);
                                    }
                                }
                            }
                            // The cache is cleared only after a successful write, so unsaved
                            // counts stay and are written with the next flush.
                            if (saved) {
                                cache.events.clear();
                            } else {
                                if (TagentConfig.DEBUG) {
                                    Log.e("TagentManager", "save to file fail!!!");
                                }
                            }
                        }
                        break;
                    case 2:
                        if (TagentConfig.DEBUG) {
                            Log.d("TagentManager", "action upload");
                        }
                        synchronized (TagentManager.class) {
                            TagentUtils.prepareNetwork(uploader.context);
                            // The uploading flag lets only one upload run; a second request
                            // returns here without changing it.
                            if (uploader.uploading) {
                                if (TagentConfig.DEBUG) {
                                    Log.d("TagentManager", "limit by time or uploading now");
                                }
                                return;
                            } else {
                                uploader.uploading = true;
                            }
                            // Only the first check ever, on Android 10 or later with an empty
                            // device id, waits two seconds before reading files.
                            boolean firstRun = needCheckPhoneState();
                            if (firstRun) {
                                LogUtil.d("TagentManager", "upload checking...");
                                try {
                                    Thread.sleep(2000);
                                } catch (Throwable ignored) { //NOSONAR
                                }
                            }
                            List<String> list = fileStore.readPending();
                            // A null or empty list means nothing is pending, and no request is
                            // sent.
                            if (list == null || list.isEmpty()) {
                                if (TagentConfig.DEBUG) {
                                    Log.d("TagentManager", "upload list from file is empty");
                                }
                            } else {
                                if (TagentConfig.DEBUG) {
                                    MonitorUploader.report(list);
                                }
                                // Errors from Storage.reload, building or sending are swallowed,
                                // so the flag below is still reset.
                                try {
                                    Storage.reload();
                                    uploader.send(uploader.buildRequest(list));
                                } catch (Throwable ignored) { //NOSONAR
                                }
                            }
                            uploader.uploading = false;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public final void reportMonitor(int lineCount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("rst", "1");
        map.put("size", String.valueOf(lineCount));
        if (TagentConfig.DEBUG) {
            int eventCount = MonitorStats.eventCount();
            int saveCount = MonitorStats.saveCount();
            int getCount = MonitorStats.getCount();
            int cacheSize = this.cache.size();
            Log.d("TagentManager", "event count " + eventCount + " save count " + saveCount + " get count " + getCount + "cache count " + cacheSize);
            if (getCount <= saveCount) {
                map.put("ev_cnt", String.valueOf(eventCount));
                map.put("sv_cnt", String.valueOf(saveCount));
                map.put("get_cnt", String.valueOf(getCount));
                map.put("cch_cnt", String.valueOf(cacheSize));
                MonitorStats.logText("upl_suc.log", eventCount + "," + saveCount + "," + getCount + "," + cacheSize);
            }
            MonitorStats.log("on_event.log", cacheSize);
            MonitorStats.log("save_file.log", 0);
            MonitorStats.log("get_file.log", 0);
        }
        map.put("ev_ac", "upSuc");
        recordEvent("monitor", map);
    }

    /**
     * Only the first call while the stored flag is true can return true. That call clears the flag
     * in memory and writes false with apply. It returns true only on Android 10 or later with an
     * empty deviceId, and every later call returns false.
     */
    private boolean needCheckPhoneState() {
        boolean firstRun = this.firstRun;
        if (this.firstRun) {
            this.firstRun = false;
            SharedPreferences prefs = PrefsHelper.getPrefs(this.context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("cf79c465b621", false);
            editor.apply();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && TextUtils.isEmpty(TagentUtils.deviceId(this.context))) {
                firstRun = true;
            } else {
                firstRun = false;
            }
        }
        return firstRun;
    }

}
