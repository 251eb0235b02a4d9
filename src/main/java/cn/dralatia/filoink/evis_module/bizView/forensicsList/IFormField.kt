/*
 * Requires each implementer to expose the name of its form field.
 */
package cn.dralatia.filoink.evis_module.bizView.forensicsList

interface IFormField {
    val fieldName:String
}
