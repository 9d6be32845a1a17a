/*
 * Empty context type passed to each ValueStep.
 */
package app.state

class StepContext
