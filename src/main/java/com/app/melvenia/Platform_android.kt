/*
 * Returns a new AndroidPlatform on each call, not a shared instance.
 */
package com.app.melvenia

fun getPlatform(): Platform = AndroidPlatform()
