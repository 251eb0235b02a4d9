/*
 * Supplies data for a type key as an Observable of Any.
 */
package cn.dralatia.filoink.form

import io.reactivex.Observable

interface IDataSource {

    /**
     * 对于某个东西数据下拉等等
     */
    fun  getData(type : String) : Observable<Any>

}
