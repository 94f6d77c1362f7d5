/*
 * Full-screen popup that shows one bitmap over a ColorDrawable backdrop. initView binds the image
 * and root views, and showImage sets the bitmap and centres the window, so initView must run first
 * or imageView is still null. Tapping the backdrop dismisses the popup.
 */
package com.ixbemex.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixbemex.R;
import com.ixbemex.base.BasePopupWindow;

public class ImagePopup extends BasePopupWindow implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ImageView imageView;

    public ImagePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.adj_iamge_display_layout, null), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x55000000));
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void initView() {
        imageView = (ImageView) findViewById(R.id.image_view);
        imageView.setOnClickListener(this);
        findViewById(R.id.parent_view).setOnClickListener(this);
    }

    public void showImage(View parent, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * The image view also routes its clicks here but matches no case. Because it consumes its own
     * click, tapping the picture leaves the popup open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent_view:
                dismiss();
                break;
        }
    }
}
