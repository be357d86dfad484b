// Stand-in server, active projects calls (projects, tasks, checklists, tags, assignees).
package stubs.server

val activeProjCalls: Map<String, Handler> = mapOf()
