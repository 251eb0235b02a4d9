// Working replacement of XPopup's PopupPosition (com.lxj.xpopup.enums), written from this project's
// callers: an attached popup opens below its anchor view.
package com.lxj.xpopup.enums

enum class PopupPosition { Bottom }
