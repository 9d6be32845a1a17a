/*
 * Runs each command at once on the calling thread.
 */
package callbacks

import java.util.concurrent.Executor

class DirectExecutor : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
