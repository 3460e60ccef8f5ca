/*
 * For example, counts 3 and 1 put the 3 first, and two entries at count 2 are ordered by their key
 * strings.
 */
package unnamed

/** Orders reaction chips: the most given first, then by emoji. */
class EntryOrder(val kind: Int) : Comparator<Map.Entry<String, Int>> {
    override fun compare(a: Map.Entry<String, Int>, b: Map.Entry<String, Int>): Int =
        if (a.value != b.value) b.value.compareTo(a.value) else a.key.compareTo(b.key)
}
