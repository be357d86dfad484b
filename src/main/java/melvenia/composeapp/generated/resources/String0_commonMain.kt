/*
 * Declares one lazily built StringResource per string key as an extension property on Res.string,
 * and registers all of them by key through _collectCommonMainString0Resources. Every entry points
 * at a single byte range inside one shared .cvr file under the composeResources directory. A
 * property builds its StringResource only on first read, and the collector reads every property,
 * so one call to it creates them all. The file-level opt-in lets each declaration use APIs marked
 * InternalResourceApi without its own annotation. Two things must stay in step: the key literals
 * in the collector must match each constructor's key, and the offsets must match the .cvr file's
 * layout.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package melvenia.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource

/**
 * Path prefix shared by every ResourceItem below; each item's path is this prefix followed by
 * values/strings.commonMain.cvr. Being private, it is visible only inside this file, so editing it
 * moves every entry here to the new location together, and nothing outside can depend on it.
 */
private const val MD = "composeResources/melvenia.composeapp.generated.resources/"
/**
 * Pattern repeated by every property: the first argument is the id, "string:" plus the key, and
 * the second is the bare key. The set holds exactly one ResourceItem, and its empty qualifier set
 * means it carries no qualifiers, so it is the only candidate for every environment. The library
 * reads the two numbers as the entry's byte offset and size within the .cvr file: 10 and 43 cover
 * bytes 10 through 52. The default lazy mode synchronizes the first initialization, so concurrent
 * first reads still share one instance.
 */
val Res.string.account_manager: StringResource by lazy { StringResource("string:account_manager", "account_manager", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 10, 43)), ) }

/**
 * Offsets follow the .cvr file's byte layout, not the order of declarations here. active_projects
 * starts at 105, after active_projects_header, which is declared below it and spans 54 + 50 = 104
 * bytes. One byte separates consecutive entries. For example, 10 + 43 = 53 is the first byte after
 * account_manager, and the next entry begins at 54.
 */
val Res.string.active_projects: StringResource by lazy { StringResource("string:active_projects", "active_projects", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 105, 43)), ) }

/**
 * A separate entry from active_projects, with its own range and map key, so the two texts are
 * resolved independently even though the keys share a prefix.
 */
val Res.string.active_projects_header: StringResource by lazy { StringResource("string:active_projects_header", "active_projects_header", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 54, 50)), ) }

/**
 * Adding a string needs three matching edits: a property here whose id and key agree, a put line
 * in the collector, and an offset and size that match the .cvr file. A property left out of the
 * collector can still be read directly but cannot be found through the map.
 */
val Res.string.add_item_desc: StringResource by lazy { StringResource("string:add_item_desc", "add_item_desc", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 149, 33)), ) }

val Res.string.add_new_tag: StringResource by lazy { StringResource("string:add_new_tag", "add_new_tag", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 183, 35)), ) }

val Res.string.add_tag: StringResource by lazy { StringResource("string:add_tag", "add_tag", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 219, 27)), ) }

val Res.string.address: StringResource by lazy { StringResource("string:address", "address", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 247, 27)), ) }

/**
 * The property yields only a reference. Reading the text is left to the library, which opens the
 * path and reads the given range, so no string content lives in this file.
 */
val Res.string.app_icon_content_desc: StringResource by lazy { StringResource("string:app_icon_content_desc", "app_icon_content_desc", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 275, 41)), ) }

val Res.string.app_information_header: StringResource by lazy { StringResource("string:app_information_header", "app_information_header", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 317, 50)), ) }

/**
 * The smallest sizes here belong to the shortest keys (app_name has 24, fri 15), which shows that
 * each size matches a specific entry's length in the file. Copying a size from another entry would
 * read the wrong bytes.
 */
val Res.string.app_name: StringResource by lazy { StringResource("string:app_name", "app_name", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 368, 24)), ) }

val Res.string.apply_button: StringResource by lazy { StringResource("string:apply_button", "apply_button", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 393, 28)), ) }

/**
 * Month names are independent keys with no ordering between them in code. Declarations run
 * alphabetically (april, august, december…), so anything that needs calendar order must arrange
 * these keys itself.
 */
