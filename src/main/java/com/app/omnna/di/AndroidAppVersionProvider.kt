/*
 * Reads versionName from the package manager and returns an empty string when it is null.
 */
package com.app.omnna.di

import android.content.Context
import com.app.omnna.core.data.utils.AppVersionProvider

class AndroidAppVersionProvider(private val context: Context) : AppVersionProvider {
    override fun getAppVersion(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
