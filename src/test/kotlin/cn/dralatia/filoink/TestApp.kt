package cn.dralatia.filoink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import androidx.core.content.FileProvider
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.User
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.RouterProxy
import cn.dralatia.filoink.account_module.login.LoginActivity
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnProfile
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth
import cn.dralatia.filoink.main.MainActivity
import com.blankj.utilcode.util.MetaDataUtils
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import java.time.Duration

/**
 * Shared by the job tests: the backend replacement on the port of the app's BASE_URL setting, waiting
 * for the app's background calls, following the screens the app starts, and a login through the
 * app's own login screen.
 */
object TestApp {

    val app: BaseApp get() = RuntimeEnvironment.getApplication() as BaseApp

    /** Starts the backend replacement where the app's BASE_URL points; stop it in @After. */
    fun startBackend(): Backend = Backend().start(Uri.parse(MetaDataUtils.getMetaDataInApp("BASE_URL")).port).also { backend = it }

    private var backend: Backend? = null

    /**
     * Stops the backend and finishes the screens the app's activity stack still holds for the next test. The app's
     * timers (order and face-check polling), calls and kept-alive connections outlive a test app, so they end here
     * too, and the stop waits until the threads that ran them have ended: a call still on its way, or one that follows
     * another on the same thread, would otherwise reach the next test's backend carrying that test's state (an empty
     * token is answered 9010, which logs the next test's user out). So do the interceptors the router keeps for the last
     * route a screen guarded (with that screen's fragment manager), and the file provider's roots, kept from the first
     * test app's data directory.
     */
    fun stop(backend: Backend) {
        val workers = Thread.getAllStackTraces().keys.filter { it.name.startsWith("Rx") }
        backend.stop()
        this.backend = null
        lastScreen = null
        QuActivityManager.INSTANCE.finishAllActivity()
        Schedulers.shutdown()
        val retrofit = QuClient::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.get(QuClient.INSTANCE)
        ((retrofit as Retrofit?)?.callFactory() as? OkHttpClient)?.run {
            dispatcher().cancelAll()
            connectionPool().evictAll()
        }
        waitUntil("the app's threads done") { workers.all { w -> !w.isAlive || w.stackTrace.any { it.methodName == "getTask" } } }
        Schedulers.start()
        RouterProxy::class.java.getDeclaredField("interceptorMap").apply { isAccessible = true }.let { (it.get(Router.instance) as MutableMap<*, *>).clear() }
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /** Runs the main looper until [condition] holds, while the app's calls run on their own threads. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // a call the backend is still answering holds its store: what it changes, it changes whole
            if (condition()) { backend?.store?.let { synchronized(it) {} }; return }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** The next activity the app started, checked to be [cls]. */
    fun nextStarted(cls: Class<out Activity>, timeoutMs: Long = 20_000): Intent {
        var intent: Intent? = null
        waitUntil("start of ${cls.simpleName}", timeoutMs) {
            intent = shadowOf(app).nextStartedActivity
            intent != null
        }
        check(intent!!.component?.className == cls.name) { "started ${intent!!.component?.className}, not ${cls.name}" }
        return intent!!
    }

    /** Opens the screen [intent] names, as the system would after the app started it. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get().also { lastScreen = it }

    /** The screen opened last, which [diag] shows. */
    private var lastScreen: Activity? = null

    /** A user's pause before a tap; list rows drop taps within half a second of the last. */
    fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Waits as [waitUntil] does, letting the screen draw its frames meanwhile; on a timeout it prints what the user saw. */
    fun waitFor(what: String = "condition", condition: () -> Boolean) =
        try { waitUntil(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); condition() } } catch (e: IllegalStateException) {
            println("[app] waiting for $what: " + diag()); throw e
        }