val Res.string.april: StringResource by lazy { StringResource("string:april", "april", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 422, 21)), ) }

val Res.string.assignee_label: StringResource by lazy { StringResource("string:assignee_label", "assignee_label", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 444, 34)), ) }

val Res.string.assignees_label: StringResource by lazy { StringResource("string:assignees_label", "assignees_label", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 479, 35)), ) }

val Res.string.august: StringResource by lazy { StringResource("string:august", "august", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 515, 22)), ) }

val Res.string.available_item_templates: StringResource by lazy { StringResource("string:available_item_templates", "available_item_templates", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 538, 64)), ) }

/**
 * Like every other property, this resolves to the same file for any environment, since its only
 * item has no qualifiers. Adding a qualified variant would mean another ResourceItem in this set.
 */
val Res.string.cancel: StringResource by lazy { StringResource("string:cancel", "cancel", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 603, 22)), ) }

val Res.string.clear_button: StringResource by lazy { StringResource("string:clear_button", "clear_button", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 626, 28)), ) }

val Res.string.close_hint: StringResource by lazy { StringResource("string:close_hint", "close_hint", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 655, 34)), ) }

val Res.string.color_label: StringResource by lazy { StringResource("string:color_label", "color_label", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 690, 27)), ) }

val Res.string.create_task: StringResource by lazy { StringResource("string:create_task", "create_task", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 718, 35)), ) }

/**
 * A plain label entry. Its range, 754 + 47 = 801, ends right before dark_theme at 802, with no gap
 * byte in between.
 */
val Res.string.current_theme_label: StringResource by lazy { StringResource("string:current_theme_label", "current_theme_label", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 754, 47)), ) }

val Res.string.dark_theme: StringResource by lazy { StringResource("string:dark_theme", "dark_theme", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 802, 26)), ) }

val Res.string.december: StringResource by lazy { StringResource("string:december", "december", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 829, 28)), ) }

/**
 * Another case where file order differs from declaration order. delete_task spans 1026 + 35 =
 * 1061, and delete starts at 1062, after all the delete_ entries, although it is declared before
 * them. Code that assumes offsets rise in declaration order would mismatch here.
 */
val Res.string.delete: StringResource by lazy { StringResource("string:delete", "delete", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1062, 22)), ) }

val Res.string.delete_checklist: StringResource by lazy { StringResource("string:delete_checklist", "delete_checklist", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 858, 48)), ) }

/**
 * At 82 bytes, this is one of the two largest entries here, along with password_error. Its range,
 * 907 to 988, sits between delete_checklist and delete_item, so resizing it in the file shifts
 * every later offset.
 */
val Res.string.delete_confirm_msg: StringResource by lazy { StringResource("string:delete_confirm_msg", "delete_confirm_msg", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 907, 82)), ) }

val Res.string.delete_item: StringResource by lazy { StringResource("string:delete_item", "delete_item", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 990, 35)), ) }

val Res.string.delete_task: StringResource by lazy { StringResource("string:delete_task", "delete_task", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1026, 35)), ) }

val Res.string.duration_label: StringResource by lazy { StringResource("string:duration_label", "duration_label", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1085, 42)), ) }

/**
 * The file stores edit_assignees (1128 + 42 = 1170) before edit_assignee at 1171, the reverse of
 * declaration order. The two keys differ by one letter, so each put line must pair with the
 * matching property.
 */
val Res.string.edit_assignee: StringResource by lazy { StringResource("string:edit_assignee", "edit_assignee", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1171, 41)), ) }

val Res.string.edit_assignees: StringResource by lazy { StringResource("string:edit_assignees", "edit_assignees", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1128, 42)), ) }

val Res.string.edit_checklist: StringResource by lazy { StringResource("string:edit_checklist", "edit_checklist", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1213, 42)), ) }

val Res.string.edit_item: StringResource by lazy { StringResource("string:edit_item", "edit_item", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1256, 29)), ) }

val Res.string.edit_task: StringResource by lazy { StringResource("string:edit_task", "edit_task", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1286, 29)), ) }

/**
 * A message entry read the same way as every label here. Nothing in this file distinguishes
 * messages from short labels except the key and the size, 63.
 */
