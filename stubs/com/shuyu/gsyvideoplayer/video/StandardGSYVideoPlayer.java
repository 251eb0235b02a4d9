// Working replacement of GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video), written
// from this project's callers: plays a url with android.media.MediaPlayer inside the subclass's own
// layout (getLayoutId()), in which it looks up these optional ids: surface_container (a ViewGroup that
// gets the video's SurfaceView), progress (a SeekBar), current and total (TextViews). A horizontal swipe
// seeks, a vertical one sets the volume (right half) or the brightness (left half); the controls hide a
// while after playback starts and come back on a tap. Streams play directly (no cache).
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;

/**
 * setUp stores a url and resets to the normal state. clickStartIcon then builds a MediaPlayer in
 * startPlayLogic, whose prepared, completion and error callbacks move mCurrentState through
 * setState, and setState starts or stops the 300 ms progress polling and decides which controls
 * show. The surface callbacks hand the SurfaceHolder to whatever MediaPlayer exists at that
 * moment, so a player created before the surface gets its display later. Each instance owns its
 * own MediaPlayer here, while the library plays through a player manager shared by all its
 * players.
 */
public abstract class StandardGSYVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    public static final int CURRENT_STATE_NORMAL = 0;
    /**
     * The library also has buffering states; this stub never enters one, so mCurrentState goes
     * straight from PREPAREING to PLAYING.
     */
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    private static final int CONTROL_HIDE_DELAY = 2500;

    protected int mCurrentState = -1;
    protected String mUrl;
    protected float mSeekRatio = 1f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private int mBufferPercent;
    private SeekBar mProgressBar;
    private TextView mCurrentTimeView;
    private TextView mTotalTimeView;
    private float mDownX, mDownY;
    private int mDownPosition, mDownVolume;
    private float mDownBrightness;
    private int mGesture; // 0 none, 1 seek, 2 volume, 3 brightness
    private int mSeekTarget;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mCurrentState == CURRENT_STATE_PLAYING) {
                int position = mMediaPlayer.getCurrentPosition();
                int duration = mMediaPlayer.getDuration();
                setProgressAndTime(duration > 0 ? (int) (position * 100L / duration) : 0, mBufferPercent, position, duration, false);
                mHandler.postDelayed(this, 300);
            }
        }
    };

    private final Runnable mHideControlsTask = () -> setControlsVisible(false);

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, getLayoutId(), this);
        ViewGroup surfaceContainer = findViewById(id("surface_container"));
        if (surfaceContainer != null) {
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(this);
            surfaceContainer.addView(surfaceView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mProgressBar = findViewById(id("progress"));
        mCurrentTimeView = findViewById(id("current"));
        mTotalTimeView = findViewById(id("total"));
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mHandler.removeCallbacks(mHideControlsTask);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mMediaPlayer != null && isInPlayingState()) {
                        mMediaPlayer.seekTo((int) ((long) seekBar.getProgress() * mMediaPlayer.getDuration() / 100));
                    }
                    if (mCurrentState == CURRENT_STATE_PLAYING) startDismissControlViewTimer();
                }
            });
        }
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    public abstract int getLayoutId();

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }

    /** Sets the url to play next; an unchanged url while playing keeps playing. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // The title argument is ignored here, whereas the library's standard player shows it in
        // its title view.
        if (mMediaPlayer != null && TextUtils.equals(url, mUrl) && isInPlayingState()) return false;
        releasePlayer();
        mUrl = url;
        mCurrentState = CURRENT_STATE_NORMAL;
        changeUiToNormal();
        return true;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    /** Starts, pauses, resumes or restarts, as the play button does. */
    public void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            Debuger.printfLog("no url to play");
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                mMediaPlayer.pause();
                setState(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                mMediaPlayer.start();
                setState(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                mMediaPlayer.seekTo(0);
                mMediaPlayer.start();
                setState(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                startPlayLogic();
        }
    }

    protected void startPlayLogic() {
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        mBufferPercent = 0;
        player.setOnPreparedListener(mp -> {
            if (mSurfaceHolder != null) mp.setDisplay(mSurfaceHolder);
            mp.start();
            setState(CURRENT_STATE_PLAYING);
        });
        player.setOnCompletionListener(mp -> {
            int duration = mp.getDuration();
            setProgressAndTime(100, mBufferPercent, duration, duration, true);
            setState(CURRENT_STATE_AUTO_COMPLETE);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> mBufferPercent = percent);
        player.setOnErrorListener((mp, what, extra) -> {
            Debuger.printfLog("play error " + what + "/" + extra);
            setState(CURRENT_STATE_ERROR);
            return true;
        });
        try {
            player.setDataSource(getContext(), Uri.parse(mUrl));
            if (mSurfaceHolder != null) player.setDisplay(mSurfaceHolder);
            setState(CURRENT_STATE_PREPAREING);
            player.prepareAsync();
        } catch (Exception e) {
            Debuger.printfLog("play error " + e);
            setState(CURRENT_STATE_ERROR);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        mHandler.removeCallbacks(mProgressTask);
        switch (state) {
            case CURRENT_STATE_PLAYING:
                mHandler.post(mProgressTask);
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                changeUiToNormal();
        }
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /** Stops playback and frees the MediaPlayer. */
    public void release() {
        releasePlayer();
        mHandler.removeCallbacksAndMessages(null);
        mCurrentState = CURRENT_STATE_NORMAL;
        changeUiToNormal();
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        if (mProgressBar != null) {
            if (progress != 0 || forceChange) mProgressBar.setProgress(progress);
            mProgressBar.setSecondaryProgress(secProgress);
        }
        if (mCurrentTimeView != null) mCurrentTimeView.setText(CommonUtil.stringForTime(currentTime));
        if (mTotalTimeView != null && totalTime > 0) mTotalTimeView.setText(CommonUtil.stringForTime(totalTime));
    }

    protected void changeUiToNormal() {
        mHandler.removeCallbacks(mHideControlsTask);
        setControlsVisible(true);
        setProgressAndTime(0, 0, 0, 0, true);
    }

    protected void changeUiToPlayingShow() {
        setControlsVisible(true);
        startDismissControlViewTimer();
    }

    protected void changeUiToPauseShow() {
        mHandler.removeCallbacks(mHideControlsTask);
        setControlsVisible(true);
    }

    protected void changeUiToCompleteShow() {
        mHandler.removeCallbacks(mHideControlsTask);
        setControlsVisible(true);
    }

    /** Hides the controls after a while. */
    protected void startDismissControlViewTimer() {
        mHandler.removeCallbacks(mHideControlsTask);
        mHandler.postDelayed(mHideControlsTask, CONTROL_HIDE_DELAY);
    }

    /**
     * Only the seek bar and the two time views are hidden or shown here; the library's standard
     * player also toggles its start button and its top and bottom bars.
     */
    private void setControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        for (View v : new View[]{mProgressBar, mCurrentTimeView, mTotalTimeView}) {
            if (v != null) v.setVisibility(visibility);
        }
    }

    /** Shown while a swipe seeks; the player shows no overlay of its own. */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    /** Shown while a swipe sets the volume; the player shows no overlay of its own. */
    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    /** Shown while a swipe sets the brightness; the player shows no overlay of its own. */
    protected void showBrightnessDialog(float percent) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mGesture = 0;
                mDownPosition = mMediaPlayer != null && isInPlayingState() ? mMediaPlayer.getCurrentPosition() : 0;
                mDownVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                mDownBrightness = currentBrightness();
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = 40;
                if (mGesture == 0 && Math.abs(dx) > slop && mMediaPlayer != null && isInPlayingState()) {
                    mGesture = 1;
                } else if (mGesture == 0 && Math.abs(dy) > slop) {
                    mGesture = mDownX > getWidth() / 2f ? 2 : 3;
                }
                if (mGesture == 1) {
                    int duration = mMediaPlayer.getDuration();
                    mSeekTarget = (int) Math.max(0, Math.min(duration, mDownPosition + dx * duration / getWidth() / mSeekRatio));
                    showProgressDialog(dx, CommonUtil.stringForTime(mSeekTarget), mSeekTarget,
                            CommonUtil.stringForTime(duration), duration);
                } else if (mGesture == 2) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = (int) Math.max(0, Math.min(max, mDownVolume - dy * 3 * max / getHeight()));
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    showVolumeDialog(-dy, max > 0 ? volume * 100 / max : 0);
                } else if (mGesture == 3 && getContext() instanceof Activity) {
                    float brightness = Math.max(0.01f, Math.min(1f, mDownBrightness - dy * 3 / getHeight()));
                    WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
                    lp.screenBrightness = brightness;
                    ((Activity) getContext()).getWindow().setAttributes(lp);
                    showBrightnessDialog(brightness);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mGesture == 1 && mMediaPlayer != null && isInPlayingState()) {
                    mMediaPlayer.seekTo(mSeekTarget);
                } else if (mGesture == 0) {
                    setControlsVisible(true);
                    if (mCurrentState == CURRENT_STATE_PLAYING) startDismissControlViewTimer();
                }
                return true;
            default:
                return true;
        }
    }

    private float currentBrightness() {
        if (getContext() instanceof Activity) {
            float b = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            if (b >= 0) return b;
        }
        return 0.5f;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) mMediaPlayer.setDisplay(null);
    }
}
