// Working replacement of Fragmentation's SupportFragmentDelegate (me.yokeyword.fragmentation), written
// from this project's callers: follows the fragment's lifecycle, hidden state and user-visible hint and
// calls onLazyInitView / onSupportVisible / onSupportInvisible when the fragment (and every parent
// fragment) becomes visible to the user or stops being so; plays the FragmentAnimator's animations.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Tracks whether its fragment is visible to the user: resumed, not hidden, hinted visible, with a
 * view and a visible parent. Each change calls onSupportVisible or onSupportInvisible, with
 * onLazyInitView before the first, and is passed on to child fragments. Transition animations come
 * from the animator taken at onCreate.
 */
public class SupportFragmentDelegate {
    private final ISupportFragment mSupport;
    private final Fragment mFragment;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FragmentAnimator mFragmentAnimator;
    private boolean mVisible;
    private boolean mLazyInitDone;
    private boolean mUserVisibleHint = true;
    private Bundle mSavedInstanceState;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new IllegalArgumentException("ISupportFragment must be a Fragment");
        }
        mSupport = support;
        mFragment = (Fragment) support;
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        mFragmentAnimator = mSupport.onCreateFragmentAnimator();
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        FragmentAnimator animator = mFragmentAnimator;
        if (animator == null || mFragment.getActivity() == null) return null;
        int res;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            res = enter ? animator.getEnter() : animator.getExit();
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            res = enter ? animator.getPopEnter() : animator.getPopExit();
        } else {
            res = 0;
        }
        return res == 0 ? null : AnimationUtils.loadAnimation(mFragment.getActivity(), res);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // Called here as soon as the activity is created, without waiting for any enter animation,
        // unlike Fragmentation, which calls onEnterAnimationEnd once the enter animation has
        // ended.
        mSupport.onEnterAnimationEnd(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
        updateVisibility();
    }

    public void onPause() {
        updateVisibility();
    }

    public void onDestroyView() {
        updateVisibility();
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onHiddenChanged(boolean hidden) {
        updateVisibility();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
        updateVisibility();
    }

    /** Re-evaluates whether the fragment is visible to the user and calls the hooks on a change. */
    void updateVisibility() {
        boolean visible = mFragment.isResumed() && !mFragment.isHidden() && mUserVisibleHint
                && mFragment.getView() != null && parentVisible();
        if (visible == mVisible) return;
        mVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                mSupport.onLazyInitView(mSavedInstanceState);
            }
            mSupport.onSupportVisible();
        } else {
            mSupport.onSupportInvisible();
        }
        if (mFragment.isAdded()) {
            for (Fragment child : mFragment.getChildFragmentManager().getFragments()) {
                if (child instanceof ISupportFragment) {
                    ((ISupportFragment) child).getSupportDelegate().updateVisibility();
                }
            }
        }
    }

    private boolean parentVisible() {
        Fragment parent = mFragment.getParentFragment();
        return !(parent instanceof ISupportFragment) || ((ISupportFragment) parent).isSupportVisible();
    }

    public boolean isSupportVisible() {
        return mVisible;
    }

    /** Hooks the fragment overrides; the delegate itself has nothing to add. */
    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** No fragment here is started for a result, so there is nobody to hand a result to. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
    }

    /** Hands the bundle to the fragment's onNewBundle on the main thread. */
    public void putNewBundle(Bundle newBundle) {
        post(() -> mSupport.onNewBundle(newBundle));
    }

    public void onNewBundle(Bundle args) {
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction();
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentActivity activity = mFragment.getActivity();
        if (activity instanceof ISupportActivity) {
            FragmentAnimator a = ((ISupportActivity) activity).getFragmentAnimator();
            if (a != null) return a;
        }
        return new FragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        return mFragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mFragmentAnimator = fragmentAnimator;
    }

    public void enqueueAction(Runnable runnable) {
        post(runnable);
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /** The fragment's own back handling: not handled unless it overrides. */
    public boolean onBackPressedSupport() {
        return false;
    }
}
