package conversions

import kotlin.time.Duration
import kotlin.time.toDuration
import timing.TimeUnitKind

object DurationConversions {
    fun toDuration(value: Int, unit: TimeUnitKind): Duration = value.toDuration(unit.unit)
}
