package cn.dralatia.filoink.baselib.spf.action

import cn.dralatia.android.quredux.Action

/**
 * The guide has been seen: configReducer clears isFirstLaunch.
 */
object OnGuide : Action
