/*
 * Action that carries a fetched profile; profileReducer puts a copy into state.
 */
package cn.dralatia.filoink.baselib.spf.action

import cn.dralatia.android.quredux.Action
import cn.dralatia.filoink.baselib.dto.profile.ProfileResponse

data class OnProfile(val data: ProfileResponse) : Action
