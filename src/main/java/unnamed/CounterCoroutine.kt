/*
 * Increments a shared atomic counter, records the result in the slot, updates the scope and posts
 * a CounterEvent only when hasValue is true.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger

suspend fun counterCoroutine(scope: Scope, slot: Slot, client: LoadSource<*>, value:
Any?, hasValue: Boolean) {
    val count = (client.counter().state.count as AtomicInteger).incrementAndGet()
    slot.value = count
    scope.update(value)
    if (hasValue) {
        // A null value yields id 0.
        val id = value?.hashCode() ?: 0
        client.eventBus.post(CounterEvent(id, slot.value, value))
    }
}
