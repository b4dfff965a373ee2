/*
 * Builds an HTTP request from a URL and body parameters, hands it to x.http() as a POST or GET,
 * and turns a JSON reply into the type argument taken from the callback's class. Subclasses fill
 * in parameters in initDatas, which post and get call first; an exception there is logged and the
 * request still goes out. A loading dialog, if one is set, is shown before sending and dismissed
 * from the reply callbacks. All dialog and toast work is posted to a lazily created main-thread
 * Handler. Static helpers add shared fields to a parameter map and sign it with an MD5 hex digest
 * over the sorted key-value pairs plus a key from config.
 */
package com.xh.libcommon.xutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.ads.StringFog;
import com.alibaba.fastjson.JSON;
import com.xh.libcommon.api.XhImp;
import com.xh.libcommon.global.AppGlobals;
import com.xh.libcommon.interfaces.CallBack;
import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.XHSDKConfig;
import com.xh.channel.dialog.LoadingDialog;
import com.xh.libcommon.xutils.common.Callback;
import com.xh.libcommon.xutils.http.RequestParams;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 基础ViewModel
 */
@SuppressWarnings("unchecked")
public abstract class BaseViewModel<T> implements CallBack<T> {

    /**
     * PID, GID, P_MID, MID, TM, OS, IDFA and SIGN serve as map keys in the common-parameter
     * helpers below, and android_2 is the value stored under OS.
     */
    public static final String CODE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String UINFO = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String android_2 = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String SIGN = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String PID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String GID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String P_MID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String MID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String OS = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String IDFA = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String MOBILE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String TM = StringFog.decrypt(new byte[]{}, new byte[]{});
    public final static String ACCESS_TOKEN = StringFog.decrypt(new byte[]{}, new byte[]{});
    public final static String REAL_NAME = StringFog.decrypt(new byte[]{}, new byte[]{});
    public final static String UNAME = StringFog.decrypt(new byte[]{}, new byte[]{});
    public final static String PASSWORD = StringFog.decrypt(new byte[]{}, new byte[]{});
    public final static String ID_NUMBER = StringFog.decrypt(new byte[]{}, new byte[]{});
    public final static String TYPE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ROLE_INFO = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ACTION = StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * Prefix that setUrlNotHost puts in front of a relative path.
     */
    private static String baseHost = StringFog.decrypt(new byte[]{}, new byte[]{});


    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    private Context context;
    public int errorCode = -100;
    public final int successCode = 200;
    private String errorMsg;
    private String errorMsgDataParsingException;
    private String errorMsgDataEmpty;
    /**
     * One RequestParams per instance, so every body parameter added stays in place for each later
     * post or get on the same object.
     */
    private RequestParams baseParams;
    private Handler mainHandler;
    private LoadingDialog loadingDialog;
    private String url;

    /**
     * Config is loaded and x.Ext is initialised here so that both are done before any request can
     * be built.
     */
    protected BaseViewModel() {

        errorMsg = StringFog.decrypt(new byte[]{}, new byte[]{});
        errorMsgDataParsingException = StringFog.decrypt(new byte[]{}, new byte[]{});
        errorMsgDataEmpty = StringFog.decrypt(new byte[]{}, new byte[]{});
        baseParams = new RequestParams();
        XHSDKConfig.getInstance().loadConfig();
        //初始化XUtils
        x.Ext.init(AppGlobals.getApplication());

    }

    /**
     * Concatenates with no separator handling, so baseHost plus "/login" gives the full URL only
     * if exactly one side supplies the slash.
     */
    public BaseViewModel setUrlNotHost(String url) {
        //增加baseHost
        this.url = baseHost + url;
        baseParams.setUri(this.url);
        return this;
    }

    /**
     * Takes the URL as given and replaces any URI set earlier, including one from setUrlNotHost.
     */
    public BaseViewModel setUrl(String url) {
        this.url = url;
        baseParams.setUri(this.url);
        return this;
    }

