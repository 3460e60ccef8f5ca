/*
 * Five named states in declaration (ordinal) order: CPU_ACQUIRED, BLOCKING, PARKING, DORMANT and
 * TERMINATED.
 */
package unnamed;

public enum WorkerState {
    CPU_ACQUIRED,

    BLOCKING,

    PARKING,

    DORMANT,
    TERMINATED;
}
