// Working replacement of XPopup's PopupAnimation (com.lxj.xpopup.enums), written from this project's
// callers: popups show and hide without animation.
package com.lxj.xpopup.enums

enum class PopupAnimation { NoAnimation }
