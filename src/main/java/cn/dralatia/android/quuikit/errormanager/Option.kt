package cn.dralatia.android.quuikit.errormanager

/**
 * What QuErrorManager.with offers: exception() handles a thrown error.
 */
interface Option {
    fun exception(): ErrorOption
}
