/*
 * Empty handle type that holds no state.
 */
package coroutines

class ResumeHandle
