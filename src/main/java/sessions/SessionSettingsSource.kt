package sessions

import timing.TimeSpan

interface SessionSettingsSource {
    fun readSessionsEnabled(): Boolean?

    fun readSamplingRate(): Double?

    fun readSessionRestartTimeout(): TimeSpan?
}
