/*
 * Declares the suspending source of the home screen's two profile strings.
 */
package com.app.omnna.features.home.domain

interface HomeRepository {

    suspend fun getHomeProfileData(): Pair<String, String>
}
