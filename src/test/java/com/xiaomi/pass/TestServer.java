package com.xiaomi.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.pass.database.FaqTable;
import com.xiaomi.pass.database.PassTable;
import com.xiaomi.pass.database.TemplateTable;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PassServer;

/**
 * Shared test helper: a fresh pass server stand-in on one loopback port per JVM (PassApi reads it
 * from the "pass.api.url" property), sign-in the way the account app does it, the licence accepted
 * and the tab screen opened through the app's start, and waiting for the app's background work.
 */
public final class TestServer {
    public static PassServer server;

    /** Starts a fresh server (empty state), signs "user1" in and accepts the licence as a user does. */
    public static PassServer start() throws Exception {
        serve();
        answerLicence(startMain(), DialogInterface.BUTTON_POSITIVE);
        return server;
    }

    /** Starts a fresh server (empty state) and signs "user1" in; the licence stays unanswered. */
    public static PassServer serve() throws Exception {
        stop();
        String url = System.getProperty("pass.api.url");
        server = new PassServer(url == null ? 0 : Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1")));
        server.start();
        System.setProperty("pass.api.url", server.getUrl());
        signIn("user1");
        return server;
    }

    /** The app's start from the launcher. */
    static PassMainActivity startMain() {
        return Robolectric.buildActivity(PassMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /** The tab screen as the app's start opens it once the licence is accepted. */
    static ActivityController<PassTabActivity> startTabs() {
        Intent tabs = shadowOf(startMain()).getNextStartedActivity();
        return Robolectric.buildActivity(PassTabActivity.class, tabs).setup();
    }

    /** Opens the licence screen the main screen asked for, presses a button and hands the result back. */
    static Intent answerLicence(PassMainActivity main, int button) {
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(PassLicenseActivity.class.getName(), request.getComponent().getClassName());
        PassLicenseActivity licence = Robolectric.buildActivity(PassLicenseActivity.class, request).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(licence.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(licence).getResultCode(), null);
        return shadowOf(main).getNextStartedActivity();
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Signs the user in on a fresh start of the app's holders (see resetSingletons). */
    public static Account signIn(String user) throws Exception {
        resetSingletons();
        return addAccount(user);
    }

    /** Adds the com.xiaomi account and its mipass token "<serviceToken>,<security>", as the account app does. */
    static Account addAccount(String user) {
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(user, MiPassAccount.XIAOMI_ACCOUNT_TYPE);
        am.addAccountExplicitly(account, null, null);
        am.setAuthToken(account, MiPassAccount.AUTH_TYPE, "token-" + user + ",security-" + user);
        return account;
    }

    /**
     * Drops the app's singletons that hold the previous test's context, and lets the app's start
     * register what it registers on them (the login callback).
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
        RuntimeEnvironment.getApplication().onCreate();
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
