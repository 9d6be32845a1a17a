/*
 * Component that holds a ConsentConfig as its scion.
 */
package measurement

import component.ScionComponent

class ConsentHolder(config: ConsentConfig) : ScionComponent(config)
