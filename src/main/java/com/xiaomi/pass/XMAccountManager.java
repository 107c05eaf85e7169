/*
 * Keeps one shared wrapper around the Android AccountManager for the com.xiaomi account type: it
 * starts the add-account flow, fetches and caches the mipass auth token split into a service token
 * and a security value, and passes login and logout events to registered listeners. Cached values
 * stay until clear runs, which happens on logout, on invalidation, or when a token is requested
 * with no account present. The token getters block on AccountManagerFuture.getResult, so they
 * belong off the main thread.
 */
package com.xiaomi.pass;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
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

public class XMAccountManager {
    private AccountManager mAccountManager;

    private String mAuthToken;
    private String mUserId;
    private String mServiceToken;
    private String mSecurity;

    private static XMAccountManager sInstance;

    private List<AccountListener> mAccountListeners;

    private XMAccountManager() {
        mAccountManager = AccountManager.get(GlobalData.getAppContext());
        mAccountListeners = new ArrayList<AccountListener>();
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static XMAccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new XMAccountManager();
        }
        return sInstance;
    }

    public Account getAccount() {
        return ExtraAccountManager.getXiaomiAccount(GlobalData.getAppContext());
    }

    public void login(Activity activity) {

        // Failures reach listeners with code 1 when the user cancels, 3 on an I/O error, and 0
        // when no account exists afterwards; an AuthenticatorException is only logged before that
        // account check, and success is never reported from here.
        mAccountManager.addAccount("com.xiaomi", "mipass", null, null, activity, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                Bundle bnd = null;
                try {
                    bnd = future.getResult();
                } catch (OperationCanceledException e) {
                    PassLog.e(e);
                    onAccountLoginFailed(1);
                    return;
                } catch (IOException e) {
                    PassLog.e(e);
                    onAccountLoginFailed(3);
                    return;
                } catch (AuthenticatorException e) {
                    PassLog.e(e);
                    PassLog.e(e);
                }

                if (getAccount() == null) {
                    onAccountLoginFailed(0);
                }
            }
        }, null);
    }

    public String getUserId() {
        // The account name is cached after the first successful lookup and returned from cache
        // until clear runs.
        if (mUserId != null)
            return mUserId;
        Account activeAccount = getAccount();
        if (getAccount() != null) {
            mUserId = activeAccount.name;
        }

        return mUserId;
    }

    public String waitAndGetServiceToken() {
        Account activeAccount = getAccount();
        // With no account, all cached values are dropped so a later sign-in starts fresh;
        // otherwise the cached token is reused and only a miss triggers the blocking fetch.
        if (activeAccount == null) {
            clear();
            return null;
        } else if (mServiceToken != null) {
            return mServiceToken;
        }

        initTokenAndSecurity();

        return mServiceToken;
    }

    public String waitAndGetSecurity() {
        Account activeAccount = getAccount();
        if (activeAccount == null) {
            clear();
            return null;
        } else if (mSecurity != null) {
            return mSecurity;
        }
        initTokenAndSecurity();
        return mSecurity;
    }

    private void initTokenAndSecurity() {
        Account activeAccount = getAccount();
        if (activeAccount == null) {
            return;
        }

        // notifyAuthFailure is false, so when the authenticator needs the user, the result carries
        // an intent instead of a token and the cached fields stay null.
        AccountManagerFuture<Bundle> future = mAccountManager.getAuthToken(activeAccount, "mipass", null, false, null, null);

        try {
            Bundle result = future.getResult();
            if (result == null) {
                return;
            }
            String authToken = result.getString(AccountManager.KEY_AUTHTOKEN);
            if (!TextUtils.isEmpty(authToken)) {
                // The raw token is kept for invalidateAuthToken, and its authToken and security
                // parts are what the getters return.
                ExtendedAuthToken extendedAuthToken = ExtendedAuthToken.parse(authToken);
                mAuthToken = authToken;
                mServiceToken = extendedAuthToken.authToken;
                mSecurity = extendedAuthToken.security;
            }
        } catch (OperationCanceledException e) {
            PassLog.e(e);
        } catch (AuthenticatorException e) {
            PassLog.e(e);
        } catch (IOException e) {
            PassLog.e(e);
        }
    }

    public void clear() {
        mAuthToken = null;
        this.mUserId = null;
        mServiceToken = null;
        mSecurity = null;
    }

    public synchronized void addAccountListener(AccountListener listener) {
        this.mAccountListeners.add(listener);
    }

    public void invalidateAuthToken() {
        // Removes the raw token from the account manager's cache so the next fetch asks the
        // authenticator again, then drops the local copies.
        this.mAccountManager.invalidateAuthToken("com.xiaomi", mAuthToken);
        clear();
    }

    public void onAccountLoginSucceeded(String message) {
        // Listeners are called in registration order; null entries are skipped and an empty list
        // does nothing.
        if (mAccountListeners == null || mAccountListeners.isEmpty()) {
            return;
        }
        for (AccountListener accountListener : mAccountListeners) {
            if (accountListener != null) {
                accountListener.onLoginSucceeded(message);
            }
        }
    }

    public void onAccountLoginFailed(int code) {
        if (mAccountListeners == null || mAccountListeners.isEmpty()) {
            return;
        }
        for (AccountListener accountListener : mAccountListeners) {
            if (accountListener != null) {
                accountListener.onLoginFailed(code);
            }
        }
    }

    public void onAccountLogout(String message) {
        // Cached identity and tokens are cleared before any listener runs, so listeners already
        // see the logged-out state.
        this.clear();

        if (mAccountListeners == null || mAccountListeners.isEmpty()) {
            return;
        }
        for (AccountListener accountListener : mAccountListeners) {
            if (accountListener != null) {
                accountListener.onLogout(message);
            }
        }
    }

    public interface AccountListener {
        public void onLoginSucceeded(String message);

        public void onLoginFailed(int code);

        public void onLogout(String message);
    }
}
