/*
 * One step that maps a value to another within a StepContext, given a flag.
 */
package app.chain

import app.state.StepContext

interface ValueStep {
    fun apply(context: StepContext, flag: Any?, value: Any?): Any?
}
