/*
 * Collects crash reports and sends them to a server. An uncaught-exception handler builds a text
 * report (time, device, app and SDK details, recent breadcrumbs, a fingerprint and the stack
 * trace) and writes it to a crash directory first. It then tries a blocking upload and hands the
 * exception on to the handler that was installed before it. Duplicates are suppressed by keeping
 * the last uploaded fingerprint and its time in SpUtils. Report files left from earlier runs are
 * scanned at setup and after each crash, uploaded on a thread pool, and deleted once the server
 * confirms. Breadcrumbs live in one static bounded queue, shared by all threads under a lock.
 */
package com.xh.libcommon.tools;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.ads.StringFog;
import com.xh.libcommon.SDKConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 崩溃信息收集类，用于收集设备和崩溃信息，检查本地是否存在崩溃日志文件，并上传它们。
 */
public class CrashInfoCollector {

    /**
     * Cached only; each getter overwrites it from the config sources, so a value set through
     * setPid lasts only until the next getPid call.
     */
    private String pid;
    private String gid;
    private String mid;
    private String p_mid;
    private Context context;
    private static CrashInfoCollector instance;
    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});
    private static final String SERVER_URL = StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * Connect and read timeout for background uploads; the crash-time upload passes
     * CRASH_HANDLER_TIMEOUT_MS instead.
     */
    private static final int DEFAULT_TIMEOUT_MS = 10000;
    private ExecutorService executorService;


    /**
     * SpUtils keys for the last uploaded fingerprint and the time it was uploaded, read and
     * written by the dedup helpers.
     */
    private static final String SP_KEY_LAST_FP = StringFog.decrypt(new byte[]{}, new byte[]{});
    private static final String SP_KEY_LAST_FP_TS = StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * A fingerprint counts as a duplicate only while strictly less than this window has passed
     * since it was marked: 599,999 ms later it is skipped, at 600,000 ms it is uploaded again.
     */
    private static final long DEDUP_WINDOW_MS = 10 * 60 * 1000L; // 10分钟

    // breadcrumbs
    private static final int MAX_BREADCRUMBS = 200;
    /**
     * Oldest entries are dropped first once MAX_BREADCRUMBS is reached; static, so all instances
     * and threads share one trail.
     */
    private static final Deque<String> BREADCRUMBS = new ArrayDeque<>(MAX_BREADCRUMBS);
    /**
     * Guards every read and write of BREADCRUMBS, because ArrayDeque is not thread-safe and crumbs
     * can be added while a crash report is being built.
     */
    private static final Object BREADCRUMB_LOCK = new Object();

    // 崩溃时同步上传的超时
    private static final int CRASH_HANDLER_TIMEOUT_MS = 8000;

    // 保存上一个异常处理器
    private Thread.UncaughtExceptionHandler previousHandler;
    // 本类装上的异常处理器
    private Thread.UncaughtExceptionHandler crashHandler;


    public String getPid() {
        // Uses the XHSDKConfig value unless it is empty, and falls back to ChannelConfig
        // otherwise; the other three getters follow the same rule.
        this.pid = TextUtils.isEmpty(XHSDKConfig.getXhPid()) ? ChannelConfig.getXhPid() : XHSDKConfig.getXhPid();
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getGid() {
        this.gid = TextUtils.isEmpty(XHSDKConfig.getXhGid()) ? ChannelConfig.getXhGid() : XHSDKConfig.getXhGid();
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMid() {
        this.mid = TextUtils.isEmpty(XHSDKConfig.getXhMid()) ? ChannelConfig.getXhMid() : XHSDKConfig.getXhMid();
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getP_mid() {
        this.p_mid = TextUtils.isEmpty(XHSDKConfig.getXhPMid()) ? ChannelConfig.getXhPMid() : XHSDKConfig.getXhPMid();
        return p_mid;
    }

    public void setP_mid(String p_mid) {
        this.p_mid = p_mid;
    }


    /**
     * Lazily creates one shared instance. The method is synchronized so that concurrent first
     * calls do not build two instances.
     */
    public static synchronized CrashInfoCollector getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the singleton does not keep the caller's Activity
            // alive.
            instance = new CrashInfoCollector(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Public, so instances built directly do not share the singleton's executor or handler fields.
     */
    public CrashInfoCollector(Context context) {
        this.context = context;
    }


    /* ==================== 闪退前关键步骤（Breadcrumbs） ==================== */

    /**
     * 添加一条关键步骤
     *
     * @param scope 模块/业务标识
     * @param msg   文本内容
     */
    public static void addBreadcrumb(String scope, String msg) {
        // Empty or null messages are dropped. A missing scope is replaced by a default label.
        if (TextUtils.isEmpty(msg)) return;
        String s = TextUtils.isEmpty(scope) ? StringFog.decrypt(new byte[]{}, new byte[]{}) : scope;
        // The line is formatted before the lock is taken, so the critical section only updates the
        // queue.
        String line = getNowForBreadcrumb() + StringFog.decrypt(new byte[]{}, new byte[]{}) + s + StringFog.decrypt(new byte[]{}, new byte[]{}) + msg;
        synchronized (BREADCRUMB_LOCK) {
            // Keeps the size at most MAX_BREADCRUMBS: with 200 entries stored, the oldest is
            // removed before the new one is added, and the count stays 200.
            if (BREADCRUMBS.size() >= MAX_BREADCRUMBS) {
                BREADCRUMBS.pollFirst();
            }
            BREADCRUMBS.offerLast(line);
        }
    }

    /**
     * Records the message under a fixed default scope.
     */
    public static void addBreadcrumb(String msg) {
        addBreadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}), msg);
    }


    public void initializeExecutorService() {
        // Builds a new three-thread pool when none exists or the old one was shut down, so callers
        // can call this before every submit.
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newFixedThreadPool(3);
        }
    }


    /**
     * 保存崩溃信息到应用的崩溃日志目录
     *
     * @param crashInfo 崩溃信息
     */

    public void saveCrashInfoToDownloadFolder(String crashInfo) {
        // Writes to the same crash directory as crash reports, not to a public download folder.
        String formattedTime = getCurrentTimestamp();
        saveCrashInfoToPrivateFolder(crashInfo, formattedTime);
    }
    /**
     * The directory is returned even when creating it fails. The later write then throws an
     * IOException, which saveCrashInfoToPrivateFolder catches and logs.
     */
    private File getCrashDir() {
        // 推荐：应用专属外部目录
        File dir = context.getExternalFilesDir(StringFog.decrypt(new byte[]{}, new byte[]{}));
        if (dir == null) { // 无外部目录时回退到内部目录
            dir = new File(context.getFilesDir(), StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + dir.getAbsolutePath());
        }
        return dir;
    }

    /**
     * 保存崩溃信息到应用的私有文件目录
     * 返回崩溃文件，便于上传成功后删除
     */
    private File saveCrashInfoToPrivateFolder(String crashInfo, String formattedTime) {
        File crashDir = getCrashDir();
        // The file name comes from the formatted timestamp, so reports written within the same
        // formatted time go to one file.
        File crashFile = new File(crashDir,
                StringFog.decrypt(new byte[]{}, new byte[]{}) + formattedTime + StringFog.decrypt(new byte[]{}, new byte[]{}));
        // Opened in append mode, so a second report with the same name is added after the first
        // instead of replacing it.
        try (FileOutputStream fos = new FileOutputStream(crashFile, true)) {
            // Encoded with the platform default charset.
            fos.write(crashInfo.getBytes());
            fos.flush();
            Log.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{})+ crashFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
        }
        // The File is returned even when writing failed, so the caller can still check exists()
        // before deleting it.
        return crashFile;
    }

    /**
     * 设置崩溃处理器并在启动时检查未发送的崩溃信息
     */
    public void setUpCrashHandler() {
        // Makes sure the pool exists before any asynchronous upload is submitted, both here and
        // inside the handler.
        initializeExecutorService();
        // 再次安装时当前的就是自己的处理器，不能记作上一个，否则会自己调用自己
        if (Thread.getDefaultUncaughtExceptionHandler() != crashHandler) {
            // Captures whatever handler was active, possibly the platform default, so it can run
            // after this one.
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // 设置自定义 UncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(crashHandler = (t, e) -> {
            // 1) 组装 crashInfo（含 breadcrumbs）
            String crashInfo = buildCrashInfo(e);

            // 2) 落本地兜底
            File crashFile = saveCrashInfoToPrivateFolder(crashInfo, getCurrentTimestamp());

            // Any failure in fingerprinting or uploading is caught here, so the previous handler
            // still runs below.
            try {
                // 3) 先做「指纹去重」：同一异常 10 分钟内只上传一次
                String fp = buildCrashFingerprint(e);
                // Stays false for duplicates and failed uploads, which keeps the local file for a
                // later retry.
                boolean uploaded = false;
                if (!isDuplicateFingerprint(fp)) {
                    // 4) 同步上传，最多等待 CRASH_HANDLER_TIMEOUT_MS
                    uploaded = uploadCrashNowBlocking(crashInfo, CRASH_HANDLER_TIMEOUT_MS);
                    if (uploaded) {
                        // 标记本次指纹，用于去重
                        markFingerprintUploaded(fp);
                    }
                } else {
                    // The duplicate's file is kept here; the scan below drops files whose stored
                    // fingerprint is still inside the window.
                    Log.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + fp);
                }

                // 5) 上传成功则删除当前这条日志文件（避免重复上传）
                if (uploaded && crashFile != null && crashFile.exists()) {
                    // Deleting before the scan below stops the scan from uploading this same
                    // report a second time.
                    if (!crashFile.delete()) {
                        Log.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + crashFile.getAbsolutePath());
                    }
                }

                // 6) 顺带扫描历史未上传日志（异步并含二次去重判定）
                uploadCrashLogs();

            } catch (Exception ex) {
                // Catches Exception only, so an Error thrown during reporting skips the previous
                // handler.
                Log.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), ex);
            }

            // 7) 交给之前的异常处理器
            if (previousHandler != null) {
                // Runs last, after reporting, so a handler that ends the process cannot cut the
                // upload short.
                previousHandler.uncaughtException(t, e);
            }
        });

        // 启动时检查并上传崩溃目录中未上传的日志
        uploadCrashLogs();
    }
    /**
     * 即刻同步上传，带超时；会在调用线程阻塞，最长不超过 timeoutMs。
     * 网络请求在单独的上传线程中执行，以避免 StrictMode 的网络限制。
     *
     * @return true=上传成功；false=超时/失败
     */
    private boolean uploadCrashNowBlocking(String crashInfo, int timeoutMs) {
        // The latch lets the calling thread wait until the upload thread finishes or the timeout
        // passes, whichever comes first.
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array, because the lambda can only write to an effectively final variable.
        final boolean[] ok = {false};

        // A fresh thread rather than the pool, so a busy or shut-down executor cannot hold up a
        // crash report.
        Thread t = new Thread(() -> {
            try {
                // 放开网络仅在当前上传线程作用域内
                StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();
                // The relaxed policy covers only this new thread's network calls; the caller's
                // StrictMode policy is left as it was.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(old).permitNetwork().build());

                // The same timeoutMs is used for connect, read and the latch wait, so a slow
                // connect plus a slow read can outlast the wait.
                ok[0] = uploadFileToServer(crashInfo, timeoutMs);
            } catch (Throwable ex) {
                Log.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), ex);
            } finally {
                // Counting down in finally releases the waiting thread at once even when the
                // upload throws.
                latch.countDown();
            }
        }, StringFog.decrypt(new byte[]{}, new byte[]{}));

        // The upload thread is not joined. After a timeout it keeps running, but its result is no
        // longer read.
        t.start();
        // Returns false on timeout or interrupt even if the upload later succeeds. The interrupt
        // flag is restored so callers can still see it.
        try {
            // 等待不超过 timeoutMs
            latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie) {
            Log.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), ie);
            Thread.currentThread().interrupt();
        }
        // Read after the await returns. A true value means the upload thread finished with success
        // before the deadline.
        return ok[0];
    }


    /**
     * 构建崩溃信息
     *
     * @param throwable 未捕获的异常
     * @return 格式化后的崩溃信息（包含最近关键步骤）
     */
    public String buildCrashInfo(Throwable throwable) {
        // Prints the full stack trace, causes included, into a string for the report body.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);

        StringBuilder crashInfo = new StringBuilder();
        crashInfo.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(getCurrentTime()).append("\n");
        crashInfo.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(getHardwareInfo()).append("\n");
        // When AppUtils.getAppInfo() is null, the app line is left empty and the SDK version is
        // left out with it.
        crashInfo.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(AppUtils.getAppInfo() == null ? "" : AppUtils.getAppInfo().toString() + StringFog.decrypt(new byte[]{}, new byte[]{})  + SDKConfig.SDK_VERSION).append("\n\n");
        crashInfo.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(getAndroidVersion()).append("\n");
        // A null message is appended as the text null.
        crashInfo.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(throwable.getMessage()).append("\n");

        // 指纹
        crashInfo.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(buildCrashFingerprint(throwable)).append("\n");

        // 关键步骤
        crashInfo.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(getBreadcrumbsDump());

        // 堆栈
        crashInfo.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(stringWriter.toString());
        crashInfo.append(StringFog.decrypt(new byte[]{}, new byte[]{}));
        return crashInfo.toString();
    }


    /**
     * 获取当前时间，并格式化为指定的日期字符串
     *
     * @return 格式化后的当前时间字符串
     */
    private String getCurrentTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // other two time helpers do the same.
        SimpleDateFormat sdf = new SimpleDateFormat(StringFog.decrypt(new byte[]{}, new byte[]{}), Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 获取当前时间，并格式化为关键步骤使用的日期字符串
     *
     * @return 格式化后的当前时间字符串
     */
    private static String getNowForBreadcrumb() {
        SimpleDateFormat sdf = new SimpleDateFormat(StringFog.decrypt(new byte[]{}, new byte[]{}), Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Copies the crumbs under the lock, oldest first, one per line. The queue is left intact, so
     * later reports still include these steps.
     */
    private String getBreadcrumbsDump() {
        StringBuilder sb = new StringBuilder();
        synchronized (BREADCRUMB_LOCK) {
            for (String s : BREADCRUMBS) {
                sb.append(s).append("\n");
            }
        }
        return sb.toString();
    }


    /**
     * 获取设备的硬件信息
     *
     * @return 硬件信息字符串
     */
    private String getHardwareInfo() {
        // Combines brand, model and manufacturer from android.os.Build.
        return StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.BRAND + StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.MODEL + StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.MANUFACTURER;
    }

    /**
     * 获取设备的安卓系统版本信息
     *
     * @return 安卓系统版本字符串
     */
    private String getAndroidVersion() {
        // Reports both the release string and the numeric API level.
        return StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.VERSION.RELEASE + StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.VERSION.SDK_INT + StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * 生成格式化的当前时间戳，用于文件名
     *
     * @return 格式化的时间戳
     */
    private String getCurrentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat(StringFog.decrypt(new byte[]{}, new byte[]{}), Locale.getDefault());
        return sdf.format(new Date());
    }


    /* ==================== 指纹去重 ==================== */

    /**
     * 指纹 = md5(异常类名 + message + 栈顶帧)
     */
    private String buildCrashFingerprint(Throwable t) {
        // A null throwable gets a fixed fingerprint, so all such reports dedup against each other.
        if (t == null) return StringFog.decrypt(new byte[]{}, new byte[]{});
        String cls = t.getClass().getName();
        String msg = t.getMessage();
        StackTraceElement[] st = t.getStackTrace();
        // Uses only the top stack frame, so the same exception type and message thrown at the same
        // line match even when their callers differ.
        String top = (st != null && st.length > 0) ? st[0].toString() : StringFog.decrypt(new byte[]{}, new byte[]{});
        // A null message turns into the text null here, so it still produces a stable hash.
        String basis = cls + StringFog.decrypt(new byte[]{}, new byte[]{}) + msg + StringFog.decrypt(new byte[]{}, new byte[]{}) + top;
        return md5(basis);
    }

    private boolean isDuplicateFingerprint(String fp) {
        // An empty fingerprint, such as one from a file with no fingerprint line, is never treated
        // as a duplicate.
        if (TextUtils.isEmpty(fp)) return false;
        long now = System.currentTimeMillis();
        String lastFp = (String) SpUtils.getValue(SP_KEY_LAST_FP, "");
        long lastTs = (long) SpUtils.getValue(SP_KEY_LAST_FP_TS, 0L);
        // Only the single most recent fingerprint is kept, so alternating crashes A, B, A are all
        // uploaded even inside the window.
        return fp.equals(lastFp) && (now - lastTs) < DEDUP_WINDOW_MS;
    }

    private void markFingerprintUploaded(String fp) {
        // Writes the fingerprint and the current time; a later crash with the same fingerprint is
        // skipped until DEDUP_WINDOW_MS has passed.
        if (TextUtils.isEmpty(fp)) return;
        SpUtils.putValue(SP_KEY_LAST_FP, fp);
        SpUtils.putValue(SP_KEY_LAST_FP_TS, System.currentTimeMillis());
    }

    /**
     * Takes the text after the first occurrence of its marker, up to the next newline or the end
     * of the content, and trims it. Returns empty when the content is empty or has no marker.
     */
    private String extractFingerprintFromContent(String content) {
        if (TextUtils.isEmpty(content)) return "";
        String tag = StringFog.decrypt(new byte[]{}, new byte[]{});
        int i = content.indexOf(tag);
        if (i < 0) return "";
        int start = i + tag.length();
        int end = content.indexOf('\n', start);
        if (end < 0) end = content.length();
        return content.substring(start, end).trim();
    }

    /**
     * Hex-encodes the digest one formatted byte at a time.
     */
    private String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringFog.decrypt(new byte[]{}, new byte[]{}));
            byte[] bytes = md.digest(s.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) sb.append(String.format(StringFog.decrypt(new byte[]{}, new byte[]{}), b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
            // Falls back to the decimal String.hashCode when the digest algorithm is not
            // available, which still gives a stable fingerprint.
            return String.valueOf(s.hashCode());
        }
    }

    /**
     * 上传私有路径中的所有崩溃日志
     */
    public void uploadCrashLogs() {
        // Called at setup and from the crash handler; each file is either deleted as a duplicate
        // or submitted for upload.
        initializeExecutorService();
        File crashDir = getCrashDir();
        // listFiles returns null when the directory cannot be read, and then nothing is done.
        File[] files = crashDir.listFiles((dir, name) -> name.startsWith(StringFog.decrypt(new byte[]{}, new byte[]{})));
        if (files != null) {
            for (File file : files) {
                try {
                    // 读取文件内容并异步上传
                    String fileContent = readFileContent(file);
                    String fp = extractFingerprintFromContent(fileContent);
                    // A saved report whose fingerprint was uploaded within the window is deleted
                    // without being sent.
                    if (isDuplicateFingerprint(fp)) {
                        Log.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + fp);
                        if (!file.delete()) {
                            Log.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + file.getAbsolutePath());
                        }
                        continue;
                    }
                    // Each file gets its own pool task, so up to three uploads run at once.
                    uploadFileToServerAsync(fileContent, file, fp);
                } catch (IOException e) {
                    // An unreadable file is logged and left in place, so the next scan tries it
                    // again.
                    Log.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + file.getName(), e);
                }
            }
        }
    }

    /**
     * 读取文件内容
     *
     * @param file 要读取的文件
     * @return 文件内容
     * @throws IOException 读取文件时发生IO异常
     */
    private String readFileContent(File file) throws IOException {
        // Rejoins the lines with a newline, so CRLF endings become LF and the content always ends
        // with a newline.
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append("\n");
            }
        }
        return content.toString();
    }

    /**
     * 异步上传文件内容到服务器
     *
     * @param fileContent 要上传的文件内容
     * @param file        要删除的文件
     * @param fingerprint 上传成功后记录的指纹
     */
    private void uploadFileToServerAsync(final String fileContent, final File file, final String fingerprint) {
        // 使用ExecutorService异步上传文件
        initializeExecutorService();
        // The fingerprint is marked and the file deleted only on success. A failed upload leaves
        // the file for the next scan.
        executorService.submit(() -> {
            boolean uploadSuccessful = uploadFileToServer(fileContent);
            if (uploadSuccessful) {
                Log.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
                // An empty fingerprint makes this a no-op, so such files can still be uploaded
                // again later.
                markFingerprintUploaded(fingerprint);
                if (!file.delete()) {
                    Log.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + file.getAbsolutePath());
                }
            } else {
                Log.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
            }
        });
    }

    /**
     * 上传文件内容到服务器（默认超时）
     */
    private boolean uploadFileToServer(String fileContent) {
        // Uses the 10 s default, which suits pool threads that need not finish before the process
        // exits.
        return uploadFileToServer(fileContent, DEFAULT_TIMEOUT_MS);
    }

    /**
     * 上传文件内容到服务器（可自定义超时）
     *
     * @param fileContent 要上传的文件内容
     * @param timeoutMs   连接/读超时（毫秒）
     * @return 是否成功
     */
    private boolean uploadFileToServer(String fileContent, int timeoutMs) {
        // Returns true only when the HTTP status is 200 and the JSON body holds an integer field
        // equal to 200.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(SERVER_URL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(StringFog.decrypt(new byte[]{}, new byte[]{}));
            // Needed before getOutputStream can write the form body.
            connection.setDoOutput(true);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestProperty(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
            // Identity fields come from the getters, so each upload picks up the current config
            // values.
            HashMap<String, String> map = new HashMap<>();
            map.put(StringFog.decrypt(new byte[]{}, new byte[]{}), getPid());
            map.put(StringFog.decrypt(new byte[]{}, new byte[]{}), getGid());
            map.put(StringFog.decrypt(new byte[]{}, new byte[]{}), getP_mid());
            map.put(StringFog.decrypt(new byte[]{}, new byte[]{}), SDKConfig.SDK_VERSION);
            map.put(StringFog.decrypt(new byte[]{}, new byte[]{}), getMid());
            // 崩溃内容做 URL 编码后上传
            map.put(StringFog.decrypt(new byte[]{}, new byte[]{}), URLEncoder.encode(fileContent, StringFog.decrypt(new byte[]{}, new byte[]{})));
            // Keys are sorted, so the body's field order stays the same between calls.
            String data = getDatasUrl(map);
            Log.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + data);
            // Closing the stream finishes the request body before the response is read.
            try (OutputStream os = connection.getOutputStream()) {
                byte[] input = data.getBytes(StringFog.decrypt(new byte[]{}, new byte[]{}));
                os.write(input, 0, input.length);
            }

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Log.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{})+ responseCode);
            Log.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{})+ responseMessage);
            // Any non-200 status is a failure, and the body is not read.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + responseCode + StringFog.decrypt(new byte[]{}, new byte[]{}) + responseMessage);
                return false;
            }

            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                Log.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{})+ response.toString());
                try {
                    // A body that is not JSON, or has no such field, throws JSONException and
                    // counts as failure.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    return jsonObject.getInt(StringFog.decrypt(new byte[]{}, new byte[]{})) == 200;
                } catch (JSONException e) {
                    return false;
                }
            }
        } catch (ConnectException | SocketTimeoutException e) {
            Log.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
            return false;
        } catch (IOException e) {
            Log.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
            return false;
        } finally {
            // Runs on every path, including the early returns, so the connection is released.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Builds the body from the map in key order: keys b and a are written as a then b. Entries
     * with null values are skipped.
     */
    public static String getDatasUrl ( HashMap<String, String > map){
        // 取出所有键
        Set<String> set = map.keySet();
        List<String> list = new ArrayList<>(set);
        // 按键字典序排序
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        // Loops to map.size(), which equals the list length because the list is a copy of the key
        // set.
        for (int i = 0; i < map.size(); i++) {
            String key = list.get(i);
            Object v = map.get(list.get(i));
            if (v != null) {
                sb.append(key).append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(v).append(StringFog.decrypt(new byte[]{}, new byte[]{}));
            }
        }
        return sb.toString();
    }

}
