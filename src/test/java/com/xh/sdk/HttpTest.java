/*
 * Tests the xutils HTTP client against a local HttpServer and the view-model layer built on it.
 * Each callback is recorded as a string in events, and request() waits for "finished", which the
 * tests expect last after both success and error. The later tests run the real
 * ProtocolConfigViewModel against the local server with a Bus receiver, and check the sign string
 * that encodeMd5Parameter logs.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.sun.net.httpserver.HttpServer;
import com.xh.libcommon.model.ProtocolConfig;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.view.ProtocolConfigViewModel;
import com.xh.libcommon.xbus.Bus;
import com.xh.libcommon.xbus.annotation.BusReceiver;
import com.xh.libcommon.xutils.BaseViewModel;
import com.xh.libcommon.xutils.common.Callback;
import com.xh.libcommon.xutils.http.RequestParams;
import com.xh.libcommon.xutils.x;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** xutils HTTP against a local server, BaseViewModel through ProtocolConfigViewModel, and the sign string. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /**
     * One server per test, stopped in stop() after each test.
     */
    private HttpServer server;
    private final List<String> events = new ArrayList<>();

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    private Callback.CommonCallback<String> recorder() {
        return new Callback.CommonCallback<String>() {
            public void onSuccess(String r) { events.add("success " + r); }
            // Records the error message and the flag telling whether the error was thrown inside a
            // callback.
            public void onError(Throwable ex, boolean cb) { events.add("error " + ex.getMessage() + " " + cb); }
            public void onCancelled(CancelledException cex) { events.add("cancelled"); }
            public void onFinished() { events.add("finished"); }
        };
    }

    /**
     * Sends with POST or GET and blocks until onFinished has been recorded.
     */
    private void request(boolean post, RequestParams params) throws Exception {
        if (post) x.http().post(params, recorder()); else x.http().get(params, recorder());
        TestSupport.await(() -> events.contains("finished"));
    }

    @Test
    public void okAnswerReachesOnSuccessThenOnFinished() throws Exception {
        server = TestSupport.server("/ok", 200, new String[]{"hello"});
        request(true, new RequestParams(TestSupport.url(server, "/ok")));
        assertEquals(List.of("success hello", "finished"), events);
    }

    @Test
    public void serverErrorReachesOnError() throws Exception {
        server = TestSupport.server("/fail", 500, new String[]{"boom"});
        request(true, new RequestParams(TestSupport.url(server, "/fail")));
        // The 500 status reaches onError with the status line as message, and the flag is false
        // since no callback threw.
        assertEquals(List.of("error HTTP 500 Internal Server Error false", "finished"), events);
    }

    @Test
    public void emptyOrUnusableUriReachesOnError() throws Exception {
        request(true, new RequestParams());
        // A request with no URI fails with "empty uri" and still finishes.
        assertEquals(List.of("error empty uri false", "finished"), events);
        events.clear();
        request(false, new RequestParams("no scheme"));
        assertEquals(2, events.size());
        // The message for "no scheme" is not fixed here, so only the prefix is checked.
        assertTrue(events.get(0), events.get(0).startsWith("error "));
        assertEquals("finished", events.get(1));
    }

    @Test
    public void formParametersReachTheServer() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 asks the system for a free port on the loopback address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            // Records method, raw query and body of each request so the wire format can be
            // asserted.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(200, 2);
            try (OutputStream out = ex.getResponseBody()) { out.write("ok".getBytes()); }
        });
        server.start();
        RequestParams params = new RequestParams(TestSupport.url(server, "/echo"));
        params.addBodyParameter("a", "1 2");
        params.addBodyParameter("b", "x&y");
        // Traced: the second "a" replaces the first, so "1 2" is never sent; "x&y" is sent encoded
        // as x%26y.
        params.addBodyParameter("a", "3");
        request(true, params);
        events.clear();
        request(false, params);
        // POST sends the parameters as the body with no query; GET sends the same string as the
        // query with an empty body.
        assertEquals(List.of("POST null a=3&b=x%26y", "GET a=3&b=x%26y "), seen);
    }

    @Test
    public void exceptionInOnSuccessIsReportedAsCallbackError() throws Exception {
        server = TestSupport.server("/ok", 200, new String[]{"x"});
        x.http().post(new RequestParams(TestSupport.url(server, "/ok")), new Callback.CommonCallback<String>() {
            public void onSuccess(String r) { throw new IllegalStateException("bad"); }
            public void onError(Throwable ex, boolean cb) { events.add("error " + ex.getMessage() + " " + cb); }
            public void onCancelled(CancelledException cex) { }
            public void onFinished() { events.add("finished"); }
        });
        TestSupport.await(() -> events.contains("finished"));
        // An exception thrown from onSuccess reaches onError with the flag true, and onFinished
        // still follows.
        assertEquals(List.of("error bad true", "finished"), events);
    }

    /** The real view model, with its own parameters, sent to the local server instead of the hidden host. */
    class Vm extends ProtocolConfigViewModel {
        final String url;
        Vm(String url) { this.url = url; }
        @Override public void initDatas() { super.initDatas(); setUrl(url); }
        /**
         * Records the call, then runs the base handling, which the sticky post checked later
         * relies on.
         */
        @Override public void onSuccess(ProtocolConfig r) { events.add("ok " + r.msg); super.onSuccess(r); }
        @Override public void onError(String r) { events.add("vm error"); super.onError(r); }
    }

    public static class ConfigReceiver {
        ProtocolConfig got;
        @BusReceiver public void on(ProtocolConfig c) { got = c; }
    }

    /**
     * Serves one answer, runs the view model, waits for its first callback, then stops the server
     * before returning the events joined with commas.
     */
    private String load(int status, String body) throws Exception {
        server = TestSupport.server("/cfg", status, new String[]{body});
        new Vm(TestSupport.url(server, "/cfg")).loadDatas();
        TestSupport.await(() -> !events.isEmpty());
        server.stop(0);
        return String.join(",", events);
    }

    @Test
    public void viewModelJsonWithCodeReachesSuccessAndPostsSticky() throws Exception {
        // the key the code checks is hidden (StringFog); BaseViewModel.CODE decodes the same way
        String json = new JSONObject().put(BaseViewModel.CODE, 200).put("msg", "hi").toString();
        assertEquals("ok hi", load(200, json));
        ConfigReceiver r = new ConfigReceiver();
        // Registering after the post still delivers the sticky ProtocolConfig.
        Bus.getDefault().register(r);
        assertEquals("hi", r.got.msg);
        Bus.getDefault().unregister(r);
    }

    @Test
    public void viewModelBadJsonMissingCodeAndServerErrorReachError() throws Exception {
        assertEquals("vm error", load(200, "not json"));
        events.clear();
        // Traced: the code key spelled differently means no code is found, which counts as an
        // error.
        assertEquals("vm error", load(200, new JSONObject().put(BaseViewModel.CODE + "x", 200).toString()));
        events.clear();
        assertEquals("vm error", load(200, ""));
        events.clear();
        String ok = new JSONObject().put(BaseViewModel.CODE, 200).toString();
        // Status 500 is an error even when the body carries the right code.
        assertEquals("vm error", load(500, ok));
    }

    @Test
    public void signStringSortsKeysAndSkipsEmptyValues() {
        HashMap<String, String> map = new HashMap<>();
        map.put("b", "2");
        map.put("a", "1");
        map.put("c", "");
        map.put("d", null);
        map.put("e", "5");
        // Clears earlier logs so info.get(0) is the line logged by this call.
        ShadowLog.clear();
        BaseViewModel.encodeMd5Parameter(map, "KEY");
        List<String> info = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
            if (item.type == Log.INFO) info.add(item.msg);
        }
        // the key/value separators and the prefix are hidden strings (empty here); the key is not logged
        assertEquals("a1b2e5", info.get(0));
        // The secret key passed in appears in no info log line.
        assertTrue(info.stream().noneMatch(m -> m.contains("KEY")));
    }
}
