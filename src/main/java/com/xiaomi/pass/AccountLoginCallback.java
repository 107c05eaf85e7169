/*
 * Waits on an AccountManager future and turns its outcome into error notifications on the owning
 * MiPassAccount. Cancellation and I/O failure each report their own code and return at once. An
 * authenticator failure is only logged and falls through to the final check, which reports code 0
 * when the account still has no account object.
 */
package com.xiaomi.pass;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import com.xiaomi.pass.log.PassLog;

import java.io.IOException;

class AccountLoginCallback implements AccountManagerCallback<Bundle> {
    final MiPassAccount account;

    AccountLoginCallback(MiPassAccount account) {
        this.account = account;
    }

    public void run(AccountManagerFuture<Bundle> accountManagerFuture) {
        try {
            accountManagerFuture.getResult();
        } catch (OperationCanceledException e) {
            PassLog.logException(e);
            this.account.notifyError(MiPassAccount.ERROR_CANCELED);
            return;
        } catch (IOException e2) {
            PassLog.logException(e2);
            this.account.notifyError(MiPassAccount.ERROR_IO);
            return;
        } catch (AuthenticatorException e3) {
            PassLog.logException(e3);
            PassLog.logException(e3);
        }
        // Reached after success or after an authenticator failure.
        if (this.account.getAccount() == null) {
            this.account.notifyError(0);
        }
    }
}
