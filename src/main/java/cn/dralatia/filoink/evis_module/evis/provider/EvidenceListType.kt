package cn.dralatia.filoink.evis_module.evis.provider

/**
 * @Description  list item view type
 */
object EvidenceListType {
    /**
     * Each view type value must be unique, because it picks the provider and layout.
     */
    const val CZ_PROVIDER = 2001
    const val QZ_PROVIDER = 2002
}
