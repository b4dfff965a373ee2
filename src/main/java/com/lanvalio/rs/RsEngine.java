/*
 * Fetches a JSON settings document on a background thread and compares its version with the one
 * seen last. The first fetch, made from init, only records a baseline; a later fetch whose version
 * differs posts a RestartPrompt for the activity most recently created or resumed. init registers
 * ActivityTracker once to keep that weak activity reference current, starts the baseline fetch and
 * posts an UpdateTask on the main handler 30 s later. State shared across threads lives in
 * volatile statics: the application context, the config, the last version and the current
 * activity.
 */
package com.lanvalio.rs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 远程设置引擎：定时拉取 settingsUrl 的 JSON（version / checkSum / extraInfo），
 * version 与上次不同时在当前 Activity 上弹出重启提示。
 */
public final class RsEngine {
    /**
     * Main-looper handler that moves the prompt and delayed tasks from the fetch thread onto the
     * UI thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    static volatile Context sAppContext;
    static volatile RsConfig sConfig;
    /**
     * Version from the last successful fetch; it is null until one succeeds, and while it is null
     * no prompt is posted.
     */
    private static volatile String sLastVersion;
    /**
     * Weak so a finished activity is not kept alive by this static field; get() may return null at
     * any time.
     */
    private static volatile WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);
    /**
     * Read and written only inside the synchronized init, so the tracker registration, baseline
     * fetch and first UpdateTask happen at most once; later init calls only replace the context
     * and config.
     */
    private static boolean sStarted;

    private RsEngine() {}

    /** 由宿主在 attachBaseContext 时调用；sConfig 未设置时使用空配置（不拉取）。 */
    public static void init(Context context) {
        // Reuses a config set earlier; with a fresh RsConfig settingsUrl is null, so startUpdate
        // returns without fetching.
        init(context, sConfig != null ? sConfig : new RsConfig());
    }

    public static synchronized void init(Context context, RsConfig config) {
        // Prefers the application context so the static field does not hold an activity context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sAppContext = app;
        sConfig = config;
        if (sStarted) {
            return;
        }
        sStarted = true;
        // Only an Application can register lifecycle callbacks; if the first init gets any other
        // context, the current activity stays null and no prompt is posted.
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        startUpdate(app, config, true);
        // Schedules UpdateTask on the main thread 30 s after start.
        MAIN_HANDLER.postDelayed(new UpdateTask(), 30000L);
    }

    /**
     * 后台拉取远程设置。initial 为 true 时只记下当前 version 作为基准。
     */
    public static void startUpdate(final Context context, final RsConfig config, final boolean initial) {
        // Without a URL no thread is started.
        if (config == null || TextUtils.isEmpty(config.settingsUrl)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteSettings settings = fetch(config.settingsUrl);
                if (settings == null || settings.version == null) {
                    return;
                }
                // The new version is stored before the decision, so the next fetch compares
                // against it even when no prompt is shown. For example, an initial 'a' sets the
                // baseline, a later 'a' returns quietly, and 'b' prompts once and becomes the new
                // baseline.
                String last = sLastVersion;
                sLastVersion = settings.version;
                // The initial fetch only records; last == null covers a first success that comes
                // from a non-initial call.
                if (initial || last == null || last.equals(settings.version)) {
                    return;
                }
                Activity activity = sCurrentActivity.get();
                // Without a live activity the new version is recorded but no prompt is shown, and
                // the same version will not prompt later.
                if (activity != null) {
                    MAIN_HANDLER.post(new RestartPrompt(activity, settings, config, context, config.restartDelayMillis));
                }
            }
        }).start();
    }

    /**
     * Returns null on a non-200 status, a network or parse error, or any other exception. A
     * missing key gives a null field rather than a failure, and the whole body is read into memory
     * and decoded as UTF-8 before parsing.
     */
    static RemoteSettings fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 10 s for reads, so a fetch thread does not wait forever on a
            // silent server.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            return new RemoteSettings(json.optString("version", null),
                    json.optString("checkSum", null), json.optString("extraInfo", null));
        } catch (Exception e) {
            return null;
        } finally {
            // conn stays null when the URL is malformed or openConnection throws.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Kills only this app's own process, from whichever thread calls it.
     */
    public static void killProcess() {
        Process.killProcess(Process.myPid());
    }

    /**
     * Keeps the activity last created or resumed, and clears it when that same activity is
     * destroyed.
     */
    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {
            sCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Identity check, so destroying an older activity does not drop the reference to a
            // newer current one.
            if (sCurrentActivity.get() == activity) {
                sCurrentActivity = new WeakReference<>(null);
            }
        }
    }
}