    /**
     * Each entry becomes a separate body parameter; a null map throws NullPointerException.
     */
    public BaseViewModel addParams(HashMap<String, String> param) {
        for (Map.Entry<String, String> entry : param.entrySet()) {
            baseParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public BaseViewModel addParam(String key, String value) {
        baseParams.addBodyParameter(key, value);
        return this;
    }

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    /**
     * Created on first use and then reused, so dialog and toast calls run on the main thread
     * whichever thread the network callbacks arrive on.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
            return mainHandler;
        }
        return mainHandler;
    }

    /**
     * 执行post请求
     */
    public BaseViewModel post(CallBack<T> callBack) {
        // Failures while filling parameters are swallowed after logging, so the request is sent
        // with whatever was set before the exception.
        try {
            initDatas();
        } catch (Exception e) {
            LogUtil.e(getClass().getName() + StringFog.decrypt(new byte[]{}, new byte[]{}) + e.toString());
        }
        // Posted to the main thread, so the dialog may appear slightly after the request has
        // started.
        showLoading();
        x.http().post(baseParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}) + baseParams.toString());
                LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}) + url + StringFog.decrypt(new byte[]{}, new byte[]{}) + result);
                closeLoading();
                // With no callback the reply is only logged and the dialog closed.
                if (callBack == null) {
                    return;
                }

                // A null or empty body is reported with the empty-data message, not the parsing
                // one.
                if (TextUtils.isEmpty(result)) {
                    callBack.onError(errorMsgDataEmpty);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A body that is not a JSON object makes the JSONObject constructor throw
                    // JSONException, which ends in the catch below; a missing field gets the same
                    // parsing error message.
                    boolean hasCode = jsonObject.has(StringFog.decrypt(new byte[]{}, new byte[]{}));
                    if (!hasCode) {
                        callBack.onError(errorMsgDataParsingException);
                        return;
                    }
                    // The value is discarded, but getInt throws JSONException when the field
                    // cannot be read as an int, so a non-numeric value still fails the reply.
                    jsonObject.getInt(StringFog.decrypt(new byte[]{}, new byte[]{}));

                    // If the callback class extends a generic base, for example
                    // SomeBase<LoginResult>, the first type argument is LoginResult, and the whole
                    // reply text is parsed into that type.
                    ParameterizedType type = findParameterizedType(callBack.getClass());
                    Type actualTypeArgument = type.getActualTypeArguments()[0];

                    // convert receives the full reply rather than a nested field, so T must model
                    // the entire JSON object.
                    T response = (T) convert(result, actualTypeArgument);
                    if (response == null) {
                        callBack.onError(errorMsgDataParsingException);
                        return;
                    }
                    callBack.onSuccess(response);
                } catch (JSONException e) {
                    callBack.onError(errorMsgDataParsingException);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures reach the caller only as the generic errorMsg; the Throwable
                // is printed, not passed on.
                closeLoading();
                ex.printStackTrace();
                if (callBack != null) {
                    callBack.onError(errorMsg);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancelling closes the dialog but sends nothing to the callback.
                closeLoading();
                LogUtil.e(cex.toString());
            }

            @Override
            public void onFinished() {
                // closeLoading may already have run from onSuccess or onError; a second call does
                // nothing because it checks isShowing.
                closeLoading();
            }
        });

        return this;
    }

    /**
     * A null dialog is allowed and skipped, so callers that never call setLoadingDialog get no UI.
     */
    private void closeLoading() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    return;
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Dismissing first, when a dialog is already open, means show is always called on a closed
     * dialog, so overlapping requests reuse one dialog.
     */
    private void showLoading() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    return;
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog.show();
            }
        });
    }

    /**
     * Walks up the class chain until it finds a parameterized superclass. For C extends B, B
     * extends A<Foo>: C's superclass B is a plain Class, so it moves to B and returns A<Foo>. A
     * class whose only ancestor is Object reaches Object, whose getSuperclass is null, and the
     * method returns null.
     */
    public static ParameterizedType findParameterizedType(Class<?> childCls) {
        Type type = childCls.getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            if (childCls.getSuperclass() == null) {
                break;
            }
            childCls = childCls.getSuperclass();
            type = childCls.getGenericSuperclass();
        }
        if (type instanceof ParameterizedType) {
            return (ParameterizedType) type;
        } else {
            return null;
        }
    }

    /**
     * 执行get请求
     */
    public BaseViewModel get(CallBack<T> callBack) {
        // Builds and sends the request exactly as post does; the reply handling differs in the
        // points noted below.
        try {
            initDatas();
        } catch (Exception e) {
            LogUtil.e(getClass().getName() + StringFog.decrypt(new byte[]{}, new byte[]{}) + e.toString());
        }
        showLoading();
        x.http().get(baseParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}) + baseParams.toString());
                LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}) + url + StringFog.decrypt(new byte[]{}, new byte[]{}) + result);
                closeLoading();
                if (callBack == null) {
                    return;
                }

                if (TextUtils.isEmpty(result)) {
                    callBack.onError(errorMsgDataEmpty);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean hasCode = jsonObject.has(StringFog.decrypt(new byte[]{}, new byte[]{}));
                    if (!hasCode) {
                        callBack.onError(errorMsgDataParsingException);
                        return;
                    }
                    jsonObject.getInt(StringFog.decrypt(new byte[]{}, new byte[]{}));

                    // Unlike post, only the callback class's direct generic superclass is read, so
                    // the callback must extend a parameterized type directly.
                    ParameterizedType type = (ParameterizedType) callBack.getClass().getGenericSuperclass();
                    Type actualTypeArgument = type.getActualTypeArguments()[0];

                    T response = (T) convert(result, actualTypeArgument);

                    if (response == null) {
                        callBack.onError(errorMsgDataParsingException);
                        return;
                    }

                    callBack.onSuccess(response);

                } catch (JSONException e) {
                    // A JSON error here is reported with the generic errorMsg rather than the
                    // parsing message used by post.
                    callBack.onError(errorMsg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.toString());

                // The callback is notified before the dialog-close runnable is posted.
                callBack.onError(errorMsg);
                closeLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e(cex.toString());
                closeLoading();
            }

            // Left empty because onSuccess, onError and onCancelled each close the dialog
            // themselves.
            @Override
            public void onFinished() {
            }
        });
        return this;
    }

    /**
     * Called at the start of post and get so that subclasses can set the URL and parameters just
     * before sending.
     */
    public abstract void initDatas();

    public abstract void loadDatas();

    /**
     * @param type 类申明Type type = new TypeToken<Message<T>>() {}.getType();
     */
    public Object convert(String response, Type type) {

        // Parses once into a generic JSON object, then reserialises and parses again into the
        // requested Type. It returns null when the first parse yields null, which post and get
        // report as a parsing error.
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject != null) {
            return JSON.parseObject(jsonObject.toString(), type);
        }

        return null;
    }

    public static HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        // Values stored in SpUtils take priority over config for P_MID and MID; an empty stored
        // value falls back to the config value.
        String sp_p_mid = (String) SpUtils.getValue(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
        String sp_mid = (String) SpUtils.getValue(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
        params.put(PID, XHSDKConfig.getInstance().getXhPid());
        params.put(GID, XHSDKConfig.getInstance().getXhGid());
        params.put(P_MID, TextUtils.isEmpty(sp_p_mid) ? XHSDKConfig.getInstance().getXhPMid() : sp_p_mid);//父渠道号
        params.put(MID, TextUtils.isEmpty(sp_mid) ? XHSDKConfig.getInstance().getXhMid() : sp_mid);//子渠道号
        // Seconds rather than milliseconds, using integer division, so 12,345 ms becomes "12".
        params.put(TM, String.valueOf(System.currentTimeMillis() / 1000));//时间戳
        params.put(OS, android_2);
        params.put(IDFA, XhImp.getInstance().getOAID());//OAID
        // The signature is computed last so that it covers every field put above, including any
        // the caller had already added to the map.
        params.put(SIGN, encodeMd5Parameter(params, XHSDKConfig.getInstance().getXhGameKey()));//签名值
        return params;
    }

    /**
     * Same fields and order as addCommonParams, but the IDs and the signing key come from
     * ChannelConfig.
     */
    public static HashMap<String, String> addChannelCommonParams(HashMap<String, String> params) {
        String sp_p_mid = (String) SpUtils.getValue(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
        String sp_mid = (String) SpUtils.getValue(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
        params.put(PID, ChannelConfig.getInstance().getXhPid());
        params.put(GID, ChannelConfig.getInstance().getXhGid());
        params.put(P_MID, TextUtils.isEmpty(sp_p_mid) ? ChannelConfig.getInstance().getXhPMid() : sp_p_mid);//父渠道号
        params.put(MID, TextUtils.isEmpty(sp_mid) ? ChannelConfig.getInstance().getXhMid() : sp_mid);//子渠道号
        params.put(TM, String.valueOf(System.currentTimeMillis() / 1000));//时间戳
        params.put(OS, android_2);
        params.put(IDFA, XhImp.getInstance().getOAID());//OAID
        params.put(SIGN, encodeMd5Parameter(params, ChannelConfig.getInstance().getXhGameKey()));//签名值
        return params;
    }

    /**
     * Keys are sorted in String natural order (case-sensitive), and each kept pair is written as
     * key, separator, value, separator. For {b=2, a=1, c=""}, c is skipped for its empty value and
     * a comes before b. The app key follows the pairs and the MD5 of the whole string is returned.
     */
    public static String encodeMd5Parameter(HashMap<String, String> map, String appKey) {

        Set<String> set = map.keySet();

        List<String> list = new ArrayList<>(set);
        Collections.sort(list);
        StringBuilder builder = new StringBuilder();
        // map.size() equals the list length because the list is a copy of the key set.
        for (int i = 0; i < map.size(); i++) {
            String key = list.get(i);
            // One key matching a fixed string is left out of the signed text, as are keys with
            // null or empty values.
            if (key.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                continue;
            }
            Object val = map.get(list.get(i));
            if (val == null) {
                continue;
            }
            String valString = String.valueOf(val);
            if (TextUtils.isEmpty(valString)) {
                continue;
            }
            builder.append(key)
                    .append(StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .append(val)
                    .append(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
        // logged before the key is appended so the key stays out of the log
        LogUtil.i(StringFog.decrypt(new byte[]{}, new byte[]{}) + builder.toString());
        // The key is appended after all pairs, so changing the order of these steps changes every
        // signature.
        builder.append(appKey);
        String sign = encryptionMd5(builder.toString());
        LogUtil.i(StringFog.decrypt(new byte[]{}, new byte[]{}) + sign);
        return sign;
    }

    /**
     * md5加密
     */
    public static String encryptionMd5(String plainText) {
        // Returns the empty string if the digest algorithm is unavailable, so callers receive ""
        // rather than an exception.
        String re_md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance(StringFog.decrypt(new byte[]{}, new byte[]{}));
            // getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII
            // values hash by their UTF-8 bytes.
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Converts a signed byte to 0..255: -1 becomes 255 and gives "ff". Values below
                // 16, whose hex form is one digit, get a prefix appended before the digit.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append(StringFog.decrypt(new byte[]{}, new byte[]{}));
                buf.append(Integer.toHexString(i));
            }
            re_md5 = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }


    /**
     * The toast is built on the main thread with the application context and a long duration; an
     * exception thrown while posting is logged instead of propagating.
     */
    public void showMsg(final String msg) {
        try {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppGlobals.getApplication(), msg, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return;
    }
}
