package cn.dralatia.filoink.evis_module.constants

/**
 * String keys for evidence events. The pagerType, id and certUrl fields described below match
 * EvidenceNotarizeEvent and EvidenceConfirmationEvent.
 */
object EvidenceEvent {
    /**
     * 刷新证据列表
     * pagerType 证据列表类型  id 为证据 id 案件或取证计划的 id , certUrl 如果存证成功 , 传入该 url 给详情用
     */
    const val EVIS_REFRESH_LIST = "EVIS_REFRESH_LIST"

    /**
     * 删除证据
     * id 是为了上报到服务端的
     */
    const val EVIS_DELETE = "EVIS_DELETE"

    /**
     * 存证
     * pagerType 证据列表类型  id 为证据 id    certUrl 如果存证成功 , 传入该 url 给详情用
     */
    const val EVIS_NOTARIZE = "EVIS_NOTARIZE"

    /**
     * 追加存证提示获取，并且可以继续存证
     * pagerType 证据列表类型  id 为证据 id    certUrl 如果存证成功 , 传入该 url 给详情用
     */
    const val EVIS_GET_CONFIRMATION = "EVIS_GET_CONFIRMATION"

    /**
     * 取证列表重命名
     */
    const val EVIS_RE_NAME = "EVIS_RE_NAME"
}
