/*
 * Shows a full-screen consent dialog whose text carries two tappable links; tapping one swaps the
 * text panel for a WebView that loads the user agreement or privacy policy URL from a
 * ProtocolConfig, and the back button swaps the panels back. The constructor starts the config
 * load, and the ProtocolConfig arrives through Bus in onprotocolConfig, which fills the
 * instructions text; the Bus subscription lasts from onCreate until dismiss. Accepting shows a
 * LoadingDialog, then after 3 seconds stores true under Protocol_state through SpUtils and closes.
 * Refusing closes without storing anything.
 */
package com.xh.libcommon.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.ads.StringFog;
import com.xh.channel.dialog.LoadingDialog;
import com.xh.libcommon.model.ProtocolConfig;
import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.XHSDKConfig;
import com.xh.libcommon.xbus.Bus;
import com.xh.libcommon.xbus.annotation.BusReceiver;

/**
 * 描述：条款弹窗
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {

    /**
     * SpUtils key for the stored consent flag, shared by getProtocolState and setProtocolState.
     */
    public static String Protocol_state = StringFog.decrypt(new byte[]{}, new byte[]{});//sp存储协议状态

    /**
     * Static so callers can check consent without building the dialog; it returns false until
     * accept has stored true, and the cast assumes the stored value is a Boolean.
     */
    public static boolean getProtocolState() {
        return (boolean) SpUtils.getValue(Protocol_state, false);
    }

    private void setProtocolState(boolean state) {
        SpUtils.putValue(Protocol_state, state);
    }

    private SpannableStringBuilder spannable;
    private TextView txtTv, tv_agree_introduce;
    private ImageButton backIv;
    private WebView webView;
    /**
     * Main-looper handler that runs the delayed accept; it is created in onCreate and cleared in
     * dismiss.
     */
    private Handler handler;
    private ProtocolConfig protocolConfig;
    private Button refuseBtn, acceptBtn;
    private LinearLayout txtLl;
    private RelativeLayout contentRl;

    private LoadingDialog loadingDialog;
    /**
     * Tracks the Bus subscription so that register and unregister each happen only once.
     */
    private boolean busRegistered;
    /**
     * Created lazily by getMainHandler; dismiss clears it only if it was created.
     */
    private Handler mainHandler;//主线程Handleer

    public ProtocolDialog(@NonNull Context context) {
        // Looks up the style by name at runtime through ResourcesUtil; the config load starts
        // here, before the dialog is shown, so the data may already be there by onCreate.
        super(context, ResourcesUtil.getStyleId(context, StringFog.decrypt(new byte[]{}, new byte[]{})));
        //预加载
        preloading();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise Android throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        // Bound to the main looper so doAccept touches views on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        loadingDialog = new LoadingDialog(getContext());
        setContentView(ResourcesUtil.getLayoutId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the current attributes first so that only width and height change.
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        // The LAYOUT flags let content draw under the status and navigation bars; the HIDE and
        // FULLSCREEN flags with IMMERSIVE_STICKY hide both bars and let them reappear briefly on a
        // swipe.
        int uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// 9.0 设置全面屏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Only the last assignment, SHORT_EDGES, is applied, which lets the window extend into
            // a display cutout along the short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        backIv = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        tv_agree_introduce = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        txtLl = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        txtTv = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        String xh_user_start_agreement_txt = ResourcesUtil.getString(getContext(), ResourcesUtil.getStringId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        spannable = new SpannableStringBuilder(xh_user_start_agreement_txt);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        txtTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The offsets are character indices into the resource text: the first span covers chars 4
        // to 9 and opens the user agreement, the second covers 11 to 16 and opens the privacy
        // policy. The text must be at least 17 chars long or setSpan throws
        // IndexOutOfBoundsException, and rewording the string means moving these numbers.
        spannable.setSpan(new AgreeClickSpan(true), 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AgreeClickSpan(false), 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTv.setText(spannable);
        //下面内容
        contentRl = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        refuseBtn = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        acceptBtn = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        webView = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings mWebSetting = webView.getSettings();
        mWebSetting.setSupportMultipleWindows(false);
        mWebSetting.setJavaScriptEnabled(true);
        mWebSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        mWebSetting.setAllowFileAccess(false);
        // Uses a cached copy even if it is stale, and goes to the network only when nothing is
        // cached.
        mWebSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebSetting.setDomStorageEnabled(true);//设置可以使用localStorage
        mWebSetting.setDatabaseEnabled(true);//应用可以有数据库
        //页面是否适应宽度
        mWebSetting.setUseWideViewPort(true);
        mWebSetting.setLoadWithOverviewMode(true);
        mWebSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSetting.setAllowContentAccess(true);
        mWebSetting.setAllowFileAccessFromFileURLs(false); //都改为false，禁止访问设备上的文件，防止文件泄露
        mWebSetting.setAllowUniversalAccessFromFileURLs(false);

        // An https page here cannot load http subresources.
        mWebSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 设置WebView安全浏览模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebSetting.setSafeBrowsingEnabled(true);
        }

        //禁止自动隐藏图片
        mWebSetting.setLoadsImagesAutomatically(true);
        refuseBtn.setOnClickListener(this);
        acceptBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
        // Covers a config that arrived before the views existed; otherwise onprotocolConfig fills
        // the text later.
        if (protocolConfig != null) {
            tv_agree_introduce.setText(protocolConfig.data.instructions_text);
        }

        // The subscription starts only here, once tv_agree_introduce exists, and the guard keeps a
        // repeated call from registering twice.
        if (!busRegistered) {
            Bus.getDefault().register(this);
            busRegistered = true;
        }

    }

    @Override
    public void onClick(View v) {
        // Refusing closes without writing the consent flag, so getProtocolState stays false.
        if (v.getId() == refuseBtn.getId()) {
            dismiss();
        } else if (v.getId() == acceptBtn.getId()) {
            // If the loading dialog is already visible, it is dismissed and shown again.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog.show();
            }
            // The 3000 ms delay keeps the loading dialog on screen before doAccept. Because
            // dismiss removes this callback, closing within those 3 s cancels the acceptance. A
            // second tap posts a second callback, but the first doAccept's dismiss removes it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doAccept();
                }
            }, 3000);
        } else if (v.getId() == backIv.getId()) {
            // Returns from the web content to the agreement text and hides the back button itself.
            contentRl.setVisibility(View.GONE);
            txtLl.setVisibility(View.VISIBLE);
            backIv.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main looper 3 s after accept; the flag is stored before dismiss tears down the
     * WebView and the Bus subscription.
     */
    private void doAccept() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        initOaid();
        setProtocolState(true);
        dismiss();
    }

    private void initOaid() {

    }

    /**
     * 预加载配置 下发
     */
    public void preloading() {
        // Starts loading XHSDKConfig, ChannelConfig and the protocol data. It is called from the
        // constructor, where getContext() already works because the Dialog superclass stored the
        // context.
        XHSDKConfig.getInstance().loadConfig();
        ChannelConfig.getInstance().loadConfig();
        ProtocolConfigViewModel protocolConfigViewModel = new ProtocolConfigViewModel();
        protocolConfigViewModel.setContext(getContext());
        protocolConfigViewModel.loadDatas();
    }

    /**
     * The Main mode delivers the config on the main thread, so views are updated directly; the
     * config is kept for later span clicks even when the views don't exist yet.
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onprotocolConfig(ProtocolConfig protocolConfig) {
        this.protocolConfig = protocolConfig;
        if (tv_agree_introduce != null) {
            tv_agree_introduce.setText(protocolConfig.data.instructions_text);
        }
    }


    //用户协议跳转
    private class AgreeClickSpan extends ClickableSpan {
        /**
         * true selects user_agreement_url and false selects privacy_policy_url.
         */
        private boolean isUserAgree;

        public AgreeClickSpan(boolean isUserAgree) {
            this.isUserAgree = isUserAgree;
        }

        @Override
        public void onClick(View v) {
            // The panels switch before the checks, so with no WebView, config or URL the user sees
            // an empty content area and can still press back.
            contentRl.setVisibility(View.VISIBLE);
            backIv.setVisibility(View.VISIBLE);
            txtLl.setVisibility(View.GONE);
            if (webView == null || protocolConfig == null || protocolConfig.data == null) return;
            String targetUrl;
            if (isUserAgree) {
                targetUrl = protocolConfig.data.user_agreement_url;
            } else {
                targetUrl = protocolConfig.data.privacy_policy_url;
            }
            // A null or empty URL leaves the WebView on whatever it last showed.
            if (TextUtils.isEmpty(targetUrl)) return;
            webView.loadUrl(targetUrl);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link text blue with no underline, replacing the default link styling.
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);  //设置用户协议颜色
            ds.setUnderlineText(false);  //设置是否需要下划线
        }
    }

    /**
     * Creates one main-looper handler on first call and returns the same one afterwards.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
            return mainHandler;
        } else {
            return mainHandler;
        }
    }

    @Override
    public void dismiss() {
        // Drops a pending doAccept so it cannot run after the dialog is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Loading is stopped and the view destroyed; the field is nulled so that a repeated
        // dismiss and later span clicks skip it.
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl(StringFog.decrypt(new byte[]{}, new byte[]{}));
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Unregisters once, so a repeated dismiss does not unregister again.
        if (busRegistered) {
            Bus.getDefault().unregister(this);
            busRegistered = false;
        }
        super.dismiss();
    }
}
