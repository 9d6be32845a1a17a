package checks

object Checks {
    fun <T> requireNonNull(obj: T?, message: String): T = obj ?: throw NullPointerException(message)
}