val Res.string.email_error: StringResource by lazy { StringResource("string:email_error", "email_error", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1316, 63)), ) }

val Res.string.end_time_label: StringResource by lazy { StringResource("string:end_time_label", "end_time_label", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1380, 34)), ) }

val Res.string.enter_task_name: StringResource by lazy { StringResource("string:enter_task_name", "enter_task_name", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1415, 43)), ) }

val Res.string.february: StringResource by lazy { StringResource("string:february", "february", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1459, 28)), ) }

val Res.string.filter: StringResource by lazy { StringResource("string:filter", "filter", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1531, 22)), ) }

/**
 * filter_tasks_title spans 1488 + 42 = 1530, so filter, declared above it, starts at 1531. This is
 * again file order rather than source order.
 */
val Res.string.filter_tasks_title: StringResource by lazy { StringResource("string:filter_tasks_title", "filter_tasks_title", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1488, 42)), ) }

/**
 * fri, mon, sat, may and n_a share the smallest size, 15. Here 1554 + 15 = 1569, and
 * gantt_view_title begins at 1570, keeping the one-byte separation.
 */
val Res.string.fri: StringResource by lazy { StringResource("string:fri", "fri", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1554, 15)), ) }

val Res.string.gantt_view_title: StringResource by lazy { StringResource("string:gantt_view_title", "gantt_view_title", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1570, 40)), ) }

val Res.string.go_back: StringResource by lazy { StringResource("string:go_back", "go_back", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1611, 27)), ) }

val Res.string.item_templates: StringResource by lazy { StringResource("string:item_templates", "item_templates", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1639, 42)), ) }

/**
 * The first-read rule applies here as everywhere. The StringResource is built when
 * Res.string.january is first accessed, either by a caller or by the collector, and the cached
 * instance is returned afterward.
 */
val Res.string.january: StringResource by lazy { StringResource("string:january", "january", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1682, 27)), ) }

val Res.string.job_name: StringResource by lazy { StringResource("string:job_name", "job_name", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1710, 28)), ) }

val Res.string.july: StringResource by lazy { StringResource("string:july", "july", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1739, 20)), ) }

val Res.string.june: StringResource by lazy { StringResource("string:june", "june", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1760, 20)), ) }

val Res.string.light_theme: StringResource by lazy { StringResource("string:light_theme", "light_theme", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1781, 27)), ) }

val Res.string.march: StringResource by lazy { StringResource("string:march", "march", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1809, 21)), ) }

val Res.string.master_account: StringResource by lazy { StringResource("string:master_account", "master_account", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1831, 42)), ) }

val Res.string.may: StringResource by lazy { StringResource("string:may", "may", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1874, 15)), ) }

val Res.string.miles_trip_label: StringResource by lazy { StringResource("string:miles_trip_label", "miles_trip_label", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1890, 40)), ) }

val Res.string.mon: StringResource by lazy { StringResource("string:mon", "mon", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1931, 15)), ) }

val Res.string.more_details_desc: StringResource by lazy { StringResource("string:more_details_desc", "more_details_desc", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1947, 41)), ) }

val Res.string.more_options_desc: StringResource by lazy { StringResource("string:more_options_desc", "more_options_desc", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 1989, 41)), ) }

/**
 * Used as it stands: n_a is both the id suffix and the map key, so renaming it means changing the
 * property, the id, the key and the collector line together.
 */
val Res.string.n_a: StringResource by lazy { StringResource("string:n_a", "n_a", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2031, 15)), ) }

val Res.string.name: StringResource by lazy { StringResource("string:name", "name", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2047, 20)), ) }

val Res.string.no_projects_found_msg: StringResource by lazy { StringResource("string:no_projects_found_msg", "no_projects_found_msg", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2068, 57)), ) }

val Res.string.no_tasks_found_msg: StringResource by lazy { StringResource("string:no_tasks_found_msg", "no_tasks_found_msg", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2126, 50)), ) }

val Res.string.no_templates_found: StringResource by lazy { StringResource("string:no_templates_found", "no_templates_found", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2177, 50)), ) }

val Res.string.notes_label: StringResource by lazy { StringResource("string:notes_label", "notes_label", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2276, 27)), ) }

