/*
 * One process-wide cached thread pool that x.HttpManager runs its requests on; it starts a new
 * thread whenever no idle one is free.
 */
package com.xh.libcommon.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台 IO 任务线程池。
 */
public class ThreadPoolUtils {
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    public static ExecutorService io() {
        return IO;
    }
}
