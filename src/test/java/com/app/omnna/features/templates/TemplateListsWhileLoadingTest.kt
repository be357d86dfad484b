/*
 * Checks the checklist, item and task list view models in turn. Each is taken from Koin while its
 * state is still Loading, then searched. It is then polled with awaitSuccess, which runs the main
 * looper until the state is a Success or 10 s pass. Last, its list's names are compared with the
 * single seeded match.
 */
package com.app.omnna.features.templates

import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.templates.check_lists.presentation.viewmodel.AllCheckListsViewModel
import com.app.omnna.features.templates.items.presentation.viewmodel.AllItemsViewModel
import com.app.omnna.features.templates.tasks.presentation.viewmodel.AllTasksViewModel
import com.app.omnna.testing.AppTestRule
import com.app.omnna.testing.StandIn
import com.app.omnna.testing.awaitSuccess
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

// A search given while the first page is still on its way shows the search's results, not that
// page (the templates' list view models from Koin, against the stand-in).
@RunWith(RobolectricTestRunner::class)
class TemplateListsWhileLoadingTest {
    @get:Rule
    val app = AppTestRule(signInAs = StandIn.ADMIN)

    @Test
    fun aSearchGivenDuringALoadReplacesItsPage() {
        val checkLists = GlobalContext.get().get<AllCheckListsViewModel>()
        // Loading here makes sure the search below overlaps the first load.
        assertEquals(AppState.Loading, checkLists.checkListsState.value)
        checkLists.loadAllCheckLists("roof")
        awaitSuccess { checkLists.checkListsState.value }
        // Any other seeded name, such as Site opening, would mean the unfiltered page overwrote
        // the search's result.
        assertEquals(listOf("Roof inspection"), checkLists.allCheckListState.value.map { it.name })

        val items = GlobalContext.get().get<AllItemsViewModel>()
        assertEquals(AppState.Loading, items.itemsState.value)
        items.loadAllItems("ladder")
        awaitSuccess { items.itemsState.value }
        assertEquals(listOf("Check ladder"), items.itemListState.value.map { it.name })

        val tasks = GlobalContext.get().get<AllTasksViewModel>()
        assertEquals(AppState.Loading, tasks.tasksState.value)
        tasks.loadAllTasks("paint")
        awaitSuccess { tasks.tasksState.value }
        assertEquals(listOf("Paint the fence"), tasks.taskListState.value.map { it.name })
    }
}
