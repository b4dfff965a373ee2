/*
 * A LinearLayout that, on construction, inflates a layout resource found by name into itself and
 * then looks up an icon ImageView and a title TextView inside it. The setters return this, so
 * calls can be chained. Each setter changes its child view only when that view was found, so a
 * layout without those ids leaves the setters without effect.
 */
package com.xh.channel.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.channel.StringFog;
import com.xh.libcommon.tools.ResourcesUtil;

public class ImageButton extends LinearLayout {


    private View xh_view_image_button;
    private ImageView iv_icon;
    private TextView tv_title;

    public ImageButton(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Because this layout is passed as the root, the inflated views are attached to it and
        // inflate returns the root, so this field refers to the button itself.
        xh_view_image_button = LayoutInflater.from(getContext()).inflate(ResourcesUtil.getLayoutId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})), this);
        // The ids are resolved by name at run time; if the layout lacks one, findViewById returns
        // null, which is why the setters check for null.
        iv_icon = xh_view_image_button.findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        tv_title = xh_view_image_button.findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
    }

    public ImageButton setImageUrl(String url) {
        TextUtils.isEmpty(url);
        return this;

    }

    public ImageButton setImage(int resId) {
        if (iv_icon != null) {
            iv_icon.setImageResource(resId);
        }
        return this;

    }

    /**
     * A null or empty title leaves the current text unchanged instead of clearing it.
     */
    public ImageButton setText(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (tv_title != null) {
                tv_title.setText(title);
            }

        }
        return this;
    }

}
