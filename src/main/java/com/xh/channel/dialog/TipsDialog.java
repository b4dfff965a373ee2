/*
 * A single-button message dialog whose button ends the whole app process. The body text must be
 * passed to setMainBody before the first show, because initData applies it during onCreate; an
 * empty body keeps the layout's own text. show posts to baseHandler, which the one-argument
 * constructor binds to the main looper, so it can be called from any thread.
 */
package com.xh.channel.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xh.channel.StringFog;
import com.xh.libcommon.tools.ResourcesUtil;

public class TipsDialog extends BaseDialog {
    private TextView tv_tips;
    private Button bt_tips;
    private int bt_tips_id;
    private String mainBody;

    public TipsDialog setMainBody(String mainBody) {
        this.mainBody = mainBody;
        return this;
    }

    public TipsDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    protected void initView() {
        tv_tips = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        bt_tips_id = ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}));
        bt_tips = findViewById(bt_tips_id);
        // The button's listener is set without a null check, so the layout must contain this view.
        bt_tips.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(mainBody)) {
            if (tv_tips != null) {
                tv_tips.setText(mainBody);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so that viewId is set, and so the back and close buttons keep
        // their base behaviour.
        super.onClick(v);
        if (viewId == bt_tips_id) {
            // System.exit(0) ends the virtual machine, so the process terminates when the tips
            // button is pressed.
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
            dismiss();
        }
    }

    public void show() {
        // baseHandler is a public field and may be null; in that case the dialog is shown directly
        // on the calling thread.
        if (baseHandler == null) {
            super.show();
        } else {
            baseHandler.post(new Runnable() {
                @Override
                public void run() {
                    // TipsDialog.super.show calls BaseDialog.show from inside the anonymous
                    // Runnable, not this override, so the post is not repeated.
                    TipsDialog.super.show();
                }
            });
        }
    }

}
