/*
 * Declares lazily built string resource handles as extension properties on Res.string, and a
 * function that registers them in a name-keyed map. Each handle holds one ResourceItem with an
 * empty qualifier set, the strings.commonMain.cvr path under the MD prefix, and an offset and size
 * into that file. Nothing is read until a property is first accessed.
 * _collectCommonMainString1Resources reads every property, so calling it creates all 26 handles
 * and puts them into the caller's map under their plain names.
 */
package melvenia.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Every ResourceItem path below starts with this prefix, so changing it moves the lookup of all 26
 * strings at once.
 */
private const val MD: String = "composeResources/melvenia.composeapp.generated.resources/"

/**
 * The by lazy delegate builds the StringResource on first access and returns that same instance
 * afterwards. The id carries a "string:" prefix, while the key is the bare name that the collect
 * function uses. The item covers 55 units from offset 3914, ending before 3969, and the next entry
 * starts at 3970.
 */
internal val Res.string.site_superintendent: StringResource by lazy {
      StringResource("string:site_superintendent", "site_superintendent", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3914, 55)
    ))
}

/**
 * From 3970, 40 units reach 4010, and status_label starts at 4011, so consecutive entries here sit
 * one unit apart.
 */
internal val Res.string.start_time_label: StringResource by lazy {
      StringResource("string:start_time_label", "start_time_label", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3970, 40)
    ))
}

internal val Res.string.status_label: StringResource by lazy {
      StringResource("string:status_label", "status_label", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4011, 28)
    ))
}

internal val Res.string.sun: StringResource by lazy {
      StringResource("string:sun", "sun", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4040, 15)
    ))
}

internal val Res.string.system_theme: StringResource by lazy {
      StringResource("string:system_theme", "system_theme", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4056, 28)
    ))
}

/**
 * The properties are in name order, not file order: tag_name at 4120 comes after tag_name_label at
 * 4085 (4085 + 34 = 4119). Use offsets, not declaration order, to find neighbouring entries.
 */
internal val Res.string.tag_name: StringResource by lazy {
      StringResource("string:tag_name", "tag_name", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4120, 28)
    ))
}

internal val Res.string.tag_name_label: StringResource by lazy {
      StringResource("string:tag_name_label", "tag_name_label", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4085, 34)
    ))
}

/**
 * The range 4149 + 26 ends before 4175, and task_name_label starts at 4176.
 */
internal val Res.string.tags_label: StringResource by lazy {
      StringResource("string:tags_label", "tags_label", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4149, 26)
    ))
}

internal val Res.string.task_name_label: StringResource by lazy {
      StringResource("string:task_name_label", "task_name_label", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4176, 35)
    ))
}

internal val Res.string.task_name_placeholder: StringResource by lazy {
      StringResource("string:task_name_placeholder", "task_name_placeholder", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4212, 49)
    ))
}

/**
 * templates sits at 4371, after templates_checklists, templates_items and templates_tasks (4339 +
 * 31 = 4370), so it is declared first but stored last of the four.
 */
internal val Res.string.templates: StringResource by lazy {
      StringResource("string:templates", "templates", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4371, 29)
    ))
}

internal val Res.string.templates_checklists: StringResource by lazy {
      StringResource("string:templates_checklists", "templates_checklists", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4262, 44)
    ))
}

internal val Res.string.templates_items: StringResource by lazy {
      StringResource("string:templates_items", "templates_items", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4307, 31)
    ))
}

internal val Res.string.templates_tasks: StringResource by lazy {
      StringResource("string:templates_tasks", "templates_tasks", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4339, 31)
    ))
}

internal val Res.string.thu: StringResource by lazy {
      StringResource("string:thu", "thu", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4401, 15)
    ))
}

internal val Res.string.tue: StringResource by lazy {
      StringResource("string:tue", "tue", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4417, 15)
    ))
}

/**
 * From 4433, 34 units end before 4467, and update_checklist follows at 4468.
 */
internal val Res.string.unassigned: StringResource by lazy {
      StringResource("string:unassigned", "unassigned", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4433, 34)
    ))
}

internal val Res.string.update_checklist: StringResource by lazy {
      StringResource("string:update_checklist", "update_checklist", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4468, 48)
    ))
}

internal val Res.string.update_task: StringResource by lazy {
      StringResource("string:update_task", "update_task", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4517, 35)
    ))
}

/**
 * url at 4603 follows url_error (4553 + 49 = 4602), the same name-versus-file order swap as the
 * tag and template entries.
 */
internal val Res.string.url: StringResource by lazy {
      StringResource("string:url", "url", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4603, 15)
    ))
}

internal val Res.string.url_error: StringResource by lazy {
      StringResource("string:url_error", "url_error", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4553, 49)
    ))
}

/**
 * This is the largest range in this set: 75 units from 4619, ending before 4694, with
 * version_number_title at 4695.
 */
internal val Res.string.version_number_subtitle: StringResource by lazy {
      StringResource("string:version_number_subtitle", "version_number_subtitle", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4619, 75)
    ))
}

internal val Res.string.version_number_title: StringResource by lazy {
      StringResource("string:version_number_title", "version_number_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4695, 48)
    ))
}

internal val Res.string.view_details: StringResource by lazy {
      StringResource("string:view_details", "view_details", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4744, 36)
    ))
}

internal val Res.string.wed: StringResource by lazy {
      StringResource("string:wed", "wed", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4781, 15)
    ))
}

/**
 * The highest offset here, 4797, plus size 28 puts the end of this set's ranges before 4825.
 */
internal val Res.string.zero_placeholder: StringResource by lazy {
      StringResource("string:zero_placeholder", "zero_placeholder", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4797, 28)
    ))
}

/**
 * Fills the caller's map and returns nothing. It is marked with InternalResourceApi, so callers
 * must opt in to that annotation.
 */
@InternalResourceApi
internal fun _collectCommonMainString1Resources(map: MutableMap<String, StringResource>) {
  // Each map key equals the resource's key field. Reading Res.string.x here runs its lazy
  // initializer, and put replaces any earlier entry under the same key.
  map.put("site_superintendent", Res.string.site_superintendent)
  map.put("start_time_label", Res.string.start_time_label)
  map.put("status_label", Res.string.status_label)
  map.put("sun", Res.string.sun)
  map.put("system_theme", Res.string.system_theme)
  map.put("tag_name", Res.string.tag_name)
  map.put("tag_name_label", Res.string.tag_name_label)
  map.put("tags_label", Res.string.tags_label)
  map.put("task_name_label", Res.string.task_name_label)
  map.put("task_name_placeholder", Res.string.task_name_placeholder)
  map.put("templates", Res.string.templates)
  map.put("templates_checklists", Res.string.templates_checklists)
  map.put("templates_items", Res.string.templates_items)
  map.put("templates_tasks", Res.string.templates_tasks)
  map.put("thu", Res.string.thu)
  map.put("tue", Res.string.tue)
  map.put("unassigned", Res.string.unassigned)
  map.put("update_checklist", Res.string.update_checklist)
  map.put("update_task", Res.string.update_task)
  map.put("url", Res.string.url)
  map.put("url_error", Res.string.url_error)
  map.put("version_number_subtitle", Res.string.version_number_subtitle)
  map.put("version_number_title", Res.string.version_number_title)
  map.put("view_details", Res.string.view_details)
  map.put("wed", Res.string.wed)
  // This is the 26th put, one for each property above. A property added above without a matching
  // line here stays out of the map.
  map.put("zero_placeholder", Res.string.zero_placeholder)
}
