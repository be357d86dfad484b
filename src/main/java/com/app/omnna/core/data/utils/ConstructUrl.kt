package com.app.omnna.core.data.utils

/**
 * The server URL as the user typed it; http:// is added when it names no scheme. Every call posts
 * to this one URL.
 */
fun constructUrl(url: String): String = if (url.contains("://")) url else "http://$url"

/**
 * Both functions compile to constructUrl(String) on the JVM, and the JvmName avoids that clash.
 */
@JvmName("constructUrlOf")
fun String.constructUrl(): String = constructUrl(url = this)
