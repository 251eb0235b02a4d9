/*
 * Robolectric tests that drive the app's law-case screens against an in-process backend whose
 * store they seed and inspect. start() builds a fresh backend, a lawyer and a login intent.
 * case(), evidence() and the inline Member rows write straight into backend.store, so they can
 * only run after start(). Screens are reached by route (byRoute, detail), through the main tab
 * (myCasesTab), or by taking the intent a click just started (next). Each test then waits with
 * TestApp.waitUntil for the store or the views to change. As the tests assert, member status 1 is
 * invited, 2 joined, -1 refused and -2 removed or left, and case status 5 is closed.
 */
package cn.dralatia.filoink

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.Backend
import backend.Forensic
import backend.LawCase
import backend.Member
import backend.User
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.filoink.baselib.dto.lawcase.CodeValueVO
import cn.dralatia.filoink.bizView.dropdownFilter.DropdownPopFilterView
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.blank.BlankActivity
import cn.dralatia.filoink.evis_module.modifyEvisName.ModifyEvisNameActivity
import cn.dralatia.filoink.evis_module.lawcase.addevidence.LawCaseAddEvidenceActivity
import cn.dralatia.filoink.evis_module.lawcase.detail.LawCaseDetailActivity
import cn.dralatia.filoink.evis_module.lawcase.detail.listitem.LawCaseSubItem
import cn.dralatia.filoink.evis_module.lawcase.detail.tabs.LawCaseContentFrag
import cn.dralatia.filoink.evis_module.lawcase.invitedcase.InvitedCaseActivity
import cn.dralatia.filoink.evis_module.lawcase.member.invite.CaseMemberInviteActivity
import cn.dralatia.filoink.evis_module.lawcase.member.list.CaseMemberListActivity
import cn.dralatia.filoink.evis_module.modifyEvisName.ModifyCaseNameActivity
import cn.dralatia.filoink.evis_module.lawcase.create.CreateLawCaseActivity
import cn.dralatia.filoink.evis_module.lawcase.mylist.MyLawCaseListFragment
import cn.dralatia.filoink.main.MainActivity
import cn.dralatia.filoink.evis_module.lawcase.item.LawCaseItem
import cn.dralatia.filoink.recyclerview.RefreshLoadMoreView
import cn.dralatia.filoink.TestApp.clickInDialog
import cn.dralatia.filoink.TestApp.clickText
import cn.dralatia.filoink.TestApp.pause
import cn.dralatia.filoink.TestApp.row
import cn.dralatia.filoink.TestApp.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LawCaseJobsTest {
    /**
     * Rebuilt for each test by start() and handed to TestApp.stop afterwards; every helper reads
     * and writes its store directly.
     */
    private lateinit var backend: Backend
    /**
     * The signed-in user: seeded cases default to this user as lead, and seeded invitations target
     * this user's phone.
     */
    private lateinit var lawyer: User
    /**
     * Kept from the login so a test can reopen MainActivity as the login left it.
     */
    private lateinit var mainIntent: Intent

    @Before
    fun start() {
        // The backend comes first because the user is created inside it.
        backend = TestApp.startBackend()
        // an authenticated lawyer, whom the backend gives the creating authority
        lawyer = TestApp.user(backend).apply { authType = 1; personStatus = 1; realName = "张律师"; professionType = 1 }
        mainIntent = TestApp.login()
    }

    @After
    fun stop() = TestApp.stop(backend)

    /**
     * Builds a case with a fresh id, stores it, and adds the lead as a member with status 2 dated
     * at the case's creation, so the case counts as the lead's own. Status defaults to 1, and
     * case("已了结案", status = 5) seeds a closed one. The time parameter fixes the creation time,
     * which the paging test uses to set the order.
     */
    private fun case(name: String, status: Int = 1, lead: User = lawyer, time: Long = System.currentTimeMillis()): LawCase =
        LawCase(backend.store.nextId(), lead.id, time).also { c ->
            c.fields["name"] = name; c.status = status
            backend.store.cases[c.id] = c
            val m = Member(backend.store.nextId(), c.id, lead.phone, lead.id, c.createTime).also { it.status = 2 }
            backend.store.members[m.id] = m
        }

    /**
     * The router needs a context to build its intent, so a blank activity is opened for that and
     * cls is then opened with the result; the !! fails the test if the router gives no intent.
     */
    private fun <T : android.app.Activity> byRoute(cls: Class<T>, router: cn.dralatia.android.qurouter.IRouter): T =
        TestApp.open(cls, router.getIntent(TestApp.open(BlankActivity::class.java))!!)

    /** Opens main as the login leaves it and switches to the "我的案件" tab. */
    private fun myCasesTab(): Pair<FragmentActivity, MyLawCaseListFragment> {
        val main = TestApp.open(MainActivity::class.java, mainIntent)
        clickText(main.findViewById(R.id.mainTab), "我的案件")
        var frag: MyLawCaseListFragment? = null
        // Waits for a fragment that already has its view, since the fragment can be in the manager
        // before its view is created; callers rely on requireView() afterwards.
        TestApp.waitUntil("my cases tab") {
            frag = main.supportFragmentManager.fragments.filterIsInstance<MyLawCaseListFragment>().firstOrNull { it.view != null }
            frag != null
        }
        return main to frag!!
    }

    /**
     * Takes the intent TestApp.nextStarted gives for cls and opens it, so it must follow the click
     * that starts that screen.
     */
    private fun <T : Activity> next(cls: Class<T>): T = TestApp.open(cls, TestApp.nextStarted(cls))

    /**
     * A stored evidence owned by owner, with status 2 and a fresh "QZ" serial. It is linked to no
     * case until a test adds its id to a case's forensics.
     */
    private fun evidence(name: String, owner: User = lawyer) = Forensic(backend.store.nextId(), owner.id, 2, 6, name, backend.store.serial("QZ"), System.currentTimeMillis())
        .also { it.status = 2; backend.store.forensics[it.id] = it }

    private fun detail(c: LawCase): LawCaseDetailActivity {
        // Opens the detail by route with the case id and the codes 1, 3, 4, 5, 6, 7, each paired
        // with true.
        val d = byRoute(LawCaseDetailActivity::class.java, LawCaseDetailActivity.route(c.id, listOf(1, 3, 4, 5, 6, 7).map { CodeValueVO(it, true) }))
        // The head shows the case name once the detail has loaded, so the steps that follow start
        // from a filled screen.
        TestApp.waitUntil("head") { d.findViewById<TextView>(R.id.tvCaseName).text.toString() == c.fields["name"] }
        return d
    }

    /** Swipes an invitation row to the left, as a finger does, to show its join and refuse buttons. */
    private fun swipeLeft(row: View): View {
        // The drag acts on the swipe container, not on the row, and its positions are fractions of
        // that container's width.
        val menu = row.findViewById<View>(R.id.swipeContainer)
        val w = menu.width.toFloat()
        // Down at 90%, moves to 50% and 10%, up at 10%: a leftward drag of 80% of the width. For a
        // width of 400 px the x values are 360, 200, 40, 40.
        listOf(MotionEvent.ACTION_DOWN to 0.9f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_MOVE to 0.1f, MotionEvent.ACTION_UP to 0.1f)
            .forEach { (action, x) -> menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, w * x, 10f, 0)) }
        // A positive scrollX means the menu slid open; failing here names the cause instead of a
        // later missing-button error.
        check(menu.scrollX > 0) { "menu not shown" }
        return row
    }

    @Test
    fun aLawyerCreatesACaseWithTheFieldsOfTheForm() {
        val create = byRoute(CreateLawCaseActivity::class.java, CreateLawCaseActivity.route())
        val recycler = create.findViewById<View>(R.id.recycler)
        TestApp.waitUntil("form") { TestApp.texts(recycler).isNotEmpty() }
        // The form's edit fields come in order: the first takes the name and the second the
        // description, as the assertions below check.
        val fields = views(recycler).filterIsInstance<android.widget.EditText>()
        fields[0].setText("买卖合同纠纷")
        fields[1].setText("货款未付")
        create.findViewById<View>(R.id.submitBtn).performClick()
        // Waits on the store rather than the screen, since a successful submit ends in a stored
        // case.
        TestApp.waitUntil("case stored") { backend.store.cases.isNotEmpty() }
        val case = backend.store.cases.values.single()
        assertEquals("买卖合同纠纷", case.fields["name"])
        assertEquals("货款未付", case.fields["description"])
        // The creator becomes the case's lead.
        assertEquals(lawyer.id, case.lead)
    }

    @Test
    fun aCaseWithoutANameIsRefused() {
        val create = byRoute(CreateLawCaseActivity::class.java, CreateLawCaseActivity.route())
        val recycler = create.findViewById<View>(R.id.recycler)
        TestApp.waitUntil("form") { TestApp.texts(recycler).isNotEmpty() }
        // Only the second field, the description, is filled, which leaves the name empty.
        views(recycler).filterIsInstance<android.widget.EditText>()[1].setText("货款未付")
        create.findViewById<View>(R.id.submitBtn).performClick()
        // The refusal shows as a toast. Its text is printed for the log only, and the empty store
        // is what proves no case was created.
        TestApp.waitUntil("refusal shown") { ShadowToast.getLatestToast() != null }
        println("[app] refusal: ${ShadowToast.getTextOfLatestToast()}")
        assertTrue(backend.store.cases.isEmpty())
    }

    @Test
    @Config(qualifiers = "h640dp") // a phone's height: both rows below the tab's create and invitation bars
    fun myCasesTabListsOpenAndClosedCasesAndCountsPendingInvitations() {
        // One open case and one closed case (status 5), both led by the lawyer.
        case("合同纠纷案"); case("已了结案", status = 5)
        val other = TestApp.user(backend, "13800000002")
        val invited = case("邀请案", lead = other)
        // A pending invitation: the lawyer's phone on another user's case, with no status set,
        // unlike the joined members case() adds.
        backend.store.members[backend.store.nextId()] = Member(backend.store.nextId(), invited.id, lawyer.phone, other.id, 1L)
        val (_, frag) = myCasesTab()
        TestApp.waitUntil("cases shown") { TestApp.texts(frag.requireView()).containsAll(listOf("合同纠纷案", "已了结案")) }
        // A case the lawyer is only invited to is not listed among the lawyer's cases.
        assertTrue("邀请案" !in TestApp.texts(frag.requireView()))
        TestApp.waitUntil("pending count") { frag.requireView().findViewById<TextView>(R.id.tvJoinNum).text.toString() == "1" }
        clickText(frag.requireView().findViewById(R.id.filterBar), "案件类型")
        var pop: View? = null
        // The dropdown is searched from the root view, because it does not sit inside the
        // fragment's own view.
        TestApp.waitUntil("status filter") { pop = views(frag.requireView().rootView).filterIsInstance<DropdownPopFilterView>().firstOrNull(); pop != null }
        // The options may fill in after the popup appears, so the test waits for "已结案" before
        // clicking it.
        TestApp.waitUntil("options") { views(pop!!).any { it is TextView && it.text.toString() == "已结案" } }
        clickText(pop!!, "已结案")
        pause()
        // The choice applies only on "确定".
        clickText(pop!!, "确定")
        // After filtering, the open case disappears while the closed one stays.
        TestApp.waitUntil("closed cases only") { "合同纠纷案" !in TestApp.texts(frag.requireView()) }
        assertTrue("已了结案" in TestApp.texts(frag.requireView()))
    }

    @Test
    fun moreCasesThanAPageLoadOnPullingUpAndAHundredInvitationsShowAs99Plus() {
        val now = System.currentTimeMillis()
        (1..21).forEach { case("案件$it", time = now - 60_000 + it) }
        val other = TestApp.user(backend, "13800000002")
        // Adds 100 cases led by the other user, each with a pending invitation for the lawyer's
        // phone.
        repeat(100) { backend.store.members[backend.store.nextId()] = Member(backend.store.nextId(), case("邀请案$it", lead = other).id, lawyer.phone, other.id, 1L) }
        val (_, frag) = myCasesTab()
        val list = frag.requireView().findViewById<RefreshLoadMoreView>(R.id.rlView)
        fun shown() = list.adapter.data.filterIsInstance<LawCaseItem.VO>().map { it.caseItem.name }
        // The first page of 20 leaves out the oldest case, 案件1, because newer cases come first.
        TestApp.waitUntil("first page") { shown().size == 20 }
        assertTrue("案件1" !in shown())
        list.autoLoadMore()
        // Each check advances the main looper by 50 ms so the delayed work of the load-more can
        // run; the 21st row then arrives at the end.
        TestApp.waitUntil("second page") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); shown().size == 21 }
        assertEquals("案件1", shown().last())
        // A count of 100 pending invitations is shown as "99+".
        TestApp.waitUntil("pending count") { frag.requireView().findViewById<TextView>(R.id.tvJoinNum).text.toString() == "99+" }
    }

    @Test
    fun aCaseRowOpensItsDetailWithHeadEvidenceAndDetailTabs() {
        // The description, court and address are seeded so they can be checked on the detail tab.
        val c = case("合同纠纷案").apply { fields["description"] = "货款未付"; fields["courtName"] = "西湖区人民法院"; fields["acceptanceOfficerAddress"] = "文三路1号" }
        val f = evidence("合同照片"); c.forensics.add(f.id)
        val (_, frag) = myCasesTab()
        row(frag.requireView(), "合同纠纷案").performClick()
        val d = next(LawCaseDetailActivity::class.java)
        TestApp.waitUntil("head") { d.findViewById<TextView>(R.id.tvCaseName).text.toString() == "合同纠纷案" }
        // The evidence tab is the one shown first, so the linked evidence appears without
        // switching tabs.
        TestApp.waitUntil("evidence tab") { "合同照片" in TestApp.texts(d.window.decorView) }
        clickText(d.findViewById(R.id.tabIndicator), "案件详情")
        TestApp.waitUntil("detail tab") { "货款未付" in TestApp.texts(d.window.decorView) }
        // the court's row lies below the first screen: the user scrolls to it
        val content = d.supportFragmentManager.fragments.filterIsInstance<LawCaseContentFrag>().single().rlView!!
        // Scrolls the list to the index of the court title's item; indexOfFirst gives -1 if that
        // item is missing.
        content.recyclerView.scrollToPosition(content.adapter.data.indexOfFirst { it is LawCaseSubItem.VO && it.title == "审理法院" })
        TestApp.waitFor("court row") { "审理法院" in TestApp.texts(content) }
        val rows = TestApp.texts(content)
        // The value is taken as the text right after its title, in the order TestApp.texts returns
        // them.
        assertEquals("西湖区人民法院", rows[rows.indexOf("审理法院") + 1])
    }

    @Test
    fun theRowOptionsRenameACaseAndRefuseANameWithDigits() {
        val c = case("合同纠纷案")
        val (_, frag) = myCasesTab()
        // optBtn opens the row's options dialog.
        row(frag.requireView(), "合同纠纷案").findViewById<View>(R.id.optBtn).performClick()
        clickInDialog("重命名")
        val screen = next(ModifyCaseNameActivity::class.java)
        val modify = screen.findViewById<View>(R.id.modifyView)
        // "案件2" holds a digit, which the rename screen refuses.
        TestApp.type(modify, "案件2")
        // The toast count before the click is kept, so an older toast cannot satisfy the wait.
        val toasts = ShadowToast.shownToastCount()
        modify.findViewById<View>(R.id.nextBtn).performClick()
        TestApp.waitUntil("refusal") { ShadowToast.shownToastCount() > toasts }
        // The refused name leaves the store unchanged.
        assertEquals("合同纠纷案", c.fields["name"])
        TestApp.type(modify, "买卖合同纠纷")
        Thread.sleep(600) // past the button's throttle
        modify.findViewById<View>(R.id.nextBtn).performClick()
        TestApp.waitUntil("renamed") { c.fields["name"] == "买卖合同纠纷" }
        // A successful rename closes the rename screen.
        TestApp.waitUntil("closed") { screen.isFinishing }
    }

    @Test
    fun theRowOptionsCloseACase() {
        val c = case("合同纠纷案")
        val (_, frag) = myCasesTab()
        row(frag.requireView(), "合同纠纷案").findViewById<View>(R.id.optBtn).performClick()
        clickInDialog("已结案")
        // Choosing "已结案" sets the stored status to 5, and the row's label follows.
        TestApp.waitUntil("closed") { c.status == 5 }
        TestApp.waitUntil("row status") { "已结案" in TestApp.texts(row(frag.requireView(), "合同纠纷案")) }
    }

    @Test
    fun editingACaseFromItsDetailKeepsTheChangedField() {
        val c = case("合同纠纷案").apply { fields["description"] = "货款未付" }
        val d = detail(c)
        clickText(d.findViewById(R.id.tabIndicator), "案件详情") // the edit button shows on the detail tab
        d.findViewById<View>(R.id.editBtn).performClick()
        val edit = next(CreateLawCaseActivity::class.java)
        val recycler = edit.findViewById<View>(R.id.recycler)
        // The form opens filled from the case; the description field is found by its text, not by
        // its position.
        TestApp.waitUntil("prefilled") { views(recycler).filterIsInstance<android.widget.EditText>().any { it.text.toString() == "货款未付" } }
        views(recycler).filterIsInstance<android.widget.EditText>().first { it.text.toString() == "货款未付" }.setText("货款已部分支付")
        edit.findViewById<View>(R.id.submitBtn).performClick()
        TestApp.waitUntil("case changed") { c.fields["description"] == "货款已部分支付" }
        assertEquals("合同纠纷案", c.fields["name"])
        // Editing changes the existing case instead of adding one, and the unchanged name
        // survives.
        assertEquals(1, backend.store.cases.size)
    }

    @Test
    @Config(qualifiers = "h1200dp") // all three rows on one screen, in whichever order the list gives them
    fun severalEvidencesAreAddedToACase() {
        val c = case("合同纠纷案")
        // Three evidences exist, and only the first two get selected.
        val a = evidence("合同照片"); val b = evidence("现场录像"); evidence("收据照片")
        val d = detail(c)
        d.findViewById<View>(R.id.addEvidenceBtn).performClick()
        val add = next(LawCaseAddEvidenceActivity::class.java)
        row(add.window.decorView, "合同照片").performClick()
        row(add.window.decorView, "现场录像").performClick()
        // The counter shows the number of selected rows.
        TestApp.waitUntil("two selected") { add.findViewById<TextView>(R.id.tvSelNum).text.toString() == "已选（2）" }
        add.findViewById<View>(R.id.tvSubmit).performClick()
        // The case ends with exactly the two selected ids.
        TestApp.waitUntil("added") { c.forensics == setOf(a.id, b.id) }
    }

    @Test
    fun anEvidenceIsRemovedFromACase() {
        val c = case("合同纠纷案")
        val f = evidence("合同照片"); c.forensics.add(f.id)
        val d = detail(c)
        // vOptBtn opens the evidence row's options; deletion needs "删除" and then a confirming
        // "确定".
        row(d.window.decorView, "合同照片").findViewById<View>(R.id.vOptBtn).performClick()
        clickInDialog("删除")
        clickInDialog("确定")
        TestApp.waitUntil("removed") { c.forensics.isEmpty() }
        TestApp.waitUntil("row gone") { "合同照片" !in TestApp.texts(d.window.decorView) }
        // Removing unlinks the evidence from the case but leaves the evidence itself undeleted.
        assertTrue(!f.deleted)
    }

    @Test
    fun membersAreListedAndOneIsRemoved() {
        val c = case("合同纠纷案")
        val other = TestApp.user(backend, "13800000002").apply { realName = "李助理" }
        // A joined member (status 2) whose phone belongs to the other user, who is listed by real
        // name.
        val m = Member(backend.store.nextId(), c.id, other.phone, lawyer.id, 1L).also { it.status = 2; backend.store.members[it.id] = it }
        val d = detail(c)
        d.findViewById<View>(R.id.toMemberDetail).performClick()
        val list = next(CaseMemberListActivity::class.java)
        row(list.window.decorView, "李助理").findViewById<View>(R.id.removeBtn).performClick()
        // Removal marks the member -2 instead of deleting its row.
        TestApp.waitUntil("removed") { m.status == -2 }
        TestApp.waitUntil("row gone") { "李助理" !in TestApp.texts(list.window.decorView) }
        // The lead stays listed.
        assertTrue("张律师" in TestApp.texts(list.window.decorView))
    }

    @Test
    fun aMemberLeavesAnotherLawyersCaseAfterConfirming() {
        val other = TestApp.user(backend, "13800000002")
        val c = case("合同纠纷案", lead = other)
        // The lawyer is a joined member of a case led by another user.
        val me = Member(backend.store.nextId(), c.id, lawyer.phone, other.id, 1L).also { it.status = 2; backend.store.members[it.id] = it }
        val list = byRoute(CaseMemberListActivity::class.java, CaseMemberListActivity.route(c.id))
        // On the lawyer's own row the remove button means leaving, and it needs a confirmation.
        row(list.window.decorView, "张律师").findViewById<View>(R.id.removeBtn).performClick()
        clickInDialog("确定")
        TestApp.waitUntil("left") { me.status == -2 }
        TestApp.waitUntil("row gone") { "张律师" !in TestApp.texts(list.window.decorView) }
    }

    @Test
    fun aMemberIsInvitedByPhoneAndAWrongPhoneIsRefused() {
        val c = case("合同纠纷案")
        val list = byRoute(CaseMemberListActivity::class.java, CaseMemberListActivity.route(c.id))
        list.findViewById<View>(R.id.addMember).performClick()
        val invite = next(CaseMemberInviteActivity::class.java)
        // A seven-digit number is refused with a toast, while the eleven-digit one below is
        // accepted.
        TestApp.type(invite.findViewById(R.id.etSearch), "1380000")
        val toasts = ShadowToast.shownToastCount()
        invite.findViewById<View>(R.id.inviteBtn).performClick()
        TestApp.waitUntil("refusal") { ShadowToast.shownToastCount() > toasts }
        TestApp.type(invite.findViewById(R.id.etSearch), "13900000009")
        Thread.sleep(600) // past the button's throttle
        invite.findViewById<View>(R.id.inviteBtn).performClick()
        // The invitation is stored as a member of the case with that phone and status 1.
        TestApp.waitUntil("invited") { backend.store.members.values.any { it.caseId == c.id && it.phone == "13900000009" && it.status == 1 } }
        // The invited phone then shows on the invite screen.
        TestApp.waitUntil("listed") { "13900000009" in TestApp.texts(invite.window.decorView) }
    }

    @Test
    fun oneInvitationIsAcceptedAndAnotherRefused() {
        val other = TestApp.user(backend, "13800000002")
        val joins = case("邀请案甲", lead = other); val refuses = case("邀请案乙", lead = other)
        // Two pending invitations with different times, one for each case.
        val a = Member(backend.store.nextId(), joins.id, lawyer.phone, other.id, 2L).also { backend.store.members[it.id] = it }
        val b = Member(backend.store.nextId(), refuses.id, lawyer.phone, other.id, 1L).also { backend.store.members[it.id] = it }
        val (_, frag) = myCasesTab()
        // The invitation bar opens the list of invitations.
        frag.requireView().findViewById<View>(R.id.joinCaseContainer).performClick()
        val invited = next(InvitedCaseActivity::class.java)
        // The join and refuse buttons sit under the swipe menu, so each row is swiped open first.
        swipeLeft(row(invited.window.decorView, "邀请案甲")).findViewById<View>(R.id.btnJoin).performClick()
        TestApp.waitUntil("accepted") { a.status == 2 }
        swipeLeft(row(invited.window.decorView, "邀请案乙")).findViewById<View>(R.id.btnReject).performClick()
        TestApp.waitUntil("refused") { b.status == -1 }
        // Both rows then show their outcome.
        TestApp.waitUntil("shown") { TestApp.texts(invited.window.decorView).containsAll(listOf("已加入", "已拒绝")) }
    }

    @Test
    fun anEvidenceIsRenamedFromItsCaseEvidenceList() {
        val c = case("合同纠纷案")
        val f = evidence("合同照片"); c.forensics.add(f.id)
        val d = detail(c)
        // An evidence row's options offer a rename, which opens its own screen.
        row(d.window.decorView, "合同照片").findViewById<View>(R.id.vOptBtn).performClick()
        clickInDialog("重命名")
        val screen = next(ModifyEvisNameActivity::class.java)
        TestApp.type(screen.findViewById(R.id.modifyView), "合同扫描件")
        screen.findViewById<View>(R.id.nextBtn).performClick()
        TestApp.waitUntil("renamed") { f.name == "合同扫描件" }
        // The detail's list picks up the new name.
        TestApp.waitUntil("row renamed") { "合同扫描件" in TestApp.texts(d.window.decorView) }
    }

    @Test
    fun withoutTheCreatingAuthorityALawyerIsInvitedByPhoneInstead() {
        // Clearing the profession type takes away the creating authority that the setup gave.
        lawyer.professionType = null
        val main = TestApp.open(MainActivity::class.java, mainIntent)
        // The profile tab is opened first, and the wait holds until the stored profile has the
        // lawyer's phone and no authorities, so the create button is pressed only after that.
        clickText(main.findViewById(R.id.mainTab), "个人中心")
        TestApp.waitUntil("profile without authority") { SpfDelight.INSTANCE.state.profile.let { it.phone == lawyer.phone && it.authoritys.isNullOrEmpty() } }
        clickText(main.findViewById(R.id.mainTab), "我的案件")
        // The create button must be shown before it is clicked.
        TestApp.waitUntil("my cases tab") { main.findViewById<View>(R.id.createBtn)?.isShown == true }
        main.findViewById<View>(R.id.createBtn).performClick()
        var dialog: View? = null
        // The dialog is the last showing dialog that has a phone field.
        TestApp.waitUntil("invite dialog") { dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView?.takeIf { d -> d.findViewById<View>(R.id.etPhone) != null }; dialog != null }
        TestApp.type(dialog!!.findViewById(R.id.etPhone), "13900000008")
        dialog!!.findViewById<View>(R.id.submitBtn).performClick()
        // The invite is stored as a pair of the lawyer's id and the phone.
        TestApp.waitUntil("invited") { backend.store.lawyerInvites.contains(lawyer.id to "13900000008") }
        assertTrue(backend.store.cases.isEmpty())
        // No case is created and no screen is started.
        assertEquals(null, shadowOf(TestApp.app).nextStartedActivity)
    }
}
