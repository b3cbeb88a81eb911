/*
 * Per-variant compile-time constants. Tests skip cases by HOME and INDEX, and they restore
 * App.downloadControl to DOWNLOAD_CONTROL after overriding it.
 */
package com.generic.sa

/** Build settings, filled from the properties of pom.xml (mvn -Dhome=2 … picks another variant). */
object BuildConfig {
    const val HOME: Int = ${home}
    const val INDEX: Int = ${index}
    const val CHANNEL: String = "${channel}"
    const val DOWNLOAD_CONTROL: Int = ${download.control}
    const val API_URL: String = "${api.url}"
    const val SERVICE_URL: String = "${service.url}"
}
