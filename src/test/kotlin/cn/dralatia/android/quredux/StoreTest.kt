/*
 * Checks the quredux Store on an integer count with two reducers and two middleware. dispatch
 * passes an action through the middleware in list order, and the last one's next applies every
 * reducer in list order. A subscriber gets the current state and then one value per dispatch. A
 * middleware that skips next drops the action. A dispatch from another thread is applied only when
 * the main looper runs.
 */
package cn.dralatia.android.quredux

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreTest {

    data class Count(val value: Int) : IState

    data class Add(val n: Int) : Action

    object Ignored : Action

    private val log = mutableListOf<String>()

    /**
     * The reducers prove their order: Add(2) on 0 gives (0+2)*10 = 20, but 0*10+2 = 2 if reversed.
     * The first middleware logs around next, so after:20 shows next returns only once the reducers
     * have run.
     */
    private fun store() = Store(
        Count(0),
        listOf<(Count, Action) -> Count>(
            { s, a -> if (a is Add) s.copy(value = s.value + a.n) else s },
            { s, _ -> s.copy(value = s.value * 10) }
        ),
        listOf<(IStore<Count>, Action, (Action) -> Unit) -> Unit>(
            { store, a, next -> log += "first:${store.getState().value}"; next(a); log += "after:${store.getState().value}" },
            { _, a, next -> log += "second"; if (a != Ignored) next(a) }
        )
    )

    @Test
    fun dispatchRunsTheMiddlewareInOrderThenTheReducersInOrder() {
        val store = store()
        val seen = mutableListOf<Int>()
        store.subscribe(resumedOwner()) { seen += it.value }

        store.dispatch(Add(2))

        assertEquals(listOf("first:0", "second", "after:20"), log)
        assertEquals(Count(20), store.getState())
        // The subscriber sees 0 at subscription and then 20, with nothing for the intermediate 2
        // between the reducers.
        assertEquals(listOf(0, 20), seen)
    }

    @Test
    fun middlewareThatDoesNotCallNextDropsTheAction() {
        val store = store()

        store.dispatch(Ignored)

        // A dropped action still unwinds through the first middleware, which logs after:0.
        assertEquals(listOf("first:0", "second", "after:0"), log)
        assertEquals(Count(0), store.getState())
    }

    @Test
    fun dispatchFromAnotherThreadIsReducedOnTheMainThread() {
        val store = store()

        Thread { store.dispatch(Add(1)) }.apply { start(); join() }
        // The thread has joined, yet the state is unchanged: the test expects the reduction to
        // wait on the main looper.
        assertEquals(Count(0), store.getState())

        shadowOf(Looper.getMainLooper()).idle()
        // Add(1) then ×10 gives 10.
        assertEquals(Count(10), store.getState())
    }

    private fun resumedOwner(): LifecycleOwner = object : LifecycleOwner {
        // Already RESUMED, so the subscription is active at once and receives the current state.
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }
}
