/*
 * Looks up active fragments by their who key; an unknown key gives null.
 */
package app.fragment

class FragmentStore {
    val active = HashMap<String, Fragment>()

    fun findFragmentByWho(who: String): Fragment? = active[who]
}
