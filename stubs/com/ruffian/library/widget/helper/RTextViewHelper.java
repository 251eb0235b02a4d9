// Working replacement of RWidgetHelper's RTextViewHelper (com.ruffian.library.widget), written from this
// project's callers: the background of RBaseHelper plus the text colour.
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextViewHelper extends RBaseHelper {
    private int mTextColorNormal;

    public RTextViewHelper(Context context, TextView view, AttributeSet attrs) {
        super(context, view, attrs);
        mTextColorNormal = view.getCurrentTextColor();
    }

    public int getTextColorNormal() { return mTextColorNormal; }

    public void setTextColorNormal(int color) {
        mTextColorNormal = color;
        ((TextView) mView).setTextColor(color);
    }
}
