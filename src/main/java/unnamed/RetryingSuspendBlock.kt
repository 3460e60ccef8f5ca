/*
 * Loads once with load(true); any Throwable becomes a FailedResult numbered by
 * source.counter().next().
 */
package unnamed

suspend fun retryingSuspendBlock(
    source: LoadSource<out Any?>
): ResultPair<Any> {
    return try {
        val r = source.load(true) as CallResult<out Any?>
        ResultPair(r, true)
    } catch (e: Throwable) {
        val c = source.counter()
        val result = FailedResult<Any>(e, c.next())
        ResultPair(result, true)
    }
}
