package ads.net.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs ad work on at most one background thread, fed by an unbounded FIFO queue, so tasks run one
 * at a time in the order they were submitted. The thread starts on demand and exits after 30
 * seconds idle.
 */
public final class AdThreadPool {

    /**
     * On rejection this drops the oldest queued task and retries the new one.
     */
    private final static RejectedExecutionHandler rejectionHandler = new ThreadPoolExecutor.DiscardOldestPolicy();

    private final static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1, so the first is "MPG_AD_Thread # 1". A thread created
            // after the previous one timed out gets the next number.
            return new Thread(r, String.format("MPG_AD_Thread # %s", threadCounter.getAndIncrement()));
        }
    };

    private final static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    private final static Executor executor;

    static {
        // With a core size of 0, a task is queued and a worker starts when none is running. The
        // unbounded queue never fills, so the maximum of 1 is never exceeded.
        ThreadPoolExecutor tmp = new ThreadPoolExecutor(0, 1,
                30L, TimeUnit.SECONDS,
                taskQueue,
                threadFactory,
                rejectionHandler);
        tmp.allowCoreThreadTimeOut(true);
        executor = tmp;
    }

    public static void execute(Runnable runnable) {
        // Failures to submit are printed and swallowed, so callers never see them. Exceptions
        // thrown by the task itself happen on the pool thread instead.
        try {
            executor.execute(runnable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
