package cn.dralatia.android.quuikit.dialog.source;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/**
 * Where a dialog is shown. A Java interface, so that implementations override
 * getFragmentManager() and Kotlin callers read source.fragmentManager.
 */
public interface Source {
    @NonNull
    FragmentManager getFragmentManager();
}
