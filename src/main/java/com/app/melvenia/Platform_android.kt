package com.app.melvenia

/**
 * Each call builds a new AndroidPlatform; none is cached.
 */
actual fun getPlatform(): Platform = AndroidPlatform()