/**
 * notes_label_placeholder sits in the file at 2228 + 47 = 2275, and notes_label follows at 2276.
 * The shorter key is stored after the longer one.
 */
val Res.string.notes_label_placeholder: StringResource by lazy { StringResource("string:notes_label_placeholder", "notes_label_placeholder", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2228, 47)), ) }

val Res.string.november: StringResource by lazy { StringResource("string:november", "november", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2304, 28)), ) }

val Res.string.october: StringResource by lazy { StringResource("string:october", "october", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2333, 27)), ) }

/**
 * password starts at 2515, after password_visibility_toggle ends at 2444 + 70 = 2514, although it
 * is declared first.
 */
val Res.string.password: StringResource by lazy { StringResource("string:password", "password", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2515, 28)), ) }

val Res.string.password_error: StringResource by lazy { StringResource("string:password_error", "password_error", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2361, 82)), ) }

/**
 * At 70 bytes, one of the longer entries. Its range must not overlap password_error (2361 to 2442)
 * or password (from 2515).
 */
val Res.string.password_visibility_toggle: StringResource by lazy { StringResource("string:password_visibility_toggle", "password_visibility_toggle", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2444, 70)), ) }

val Res.string.priority_label: StringResource by lazy { StringResource("string:priority_label", "priority_label", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2544, 34)), ) }

val Res.string.privacy_policy_subtitle: StringResource by lazy { StringResource("string:privacy_policy_subtitle", "privacy_policy_subtitle", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2579, 71)), ) }

val Res.string.privacy_policy_title: StringResource by lazy { StringResource("string:privacy_policy_title", "privacy_policy_title", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2651, 48)), ) }

val Res.string.project_manager: StringResource by lazy { StringResource("string:project_manager", "project_manager", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2700, 43)), ) }

val Res.string.project_scheduler: StringResource by lazy { StringResource("string:project_scheduler", "project_scheduler", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2744, 49)), ) }

val Res.string.remember_me: StringResource by lazy { StringResource("string:remember_me", "remember_me", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2794, 35)), ) }

val Res.string.remove_assignee: StringResource by lazy { StringResource("string:remove_assignee", "remove_assignee", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2830, 43)), ) }

val Res.string.remove_status: StringResource by lazy { StringResource("string:remove_status", "remove_status", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2874, 41)), ) }

val Res.string.remove_tag: StringResource by lazy { StringResource("string:remove_tag", "remove_tag", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2916, 34)), ) }

val Res.string.sat: StringResource by lazy { StringResource("string:sat", "sat", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2951, 15)), ) }

val Res.string.save: StringResource by lazy { StringResource("string:save", "save", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2967, 20)), ) }

/**
 * search starts at 3233, after search_results ends at 3190 + 42 = 3232. All search_ entries come
 * before the bare key in the file.
 */
val Res.string.search: StringResource by lazy { StringResource("string:search", "search", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3233, 22)), ) }

val Res.string.search_add_tag_hint: StringResource by lazy { StringResource("string:search_add_tag_hint", "search_add_tag_hint", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 2988, 59)), ) }

val Res.string.search_add_tag_placeholder: StringResource by lazy { StringResource("string:search_add_tag_placeholder", "search_add_tag_placeholder", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3048, 66)), ) }

val Res.string.search_hint: StringResource by lazy { StringResource("string:search_hint", "search_hint", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3115, 31)), ) }

val Res.string.search_project: StringResource by lazy { StringResource("string:search_project", "search_project", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3147, 42)), ) }

val Res.string.search_results: StringResource by lazy { StringResource("string:search_results", "search_results", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3190, 42)), ) }

val Res.string.select_before_task: StringResource by lazy { StringResource("string:select_before_task", "select_before_task", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3305, 50)), ) }

/**
 * select_before_task_label spans 3256 + 48 = 3304, so select_before_task, declared above it,
 * begins at 3305.
 */
val Res.string.select_before_task_label: StringResource by lazy { StringResource("string:select_before_task_label", "select_before_task_label", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3256, 48)), ) }

val Res.string.select_checklist_template: StringResource by lazy { StringResource("string:select_checklist_template", "select_checklist_template", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3356, 69)), ) }

