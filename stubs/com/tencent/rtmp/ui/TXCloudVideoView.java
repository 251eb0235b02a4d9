// Plain stand-in for Tencent LiteAV's TXCloudVideoView (com.tencent.rtmp.ui): the served SDK's native code
// can't load on the JVM; an empty view where the camera preview would show.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
