package state

interface CorruptionHandler<T> {
    fun invokeWith(b1: CorruptionException): T
}
