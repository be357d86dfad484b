// Stand-in server, template calls (task, checklist and item templates).
package stubs.server

val templateCalls: Map<String, Handler> = mapOf()
