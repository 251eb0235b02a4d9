package cn.dralatia.android.quuikit.errormanager;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/**
 * The screen an error is reported on. A Java interface, so that implementations override the
 * getters and Kotlin callers read source.fragmentManager and source.context.
 */
public interface Source {
    @NonNull
    FragmentManager getFragmentManager();

    @NonNull
    Context getContext();
}
