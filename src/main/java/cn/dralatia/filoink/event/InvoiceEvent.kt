/*
 * Defines the event key that signals invoice lists need refreshing.
 */
package cn.dralatia.filoink.event

object InvoiceEvent {
    //发票需要刷新List
    const val EVENT_REFRESH = "InvoiceEvent_refresh_list"
}
