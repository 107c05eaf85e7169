/*
 * Starts an AsyncTask on an executor picked by index from PassApplicationDelegate on API 11 and
 * above, and on older releases falls back to the task's own execute. A RejectedExecutionException
 * is caught and logged, so the task is dropped and none of its callbacks run. AsyncTask lets each
 * instance start only once, and the IllegalStateException from a second start is not caught here.
 */
package com.xiaomi.pass.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.xiaomi.pass.PassApplicationDelegate;
import com.xiaomi.pass.log.PassLog;

import java.util.concurrent.RejectedExecutionException;

@SuppressLint("NewApi")
public abstract class AsyncExecutor {
    /**
     * The pool index goes straight to PassApplicationDelegate.getExecutor, and below API 11 it is
     * ignored.
     */
    public static <Params, Progress, Result> void executeOnPool(
            int pool, AsyncTask<Params, Progress, Result> task, Params... params){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(PassApplicationDelegate.getExecutor(pool), params);
            } else {
                task.execute(params);
            }
        }catch(RejectedExecutionException e){
            PassLog.v("async task pool full");
        }
    }

    /**
     * Same as executeOnPool with pool index 2.
     */
    public static <Params, Progress, Result> void execute(
            AsyncTask<Params, Progress, Result> task, Params... params){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(PassApplicationDelegate.getExecutor(2), params);
            } else {
                task.execute(params);
            }
        }catch(RejectedExecutionException e){
            PassLog.v("async task pool full");
        }
    }

    /**
     * Same as executeOnPool with pool index 1.
     */
    public static <Params, Progress, Result> void executeSerial(
            AsyncTask<Params, Progress, Result> task, Params... params){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(PassApplicationDelegate.getExecutor(1), params);
            } else {
                task.execute(params);
            }
        }catch(RejectedExecutionException e){
            PassLog.v("async task pool full");
        }
    }
}
