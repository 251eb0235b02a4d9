package cn.dralatia.filoink

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.Backend
import backend.LawCase
import backend.Member
import backend.User
import cn.dralatia.filoink.blank.BlankActivity
import cn.dralatia.filoink.evis_module.lawcase.create.CreateLawCaseActivity
import cn.dralatia.filoink.evis_module.lawcase.mylist.MyLawCaseListFragment
import cn.dralatia.filoink.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LawCaseJobsTest {
    private lateinit var backend: Backend
    private lateinit var lawyer: User

    @Before
    fun start() {
        backend = TestApp.startBackend()
        // an authenticated lawyer, whom the backend gives the creating authority
        lawyer = TestApp.user(backend).apply { authType = 1; personStatus = 1; realName = "张律师"; professionType = 1 }
        // on a loaded machine the login's 150 ms token race is sometimes lost; the user taps login again
        try { TestApp.login() } catch (e: IllegalStateException) { TestApp.login() }
    }

    @After
    fun stop() = TestApp.stop(backend)

    private fun case(name: String, status: Int = 1, lead: User = lawyer): LawCase =
        LawCase(backend.store.nextId(), lead.id, System.currentTimeMillis()).also { c ->
            c.fields["name"] = name; c.status = status
            backend.store.cases[c.id] = c
            val m = Member(backend.store.nextId(), c.id, lead.phone, lead.id, c.createTime).also { it.status = 2 }
            backend.store.members[m.id] = m
        }

    private fun <T : android.app.Activity> byRoute(cls: Class<T>, router: cn.dralatia.android.qurouter.IRouter): T =
        TestApp.open(cls, router.getIntent(TestApp.open(BlankActivity::class.java))!!)

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun clickText(root: View, text: String) {
        var v: View? = views(root).first { it is TextView && it.text.toString() == text }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** Opens main as the login leaves it and switches to the "我的案件" tab. */
    private fun myCasesTab(): Pair<FragmentActivity, MyLawCaseListFragment> {
        val main = TestApp.open(MainActivity::class.java, TestApp.nextStarted(MainActivity::class.java))
        clickText(main.findViewById(R.id.mainTab), "我的案件")
        var frag: MyLawCaseListFragment? = null
        TestApp.waitUntil("my cases tab") {
            frag = main.supportFragmentManager.fragments.filterIsInstance<MyLawCaseListFragment>().firstOrNull { it.view != null }
            frag != null
        }
        return main to frag!!
    }

    private fun dumpOnFail(frag: MyLawCaseListFragment, cond: () -> Boolean) = try { TestApp.waitUntil("cases shown", 20_000, cond) } catch (e: IllegalStateException) {
        println("[app] tab: " + TestApp.texts(frag.requireView()) + " cases " + backend.store.cases.size + " views " + views(frag.requireView()).map { it.javaClass.simpleName + ":" + it.height })
        throw e
    }


    @Test
    fun aLawyerCreatesACaseWithTheFieldsOfTheForm() {
        val create = byRoute(CreateLawCaseActivity::class.java, CreateLawCaseActivity.route())
        val recycler = create.findViewById<View>(R.id.recycler)
        TestApp.waitUntil("form") { TestApp.texts(recycler).isNotEmpty() }
        val fields = views(recycler).filterIsInstance<android.widget.EditText>()
        fields[0].setText("买卖合同纠纷")
        fields[1].setText("货款未付")
        create.findViewById<View>(R.id.submitBtn).performClick()
        TestApp.waitUntil("case stored") { backend.store.cases.isNotEmpty() }
        val case = backend.store.cases.values.single()
        assertEquals("买卖合同纠纷", case.fields["name"])
        assertEquals("货款未付", case.fields["description"])
        assertEquals(lawyer.id, case.lead)
    }

    @Test
    fun aCaseWithoutANameIsRefused() {
        val create = byRoute(CreateLawCaseActivity::class.java, CreateLawCaseActivity.route())
        val recycler = create.findViewById<View>(R.id.recycler)
        TestApp.waitUntil("form") { TestApp.texts(recycler).isNotEmpty() }
        views(recycler).filterIsInstance<android.widget.EditText>()[1].setText("货款未付")
        create.findViewById<View>(R.id.submitBtn).performClick()
        TestApp.waitUntil("refusal shown") { ShadowToast.getLatestToast() != null }
        println("[app] refusal: ${ShadowToast.getTextOfLatestToast()}")
        assertTrue(backend.store.cases.isEmpty())
    }

}
