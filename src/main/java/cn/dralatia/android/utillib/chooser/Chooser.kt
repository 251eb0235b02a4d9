/*
 * Builds an ACTION_VIEW intent for a url and shows it in the system app chooser. The Activity and
 * Fragment extensions just build a Chooser on their context, and nothing opens until start().
 */
package cn.dralatia.android.utillib.chooser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * Lets the user pick the app that opens [url]; [init] may adjust the ACTION_VIEW intent first.
 */
fun Activity.choose(title: String, url: String, init: Intent.() -> Unit): Chooser = Chooser(this, title, url, init)

/**
 * requireContext throws when the fragment is not attached.
 */
fun Fragment.choose(title: String, url: String, init: Intent.() -> Unit): Chooser = Chooser(requireContext(), title, url, init)

class Chooser internal constructor(
    private val context: Context,
    private val title: String,
    private val url: String,
    private val init: Intent.() -> Unit
) {
    fun start() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply(init)
        context.startActivity(Intent.createChooser(intent, title))
    }
}
