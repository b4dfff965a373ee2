/*
 * Shows one web page full screen with a title and a close control. Callers set url and title
 * through the setters before the dialog is first shown, because onCreate reads them once to fill
 * the title and load the page; changing them later does not update the view. dismiss tears down
 * the WebView before closing.
 */
package com.xh.libcommon.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.ads.StringFog;
import com.xh.libcommon.tools.ResourcesUtil;

/**
 * 描述：网页弹窗
 */
public class WebViewDialog extends Dialog {
    private TextView loading_title;
    private WebView webView;
    /**
     * Read only in onCreate; a null or empty value means no page is loaded.
     */
    private String url;
    /**
     * A null or empty value leaves the layout's own title text in place.
     */
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getTitle() {
        return title;
    }

    /**
     * For String arguments Java picks this overload over Dialog.setTitle(CharSequence), so it does
     * not set the window title; it only stores the value for onCreate.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public WebViewDialog(@NonNull Context context) {
        // The style is looked up by name at runtime through ResourcesUtil.
        super(context, ResourcesUtil.getStyleId(context, StringFog.decrypt(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the current attributes so that only width and height change.
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        // The LAYOUT flags let content draw under the system bars; the HIDE and FULLSCREEN flags
        // with IMMERSIVE_STICKY hide the bars until a swipe.
        int uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// 9.0 设置全面屏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Only the last assignment, SHORT_EDGES, takes effect.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // The close control goes through the overridden dismiss, so the WebView teardown runs.
        findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView titleTv = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        webView = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        // Keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        WebSettings mWebSetting = webView.getSettings();
        mWebSetting.setSupportMultipleWindows(false);
        mWebSetting.setJavaScriptEnabled(true);
        mWebSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        mWebSetting.setAllowFileAccess(false);
        // Fetches from the network every time, unlike the cache-first mode in ProtocolDialog.
        mWebSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSetting.setDomStorageEnabled(true);//设置可以使用localStorage
        mWebSetting.setDatabaseEnabled(true);//应用可以有数据库
        //页面是否适应宽度
        mWebSetting.setUseWideViewPort(true);
        mWebSetting.setLoadWithOverviewMode(true);
        mWebSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSetting.setAllowContentAccess(true);
        mWebSetting.setAllowFileAccessFromFileURLs(false); //都改为false，禁止访问设备上的文件，防止文件泄露
        mWebSetting.setAllowUniversalAccessFromFileURLs(false);

        // An https page cannot load http subresources.
        mWebSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 设置WebView安全浏览模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        mWebSetting.setSafeBrowsingEnabled(true);
        }

        //禁止自动隐藏图片
        mWebSetting.setLoadsImagesAutomatically(true);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

    }


    @Override
    public void dismiss() {
        // Stops loading and destroys the view; the field is nulled so a second dismiss skips this
        // block.
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl(StringFog.decrypt(new byte[]{}, new byte[]{}));
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.dismiss();
    }
}
