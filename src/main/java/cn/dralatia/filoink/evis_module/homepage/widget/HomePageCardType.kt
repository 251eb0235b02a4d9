/*
 * Defines two card kinds, LAW_CASE and EVIDENCE, for home page cards.
 */
package cn.dralatia.filoink.evis_module.homepage.widget

enum class HomePageCardType {
    LAW_CASE, EVIDENCE
}
