// Working replacement of RWidgetHelper's RFrameLayout (com.ruffian.library.widget), written from this project's
// callers: a FrameLayout whose background is drawn by its RBaseHelper.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RFrameLayout extends FrameLayout {
    private final RBaseHelper mHelper;

    public RFrameLayout(Context context) { this(context, null); }

    public RFrameLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public RFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHelper = new RBaseHelper(context, this, attrs);
    }

    public RBaseHelper getHelper() { return mHelper; }
}