val Res.string.select_color: StringResource by lazy { StringResource("string:select_color", "select_color", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3426, 36)), ) }

val Res.string.select_miles_from: StringResource by lazy { StringResource("string:select_miles_from", "select_miles_from", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3463, 49)), ) }

val Res.string.select_priority: StringResource by lazy { StringResource("string:select_priority", "select_priority", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3513, 43)), ) }

val Res.string.select_task_template: StringResource by lazy { StringResource("string:select_task_template", "select_task_template", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3557, 56)), ) }

/**
 * Like the other *_desc keys, this is a separate entry resolved by its own range. Nothing here
 * ties it to a particular widget.
 */
val Res.string.selected_content_desc: StringResource by lazy { StringResource("string:selected_content_desc", "selected_content_desc", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3614, 41)), ) }

val Res.string.september: StringResource by lazy { StringResource("string:september", "september", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3656, 29)), ) }

val Res.string.service_coordinator: StringResource by lazy { StringResource("string:service_coordinator", "service_coordinator", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3686, 55)), ) }

val Res.string.settings: StringResource by lazy { StringResource("string:settings", "settings", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3742, 28)), ) }

val Res.string.sign_in_button: StringResource by lazy { StringResource("string:sign_in_button", "sign_in_button", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3771, 34)), ) }

val Res.string.sign_in_desc: StringResource by lazy { StringResource("string:sign_in_desc", "sign_in_desc", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3806, 68)), ) }

/**
 * The highest offset here: 3875 + 38 = 3913. The .cvr file must hold at least 3913 bytes for this
 * entry to be read in full.
 */
val Res.string.sign_in_header: StringResource by lazy { StringResource("string:sign_in_header", "sign_in_header", setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),"${MD}values/strings.commonMain.cvr", 3875, 38)), ) }

/**
 * Fills the caller's map with 100 entries, one put per property declared above, each keyed by that
 * property's key. Reading each Res.string property forces its lazy initialization, so the call
 * builds every StringResource in this file. Entries whose key is already in the map are replaced
 * by these instances, and other keys are left alone. It requires an opt-in through
 * InternalResourceApi, and its internal visibility limits callers to this module.
 */
