/*
 * Create-case screen state: an optional case id, the form rows, and the submit request's progress.
 */
package cn.dralatia.filoink.evis_module.lawcase.create

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class CreateCaseState(
  val caseID: Long? = null,
  val inputItems: List<Any> = emptyList(),
  val req: Async<Any> = Uninitialized
) : MvRxState
