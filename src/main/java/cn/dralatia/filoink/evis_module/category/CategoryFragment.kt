/*
 * Top-level constants: two button labels, an extras key "category", and a page size of 10.
 */
package cn.dralatia.filoink.evis_module.category

const val INVITE = "查看确认函"
const val DETAIL = "查看详情"
const val EXTRAS_CATEGORY = "category"
const val PAGE_SIZE = 10
