package com.xiaomi.pass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * App-wide work of PassApplication: the task pools and the login-state broadcast.
 */
public class PassApplicationDelegate extends ContextWrapper {

    public static final String LOGIN_ACTION = "LOGIN_ACTION";
    public static final String LOGIN_PARA = "LOGIN_PARA";

    private static Executor sSerialExecutor;

    private static Executor sParallelExecutor;

    public PassApplicationDelegate(Context base) {
        super(base);
    }

    public void onCreate() {
        sSerialExecutor = newPool(1, 1, new LinkedBlockingQueue<Runnable>());
        // Tasks the parallel pool rejects when full go to an unbounded backup pool.
        ThreadPoolExecutor parallel = newPool(4, 8, new LinkedBlockingQueue<Runnable>(64));
        parallel.setRejectedExecutionHandler(new BackupPoolRejectionHandler(this,
                newPool(2, 2, new LinkedBlockingQueue<Runnable>())));
        sParallelExecutor = parallel;
        MiPassAccount.getInstance().addListener(new PassLoginCallback(this));
        com.xiaomi.mipush.sdk.Logger.setLogger(this, new PassLoggerAdapter(this));
    }

    private static ThreadPoolExecutor newPool(int core, int max, LinkedBlockingQueue<Runnable> queue) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(core, max, 30, TimeUnit.SECONDS, queue);
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * Pool 1 runs its tasks one at a time, in order; pool 2 runs them in parallel.
     */
    public static Executor getExecutor(int pool) {
        return pool == 1 ? sSerialExecutor : sParallelExecutor;
    }

    /**
     * Tells the app's LoginStateReceivers the new login state (0 logged in, 1 failed, 2 logged out).
     */
    public void notifyAction(String action, int state) {
        sendBroadcast(new Intent(action).putExtra(LOGIN_PARA, state).setPackage(getPackageName()));
    }

    public static abstract class LoginStateReceiver extends BroadcastReceiver {
        private Context mContext;

        public void register(Context context) {
            mContext = context;
            context.registerReceiver(this, new IntentFilter(LOGIN_ACTION), Context.RECEIVER_NOT_EXPORTED);
        }

        public void unregister() {
            if (mContext != null) {
                mContext.unregisterReceiver(this);
                mContext = null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onLoginState(intent.getIntExtra(LOGIN_PARA, -1));
        }

        protected abstract void onLoginState(int state);
    }
}
