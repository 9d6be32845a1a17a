package timing

import kotlin.time.Duration

class TimeSpan(val duration: Duration)
