package cn.dralatia.android.qupermission;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

/**
 * The host (activity or fragment) that a permission request runs in. Written in Java so that Kotlin
 * callers may read its getters as properties (source.context) as well as call them.
 */
public abstract class Source {

    public abstract Context getContext();

    public abstract FragmentManager getFragmentManager();

    public abstract LifecycleOwner getLifecycleOwner();

    public abstract boolean isShowRationalePermission(String permission);
}
