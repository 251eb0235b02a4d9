/*
 * with() wraps a fragment or an activity in a Source and returns a Boot, the first step toward an
 * ErrorRequest.
 */
package cn.dralatia.android.quuikit.errormanager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class QuErrorManager private constructor() {
    companion object {
        fun with(fragment: Fragment): Boot = Boot(FragmentSource(fragment))
        fun with(activity: FragmentActivity): Boot = Boot(ActivitySource(activity))
    }
}
