/*
 * Keeps reusable composable lambdas for the project list screen as top-level values, created once
 * and handed to slot parameters for labels, a leading icon, button content and list items. Labels
 * are read from the generated string resources only when invoked, so they follow the current
 * locale.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.address
import melvenia.composeapp.generated.resources.job_name
import melvenia.composeapp.generated.resources.master_account
import melvenia.composeapp.generated.resources.search
import melvenia.composeapp.generated.resources.search_project

import org.jetbrains.compose.resources.stringResource

val searchProjectText: @Composable () -> Unit = @Composable {
    Text(
        text = stringResource(Res.string.search_project)
    )
}

/**
 * A null content description leaves the icon unannounced by accessibility services.
 */
val searchIcon: @Composable () -> Unit = @Composable {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null
    )
}

val jobNameText: @Composable () -> Unit = @Composable {
    Text(
        text = stringResource(Res.string.job_name)
    )
}

val addressText: @Composable () -> Unit = @Composable {
    Text(
        text = stringResource(Res.string.address)
    )
}

val masterAccountText: @Composable () -> Unit = @Composable {
    Text(
        text = stringResource(Res.string.master_account)
    )
}

/**
 * The RowScope receiver matches the content slot of Material buttons, so it plugs straight in.
 */
val searchButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Text(
        text = stringResource(Res.string.search)
    )
}

/**
 * The LazyItemScope receiver lets it be emitted as its own lazy list item, giving a 2 dp gap.
 */
val projectListItemSpacer: @Composable LazyItemScope.() -> Unit = @Composable {
    Spacer(modifier = Modifier.height(2.dp))
}
