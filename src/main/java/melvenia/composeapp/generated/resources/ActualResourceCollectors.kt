/*
 * Builds name-keyed lookup maps of the app's drawables, strings, string arrays, plurals and fonts,
 * and exposes them as internal extension properties on Res. Each map starts as a fresh mutable map
 * that is handed to one or more collector functions, which put entries into it. The string map
 * calls two collectors, one after the other. Because each map is a lazy value, collection runs
 * once, on first read, and later reads return that same map.
 */
package melvenia.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

@OptIn(InternalResourceApi::class)
private val allDrawableResourcesLazy: Map<String, DrawableResource> by lazy {
  mutableMapOf<String, DrawableResource>().apply {
  _collectCommonMainDrawable0Resources(this)
}
}

internal val Res.allDrawableResources: Map<String, DrawableResource> get() = allDrawableResourcesLazy
@OptIn(InternalResourceApi::class)
private val allStringResourcesLazy: Map<String, StringResource> by lazy {
  mutableMapOf<String, StringResource>().apply {
  _collectCommonMainString0Resources(this)
  _collectCommonMainString1Resources(this)
}
}

internal val Res.allStringResources: Map<String, StringResource> get() = allStringResourcesLazy
/**
 * No collector fills this map, so allStringArrayResources is always empty. The same holds for the
 * plural map below.
 */
private val allStringArrayResourcesLazy: Map<String, StringArrayResource> by lazy {
  mutableMapOf<String, StringArrayResource>().apply {
}
}

internal val Res.allStringArrayResources: Map<String, StringArrayResource> get() = allStringArrayResourcesLazy
private val allPluralStringResourcesLazy: Map<String, PluralStringResource> by lazy {
  mutableMapOf<String, PluralStringResource>().apply {
}
}

internal val Res.allPluralStringResources: Map<String, PluralStringResource> get() = allPluralStringResourcesLazy
@OptIn(InternalResourceApi::class)
private val allFontResourcesLazy: Map<String, FontResource> by lazy {
  mutableMapOf<String, FontResource>().apply {
  _collectCommonMainFont0Resources(this)
}
}

internal val Res.allFontResources: Map<String, FontResource> get() = allFontResourcesLazy
