package unnamed;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

/**
 * An upload request to the log backend (url, apiKey, body), and the scheduler of uploads
 * (schedule hands a transport context to the runtime's WorkScheduler), one class under one name.
 */
public final class TintTypedArray {
    public Object url;
    public Object apiKey;
    public Object body;
    public WorkScheduler workScheduler;

    /** Schedules an upload of the context's events; attemptNumber counts the tries so far. */
    public void schedule(TransportContext context, int attemptNumber, boolean force) {
        workScheduler.schedule(com.google.android.datatransport.runtime.TransportContext.builder()
                .setBackendName(context.a)
                .setExtras(context.b)
                .setPriority(context.c)
                .build(), attemptNumber, force);
    }
}
