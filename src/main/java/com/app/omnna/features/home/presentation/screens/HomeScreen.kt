/*
 * Shows the home menu as a two-column grid and turns taps on its tiles into navigation callbacks.
 * The menu list comes from the view model's state flow, and the grid recomposes whenever the flow
 * emits a new list. Each tile's click is routed by its numeric id to one of the three callbacks
 * the caller passes in.
 */
package com.app.omnna.features.home.presentation.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.app.omnna.features.home.presentation.components.HomeMenuItem
import com.app.omnna.features.home.presentation.viewmodel.HomeViewModel

import org.koin.compose.viewmodel.koinViewModel

@Composable
fun HomeScreen(
    onActiveProjClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onTemplatesClick: () -> Unit,
    viewModel: HomeViewModel = koinViewModel()
) {

    // Collection pauses while the lifecycle is below STARTED and resumes when it returns.
    val state by viewModel.homeMenuItemList.collectAsStateWithLifecycle()

    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Items are keyed by id, so ids must be unique within the list, or the lazy grid throws.
        items(
            items = state,
            key = { it.id }
        ) { item ->

            HomeMenuItem(
                imageVector = item.imageVector,
                contentDesc = item.contentDesc,
                onMenuClick = {
                    // Menu item ids map to their navigation callbacks
                    when (item.id) {
                        // Any id other than 1, 2 or 3 matches no branch, so tapping that tile does
                        // nothing.
                        1 -> {
                            onActiveProjClick()
                        }

                        2 ->{
                            onTemplatesClick()
                        }

                        3 -> {
                            onSettingsClick()
                        }
                    }
                }
            )
        }
    }

}
