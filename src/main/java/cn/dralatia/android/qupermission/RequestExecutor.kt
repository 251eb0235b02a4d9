package cn.dralatia.android.qupermission

/**
 * Handed to a rationale: [execute] goes on to ask the user, [cancel] reports without asking.
 */
interface RequestExecutor {
    fun execute()

    fun cancel()
}