@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  // The compiler does not check that each key literal equals the key argument of the property it
  // stores. A mismatch would make a lookup by key return a resource whose own key differs.
  map.put("account_manager", Res.string.account_manager)
  map.put("active_projects", Res.string.active_projects)
  map.put("active_projects_header", Res.string.active_projects_header)
  map.put("add_item_desc", Res.string.add_item_desc)
  map.put("add_new_tag", Res.string.add_new_tag)
  map.put("add_tag", Res.string.add_tag)
  map.put("address", Res.string.address)
  map.put("app_icon_content_desc", Res.string.app_icon_content_desc)
  map.put("app_information_header", Res.string.app_information_header)
  map.put("app_name", Res.string.app_name)
  map.put("apply_button", Res.string.apply_button)
  map.put("april", Res.string.april)
  map.put("assignee_label", Res.string.assignee_label)
  map.put("assignees_label", Res.string.assignees_label)
  map.put("august", Res.string.august)
  map.put("available_item_templates", Res.string.available_item_templates)
  map.put("cancel", Res.string.cancel)
  map.put("clear_button", Res.string.clear_button)
  map.put("close_hint", Res.string.close_hint)
  map.put("color_label", Res.string.color_label)
  map.put("create_task", Res.string.create_task)
  map.put("current_theme_label", Res.string.current_theme_label)
  map.put("dark_theme", Res.string.dark_theme)
  map.put("december", Res.string.december)
  // Put order has no effect on lookup. delete goes in before delete_checklist here, even though
  // its bytes come last in the file.
  map.put("delete", Res.string.delete)
  map.put("delete_checklist", Res.string.delete_checklist)
  map.put("delete_confirm_msg", Res.string.delete_confirm_msg)
  map.put("delete_item", Res.string.delete_item)
  map.put("delete_task", Res.string.delete_task)
  map.put("duration_label", Res.string.duration_label)
  // edit_assignee and edit_assignees differ by one letter. Swapping either literal or property
  // would silently map a key to the other text.
  map.put("edit_assignee", Res.string.edit_assignee)
  map.put("edit_assignees", Res.string.edit_assignees)
  map.put("edit_checklist", Res.string.edit_checklist)
  map.put("edit_item", Res.string.edit_item)
  map.put("edit_task", Res.string.edit_task)
  map.put("email_error", Res.string.email_error)
  map.put("end_time_label", Res.string.end_time_label)
  map.put("enter_task_name", Res.string.enter_task_name)
  map.put("february", Res.string.february)
  map.put("filter", Res.string.filter)
  map.put("filter_tasks_title", Res.string.filter_tasks_title)
  map.put("fri", Res.string.fri)
  map.put("gantt_view_title", Res.string.gantt_view_title)
  map.put("go_back", Res.string.go_back)
  map.put("item_templates", Res.string.item_templates)
  map.put("january", Res.string.january)
  map.put("job_name", Res.string.job_name)
  map.put("july", Res.string.july)
  map.put("june", Res.string.june)
  map.put("light_theme", Res.string.light_theme)
  map.put("march", Res.string.march)
  map.put("master_account", Res.string.master_account)
  map.put("may", Res.string.may)
  map.put("miles_trip_label", Res.string.miles_trip_label)
  map.put("mon", Res.string.mon)
  map.put("more_details_desc", Res.string.more_details_desc)
  map.put("more_options_desc", Res.string.more_options_desc)
  map.put("n_a", Res.string.n_a)
  map.put("name", Res.string.name)
  map.put("no_projects_found_msg", Res.string.no_projects_found_msg)
  map.put("no_tasks_found_msg", Res.string.no_tasks_found_msg)
  map.put("no_templates_found", Res.string.no_templates_found)
  map.put("notes_label", Res.string.notes_label)
  map.put("notes_label_placeholder", Res.string.notes_label_placeholder)
  map.put("november", Res.string.november)
  map.put("october", Res.string.october)
  // Each value stored is the same cached instance that direct reads of Res.string.password return,
  // so the map and direct access never disagree.
  map.put("password", Res.string.password)
  map.put("password_error", Res.string.password_error)
  map.put("password_visibility_toggle", Res.string.password_visibility_toggle)
  map.put("priority_label", Res.string.priority_label)
  map.put("privacy_policy_subtitle", Res.string.privacy_policy_subtitle)
  map.put("privacy_policy_title", Res.string.privacy_policy_title)
  map.put("project_manager", Res.string.project_manager)
  map.put("project_scheduler", Res.string.project_scheduler)
  map.put("remember_me", Res.string.remember_me)
  map.put("remove_assignee", Res.string.remove_assignee)
  map.put("remove_status", Res.string.remove_status)
  map.put("remove_tag", Res.string.remove_tag)
  map.put("sat", Res.string.sat)
  map.put("save", Res.string.save)
  map.put("search", Res.string.search)
  map.put("search_add_tag_hint", Res.string.search_add_tag_hint)
  map.put("search_add_tag_placeholder", Res.string.search_add_tag_placeholder)
  map.put("search_hint", Res.string.search_hint)
  map.put("search_project", Res.string.search_project)
  map.put("search_results", Res.string.search_results)
  map.put("select_before_task", Res.string.select_before_task)
  map.put("select_before_task_label", Res.string.select_before_task_label)
  map.put("select_checklist_template", Res.string.select_checklist_template)
  map.put("select_color", Res.string.select_color)
  map.put("select_miles_from", Res.string.select_miles_from)
  map.put("select_priority", Res.string.select_priority)
  map.put("select_task_template", Res.string.select_task_template)
  map.put("selected_content_desc", Res.string.selected_content_desc)
  map.put("september", Res.string.september)
  map.put("service_coordinator", Res.string.service_coordinator)
  map.put("settings", Res.string.settings)
  map.put("sign_in_button", Res.string.sign_in_button)
  map.put("sign_in_desc", Res.string.sign_in_desc)
  // The final put. After this call the map holds these 100 keys plus whatever it held before, and
  // no entry is removed.
  map.put("sign_in_header", Res.string.sign_in_header)
}
