/*
 * Reads session settings, each of which may be null.
 */
package sessions

import kotlin.time.Duration

interface SessionSettingsSource {
    fun readSessionsEnabled(): Boolean?

    fun readSamplingRate(): Double?

    fun readSessionRestartTimeout(): Duration?
}
