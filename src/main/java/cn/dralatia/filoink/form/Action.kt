/*
 * Declares an Action singleton object with no members.
 */
package cn.dralatia.filoink.form

object Action {



}
