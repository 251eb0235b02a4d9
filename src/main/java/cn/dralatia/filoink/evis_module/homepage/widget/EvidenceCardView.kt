/*
 * Builds a home-page card with two tabs, quick evidence capture and case-bound capture, above a
 * three-column grid of capture tiles. Tapping a tile routes to a capture page, adding the selected
 * case id when the case tab is active. Case data arrives from HomePageVM through subscriptions set
 * up in init; until init runs, the view model and FragmentManager are null, so the picker and
 * every navigation return without doing anything. The case list, the selected case and the
 * deferred-picker flag are shared by the subscription callbacks, the tab switch and the click
 * handlers.
 */
package cn.dralatia.filoink.evis_module.homepage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.widgets.AuthInterceptor2
import cn.dralatia.filoink.baselib.dto.lawcase.CaseListItem
import cn.dralatia.filoink.common.mvrx.isComplete
import cn.dralatia.filoink.dialog.AuthDialog
import cn.dralatia.filoink.evis_module.homepage.HomePageRepo
import cn.dralatia.filoink.evis_module.homepage.HomePageState
import cn.dralatia.filoink.evis_module.homepage.HomePageVM
import cn.dralatia.filoink.evis_module.homepage.dialog.LawCaseSelectorDialogView
import cn.dralatia.filoink.evis_module.lawcase.create.CreateLawCaseActivity
import cn.dralatia.filoink.extensions.createChildView
import cn.dralatia.filoink.extensions.throttleFirstClick
import cn.dralatia.filoink.recyclerview.SimpleDiffCallback
import cn.dralatia.filoink.recyclerview.quickBindAdapter
import cn.dralatia.filoink.recyclerview.setBindAdapterDiffData
import cn.dralatia.filoink.widget.indicator.CommonIndicatorAdapter
import cn.dralatia.filoink.widget.indicator.CommonPagerTitleView
import cn.dralatia.filoink.widget.list.BaseQuickClickBinder
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fm.openinstall.OpenInstall
import kotlinx.android.synthetic.main.view_home_page_eiv_card.view.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class EvidenceCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public so the host can supply it; showCasePicker shows it while the case request is Loading,
     * and the caseRequest subscription dismisses it once that request completes.
     */
    var loadingDialog: QuDialogFragment? = null

    /**
     * Stores the id of the last selected case, which is used when no case is currently chosen.
     */
    private var repo = HomePageRepo()
    /**
     * Decides in handCardItemClick whether a tile opens a plain capture page or a case-bound one.
     */
    private var mCurrentType = HomePageCardType.EVIDENCE
    /**
     * Copy of HomePageState.caseList, replaced as a whole on each emission so the picker and click
     * checks read the latest list.
     */
    private var mCaseList: MutableList<CaseListItem> = mutableListOf()
    private var mSelectedCase: CaseListItem? = null
    /**
     * Tab order matters: switchPage treats index 0 as quick capture and any other index as case
     * capture.
     */
    private val mIndicator = listOf(
        CommonIndicatorAdapter.VO("快速取证"),
        CommonIndicatorAdapter.VO("案件取证"),
    )
    private var fm: FragmentManager? = null
    /**
     * Set when the picker is requested during loading; the caseList subscription reads and clears
     * it, then opens the picker.
     */
    private var needOpenPicker = false
    private var mVM: HomePageVM? = null
    init {
        // Inflation has to run before the synthetic view properties such as eviRecycler are read
        // below.
        View.inflate(context, R.layout.view_home_page_eiv_card, this)
        val recyclerView = eviRecycler
        recyclerView.quickBindAdapter(
            NoScrollGridLayoutManager(context, 3)
        ).addItemBinder(SubItemVO::class.java, SubItemBinder(), SimpleDiffCallback())
        // Tile data comes from HomePageRepo and is set once; the tabs change only what a click
        // does.
        recyclerView.setBindAdapterDiffData(HomePageRepo.getEvidenceCardData())
        initIndicator()
        // 默认就是快速取证不展示案件选择
        switchPage(0)
        llLawCaseContainer.throttleFirstClick {
            showCasePicker()
        }
    }

    /**
     * Updates the mode, the case row and the tip text for the chosen tab, and reports the case tab
     * to OpenInstall.
     */
    private fun switchPage(index: Int) {
        if (index == 0) {
            mCurrentType = HomePageCardType.EVIDENCE
            llLawCaseContainer.ifShow { false }
            tvLawCaseName.text = ""
            tvTips.ifShow { false }
        } else {
            mCurrentType = HomePageCardType.LAW_CASE
            llLawCaseContainer.ifShow { true }
            renderCaseNameLabel(mSelectedCase)
            tvTips.text = "选择案件后取证，证据可同时在证据库及案件内查看。"
            tvTips.ifShow { true }
        }
        if (index == 1) {
            // 点击案件取证tab
            OpenInstall.reportEffectPoint("caseEvidence", 1L)
        }
    }

    /**
     * Reloads cases; the result comes back through the caseList subscription, which may change the
     * selection.
     */
    fun onResume() {
        mVM?.getLawCase()
    }

    private fun initIndicator() {
        val navigator = CommonNavigator(context)
        val adapter = object : CommonIndicatorAdapter(typeIndicator) {
            override fun onTabClick(index: Int, vo: VO) {
                switchPage(index)
            }

            // Each tab uses a CommonPagerTitleView with 15dp item spacing, rendered from its VO
            // when one is given.
            override fun getCustomTitleView(
                context: Context,
                index: Int,
                vo: VO?
            ): IPagerTitleView? {
                if (context == null) return null
                return CommonPagerTitleView(context).apply {
                    itemSpace = ConvertUtils.dp2px(15f)
                    vo?.let {
                        render(it)
                    }
                }
            }
        }
        adapter.setData(mIndicator)
        navigator.adapter = adapter
        typeIndicator.navigator = navigator
    }

    /**
     * Must be called before the case picker or any tile navigation can work.
     */
    fun init(vm: HomePageVM, lifecycleOwner: LifecycleOwner, fragmentManager: FragmentManager) {
        this.mVM = vm
        this.fm = fragmentManager
        // Keeps the selection valid. Example: the selected case id 5 was deleted and the list is
        // [7, 9]. If the saved id is 9, case 9 is chosen; if nothing is saved, case 7 is chosen.
        // An empty list leaves the selection null.
        vm.selectSubscribe(lifecycleOwner, HomePageState::caseList) { data ->
            // 如果之前选择的案件已删除，则置空
            if (data.none { it.id == mSelectedCase?.id }) {
                mSelectedCase = null
            }
            // 用户没选择，则判断本地当前使用的时哪个，没有则选择列表第一个
            if (mSelectedCase == null) {
                val caseId = repo.getLastSelectCase()
                mSelectedCase = data.firstOrNull { caseId != null && it.id == caseId }
                if (mSelectedCase == null && data.isNotEmpty()) {
                    mSelectedCase = data[0]
                }
            }
            // The render also saves the chosen id, so the saved id follows the automatic choice.
            renderCaseNameLabel(mSelectedCase)
            mCaseList.clear()
            mCaseList.addAll(data)
            if (needOpenPicker) {
                needOpenPicker = false
                showCasePicker()
            }
        }
        // Only dismisses; the picker reopens through the caseList callback because of
        // needOpenPicker.
        vm.selectSubscribe(lifecycleOwner, HomePageState::caseRequest) { request ->
            request.isComplete {
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * Checks run in this order: a request still loading, then failed authorization, then an empty
     * case list, and only then the selector dialog.
     */
    private fun showCasePicker() {
        val vm = mVM ?: return
        // 案件选择列表请求中，则显示loading，并且加载完显示弹窗
        val req = withState(vm) { it.caseRequest }
        if (req is Loading) {
            loadingDialog?.show()
            needOpenPicker = true
            return
        }
        // When authorization has not succeeded, the auth dialog is shown and the picker is not
        // opened.
        if (!AuthDialog.isAuthSucceed()) {
            fm?.let {
                AuthDialog.showAuthDialog(it, context)
            }
            return
        }
        if (mCaseList.isEmpty()) {
            // 没有案件，则跳转到新建案件页
            fm?.let {
                CreateLawCaseActivity
                    .route()
                    .addInterceptor(AuthInterceptor2(context, it))
                    .go(context)
            }
            return
        }
        // The callback saves the newly chosen case as the selection and writes its label.
        LawCaseSelectorDialogView.showDialog(context, mCaseList, mSelectedCase) {
            mSelectedCase = it
            renderCaseNameLabel(it)
        }
    }

    /**
     * Besides writing the label, a non-null case persists its id through repo, so each render is
     * also a save.
     */
    private fun renderCaseNameLabel(selCase: CaseListItem?) {
        // 没有选择案件
        if (selCase == null) {
            tvLawCaseName.text = "选择案件"
            tvNoCaseLabel.ifShow { true }
        } else {
            tvLawCaseName.text = "案件 ${selCase.name}"
            repo.setLastSelectCase(selCase.id)
            tvNoCaseLabel.ifShow { false }
        }
    }

    /**
     * Inflates each grid tile, binds its title and icon, and sends throttled clicks to
     * handCardItemClick.
     */
    private inner class SubItemBinder : BaseQuickClickBinder<SubItemVO, BaseViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            return BaseViewHolder(parent.createChildView(R.layout.home_page_evis_card_view))
        }

        override fun convert(holder: BaseViewHolder, data: SubItemVO) {
            holder.setText(R.id.tv_evis_name, data.title)
            holder.setImageResource(R.id.im_evis_pic, data.icon)
        }

        override fun onQuickClick(holder: BaseViewHolder, view: View, data: SubItemVO, position: Int) {
            handCardItemClick(data)
        }
    }

    /**
     * A blank path makes the tile do nothing. In case mode with no selection, the user gets the
     * create-case page or the picker, and nothing is opened or tracked.
     */
    private fun handCardItemClick(data: SubItemVO) {
        if (data.path.isBlank()) return
        // 快速取证
        if (mCurrentType == HomePageCardType.EVIDENCE) {
            if (data.path.isNotEmpty()) {
                jump2ForensicsPage(data.path, null)
                // 点击统计
                handleClickTrack(HomePageCardType.EVIDENCE, data)
            }
        } else {
            if (mSelectedCase == null) {
                // 案件取证，如果没有选中案件的情况
                if (mCaseList.isEmpty()) {
                    // 一个案件都没有
                    jump2CreateCase()
                } else {
                    showCasePicker()
                }
            } else {
                // mSelectedCase is non-null in this branch, so its id is passed as the case
                // argument.
                jump2ForensicsPage(data.path, mSelectedCase!!.id)
                // 点击统计
                handleClickTrack(HomePageCardType.LAW_CASE, data)
            }
        }

    }

    /**
     * Maps a route to an event name and reports it. HomePageRepo.selectFirstWhenTrue picks one
     * name of each pair based on whether the type is EVIDENCE. Routes not listed map to "" and are
     * not reported.
     */
    private fun handleClickTrack(type: HomePageCardType, data: SubItemVO) {
        val isEvidence = type == HomePageCardType.EVIDENCE
        val event = when (data.path) {
            "forensics_photo_form" -> {
                HomePageRepo.selectFirstWhenTrue(isEvidence, "photo", "photoCase")
            }
            "/forensics_audio_form" -> {
                HomePageRepo.selectFirstWhenTrue(isEvidence, "record", "recordCase")
            }
            "video_record_form" -> {
                HomePageRepo.selectFirstWhenTrue(isEvidence, "video", "videoCase")
            }
            "screen_record_form" -> {
                HomePageRepo.selectFirstWhenTrue(isEvidence, "screen", "screenCase")
            }
            "/forensics/web" -> {
                HomePageRepo.selectFirstWhenTrue(isEvidence, "web", "webCase")
            }
            else -> ""
        }
        if (event.isNotBlank()) {
            OpenInstall.reportEffectPoint(event, 1L)
        }
    }

    /**
     * Without a FragmentManager nothing happens. The case id is added as "arg_case_id" only when
     * it is not null, and AuthInterceptor2 can stop the navigation.
     */
    private fun jump2ForensicsPage(route: String, caseId: Long? = null) {
        fm ?: return
        Router.getInstance().build(route).also {
            caseId?.let { id ->
                it.with("arg_case_id", id)
            }
        }.addInterceptor(
            AuthInterceptor2(context, fm!!))
            .go(context)
    }

    /**
     * Like the capture jump, it needs the FragmentManager and passes through AuthInterceptor2.
     */
    private fun jump2CreateCase() {
        fm ?: return
        CreateLawCaseActivity
            .route()
            .addInterceptor(AuthInterceptor2(context, fm!!))
            .go(context)
    }
    /**
     * path is a router route passed to Router.build and matched in handleClickTrack; icon is a
     * drawable resource id.
     */
    data class SubItemVO(
        val title: String,
        val icon: Int,
        val path: String
    )

}
