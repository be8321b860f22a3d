/*
 * Runs submitted tasks on one process-wide pool of six threads, queueing any extra tasks.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolHelper {

    private final static ExecutorService EXECUTOR = Executors.newFixedThreadPool(6);

    public static void execute(Runnable runnable) {
        EXECUTOR.submit(runnable);
    }
}
