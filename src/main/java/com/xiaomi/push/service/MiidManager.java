/*
 * Keeps one process-wide manager that reads the device's Xiaomi account name and reports it raw or
 * as an MD5 digest, recording the result in MiidStore. It also fans account changes out to
 * registered MiidUpdateListener objects. Registering the first listener registers an
 * OnAccountsUpdateListener with AccountManager, and removing the last one unregisters it, so the
 * system callback follows the listener list from empty to non-empty and back. Registering and
 * unregistering with AccountManager are both gated on AccountHelper's GET_ACCOUNTS permission
 * check.
 */
package com.xiaomi.push.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.channel.commonutils.android.AccountHelper;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.channel.commonutils.string.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class MiidManager {
    private static final String XIAOMI_ACCOUNT_TYPE = "com.xiaomi";
    private static final String emptyString = "";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MiidManager instance;
    Context mContext;
    private AccountManager accountManager;
    private OnAccountsUpdateListener accountsListener;
    private ArrayList<MiidUpdateListener> listeners;

    private MiidManager(Context context) {
        this.mContext = context;
        this.accountManager = AccountManager.get(this.mContext);
        // Without the permission the list stays null here, and addListener creates it later.
        if (AccountHelper.hasGetAccountsPermission(this.mContext)) {
            this.listeners = new ArrayList<>();
        }
    }

    private void createAccountListener() {
        if (this.accountsListener == null) {
            this.accountsListener = new MiidAccountsUpdateListener(this);
        }
    }

    /**
     * The Context from the first call is kept for the life of the process; contexts passed on
     * later calls are ignored.
     */
    public static MiidManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MiidManager.class) {
                if (instance == null) {
                    instance = new MiidManager(context);
                }
            }
        }
        return instance;
    }

    private String getXiaomiAccountName() {
        Account xiaomiAccount = AccountHelper.getXiaomiAccount(this.mContext);
        return xiaomiAccount == null ? "" : xiaomiAccount.name;
    }

    // Returns false when the permission is missing or registering the listener fails.
    public boolean startAccountsListener() {
        boolean started = false;
        try {
            if (AccountHelper.hasGetAccountsPermission(this.mContext)) {
                if (this.accountsListener == null) {
                    createAccountListener();
                }
                // A null handler delivers callbacks on the main thread, and true asks
                // AccountManager to fire the callback once right away with the current accounts.
                this.accountManager.addOnAccountsUpdatedListener(this.accountsListener, null, true);
                started = true;
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return started;
    }

    public void addListener(MiidUpdateListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        if (listener != null) {
            int size = this.listeners.size();
            this.listeners.add(listener);
            // size is read before the add, so only the step from zero to one listener starts the
            // system listener; a failure is only logged, and the listener stays in the list.
            if (size == 0 && !startAccountsListener()) {
                Logger.w("MIIDManager startMIIDUpdateListener failed cause lack of GET_ACCOUNTS permission");
            }
        }
    }

    public String getAccountId() {
        String xiaomiAccountName = getXiaomiAccountName();
        if (!TextUtils.isEmpty(xiaomiAccountName)) {
            MiidStore.getInstance(this.mContext).setMiid(xiaomiAccountName);
        } else {
            // Without a Xiaomi account, the store is set to DEFAULT_MIID rather than left holding
            // an older value, and that default is returned.
            xiaomiAccountName = MiidStore.DEFAULT_MIID;
            MiidStore.getInstance(this.mContext).setMiid(MiidStore.DEFAULT_MIID);
        }
        return xiaomiAccountName;
    }

    public String getAccountMd5Id() {
        String xiaomiAccountName = getXiaomiAccountName();
        if (!TextUtils.isEmpty(xiaomiAccountName)) {
            // Only a real account name is hashed; the default is stored and returned unhashed.
            xiaomiAccountName = StringUtils.getMd5Digest(xiaomiAccountName);
            MiidStore.getInstance(this.mContext).setMiid(xiaomiAccountName);
        } else {
            xiaomiAccountName = MiidStore.DEFAULT_MIID;
            MiidStore.getInstance(this.mContext).setMiid(MiidStore.DEFAULT_MIID);
        }
        return xiaomiAccountName;
    }

    final void notifyListeners(String miid) {
        if (this.listeners != null && this.listeners.size() >= 1) {
            Iterator<MiidUpdateListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                // Callbacks run on the caller's thread in registration order; because the
                // ArrayList is iterated directly, a callback must not add or remove listeners.
                it.next().onMiidUpdated(miid, this.mContext);
            }
        }
    }

    public void removeListener(MiidUpdateListener listener) {
        if (!(this.listeners == null || listener == null)) {
            this.listeners.remove(listener);
            if (this.listeners.size() == 0) {
                // Dropping the last listener unregisters from AccountManager; accountsListener is
                // kept, so a later start reuses the same object.
                stopAccountsListener();
            }
        }
    }

    public void stopAccountsListener() {
        if (AccountHelper.hasGetAccountsPermission(this.mContext) && this.accountsListener != null) {
            this.accountManager.removeOnAccountsUpdatedListener(this.accountsListener);
        }
    }
}
