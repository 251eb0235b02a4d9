// Working replacement of GSYVideoPlayer's GSYVideoOptionBuilder (com.shuyu.gsyvideoplayer.builder),
// written from this project's callers: sets a player up with a url and its seek ratio.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private String mUrl;
    private boolean mCacheWithPlay;
    private float mSeekRatio = 1f;

    public GSYVideoOptionBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    /** Above 1, a swipe across the player seeks through less of the media. */
    public GSYVideoOptionBuilder setSeekRatio(float seekRatio) {
        if (seekRatio > 0) mSeekRatio = seekRatio;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        mCacheWithPlay = cacheWithPlay;
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        player.setSeekRatio(mSeekRatio);
        player.setUp(mUrl, mCacheWithPlay, "");
    }
}
