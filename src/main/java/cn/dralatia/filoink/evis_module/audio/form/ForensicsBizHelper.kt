/*
 * Shows the prompts that come before or during a forensics recording, and formats a time limit
 * given in seconds as hours. Whether a type's pre-forensics tip is shown is kept as a boolean in a
 * preferences instance named per ForensicsType. checkIfShowDialog and shouldShowPhotoForensics
 * read that flag. They either run the caller's continuation at once or show a dialog whose buttons
 * run it. The "don't remind" button writes the flag as false, so later checks for that type skip
 * the dialog.
 */
package cn.dralatia.filoink.evis_module.audio.form

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createAlertDialog
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.delegate.TitleItemDelegate
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.baselib.dto.constants.ForensicsType
import cn.dralatia.filoink.evis_module.web.ForensicsTipDialogDelegate
import cn.dralatia.filoink.utils.LocationUtils
import com.blankj.utilcode.util.SPUtils
import java.math.BigDecimal
import java.math.RoundingMode

object ForensicsBizHelper {
    /**
     * 检查 GPS 定位
     * @return true 定位服务开启 否则反之
     */
    fun checkGpsEnable(fm: FragmentManager, activity: Activity): Boolean {
        // When location is off, the dialog is shown and false is returned straight away, without
        // waiting for the user. Both buttons finish the activity, and the positive one opens the
        // GPS settings first.
        if (LocationUtils.isLocationEnabled()) return true


        fm.createCommonDialog(
            "提示", "为确保app的正常使用，请开启位置服务(GPS定位)",
            onNegativeListener = {
                activity.finish()
            },
            onPositiveListener = {
                LocationUtils.openGpsSettings()
                activity.finish()
            }
        )
            .show()
        return false
    }

    /**
     * Each type gets its own preferences instance, so clearing the flag for one type leaves the
     * others showing.
     */
    private fun getKey(type: ForensicsType): String = "ForensicsTip_${type.type}"

    fun setShouldShowFlag(type: ForensicsType, flag: Boolean) {
        SPUtils.getInstance(getKey(type))
            .put(KEY_SHOW_DLG, flag)
    }

    private const val KEY_SHOW_DLG = "KEY_SHOW_DLG"

    /**
     * 是否展示 Dialog
     */
    fun shouldShowDialog(type: ForensicsType): Boolean {
        // The default is true, so a type shows its tip until setShouldShowFlag stores false for
        // it.
        return SPUtils.getInstance(getKey(type))
            .getBoolean(KEY_SHOW_DLG, true)
    }

    fun checkIfShowDialog(
        type: ForensicsType,
        title: String,
        tipsList: List<String>,
        btnList: List<String> = listOf("不再提醒", "我知道了"),
        fm: FragmentManager,
        then: () -> Unit
    ) {
        // With the flag cleared, then runs right away on this call. Otherwise it runs later, only
        // from a dialog button.
        if (!shouldShowDialog(type)) {
            // 不显示 Dialog
            then()
            return
        } else {
            showTipsDialog(type,title, tipsList, btnList,fm, then)
        }
    }

    /**
     * 展示取证前提示框
     */
    fun showTipsDialog(
        type: ForensicsType,
        title: String,
        tipsList: List<String>,
        btnList: List<String> = listOf("不再提醒", "我知道了"),
        fm: FragmentManager,
        then: () -> Unit
        ) {
        // Both callbacks run then; only the negative one also clears the flag for this type.
        QuDialogFragment.Builder(fm)
            .setGravity(Gravity.CENTER)
            .addDelegate(
                ForensicsTipDialogDelegate(
                    type,
                    title,
                    tipsList,
                    btnList,
                    onNegativeClick = {
                        setShouldShowFlag(type, false)
                        then()
                    },
                    onPositiveClick = {
                        then()
                    }
                )
            )
            .setDimAmount(0.65f)
            .create()
            .show()
    }

    /**
     * 展示取证前提示框
     */
    fun shouldShowPhotoForensics(then: () -> Unit, fm: FragmentManager) {
        // This uses the same Photo flag as checkIfShowDialog, so "don't remind" in either dialog
        // silences both.
        if (!shouldShowDialog(ForensicsType.Photo)) {
            // 不显示 dialog
            then()
            return
        }

        // Wraps the text in a span coloured with the given hex string; the continue button gets a
        // colour different from the other two.
        val strCreator: (String, String) -> CharSequence = { str, color ->
            QuSpan.Builder()
                .append(str)
                .setColor(Color.parseColor(color))
                .create()
                .richTxt()
        }
        val btnList: List<CharSequence> = listOf(
            strCreator("继续", "#FF9D11F7"),
            strCreator("不再提醒", "#A6110733"),
            strCreator("取消", "#A6110733"),
        )

        QuDialogFragment.Builder(fm)
            .setDimAmount(0.65f)
            .addDelegate(
                TitleItemDelegate(
                    "继续取证",
                    "请注意，继续取证时，当前证据将自动视为已确认取证",
                    btnList,
                    {
                        // The index follows btnList order: 0 is continue, 1 is don't remind, 2 is
                        // cancel.
                        when (it) {
                            0 -> {
                                then()
                            }
                            1 -> {
                                // 不再提醒
                                setShouldShowFlag(ForensicsType.Photo, false)
                                then()
                            }
                            // Cancel never calls then, so the caller's flow stops here; tapping
                            // outside the dialog closes it the same way.
                            2 -> {
                                // 取消
                            }
                        }
                    }
                )
            )
            .setCancelableOutside(true)
            .create()
            .show()

    }

    /**
     * 秒转小时
     */
    fun mapperSeconds2Hour(maxTime: Long): String {
        // An exact hour count prints with no decimals, for example 7200 gives "2". Otherwise the
        // value is cut down to two places, so 5400 gives "1.50" and 100 gives "0.02".
        return if (maxTime % 3600 == 0L) {
            (maxTime / 3600).toString()
        } else {
            BigDecimal.valueOf(maxTime).divide(
                BigDecimal.valueOf(3600),
                2,
                RoundingMode.DOWN
            ).toString()
        }
    }

    /**
     * 展示超过限制的最大时间
     */
    fun showOverTimeDialog(fm: FragmentManager) {
        fm.createAlertDialog(
            title = "提示",
            message = "已达取证最大录制时长，取证已自动结束，请预览取证结果",
            "我知道了"
        )
            .show()
    }

    /**
     * 录制途中网络异常
     */
    fun showNetWorkErrorDialog(fm: FragmentManager) {
        fm.createAlertDialog(
            title = "取证结束",
            message = "网络连接已断开，取证自动结束",
            "我知道了"
        ).show()
    }


}