    /** What the user sees: the last toast, the dialogs and the last screen opened. */
    private fun diag() = "toast ${ShadowToast.getLatestToast()?.view?.let { texts(it) } ?: ShadowToast.getTextOfLatestToast()}, dialogs " +
        ShadowDialog.getShownDialogs().filter { it.isShowing }.map { texts(it.window!!.decorView) } + ", screen " +
        lastScreen?.let { it.javaClass.simpleName + texts(it.window.decorView) }

    /** As [nextStarted], printing what the user saw when nothing was started. */
    fun started(cls: Class<out Activity>): Intent =
        try { nextStarted(cls) } catch (e: IllegalStateException) { println("[app] waiting for ${cls.simpleName}: " + diag()); throw e }

    /** A pause, then a tap on the clickable view holding [text], a shown one before one that isn't. */
    fun tap(root: View, text: String) {
        pause()
        val all = views(root).filter { it is TextView && it.text.toString() == text }
        check(all.isNotEmpty()) { "no \"$text\" in ${texts(root)}" }
        val t = all.lastOrNull { it.isShown } ?: all.last()
        generateSequence(t) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        waitFor { true }
    }

    /** Clicks the view holding [text], or the nearest one around it that takes clicks. */
    fun clickText(root: View, text: String) {
        var v: View? = views(root).first { it is TextView && it.text.toString() == text }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** The list row showing [text], once the row's tap throttle has passed. */
    fun row(root: View, text: String): View {
        waitUntil("row $text") { views(root).any { it is TextView && it.text.toString() == text } }
        var v = views(root).first { it is TextView && it.text.toString() == text }
        while (v.parent !is RecyclerView) v = v.parent as View
        pause()
        return v
    }

    /** Clicks [text] in the dialog shown last that holds it. */
    fun clickInDialog(text: String) {
        var root: View? = null
        waitUntil("dialog with $text") {
            root = ShadowDialog.getShownDialogs().lastOrNull { d -> d.isShowing && views(d.window!!.decorView).any { it is TextView && it.text.toString() == text } }?.window?.decorView
            root != null
        }
        pause()
        clickText(root!!, text)
    }

    /** A user the backend already holds, as one registered earlier. */
    fun user(backend: Backend, phone: String = "13800000001", password: String = "abc123"): User =
        User(backend.store.nextId(), phone, password, System.currentTimeMillis()).also { backend.store.users[it.id] = it }

    /**
     * Logs in through LoginActivity with phone and password, as a user does: types both, taps login once they have
     * reached the screen's state (the control is enabled), and returns main's start once the login's follow-up calls
     * are kept: the token, the profile and the auth info, and the profile that the auth info fetches in turn.
     */
    fun login(phone: String = "13800000001", password: String = "abc123"): Intent {
        val login = open(LoginActivity::class.java)
        type(login.findViewById(R.id.fli_phone), phone)
        type(login.findViewById(R.id.fli_pwd), password)
        waitUntil("phone and password in the login screen's state") { login.findViewById<View>(R.id.login).isEnabled }
        val onProfile = OnProfile::class.java.simpleName + "("; val onAuth = OnAuth::class.java.name + "@"
        val profiles = dispatched(onProfile); val auths = dispatched(onAuth)
        tap(login.window.decorView, "登录")
        val main = started(MainActivity::class.java)
        waitUntil("the login's profile and auth kept") {
            SpfDelight.INSTANCE.state.login.isLogin && dispatched(onProfile) == profiles + 2 && dispatched(onAuth) == auths + 1
        }
        return main
    }

    /** How many actions the app's store has dispatched whose logged form starts with [action]. */
    private fun dispatched(action: String) = ShadowLog.getLogsForTag("SpfDelight").count { it.msg.startsWith("dispatching action: $action") }

    /** [v] and every view inside it, in layout order. */
    fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts shown inside [view], in layout order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Types [text] into the first text field inside [view]. */
    fun type(view: View, text: String) {
        fun field(v: View): EditText? = v as? EditText
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it)) } }
        field(view)!!.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
