/*
 * View-type ids shared by notarize list items and their providers.
 */
package cn.dralatia.filoink.evis_module.notarize

object NotarizeType {
    const val TYPE_NOTARIZE_ITEM = 200
    const val TYPE_DIVIDER = 201

}
