/*
 * A loading spinner dialog whose title can be set before or after its views exist. setTitle stores
 * the text and applies it only if the text view is bound. onCreate, run on the first show,
 * reapplies any stored title once the layout is inflated.
 */
package com.xh.channel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.xh.channel.StringFog;
import com.xh.libcommon.tools.ResourcesUtil;

public class LoadingDialog extends Dialog {
    private TextView loading_title;
    private String title;

    public LoadingDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, StringFog.decrypt(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        loading_title = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        if (title != null) {
            setTitle(title);
        }
    }

    public LoadingDialog setTitle(String title) {
        this.title = title;
        if (loading_title != null) {
            loading_title.setText(title);
        }
        return this;
    }
}
