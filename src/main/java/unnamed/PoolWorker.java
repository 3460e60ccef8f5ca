/*
 * A thread whose behaviour depends on its constructor. Built from a Runnable, it lowers its
 * priority to 9 and runs that Runnable. Built from a name, it loops as a watcher over WorkerPool's
 * shared lock, handing expired items to their timedOut method until the idle sentinel appears.
 */
package unnamed;

import java.util.concurrent.locks.Lock;

public final class PoolWorker extends Thread {
    public final int mode;

    public PoolWorker(Runnable runnable) {
        super(runnable);
        this.mode = 1;
    }

    @Override
    public final void run() {

        switch (this.mode) {
            default: {
                android.os.Process.setThreadPriority(9);
                super.run();
                break;
            }
            case 0:
                while (true) {
                    try {
                        while (true) {

                            Lock lock = WorkerPool.lock;
                            lock.lock();

                            WorkerPool item;
                            try {

                                // The wait happens with WorkerPool.lock held; seeing the sentinel
                                // clears that field and ends this thread.
                                item = WorkQueue.awaitTimeout();

                                if (item == WorkerPool.idleSentinel) {
                                    WorkerPool.idleSentinel = null;
                                    return;
                                }

                            } finally {
                                lock.unlock();
                            }

                            // timedOut runs after the lock is released, so handling an item does
                            // not hold up other lock users.
                            if (item != null) {
                                item.timedOut();
                            }
                        }

                    } catch (InterruptedException e) {
                        // Interrupted while waiting; keep watching
                    }

                }
        }
    }

    public PoolWorker(String str) {
        super(str);
        this.mode = 0;
    }
}
