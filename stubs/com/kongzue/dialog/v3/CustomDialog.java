// Working replacement of DialogV3's CustomDialog (com.kongzue.dialog.v3), written from this project's
// callers: shows a custom view in an android.app.Dialog over a dimmed screen, centred or at the bottom.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * Wraps the custom view in a new RelativeLayout on each show(), dimmed or, in full-screen mode,
 * transparent, places it centred or at the bottom, and shows it in a translucent
 * android.app.Dialog that fills the window. Setters take effect on the next show(), which does
 * nothing while the dialog is open; setCancelable also updates an open dialog. The bind callback
 * runs before the dialog appears, and a tap on the dimmed area dismisses when cancelable.
 */
public class CustomDialog {
    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private final AppCompatActivity mActivity;
    private final View mCustomView;
    private final OnBindView mOnBindView;
    private boolean mCancelable = true;
    private BaseDialog.ALIGN mAlign = BaseDialog.ALIGN.DEFAULT;
    private boolean mFullScreen;
    private RelativeLayout.LayoutParams mLayoutParams;
    private OnDismissListener mOnDismissListener;
    private Dialog mDialog;

    private CustomDialog(AppCompatActivity activity, View customView, OnBindView onBindView) {
        mActivity = activity;
        mCustomView = customView;
        mOnBindView = onBindView;
    }

    public static CustomDialog build(AppCompatActivity context, View customView, OnBindView onBindView) {
        return new CustomDialog(context, customView, onBindView);
    }

    public static CustomDialog build(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        View view = LayoutInflater.from(context).inflate(layoutResId, new RelativeLayout(context), false);
        return new CustomDialog(context, view, onBindView);
    }

    public CustomDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) mDialog.setCancelable(cancelable);
        return this;
    }

    public CustomDialog setAlign(BaseDialog.ALIGN align) {
        mAlign = align;
        return this;
    }

    public CustomDialog setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        return this;
    }

    public CustomDialog setCustomLayoutParams(RelativeLayout.LayoutParams params) {
        mLayoutParams = params;
        return this;
    }

    public CustomDialog setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public CustomDialog show() {
        if (mDialog != null && mDialog.isShowing()) return this;
        RelativeLayout root = new RelativeLayout(mActivity);
        root.setBackgroundColor(mFullScreen ? Color.TRANSPARENT : 0x80000000);
        root.setOnClickListener(v -> {
            if (mCancelable) doDismiss();
        });
        mCustomView.setClickable(true);
        if (mCustomView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
        }
        RelativeLayout.LayoutParams lp;
        if (mFullScreen) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (mLayoutParams != null) {
            lp = new RelativeLayout.LayoutParams(mLayoutParams);
        } else {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (mAlign == BaseDialog.ALIGN.BOTTOM) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        root.addView(mCustomView, lp);

        mDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(root);
        mDialog.setCancelable(mCancelable);
        mDialog.setOnDismissListener(d -> {
            if (mOnDismissListener != null) mOnDismissListener.onDismiss();
        });
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (mOnBindView != null) mOnBindView.onBind(this, mCustomView);
        mDialog.show();
        return this;
    }

    public void doDismiss() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }
}
