/*
 * Lets a fragment serve as lifecycle owner and reaches the Application through its host activity;
 * application() throws IllegalStateException while no activity is attached.
 */
package cn.dralatia.android.qumvvmlite.source

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

class FragmentSource(
    private val fragment: Fragment
) : Source {
    override fun application(): Application = checkNotNull(fragment.activity).application

    override fun lifecycleOwner(): LifecycleOwner = fragment
}
