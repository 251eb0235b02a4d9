/*
 * Fills the router's route table. register() pairs each string path with the Activity class it
 * opens, calling Router.instance.registerRoute once per screen: splash, account, authentication,
 * notarization, media, evidence, law-case and main screens. DirectMatcher later resolves a request
 * by looking up its whole URI string in Router.instance.routeTable(), so these strings are what
 * callers must send.
 */
package cn.dralatia.android.qurouter

import cn.dralatia.filoink.account_module.aboutUs.AboutUsActivity
import cn.dralatia.filoink.account_module.auth.authResult.AuthResultActivity
import cn.dralatia.filoink.account_module.auth.authResult.orgAuthFail.OrgAuthFailActivity
import cn.dralatia.filoink.account_module.auth.bankNamePicker.BankPickerActivity
import cn.dralatia.filoink.account_module.auth.company.submit.SubmitCompanyInfoActivity
import cn.dralatia.filoink.account_module.auth.company.verify.OrgVerifyAmountActivity
import cn.dralatia.filoink.account_module.auth.complete.AuthCompleteActivity
import cn.dralatia.filoink.account_module.auth.faceDetect.FaceAuthResultActivity
import cn.dralatia.filoink.account_module.auth.faceDetect.FaceDetectActivity
import cn.dralatia.filoink.account_module.auth.person2.UserAuthActivity
import cn.dralatia.filoink.account_module.auth.personal.SubmitPersonalInfoActivity
import cn.dralatia.filoink.account_module.auth.selectLocation.LegalNationalityActivity
import cn.dralatia.filoink.account_module.auth.startAuth.StartAuthActivity
import cn.dralatia.filoink.account_module.getCode.GetCodeActivity
import cn.dralatia.filoink.account_module.h5.SimpleH5WebActivity
import cn.dralatia.filoink.account_module.invest.InvestInputAmountActivity
import cn.dralatia.filoink.account_module.invest.InvestPayStateActivity
import cn.dralatia.filoink.account_module.invest.InvestPaymentActivity
import cn.dralatia.filoink.account_module.invoice.apply.InvoiceApplicationActivity
import cn.dralatia.filoink.account_module.invoice.list.InvoiceListActivity
import cn.dralatia.filoink.account_module.login.LoginActivity
import cn.dralatia.filoink.account_module.modifyPwd.ModifyPwdActivity
import cn.dralatia.filoink.account_module.modifyUserInfo.ModifyUserInfoActivity
import cn.dralatia.filoink.account_module.notarize.detail.NotarizeOrderDetailActivity
import cn.dralatia.filoink.account_module.notarize.list.MyNotarizeOrderListActivity
import cn.dralatia.filoink.account_module.order.OrderManagerActivity
import cn.dralatia.filoink.account_module.register.RegisterActivity
import cn.dralatia.filoink.account_module.setPwd.SetPwdActivity
import cn.dralatia.filoink.account_module.upgradeUsername.UpgradeUsernameActivity
import cn.dralatia.filoink.account_module.userCentre.UserCentreActivity
import cn.dralatia.filoink.account_module.verifyCode.CodeVerifyActivity
import cn.dralatia.filoink.blank.BlankActivity
import cn.dralatia.filoink.evis_module.audio.forensics.ForensicsAudioActivity
import cn.dralatia.filoink.evis_module.audio.form.AudioRecordFormActivity
import cn.dralatia.filoink.evis_module.complete.EvisCompleteActivity
import cn.dralatia.filoink.evis_module.detail.EvidenceDetailActivity
import cn.dralatia.filoink.evis_module.lawcase.addevidence.LawCaseAddEvidenceActivity
import cn.dralatia.filoink.evis_module.lawcase.create.CreateLawCaseActivity
import cn.dralatia.filoink.evis_module.lawcase.detail.LawCaseDetailActivity
import cn.dralatia.filoink.evis_module.lawcase.invitedcase.InvitedCaseActivity
import cn.dralatia.filoink.evis_module.lawcase.member.invite.CaseMemberInviteActivity
import cn.dralatia.filoink.evis_module.lawcase.member.list.CaseMemberListActivity
import cn.dralatia.filoink.evis_module.modifyEvisName.ModifyCaseNameActivity
import cn.dralatia.filoink.evis_module.modifyEvisName.ModifyEvisNameActivity
import cn.dralatia.filoink.evis_module.notarize.NotarizeCompleteActivity
import cn.dralatia.filoink.evis_module.notarize.apply.NotarizeApplyActivity
import cn.dralatia.filoink.evis_module.notarize.signature.qrScan.QRCodeScanActivity
import cn.dralatia.filoink.evis_module.notarize.signature.result.InvalidURLErrorActivity
import cn.dralatia.filoink.evis_module.notarize.signature.result.SignatureSucceedActivity
import cn.dralatia.filoink.evis_module.notarize.signature.signName.SignUserNameActivity
import cn.dralatia.filoink.evis_module.photo.forensics.ForensicsPhotoActivity
import cn.dralatia.filoink.evis_module.photo.form.PhotoFormActivity
import cn.dralatia.filoink.evis_module.screen.forensics.ForensicsSrceenActivity
import cn.dralatia.filoink.evis_module.screen.form.ScreenRecordFormActivity
import cn.dralatia.filoink.evis_module.video.forensics.ForensicsVideoActivity
import cn.dralatia.filoink.evis_module.video.form.VideoRecordFormActivity
import cn.dralatia.filoink.evis_module.web.WebFormActivity
import cn.dralatia.filoink.main.MainActivity
import cn.dralatia.filoink.media_module.image.PhotoPreviewActivity
import cn.dralatia.filoink.media_module.imageCrop.ImageCropActivity
import cn.dralatia.filoink.media_module.largeImage.WebScreenshotPreviewActivity
import cn.dralatia.filoink.media_module.videoPlayer.VideoPlayerActivity
import cn.dralatia.filoink.splash.SplashActivity

