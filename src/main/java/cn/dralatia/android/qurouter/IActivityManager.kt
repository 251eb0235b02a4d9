package cn.dralatia.android.qurouter

/**
 * Stack operations are addressed by route path or, for range finishes, by Activity class. The
 * finishAllByRange overloads take the same range in either form.
 */
interface IActivityManager {

    /**
     * @return Number of Activities on the stack.
     */
    fun getActivityCount(): Int

    /**
     * notFound is optional and defaults to null.
     */
    fun navigateToActivity(path: String, notFound: (() -> Unit)? = null)

    fun isExistActivity(path: String): Boolean

    fun finishActivity()

    fun finishActivity(path: String)

    /**
     * This method finishes all activities except for given activity
     */
    fun finishAllActivityExcept(path: String, onComplete: (() -> Unit)? = null)

    fun finishAllActivity()

    fun clearTop(path: String, include: Boolean)


    /**
     * 结束某个范围的Activity
     *
     * @param beginClazz 范围开始
     * @param endClazz 范围结束
     */
    fun finishAllByRange(beginClazz: Class<*>, endClazz: Class<*>)

    /**
     * 结束某个范围的Activity
     *
     * @param begin 范围开始
     * @param end 范围结束
     */
    fun finishAllByRange(begin: String, end: String)
}
