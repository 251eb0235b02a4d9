/*
 * Inflates the default auth-code layout unattached, ignoring position; binding leaves views
 * untouched, so boxes show only typed input.
 */
package cn.dralatia.android.quuikit.authcode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.R

class NumDelegate : BaseDelegate() {
    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        position: Int
    ): View {
        return inflater.inflate(R.layout.auth_code_default, parent, false)
    }

    override fun onBindView(view: View, data: Int) {

    }
}
