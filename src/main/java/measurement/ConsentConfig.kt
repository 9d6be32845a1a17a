/*
 * ensureInitialized throws IllegalStateException for null and otherwise does nothing; the config
 * keeps a logger.
 */
package measurement

class ConsentConfig(val logger: MeasurementLogger) {
    companion object {
        @JvmStatic
        fun ensureInitialized(component: Any?) {
            if (component == null) {
                throw IllegalStateException("Component not created")
            }
        }
    }
}
