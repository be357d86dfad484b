package com.app.omnna.features.active_projects

import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.active_projects.domain.model.TaskStatus
import com.app.omnna.features.active_projects.presentation.navigation.utils.ActProjectNav
import com.app.omnna.features.active_projects.presentation.viewmodel.ActProjViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.ProjCheckListEditViewModel
import com.app.omnna.features.active_projects.presentation.viewmodel.TaskListViewModel
import com.app.omnna.testing.AppTestRule
import com.app.omnna.testing.StandIn
import com.app.omnna.testing.awaitSuccess
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

// A new search or filter given while a page is still on its way shows the new results, not the
// old page (the app's view models from Koin, against the stand-in).
@RunWith(RobolectricTestRunner::class)
class ActiveProjListsWhileLoadingTest {
    @get:Rule
    val app = AppTestRule(signInAs = StandIn.ADMIN)

    @Test
    fun searchAndFilterGivenDuringALoadReplaceItsPage() {
        val projects = GlobalContext.get().get<ActProjViewModel>()
        // The unfiltered first page is still on its way, so its late reply must not replace the
        // searched one.
        assertEquals(AppState.Loading, projects.projectsState.value)
        projects.onMasterAccountChange("harbor")
        projects.onAdvancedSearch()
        awaitSuccess { projects.projectsState.value }
        // Only "Harbor Warehouse" matches the master account "harbor"; an old page would list the
        // other projects too.
        assertEquals(listOf("Harbor Warehouse"), projects.activeProjectListState.value.map { it.projectName })

        val nav = ActProjectNav("Electrical Fit-out", "J-100", "1", false)
        val tasks = GlobalContext.get().get<TaskListViewModel> { parametersOf(nav) }
        // The filter is given before the unfiltered task page has come back.
        assertEquals(AppState.Loading, tasks.tasksState.value)
        tasks.applyFilter(statuses = listOf(TaskStatus.IN_PROGRESS))
        awaitSuccess { tasks.tasksState.value }
        // Only the in-progress task remains; a late unfiltered page would bring back the others.
        assertEquals(listOf("Run conduit"), tasks.taskListState.value.map { it.name })

        // The item catalogue of a checklist attached to a task
        val checkList = GlobalContext.get().get<ProjCheckListEditViewModel> { parametersOf("2") }
        // "ladder" narrows the catalogue to a single item.
        checkList.loadAllItems("ladder")
        awaitSuccess { checkList.listState.value }
        // The templates' load shares that state: let both item pages come back
        repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        // The catalogue must be the searched page, even though the unsearched one may arrive after
        // it.
        assertEquals(listOf("Check ladder"), checkList.combinedItemListState.value.map { it.item.name })
    }
}
