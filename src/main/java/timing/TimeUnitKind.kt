package timing

import kotlin.time.DurationUnit

enum class TimeUnitKind(val unit: DurationUnit) {
    SECONDS(DurationUnit.SECONDS)
}
