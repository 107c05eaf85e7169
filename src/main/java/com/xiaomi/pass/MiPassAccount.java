/*
 * Single shared holder for the signed-in account's credentials and its login listeners. Tokens are
 * fetched on demand from AccountManager under the "mipass" auth type, parsed into a service token
 * and a security value, and cached until clear or invalidateAuthToken drops them. The token
 * getters first check that an account still exists and wipe the cache if it does not. Login
 * outcomes reach registered AccountStateListeners through the notify methods.
 */
package com.xiaomi.pass;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;
import com.xiaomi.pass.log.PassLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import miui.accounts.ExtraAccountManager;

public class MiPassAccount {
    public static final String AUTH_TYPE = "mipass";
    public static final int ERROR_CANCELED = 1;
    public static final int ERROR_2 = 2;
    public static final int ERROR_IO = 3;
    private static MiPassAccount instance = null;
    public static final int NO_ERROR = 0;
    public static final String XIAOMI_ACCOUNT_TYPE = "com.xiaomi";
    /**
     * The full token string as returned, kept so invalidateAuthToken can pass the same value back
     * to AccountManager.
     */
    private String authToken;
    /**
     * Bound to the application context, so this singleton does not hold an activity.
     */
    private AccountManager accountManager = AccountManager.get(AppContextHolder.getAppContext());
    private List<AccountStateListener> listeners = new ArrayList();
    private String mSecurity;
    private String mServiceToken;
    private String userId;

    private MiPassAccount() {
    }

    public static MiPassAccount getInstance() {
        if (instance == null) {
            instance = new MiPassAccount();
        }
        return instance;
    }

    public Account getAccount() {
        return ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext());
    }

    public void addAccount(Activity activity) {
        // Starts the system add-account flow for this account type from the given activity, with
        // AccountLoginCallback receiving the result.
        this.accountManager.addAccount(XIAOMI_ACCOUNT_TYPE, AUTH_TYPE, null, null, activity, new AccountLoginCallback(this), null);
    }

    /**
     * Caches the account name as the user id. The value stays cached until clear even if the
     * account is removed, because, unlike the token getters, this method does not recheck the
     * account once it has a value.
     */
    public String getUserId() {
        if (this.userId != null) {
            return this.userId;
        }
        Account account = getAccount();
        if (account != null) {
            this.userId = account.name;
        }
        return this.userId;
    }

    /**
     * With no account, all cached values are cleared and null is returned; otherwise a missing
     * token triggers a blocking fetch, which can still leave the token null.
     */
    public String getServiceToken() {
        if (getAccount() == null) {
            clear();
            return null;
        }
        if (this.mServiceToken == null) {
            fetchAuthToken();
        }
        return this.mServiceToken;
    }

    public String getSecurity() {
        if (getAccount() == null) {
            clear();
            return null;
        }
        if (this.mSecurity == null) {
            fetchAuthToken();
        }
        return this.mSecurity;
    }

    /**
     * getResult blocks, and AccountManager throws if it is called on the main thread.
     * notifyAuthFailure is false, so a missing token brings up no prompt for the user.
     */
    private void fetchAuthToken() {
        Account account = getAccount();
        if (account != null) {
            AccountManagerFuture<Bundle> future = this.accountManager.getAuthToken(account, AUTH_TYPE, null, false, null, null);
            String authToken;
            try {
                Bundle bundle = future.getResult();
                // A null bundle, a cancel, or an authenticator or IO failure returns early and
                // leaves all cached values unchanged.
                if (bundle == null) {
                    return;
                }
                authToken = bundle.getString("authtoken");
            } catch (OperationCanceledException e) {
                PassLog.logException(e);
                return;
            } catch (AuthenticatorException e) {
                PassLog.logException(e);
                return;
            } catch (IOException e) {
                PassLog.logException(e);
                return;
            }
            // Only a non-empty token replaces the cache, and all three fields are set together
            // from the parsed ExtendedAuthToken.
            if (!TextUtils.isEmpty(authToken)) {
                ExtendedAuthToken auth = ExtendedAuthToken.parse(authToken);
                this.authToken = authToken;
                this.mServiceToken = auth.authToken;
                this.mSecurity = auth.security;
            }
        }
    }

    public void clear() {
        this.authToken = null;
        this.userId = null;
        this.mServiceToken = null;
        this.mSecurity = null;
    }

    public synchronized void addListener(AccountStateListener listener) {
        this.listeners.add(listener);
    }

    public synchronized void removeListener(AccountStateListener listener) {
        this.listeners.remove(listener);
    }

    public synchronized void clearListeners() {
        this.listeners.clear();
    }

    public void invalidateAuthToken() {
        // AccountManager drops its cached copy, so a later fetch must get a new token; local
        // values are then cleared.
        this.accountManager.invalidateAuthToken(XIAOMI_ACCOUNT_TYPE, this.authToken);
        clear();
    }

    /**
     * Calls onLoginSucceeded on each listener with item, skipping null entries.
     */
    public void notifyLogin(String item) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            for (AccountStateListener listener : this.listeners) {
                if (listener != null) {
                    listener.onLoginSucceeded(item);
                }
            }
        }
    }

    public void notifyError(int error) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            for (AccountStateListener listener : this.listeners) {
                if (listener != null) {
                    listener.onLoginFailed(error);
                }
            }
        }
    }

    public void notifyLogout(String item) {
        // Credentials are cleared before any listener is called.
        clear();
        if (this.listeners != null && !this.listeners.isEmpty()) {
            for (AccountStateListener listener : this.listeners) {
                if (listener != null) {
                    listener.onLogout(item);
                }
            }
        }
    }
}
