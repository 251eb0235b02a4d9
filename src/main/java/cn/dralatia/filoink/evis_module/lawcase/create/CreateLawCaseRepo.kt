/*
 * Builds the rows of the create-or-edit law case form and passes submission on to BaseCaseRepo.
 * getCaseDetail is the entry point: with an id it fetches the case through LawCaseApi and prefills
 * each input from the returned CaseDetailVO, and without one it emits the same rows empty. The
 * rows form four card sections, each holding LawCaseInputItem or LawCaseLongInputItem rows, joined
 * in a fixed order. submit forwards the collected field map.
 */
package cn.dralatia.filoink.evis_module.lawcase.create

import android.graphics.Color

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.utillib.subscribeOnIO
import cn.dralatia.filoink.R
import cn.dralatia.filoink.account_module.userCentre.item.CardCornerItem
import cn.dralatia.filoink.baselib.dto.lawcase.CaseDetailVO
import cn.dralatia.filoink.baselib.dto.lawcase.CaseIDVO
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.LawCaseApi
import cn.dralatia.filoink.evis_module.lawcase.BaseCaseRepo
import cn.dralatia.filoink.evis_module.lawcase.create.items.LawCaseInputItem
import cn.dralatia.filoink.evis_module.lawcase.create.items.LawCaseLongInputItem

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils

import io.reactivex.Observable

import java.util.HashMap

class CreateLawCaseRepo {
    /**
     * Created along with the repo from the shared QuClient, and used here only to load case
     * details.
     */
    val caseApi: LawCaseApi = QuClient.INSTANCE.provideApi(LawCaseApi::class.java)

    val caseRepo = BaseCaseRepo()

    /**
     * Spacer between fields inside one card: only the height varies, and the other arguments stay
     * false and 0f.
     */
    private fun getWhiteSpace(height: Float): CardCornerItem.VO {
        return CardCornerItem.VO(height, false, 0f)
    }

    /**
     * The field map is forwarded unchanged to BaseCaseRepo.createOrModify.
     */
    fun submit(caseInfo: HashMap<String, Any>): Observable<CaseIDVO> {
        return caseRepo.createOrModify(caseInfo)
    }

    fun getCaseDetail(id: Long?): Observable<List<Any>> {
        // A null id means a new case, so no request is made and blank rows are emitted at once.
        return if (null != id) {
            // flatMap wraps exactly one list for each emitted detail, so it acts as a plain map.
            caseApi.getCaseDetail(id).subscribeOnIO().handle().flatMap {
                Observable.just(getItems(it))
            }
        } else {
            Observable.just(getItems(null))
        }
    }

    /**
     * Each inputValue comes from the CaseDetailVO property named like the row's fdName, and a null
     * detail leaves every inputValue null.
     */
    private fun getItems(detail: CaseDetailVO?): List<Any> {
        // SpanUtils colours the text appended just before each setter, so the label, the
        // required-field asterisk and the colon get separate colours, with the colon matching the
        // label.
        val caseTitle = SpanUtils()
                .append("案件名称")
                .setForegroundColor(ColorUtils.getColor(R.color.main_txt_color))
                .append("*").setForegroundColor(Color.parseColor("#FFEA6859"))
                .append("：")
                .setForegroundColor(ColorUtils.getColor(R.color.main_txt_color))
                .create()

        // Each card is a card-top row, inputs with spacers, a card-bottom row and a transparent
        // gap. This first card also starts with a 20f top gap and holds the name and a description
        // limited by maxInputSize 400.
        val basicItems = listOf(
                CardCornerItem.VO.transparentItem(20f),  //top
                CardCornerItem.VO(20f, true, 10f),  //card top
                LawCaseInputItem.VO(
                        true,
                        caseTitle,
                        "请填写案件名称",
                        fdName = "name",
                        inputValue = detail?.name
                ),
                getWhiteSpace(20f),
                LawCaseLongInputItem.VO(
                        true,
                        title = "案件描述：",
                        hint = "请填写案件描述",
                        fdName = "description",
                        inputValue = detail?.description,
                        maxInputSize = 400
                ),
                CardCornerItem.VO(20f, false, 10f, 0f, 0f, true),
                CardCornerItem.VO.transparentItem(10f)
        )

        val disputeItems = listOf(
                CardCornerItem.VO(
                        20f,
                        true,
                        10f
                ),
                LawCaseInputItem.VO(
                        true,
                        "纠纷类型：",
                        "请填写纠纷类型",
                        fdName = "disputeType",
                        inputValue = detail?.disputeType
                ),
                getWhiteSpace(20f),
                LawCaseInputItem.VO(
                        true,
                        "当事人：",
                        "请填写当事人",
                        fdName = "party",
                        inputValue = detail?.party
                ),
                getWhiteSpace(20f),
                LawCaseInputItem.VO(
                        true,
                        "审理法院：",
                        "请填写审理法院",
                        fdName = "courtName",
                        inputValue = detail?.courtName
                ),
                CardCornerItem.VO(20f, false, 10f, 0f, 0f, true),
                CardCornerItem.VO.transparentItem(10f)
        )

        // Presiding-judge card. Only the name row shows a title; the phone and address rows keep
        // the defaults of showTitle false and an empty title, and sit under it with 10f spacers.
        val acceptanceItems = listOf(
                CardCornerItem.VO(
                        20f,
                        true,
                        10f
                ),
                LawCaseInputItem.VO(
                        true,
                        "承办法官：",
                        "姓名",
                        fdName = "acceptanceOfficerName",
                        inputValue = detail?.acceptanceOfficerName
                ),
                getWhiteSpace(10f),
                LawCaseInputItem.VO(
                        hint = "手机号",
                        fdName = "acceptanceOfficerPhone",
                        inputValue = detail?.acceptanceOfficerPhone
                ),
                getWhiteSpace(10f),
                LawCaseInputItem.VO(
                        hint = "地址",
                        fdName = "acceptanceOfficerAddress",
                        inputValue = detail?.acceptanceOfficerAddress
                ),
                CardCornerItem.VO(20f, false, 10f, 0f, 0f, true),
                CardCornerItem.VO.transparentItem(10f)
        )

        // Same layout as the judge card, but its closing transparent row is 110f instead of 10f,
        // which gives extra room at the end of the list.
        val opponentItems = listOf(
                CardCornerItem.VO(
                        20f,
                        true,
                        10f
                ),
                LawCaseInputItem.VO(
                        true,
                        "对手律师：",
                        "姓名",
                        fdName = "opponentLawyerName",
                        inputValue = detail?.opponentLawyerName
                ),
                getWhiteSpace(10f),
                LawCaseInputItem.VO(
                        hint = "手机号",
                        fdName = "opponentLawyerPhone",
                        inputValue = detail?.opponentLawyerPhone
                ),
                getWhiteSpace(10f),
                LawCaseInputItem.VO(
                        hint = "地址",
                        fdName = "opponentLawyerCompany",
                        inputValue = detail?.opponentLawyerCompany
                ),
                CardCornerItem.VO(20f, false, 10f, 0f, 0f, true),
                CardCornerItem.VO.transparentItem(110f)
        )
        // The concatenation order fixes the on-screen order of the four cards.
        return basicItems + disputeItems + acceptanceItems + opponentItems
    }
}