class AppRouteTable : RouteTable {

    /**
     * Keys come in three shapes that do not stand in for each other: bare words such as "splash",
     * slash paths without a leading slash such as "account/getCode", and slash paths with one such
     * as "/order/manager". DirectMatcher compares the request URI's whole string with a key. A
     * request for "/account/getCode" therefore misses the "account/getCode" entry, and
     * "order/manager" misses "/order/manager".
     */
    override fun register() {
        // None of these keys has a scheme. A URI built from one has a null scheme, so
        // BrowserMatcher's http test is false and the request is left to the table lookup.
        Router.instance.registerRoute("splash", SplashActivity::class.java)
        Router.instance.registerRoute("/order/manager", OrderManagerActivity::class.java)

        // account
        Router.instance.registerRoute("account/getCode", GetCodeActivity::class.java)
        Router.instance.registerRoute("account/aboutUs", AboutUsActivity::class.java)
        // This screen sits in the account group, but its key starts with "/web". The key is only a
        // lookup string, so grouping or prefix means nothing to the matcher.
        Router.instance.registerRoute("/web/simple/h5", SimpleH5WebActivity::class.java)
        Router.instance.registerRoute("/account/modifyUserInfo", ModifyUserInfoActivity::class.java)

        Router.instance.registerRoute("account/personal", SubmitPersonalInfoActivity::class.java)
        Router.instance.registerRoute("account/authResult", AuthResultActivity::class.java)
        Router.instance.registerRoute("auth/orgAuthFail", OrgAuthFailActivity::class.java)
        Router.instance.registerRoute("auth/backNamePicker", BankPickerActivity::class.java)
        Router.instance.registerRoute("account/authComplete", AuthCompleteActivity::class.java)


        // personal user auth
        Router.instance.registerRoute("/auth/person",UserAuthActivity::class.java)
        // In this group, "/auth/person" and "/auth/faceAuthFail" have a leading slash while
        // "auth/faceDetect" has none. FaceAuthResultActivity opens under the "/auth/faceAuthFail"
        // key.
        Router.instance.registerRoute("auth/faceDetect", FaceDetectActivity::class.java)
        Router.instance.registerRoute("/auth/faceAuthFail",FaceAuthResultActivity::class.java)


        // company authorize
        Router.instance.registerRoute("account/auth", StartAuthActivity::class.java)
        Router.instance.registerRoute("auth/legalNationality", LegalNationalityActivity::class.java)
        Router.instance.registerRoute("account/company", SubmitCompanyInfoActivity::class.java)
        Router.instance.registerRoute("auth/orgVerifyAmount", OrgVerifyAmountActivity::class.java)

        // These snake_case keys contain no slash at all, so a request must use them bare.
        Router.instance.registerRoute("user_centre", UserCentreActivity::class.java)
        Router.instance.registerRoute("pwd_set", SetPwdActivity::class.java)
        Router.instance.registerRoute("register", RegisterActivity::class.java)


        // The notarize order detail and list use different shapes: the detail key has no leading
        // slash and the list key has one.
        Router.instance.registerRoute("notarize/order/detail", NotarizeOrderDetailActivity::class.java)
        Router.instance.registerRoute("/notarize/order/list", MyNotarizeOrderListActivity::class.java)


        Router.instance.registerRoute("account/mobile", UpgradeUsernameActivity::class.java)

        Router.instance.registerRoute("code_verify", CodeVerifyActivity::class.java)
        Router.instance.registerRoute("login", LoginActivity::class.java)
        Router.instance.registerRoute("modify_pwd", ModifyPwdActivity::class.java)
        // Exact matching keeps these three apart. A request for "/account/invest/payment" equals
        // only its own key and never falls back to "/account/invest", even though that is a prefix
        // of it. A request carrying a query, such as "/account/invest?amount=1", has a whole
        // string equal to no key here. Values for a screen travel instead in the request extras,
        // which DirectMatcher copies into the intent.
        Router.instance.registerRoute("/account/invest", InvestInputAmountActivity::class.java)
        Router.instance.registerRoute("/account/invest/payResult", InvestPayStateActivity::class.java)
        Router.instance.registerRoute("/account/invest/payment", InvestPaymentActivity::class.java)
        Router.instance.registerRoute("/invoice/application", InvoiceApplicationActivity::class.java)
        Router.instance.registerRoute("/account/invoice", InvoiceListActivity::class.java)

        // media
        Router.instance.registerRoute("video_player", VideoPlayerActivity::class.java)
        Router.instance.registerRoute("picture_preview", PhotoPreviewActivity::class.java)
        Router.instance.registerRoute("web_screenshot_preview", WebScreenshotPreviewActivity::class.java)
        Router.instance.registerRoute("image_crop", ImageCropActivity::class.java)

        // blank
        Router.instance.registerRoute("blank", BlankActivity::class.java)

        // evidence
        Router.instance.registerRoute("video_record_form", VideoRecordFormActivity::class.java)
        Router.instance.registerRoute("forensics_video_record", ForensicsVideoActivity::class.java)
        Router.instance.registerRoute("/evidence/complete", EvisCompleteActivity::class.java)
        Router.instance.registerRoute("/forensics/web", WebFormActivity::class.java)
        // ModifyEvisNameActivity and ModifyCaseNameActivity come from the same package. The key,
        // "/evis/modifyName" or "/case/modifyName", decides which of the two opens.
        Router.instance.registerRoute("/evis/modifyName", ModifyEvisNameActivity::class.java)
        Router.instance.registerRoute("/case/modifyName", ModifyCaseNameActivity::class.java)
        Router.instance.registerRoute("evidence_detail", EvidenceDetailActivity::class.java)
        // The audio form key has a leading slash, while the audio forensics key on the next line
        // has none.
        Router.instance.registerRoute("/forensics_audio_form", AudioRecordFormActivity::class.java)
        Router.instance.registerRoute("forensics_audio", ForensicsAudioActivity::class.java)
        Router.instance.registerRoute("screen_record_form", ScreenRecordFormActivity::class.java)
        Router.instance.registerRoute("forensics_screen_record2", ForensicsSrceenActivity::class.java)



        // lawcase
        Router.instance.registerRoute("/case/invited", InvitedCaseActivity::class.java)
        Router.instance.registerRoute("/case/members/invite", CaseMemberInviteActivity::class.java)
        Router.instance.registerRoute("/case/members", CaseMemberListActivity::class.java)
        Router.instance.registerRoute("/case/add/evidence", LawCaseAddEvidenceActivity::class.java)
        Router.instance.registerRoute("/case/detail", LawCaseDetailActivity::class.java)
        Router.instance.registerRoute("/lawcase/create", CreateLawCaseActivity::class.java)

        // This group covers the notarization apply, scan, invalid-code, signing and complete
        // screens. "/QRCodeScan" keeps its capital letters and must be sent with them, because the
        // lookup compares whole strings.
        Router.instance.registerRoute("/notarize/apply", NotarizeApplyActivity::class.java)
        Router.instance.registerRoute("/notarize/invalidQRCode", InvalidURLErrorActivity::class.java)
        Router.instance.registerRoute("/notarize/signSucceed", SignatureSucceedActivity::class.java)
        Router.instance.registerRoute("/QRCodeScan", QRCodeScanActivity::class.java)
        Router.instance.registerRoute("/notarize/signName", SignUserNameActivity::class.java)
        Router.instance.registerRoute("notarize_complete", NotarizeCompleteActivity::class.java)



        // The photo pair mixes a snake_case form key with a slash-style forensics key, unlike the
        // video and screen pairs above.
        Router.instance.registerRoute("forensics_photo_form", PhotoFormActivity::class.java)
        Router.instance.registerRoute("/forensics/photo", ForensicsPhotoActivity::class.java)



        Router.instance.registerRoute("main", MainActivity::class.java)
    }
}
