/*
 * Lazily creates one shared thread pool that runs submitted Runnable and Callable tasks on named,
 * near-maximum-priority, non-daemon threads. The core size is the processor count, and tasks queue
 * in an unbounded LinkedBlockingQueue. If building the pool throws, a cached pool is used instead.
 */
package com.renridor.common.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HSCoreThreadManager {

    private static int KEEP_ALIVE_TIME_IN_SECONDS = 10;
    private static int HSCore_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    private static int HSCore_POOL_MAX_SIZE = 10;
    private final BlockingQueue<Runnable> coreTasksQueue = new LinkedBlockingQueue<Runnable>();

    private ExecutorService hscoreThreadPool;

    private HSCoreThreadManager() {
        try {
            // On a device with twelve processors, the core size of 12 exceeds the maximum of 10,
            // so the constructor throws IllegalArgumentException and the catch falls back to a
            // cached pool.
            hscoreThreadPool = new ThreadPoolExecutor(HSCore_POOL_SIZE, HSCore_POOL_MAX_SIZE,
                    KEEP_ALIVE_TIME_IN_SECONDS, TimeUnit.SECONDS, coreTasksQueue,
                    new HSCoreThreadFactory(Thread.MAX_PRIORITY - 1), new ThreadPoolExecutor.CallerRunsPolicy());

        } catch (Throwable e) {
            hscoreThreadPool = Executors.newCachedThreadPool();
        }
    }

    private static HSCoreThreadManager _instance;

    /**
     * Synchronized so that concurrent first callers build only one pool.
     */
    public static synchronized HSCoreThreadManager getInstance() {
        if (_instance == null) {
            _instance = new HSCoreThreadManager();
        }
        return _instance;
    }

    /**
     * The returned Future is discarded, so any exception the task throws is stored there and never
     * surfaces.
     */
    public void start(Runnable runnable) {
        hscoreThreadPool.submit(runnable);
    }

    public <T> Future<T> start(Callable<T> callable) {
        return hscoreThreadPool.submit(callable);
    }

    private static class HSCoreThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private String namePrefix;
        private int mPriority = Thread.NORM_PRIORITY;

        HSCoreThreadFactory(int mPriority) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.mPriority = mPriority;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Takes a new pool number for every thread, so the first two threads are named
            // hscore-pool-1-thread-1 and hscore-pool-2-thread-2.
            namePrefix = "hscore" + "-pool-" + poolNumber.getAndIncrement() + "-thread-";
            // A stack size of 0 leaves the stack size to the VM default.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            t.setPriority(mPriority);
            // New threads inherit daemon status from the creating thread, so this forces them to
            // be non-daemon.
            if (t.isDaemon())
                t.setDaemon(false);
            return t;
        }
    }
}
