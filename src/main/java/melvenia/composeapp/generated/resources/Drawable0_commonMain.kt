/*
 * Declares the two PNG drawables under drawable/ as DrawableResource values. Each is built once
 * through a lazy delegate and read through an extension property on Res.drawable. The collector at
 * the end registers both under their bare names, which is how they reach Res.allDrawableResources.
 */
package melvenia.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD = "composeResources/melvenia.composeapp.generated.resources/"

@OptIn(InternalResourceApi::class)
private val app_iconLazy: DrawableResource by lazy {
      // The id carries the "drawable:" prefix, while the collector key for the same resource drops
      // it.
      DrawableResource("drawable:app_icon",    setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon.png", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.app_icon: DrawableResource
  get() = app_iconLazy

@OptIn(InternalResourceApi::class)
private val app_icon_without_bgLazy: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_without_bg",    setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_without_bg.png", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.app_icon_without_bg: DrawableResource
  get() = app_icon_without_bgLazy

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("app_icon", Res.drawable.app_icon)
  map.put("app_icon_without_bg", Res.drawable.app_icon_without_bg)
}
