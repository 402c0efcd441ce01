/*
 * Holds a coroutine context as a linked chain in which each node keeps one element and the rest on
 * its left, the innermost left being a lone element. plus and minusKey rebuild the chain in that
 * shape, while equals and hashCode ignore element order.
 */
package app.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class ContextChain(
    val element: CoroutineContext.Element,
    val left: CoroutineContext,
) : CoroutineContext, Serializable {

    override fun plus(context: CoroutineContext): CoroutineContext {
        // Added elements replace any with the same key and become outermost; an emptied remainder
        // collapses to the bare element.
        return if (context === EmptyCoroutineContext) this else
            context.fold<CoroutineContext>(this) { acc, element ->
                val removed = acc.minusKey(element.key)
                when {
                    removed === EmptyCoroutineContext -> element
                    else -> ContextChain(element, removed)
                }
            }
    }

    // Number of elements in the chain; the innermost left side counts as one element.
    private fun size(): Int {
        var cur = this
        // Counts this element and its left; a chain A over B over C gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? ContextChain ?: return size
            size++
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContextChain) return false

        // Same size and every element found in other means equal, whatever the order.
        if (other.size() != size()) return false
        var cur = this
        while (true) {
            if (other.get(cur.element.key) != cur.element) return false
            cur = cur.left as? ContextChain
                ?: return (cur.left as CoroutineContext.Element).let { other.get(it.key) == it }
        }
    }

    /**
     * Summing element hashes gives the same value for any order, as equals needs.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            // The innermost left is a lone element that ends the lookup.
            if (next is ContextChain) cur = next else return next[key]
        }
    }

    /**
     * Left is folded before element, so innermost elements are visited first.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // The same instance is returned when nothing was removed.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> ContextChain(element, newLeft)
        }
    }

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            acc + (if (acc.isEmpty()) "" else ", ") + element
        } + "]"

}
