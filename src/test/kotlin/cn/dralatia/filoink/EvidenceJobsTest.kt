package cn.dralatia.filoink

import android.Manifest
import android.os.Looper
import android.view.View
import backend.Backend
import backend.Forensic
import backend.User
import cn.dralatia.android.qurouter.IRouter
import cn.dralatia.filoink.baselib.dto.constants.EvidencePagerType
import cn.dralatia.filoink.blank.BlankActivity
import cn.dralatia.filoink.dialog.AuthDialog
import cn.dralatia.filoink.evis_module.detail.EvidenceDetailActivity
import cn.dralatia.filoink.main.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EvidenceJobsTest {
    private lateinit var backend: Backend
    private val store get() = backend.store

    @Before
    fun start() {
        backend = TestApp.startBackend()
        shadowOf(TestApp.app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE
        )
    }

    @After
    fun stop() = TestApp.stop(backend)

    /** A user whose real-name check passed, as the backend's face-check page leaves it, with credits; logged in. */
    private fun authenticatedLogin(): User {
        val u = TestApp.user(backend)
        u.authType = 1; u.realName = "张三"; u.idNumber = "11010519491231002X"; u.personStatus = 1; u.credits = 100
        TestApp.login()
        TestApp.nextStarted(MainActivity::class.java)
        TestApp.waitUntil("auth state") { AuthDialog.isAuthSucceed() }
        return u
    }

    private fun evidence(owner: User, name: String, type: Int = 6, status: Int = 2, time: Long = System.currentTimeMillis()) =
        Forensic(store.nextId(), owner.id, 2, type, name, store.serial("QZ"), time).also {
            it.status = status; it.position = "浙江省杭州市西湖区文三路"; it.lat = "30.27"; it.lng = "120.13"
            store.forensics[it.id] = it
        }

    /** Opens the screen a route leads to, as the app's navigation does. */
    private fun <T : android.app.Activity> route(cls: Class<T>, router: IRouter): T =
        TestApp.open(cls, router.getIntent(TestApp.open(BlankActivity::class.java))!!)

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun theEvidenceDetailShowsItsFieldsAndLocation() {
        val u = authenticatedLogin()
        val f = evidence(u, "现场照片")
        val detail = route(EvidenceDetailActivity::class.java, EvidenceDetailActivity.route(f.id, null, EvidencePagerType.EVIDENCE_QZ))
        TestApp.waitUntil("detail") { TestApp.texts(detail.window.decorView).contains("现场照片") }
        val rows = detail.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv_list)
        val shown = (0 until rows.adapter!!.itemCount).flatMap { rows.scrollToPosition(it); idleFor(20); TestApp.texts(rows) }
        assertTrue(shown.toString(), shown.contains(f.code))
        assertTrue(shown.toString(), shown.any { "文三路" in it })
    }
}
