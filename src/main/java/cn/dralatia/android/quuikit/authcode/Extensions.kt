package cn.dralatia.android.quuikit.authcode

/**
 * Returns an adapter not yet attached; call initialize() to set it on the widget.
 */
fun AuthCodeWidget.bind(items: List<Int> = emptyList()) = AuthCodeAdapter(this, items)

/**
 * Shows count boxes; each is bound with its index.
 */
fun AuthCodeWidget.update(count: Int) {
    getAdapter().update((0 until count).toList())
}
