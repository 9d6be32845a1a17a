/*
 * Empty type that holds no state or behavior.
 */
package app.measurement

class ServiceComponent
