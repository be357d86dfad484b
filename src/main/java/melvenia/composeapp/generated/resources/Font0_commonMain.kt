/*
 * Describes eighteen Montserrat .ttf font files under font/ as FontResource values. By name, there
 * are nine upright and nine italic variants. Every font follows the same pattern: a private lazily
 * built value, an extension property on Res.font that returns it, and one put in the collector at
 * the end. The collector is what feeds Res.allFontResources, so a font left out of it can still be
 * used through its property but cannot be found by name.
 */
package melvenia.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Must match the prefix used in Res.readBytes and Res.getUri; a font resolves to e.g.
 * "composeResources/melvenia.composeapp.generated.resources/font/montserrat_bold.ttf".
 */
private const val MD = "composeResources/melvenia.composeapp.generated.resources/"

/**
 * A by-lazy delegate uses synchronized initialization by default. The FontResource is built once,
 * on first read, even under concurrent access, and every later read returns that same instance.
 */
@OptIn(InternalResourceApi::class)
private val montserrat_blackLazy: FontResource by lazy {
      // The path resolves to MD followed by "font/montserrat_black.ttf". The empty qualifier set
      // places no locale, theme or density condition on this single item.
      FontResource("font:montserrat_black",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_black.ttf", -1, -1),
      )
    )
}

/**
 * Reading Res.font.montserrat_black is what triggers the lazy block above. The Res.font object
 * itself holds no state.
 */
@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_black: FontResource
  get() = montserrat_blackLazy

