/*
 * Builds a navigation drawer panel with a gradient header greeting the user, a scrolling menu, a
 * fixed Logout entry and a version footer. DrawerContent turns each HomeMenuItem into a
 * DrawerMenuItem row and picks that row's callback by the item's id, so an id other than 1, 2 or 3
 * gives a row whose click does nothing. Logout is appended after the supplied items and calls
 * onSignOut. DrawerMenuItem draws a single tappable icon-and-label row.
 */
package com.app.omnna.features.home.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.app.omnna.features.home.presentation.utils.HomeMenuItem
import org.jetbrains.compose.resources.stringResource

@Composable
fun DrawerContent(
    innerPadding: PaddingValues,
    name: String,
    version : String,
    onSignOut: () -> Unit,
    onActiveProjClick: () -> Unit,
    onTemplatesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    homeMenuItemList: List<HomeMenuItem>
) {
    // Padding is applied first, so the 60% width is measured from the space left inside
    // innerPadding.
    Column(
        modifier = Modifier
            .padding(innerPadding)
            .fillMaxWidth(0.6f)
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // The header takes 20% of the drawer's height, and the gradient fades from primary at 60%
        // alpha into the surface colour so it blends into the menu below.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.2f)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            MaterialTheme.colorScheme.primary.copy(alpha = 0.6f),
                            MaterialTheme.colorScheme.surface
                        ),

                        )
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Welcome!",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = FontWeight.Bold
                )
            )
            Text(
                text = name,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontWeight = FontWeight.SemiBold
                )
            )
        }
        // weight(1f) gives the list all the height left after the header and footer, which keeps
        // the version footer pinned at the bottom while the menu scrolls.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 4.dp)
                .padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Keying by id ties each row to its item when the list changes, so ids must be unique
            // or LazyColumn throws.
            items(homeMenuItemList, key = { it.id }) {
                // Inside this block, name shadows the user-name parameter and holds the localized
                // menu label.
                val name = stringResource(it.contentDesc)
                // Menu item ids: 1 = active projects, 2 = templates, 3 = settings
                val onclick = {
                    when (it.id) {
                        1 -> onActiveProjClick()
                        2 -> onTemplatesClick()
                        3 -> onSettingsClick()
                    }
                }
                // The same string serves as both the visible label and the icon's content
                // description.
                DrawerMenuItem(name, it.imageVector, onclick)
            }
            // This is a separate item, so Logout always comes last, after every menu item,
            // whatever the list holds.
            item {
                DrawerMenuItem(
                    name = "Logout",
                    icon = Icons.AutoMirrored.Outlined.Logout
                ) {
                    onSignOut()
                }
            }

        }
        // The footer swaps the usual colours, with surface-coloured text on a primary background.
        Text(
            text = "Version : ${version}",
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primary)
                .padding(vertical = 2.dp),
            color = MaterialTheme.colorScheme.surface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )

    }
}

@Composable
fun DrawerMenuItem(
    name: String,
    icon: ImageVector,
    onClick: () -> Unit
) {
    // clip comes before clickable so the ripple stays inside the pill shape, and padding comes
    // after clickable so the touch area includes it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape = CircleShape)
            .clickable { onClick() }
            .padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = icon,
            contentDescription = name
        )
        // Long labels stay on one line and end with an ellipsis instead of wrapping.
        Text(
            name,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}
