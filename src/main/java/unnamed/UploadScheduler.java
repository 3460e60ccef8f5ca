/*
 * Converts this program's transport context into the runtime's TransportContext, copying backend
 * name, extras and priority, and passes it with the attempt number and force flag to the runtime's
 * WorkScheduler.
 */
package unnamed;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

/** The scheduler of uploads: schedule hands a transport context to the runtime's WorkScheduler. */
public final class UploadScheduler {
    /**
     * Must be set before schedule is called, which uses it without a null check.
     */
    public WorkScheduler workScheduler;

    /** Schedules an upload of the context's events; attemptNumber counts the tries so far. */
    public void schedule(TransportContext context, int attemptNumber, boolean force) {
        workScheduler.schedule(com.google.android.datatransport.runtime.TransportContext.builder()
                .setBackendName(context.backendName)
                .setExtras(context.extras)
                .setPriority(context.priority)
                .build(), attemptNumber, force);
    }
}
