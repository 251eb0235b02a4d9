/*
 * Fills ProfileState from UserProfileRepo, setting a placeholder list at creation so the screen
 * has rows before the first load.
 */
package cn.dralatia.filoink.account_module.profile

import cn.dralatia.filoink.common.mvrx.BaseViewModel

class ProfileVM(state: ProfileState) : BaseViewModel<ProfileState>(state) {
    private val repo: UserProfileRepo = UserProfileRepo()

    init {
        val defDataList = repo.getEmptyList()
        setState {
            copy(items = defDataList)
        }
    }


    fun getProfile() {
        // it() is null unless the request succeeded, so the previous items stay shown while
        // loading or after a failure.
        repo.getProfile().execute { copy(items = it() ?: items, request = it) }
    }

}
