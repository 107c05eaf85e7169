package com.xiaomi.pass;

/**
 * Callback for the login and logout of the account (MiPassAccount)
 */
public interface AccountStateListener {
    /**
     * Called when a user has logged in
     * @param userId id of the user
     */
    public void onLoginSucceeded(String userId);

    public void onLogout(String userId);

    /**
     * An error-code callback, unlike the two id-based ones above.
     */
    public void onLoginFailed(int errorCode);
}
