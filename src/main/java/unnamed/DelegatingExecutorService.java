/*
 * Wraps a ThreadPoolExecutor as an ExecutorService that can also be used with try-with-resources.
 * Every ExecutorService method forwards unchanged to the wrapped pool. close adds a blocking
 * shutdown: it stops new work, waits for the pool to terminate, and escalates to shutdownNow if
 * the waiting thread is interrupted.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DelegatingExecutorService implements ExecutorService, AutoCloseable {
    /**
     * Static and volatile, so a write from one thread is visible to all instances and threads.
     */
    public static volatile int instanceCount;
    public final ThreadPoolExecutor executor;

    public DelegatingExecutorService(ThreadPoolExecutor delegate) {
        executor = delegate;
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    @Override
    public final void close() {
        if ((ExecutorService) this != ForkJoinPool.commonPool()) {
            boolean terminated = false;
            ThreadPoolExecutor threadPoolExecutor = this.executor;
            // A pool that has already terminated makes close return at once without calling
            // shutdown.
            boolean isTerminated = threadPoolExecutor.isTerminated();
            if (!isTerminated) {
                // shutdown rejects new tasks but lets queued and running tasks finish.
                shutdown();
            } else {
                return;
            }
            // On the first interrupt the pool is forced down; the interrupt flag is restored at the end.
            boolean interrupted = false;
            while (! terminated) {
                try {
                    // Waits in one-day slices until the pool terminates; a timeout just loops
                    // again, so close can block for as long as tasks keep running.
                    terminated = threadPoolExecutor.awaitTermination(1L, TimeUnit.DAYS);
                    // The continue skips the interrupt handling below, which runs only after an
                    // InterruptedException.
                    continue;
                } catch (InterruptedException ignored) {
                }

                if (!interrupted) {
                    // shutdownNow interrupts running tasks and drops queued ones; it runs only on
                    // the first interrupt, and later interrupts just resume waiting.
                    shutdownNow();
                    interrupted = true;
                }
            }
            if (interrupted) {
                // Restores the interrupt status the catch swallowed, so the caller can still see
                // it.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void execute(Runnable command) {
        executor.execute(command);
    }

    @Override
    public final List invokeAll(Collection tasks) throws InterruptedException {
        return executor.invokeAll(tasks);
    }

    @Override
    public final Object invokeAny(Collection tasks) throws InterruptedException, ExecutionException {
        return executor.invokeAny(tasks);
    }

    @Override
    public final boolean isShutdown() {
        return executor.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public final void shutdown() {
        executor.shutdown();
    }

    @Override
    public final List shutdownNow() {
        return executor.shutdownNow();
    }

    @Override
    public final Future submit(Runnable task) {
        return executor.submit(task);
    }

    @Override
    public final String toString() {
        return executor.toString();
    }

    @Override
    public final List invokeAll(Collection col, long timeout, TimeUnit unit) throws InterruptedException {
        return executor.invokeAll(col, timeout, unit);
    }

    @Override
    public final Object invokeAny(Collection col, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return executor.invokeAny(col, timeout, unit);
    }

    @Override
    public final Future submit(Runnable task, Object result) {
        return executor.submit(task, result);
    }

    @Override
    public final Future submit(Callable task) {
        return executor.submit(task);
    }
}
