package com.xiaomi.pass;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.xiaomi.pass.database.FaqTable;
import com.xiaomi.pass.database.PassTable;
import com.xiaomi.pass.database.TemplateTable;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.server.PassServer;

/**
 * Shared test helper: a fresh pass server stand-in on one loopback port per JVM (PassApi reads it
 * from the "pass.api.url" property), sign-in the way the account app does it, and waiting for the
 * app's background work.
 */
public final class TestServer {
    public static PassServer server;

    /** Starts a fresh server (empty state) and signs "user1" in. */
    public static PassServer start() throws Exception {
        stop();
        String url = System.getProperty("pass.api.url");
        server = new PassServer(url == null ? 0 : Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1")));
        server.start();
        System.setProperty("pass.api.url", server.getUrl());
        signIn("user1");
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Adds the com.xiaomi account and its mipass token "<serviceToken>,<security>". */
    public static Account signIn(String user) throws Exception {
        resetSingletons();
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(user, MiPassAccount.XIAOMI_ACCOUNT_TYPE);
        am.addAccountExplicitly(account, null, null);
        am.setAuthToken(account, MiPassAccount.AUTH_TYPE, "token-" + user + ",security-" + user);
        return account;
    }

    /**
     * Drops the app's singletons that hold the previous test's context, and registers the login
     * callback on the new account holder as PassApplicationDelegate does.
     */
    public static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {MiPassAccount.class, PassTable.class, TemplateTable.class, FaqTable.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        java.lang.reflect.Field refresh = MyPassFragment.class.getDeclaredField("needsRefresh"); // a claim's request
        refresh.setAccessible(true);
        refresh.set(null, false);
        MiPassAccount.getInstance().addListener(new PassLoginCallback(new PassApplicationDelegate(RuntimeEnvironment.getApplication())));
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
