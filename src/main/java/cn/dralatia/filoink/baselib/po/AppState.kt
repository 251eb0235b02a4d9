/*
 * Holds login, profile, notarize, config and auth sub-states as one immutable IState; the defaults
 * let AppState() build a full initial state.
 */
package cn.dralatia.filoink.baselib.po

import cn.dralatia.android.quredux.IState
import cn.dralatia.filoink.baselib.dto.profile.ProfileResponse

data class AppState(

    val login: LoginState = LoginState(),

    val profile: ProfileResponse = ProfileResponse(),

    val notarize: NotarizeState = NotarizeState(),

    val config: ConfigState = ConfigState(),

    val authState: AuthState = AuthState()

) : IState
