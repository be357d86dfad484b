/*
 * Calls ActiveProjRepository as Koin supplies it, signed in as StandIn.ADMIN, to check paging and
 * refused writes. data() casts a Result to Success, so any Error result fails the test with a
 * ClassCastException rather than an assertion message.
 */
package com.app.omnna.features.active_projects

import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.domain.ActiveProjRepository
import com.app.omnna.features.active_projects.domain.model.ProjTaskList
import com.app.omnna.features.active_projects.domain.model.TaskDetail
import com.app.omnna.testing.AppTestRule
import com.app.omnna.testing.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

// The active projects calls through ActiveProjRepositoryImpl as the app's Koin builds it, against
// the running stand-in.
@RunWith(RobolectricTestRunner::class)
class ActiveProjRepositoryImplTest {
    @get:Rule
    val app = AppTestRule(signInAs = StandIn.ADMIN)

    /**
     * This is a getter, so Koin is asked on each use, after AppTestRule has set it up, and not
     * while the test class is being constructed.
     */
    private val repository: ActiveProjRepository get() = GlobalContext.get().get()

    private fun <T> Result<T, String>.data(): T = (this as Result.Success).data

    @Test
    fun tasksComePageByPageIndexUntilTotal() = runBlocking {
        // Project 3 has one task; 51 more make a second page of 50
        repeat(51) {
            assertTrue(repository.createProjectTask("3", "J-300", TaskDetail(name = "Task $it")).data())
        }
        val pages = mutableListOf<ProjTaskList>()
        // The page index sent is the number of pages already fetched. With total 52, page 0 brings
        // 50 items and page 1 brings 2. The loop then stops because 52 > 100 is false.
        do {
            pages += repository.getTaskList("J-300", "3", pages.size).data()
        } while (pages.last().total > pages.size * 50)

        assertEquals(listOf(50, 2), pages.map { it.projTaskItems.size })
        assertEquals(listOf(52, 52), pages.map { it.total })
        // Counting distinct task ids across both pages shows that no task is repeated or missing
        // between pages.
        assertEquals(52, pages.flatMap { it.projTaskItems }.map { it.taskId }.toSet().size)
        assertEquals("Task 50", pages[1].projTaskItems.last().name)
    }

    @Test
    fun refusedWritesComeBackAsTheServersMessage() = runBlocking {
        // Completing a task that has not started and starting one that already has both come back
        // as the server's message text.
        assertEquals(Result.Error("Task is not started yet"), repository.completeProjectTask("3", "12-12-2026"))
        assertEquals(Result.Error("Task is already started"), repository.startProjectTask("2", "12-12-2026"))
        // A refused write changes nothing
        assertEquals("Not Started", repository.getTaskDetail("3").data().status.value)
    }
}
