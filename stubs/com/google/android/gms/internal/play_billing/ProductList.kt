// Stand-in for the billing library's read-only product list.
package com.google.android.gms.internal.play_billing

class ProductList(products: List<*>) : AbstractList<Any?>() {
    private val items = ArrayList<Any?>(products)

    override val size: Int
        get() = items.size

    override fun get(index: Int): Any? = items[index]
}
