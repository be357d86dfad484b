/*
 * Shows the templates menu as a two-column grid of tiles under a header with a back action. A tile
 * click is routed by the tile's id to one of three navigation callbacks supplied by the caller.
 * The screen keeps no state of its own, and the caller performs all navigation.
 */
package com.app.omnna.features.templates.presentation.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.features.home.presentation.components.HomeMenuItem
import com.app.omnna.features.templates.presentation.utils.getTemplatesMenuList

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.templates

import org.jetbrains.compose.resources.stringResource

@Composable
fun TemplatesScreen(
    onAllTasksClick: () -> Unit,
    onAllCheckListClick: () -> Unit,
    onAllItemsClick: () -> Unit,
    onBackClick: () -> Unit,
    paddingValues: PaddingValues
) {
    // The first padding comes before background, so the paddingValues inset stays unpainted. The
    // 12dp padding comes after it, so that band takes the surface color.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.surface)
            .padding(12.dp)
    ) {
        HeaderBackIcon(stringResource(Res.string.templates), onBackClick)
        // Spacing of 16dp is set only between the two columns; rows get no vertical gap here.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            val templatesMenu = getTemplatesMenuList()
            // Keying by id keeps tile identity stable across recompositions, but ids must be
            // unique in the list, since duplicate keys in a lazy grid throw.
            items(
                templatesMenu,
                key = { it.id }
            ){item->
                HomeMenuItem(
                    imageVector = item.imageVector,
                    contentDesc = item.contentDesc,
                    onMenuClick = {
                        // Menu item ids map to their screens; other ids do nothing
                        when(item.id){
                            // The when is used as a statement, so it needs no else branch; an id
                            // of 4 simply matches nothing.
                            1-> onAllTasksClick()
                            2-> onAllCheckListClick()
                            3-> onAllItemsClick()
                        }
                    }
                )
            }
        }
    }
}
