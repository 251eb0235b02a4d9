/*
 * Marker interface with no members.
 */
package cn.dralatia.filoink.form

interface  IReducer