@OptIn(InternalResourceApi::class)
private val montserrat_black_italicLazy: FontResource by lazy {
      // Italic variants are separate resources with their own file. Nothing here ties one to its
      // upright counterpart, so choosing a style means choosing the property.
      FontResource("font:montserrat_black_italic",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_black_italic.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_black_italic: FontResource
  get() = montserrat_black_italicLazy

/**
 * The id, the file path, the property name and the collector key are separate literals, so
 * renaming a font touches each of them.
 */
@OptIn(InternalResourceApi::class)
private val montserrat_boldLazy: FontResource by lazy {
      FontResource("font:montserrat_bold",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_bold.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_bold: FontResource
  get() = montserrat_boldLazy

@OptIn(InternalResourceApi::class)
private val montserrat_bold_italicLazy: FontResource by lazy {
      FontResource("font:montserrat_bold_italic",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_bold_italic.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_bold_italic: FontResource
  get() = montserrat_bold_italicLazy

@OptIn(InternalResourceApi::class)
private val montserrat_extra_boldLazy: FontResource by lazy {
      FontResource("font:montserrat_extra_bold",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_extra_bold.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_extra_bold: FontResource
  get() = montserrat_extra_boldLazy

@OptIn(InternalResourceApi::class)
private val montserrat_extra_bold_italicLazy: FontResource by lazy {
      FontResource("font:montserrat_extra_bold_italic",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_extra_bold_italic.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_extra_bold_italic: FontResource
  get() = montserrat_extra_bold_italicLazy

@OptIn(InternalResourceApi::class)
private val montserrat_extra_lightLazy: FontResource by lazy {
      FontResource("font:montserrat_extra_light",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_extra_light.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_extra_light: FontResource
  get() = montserrat_extra_lightLazy

/**
 * Each lazy value is independent: reading one font never forces another to be built, except
 * through the collector.
 */
@OptIn(InternalResourceApi::class)
private val montserrat_extra_light_italicLazy: FontResource by lazy {
      FontResource("font:montserrat_extra_light_italic",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_extra_light_italic.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_extra_light_italic: FontResource
  get() = montserrat_extra_light_italicLazy

@OptIn(InternalResourceApi::class)
private val montserrat_italicLazy: FontResource by lazy {
      FontResource("font:montserrat_italic",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_italic.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_italic: FontResource
  get() = montserrat_italicLazy

@OptIn(InternalResourceApi::class)
private val montserrat_lightLazy: FontResource by lazy {
      FontResource("font:montserrat_light",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_light.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_light: FontResource
  get() = montserrat_lightLazy

@OptIn(InternalResourceApi::class)
private val montserrat_light_italicLazy: FontResource by lazy {
      FontResource("font:montserrat_light_italic",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_light_italic.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_light_italic: FontResource
  get() = montserrat_light_italicLazy

/**
 * The path is built from MD by string templating, so changing MD moves every font at once.
 */
@OptIn(InternalResourceApi::class)
private val montserrat_mediumLazy: FontResource by lazy {
      FontResource("font:montserrat_medium",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_medium.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_medium: FontResource
  get() = montserrat_mediumLazy

@OptIn(InternalResourceApi::class)
private val montserrat_medium_italicLazy: FontResource by lazy {
      FontResource("font:montserrat_medium_italic",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_medium_italic.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_medium_italic: FontResource
  get() = montserrat_medium_italicLazy

/**
 * Regular is declared after medium_italic, following the alphabetical order used throughout the
 * file and in the collector.
 */
@OptIn(InternalResourceApi::class)
private val montserrat_regularLazy: FontResource by lazy {
      FontResource("font:montserrat_regular",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_regular.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_regular: FontResource
  get() = montserrat_regularLazy

@OptIn(InternalResourceApi::class)
private val montserrat_semi_boldLazy: FontResource by lazy {
      FontResource("font:montserrat_semi_bold",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_semi_bold.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_semi_bold: FontResource
  get() = montserrat_semi_boldLazy

@OptIn(InternalResourceApi::class)
private val montserrat_semi_bold_italicLazy: FontResource by lazy {
      FontResource("font:montserrat_semi_bold_italic",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_semi_bold_italic.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_semi_bold_italic: FontResource
  get() = montserrat_semi_bold_italicLazy

@OptIn(InternalResourceApi::class)
private val montserrat_thinLazy: FontResource by lazy {
      FontResource("font:montserrat_thin",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_thin.ttf", -1, -1),
      )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_thin: FontResource
  get() = montserrat_thinLazy

@OptIn(InternalResourceApi::class)
private val montserrat_thin_italicLazy: FontResource by lazy {
      FontResource("font:montserrat_thin_italic",   setOf(
        ResourceItem(setOf(), "${MD}font/montserrat_thin_italic.ttf", -1, -1),
      )
    )
}

/**
 * Like every getter in this file, this property is internal, so only code in the same module can
 * reach it.
 */
@OptIn(InternalResourceApi::class)
internal val Res.font.montserrat_thin_italic: FontResource
  get() = montserrat_thin_italicLazy

/**
 * Each put reads a Res.font getter, so the first call forces all eighteen lazy values to be built.
 * mutableMapOf returns a LinkedHashMap, so Res.allFontResources iterates in the order of these
 * puts. Keys are the ids without "font:", e.g. "montserrat_bold" for "font:montserrat_bold". A
 * repeated key would replace the earlier entry, as put does on duplicates.
 */
@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("montserrat_black", Res.font.montserrat_black)
  map.put("montserrat_black_italic", Res.font.montserrat_black_italic)
  map.put("montserrat_bold", Res.font.montserrat_bold)
  map.put("montserrat_bold_italic", Res.font.montserrat_bold_italic)
  map.put("montserrat_extra_bold", Res.font.montserrat_extra_bold)
  map.put("montserrat_extra_bold_italic", Res.font.montserrat_extra_bold_italic)
  map.put("montserrat_extra_light", Res.font.montserrat_extra_light)
  map.put("montserrat_extra_light_italic", Res.font.montserrat_extra_light_italic)
  map.put("montserrat_italic", Res.font.montserrat_italic)
  map.put("montserrat_light", Res.font.montserrat_light)
  map.put("montserrat_light_italic", Res.font.montserrat_light_italic)
  map.put("montserrat_medium", Res.font.montserrat_medium)
  map.put("montserrat_medium_italic", Res.font.montserrat_medium_italic)
  map.put("montserrat_regular", Res.font.montserrat_regular)
  map.put("montserrat_semi_bold", Res.font.montserrat_semi_bold)
  map.put("montserrat_semi_bold_italic", Res.font.montserrat_semi_bold_italic)
  map.put("montserrat_thin", Res.font.montserrat_thin)
  // With this entry the map holds 18 fonts, which is the size Res.allFontResources reports after
  // first access.
  map.put("montserrat_thin_italic", Res.font.montserrat_thin_italic)
}
