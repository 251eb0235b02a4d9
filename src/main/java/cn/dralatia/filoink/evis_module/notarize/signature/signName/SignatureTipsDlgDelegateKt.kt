/*
 * Builds the signature tips dialog without showing it, with the background dimmed by 0.65.
 * Confirming only dismisses the dialog. Declining dismisses it and finishes the given activity,
 * which leaves the signing screen.
 */
@file:JvmName("SignatureTipsDlgDelegateKt")

package cn.dralatia.filoink.evis_module.notarize.signature.signName

import android.app.Activity

import androidx.fragment.app.FragmentManager

import cn.dralatia.android.quuikit.dialog.QuDialogFragment

fun createSignatureTipsDialog(fm: FragmentManager, activity: Activity): QuDialogFragment {
    return QuDialogFragment.Builder(fm)
        .setDimAmount(0.65f)
        .addDelegate(
            SignatureTipsDlgDelegate(onPositiveClick = { dialog ->
                dialog.dismiss()
            }, onNegativeClick = { dialog ->
                dialog.dismiss()
                activity.finish()
            })
        )
        .create()
}
