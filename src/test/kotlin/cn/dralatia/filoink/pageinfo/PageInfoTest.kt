/*
 * Drives PageInfo with a page size of 3 through Loading and then Success or Fail, and checks how
 * handleResult merges each page into the shown list. A first page replaces the list passed in, so
 * the stray 99 is dropped. Later pages append, and a page shorter than pageSize stops further
 * loading. After a failure the list passes through unchanged and more can still be loaded.
 */
package cn.dralatia.filoink.pageinfo

import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PageInfoTest {

    /**
     * For example, page(3, 2) is [3, 4].
     */
    private fun page(from: Int, size: Int) = (from until from + size).toList()

    @Test
    fun firstPageReplacesLaterPagesAppendAndAShortPageEndsLoading() {
        var info = PageInfo<Int>(pageSize = 3)
        assertFalse(info.canLoadMore)

        info = info.reduce(Loading()).reduce(Success(page(0, 3)))
        var list = info.handleResult(info.asyncData, listOf(99))
        assertEquals(page(0, 3), list)
        assertTrue(info.canLoadMore)

        info = info.reduce(Loading()).reduce(Success(page(3, 2)))
        list = info.handleResult(info.asyncData, list)
        assertEquals(page(0, 5), list)
        assertFalse(info.canLoadMore)
    }

    @Test
    fun aFailedPageKeepsTheListAndCanBeRetried() {
        var info = PageInfo<Int>(pageSize = 3).reduce(Loading()).reduce(Success(page(0, 3)))
        info = info.reduce(Loading()).reduce(Fail(RuntimeException("offline")))
        assertEquals(page(0, 3), info.handleResult(info.asyncData, page(0, 3)))
        assertTrue(info.canLoadMore)
        // The failed load was the second page, so a new Loading asks for index 2 again; page
        // indexes here start at 1.
        assertEquals("the retry asks for the failed page again", 2, info.reduce(Loading()).pageIndex)
    }
}
