package shared

class Symbol(val name: String) {
    override fun toString(): String = "<$name>"
}
