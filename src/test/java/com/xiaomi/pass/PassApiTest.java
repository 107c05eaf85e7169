/*
 * Calls PassApi directly against the server that TestServer.start returns, and keeps that server
 * so a test can change its state, as expireToken does. The tests cover the lists PassApi parses,
 * the Response fields mErrorCode and mData with and without data, the handling of an expired
 * token, and what happens with no account signed in.
 */
package com.xiaomi.pass;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.PassServer;

/** The reply envelope, the auth-failure retry and the list parsers, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PassApiTest {
    PassServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void listParsersReadPassesAndChangedIds() {
        Pass latte = PassApi.addPass("T1").mData;
        Pass cinema = PassApi.addPass("T2").mData;
        // topPasses returns only the ids it changed, here the one pass sent.
        assertEquals(asList(cinema.passId), PassApi.topPasses(asList(cinema.passId)).mData);
        ArrayList<Pass> valid = PassApi.getValidPasses().mData;
        // After topping, cinema comes first in the valid list, ahead of latte, and carries stick
        // 1.
        assertEquals(asList(cinema.passId, latte.passId), asList(valid.get(0).passId, valid.get(1).passId));
        assertEquals(1, valid.get(0).stick);
        assertEquals(asList(cinema.passId), PassApi.untopPasses(asList(cinema.passId)).mData);

        assertTrue(PassApi.usePass(latte, 1).isSuccess()); // its one use: it moves to the invalid list
        assertEquals(latte.passId, PassApi.getInvalidPasses().mData.get(0).passId);
        // "P99" matches no pass, so only cinema's id comes back as deleted.
        assertEquals(asList(cinema.passId), PassApi.deletePasses(asList(cinema.passId, "P99")).mData);
        // latte is used up and cinema deleted, so the valid list is empty.
        assertTrue(PassApi.getValidPasses().mData.isEmpty());
    }

    @Test
    public void envelopeCarriesErrorCodeAndMayOmitData() throws Exception {
        // The server refuses T9 with error code 2, and the response then carries no data.
        Response<Pass> refused = PassApi.addPass("T9");
        assertEquals(2, refused.mErrorCode);
        assertNull(refused.mData);
        Response<Object> cleared = PassApi.clearPasses();
        assertTrue(cleared.isSuccess());
        assertNull(cleared.mData);

        Response<String> parsed = new Response<>();
        // A reply with ErrorCode 0 and no Data field counts as success, with mData left null.
        PassApi.parseResponse("{\"ErrorCode\":0,\"ErrorMessage\":\"\"}", parsed, data -> data);
        assertTrue(parsed.isSuccess());
        assertNull(parsed.mData);
    }

    @Test
    public void authFailureInvalidatesTheTokenAndRetries() throws Exception {
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = am.getAccountsByType(MiPassAccount.XIAOMI_ACCOUNT_TYPE)[0];
        // After user1's token expires, the next call fails, and the account's cached token is
        // expected to be cleared.
        server.expireToken("token-user1");
        assertFalse(PassApi.getValidPasses().isSuccess());
        assertNull(am.peekAuthToken(account, MiPassAccount.AUTH_TYPE));

        // The stored token holds two comma-separated parts. With a fresh one, the same call
        // succeeds.
        am.setAuthToken(account, MiPassAccount.AUTH_TYPE, "token-fresh,security-fresh");
        assertTrue(PassApi.getValidPasses().isSuccess());
    }

    @Test
    public void noAccountSendsNothing() throws Exception {
        TestServer.resetSingletons();
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        am.removeAccountExplicitly(am.getAccountsByType(MiPassAccount.XIAOMI_ACCOUNT_TYPE)[0]);
        // With no Xiaomi account, the call returns RESPONSE_UNDEFINED instead of a code from the
        // server.
        assertEquals(Response.RESPONSE_UNDEFINED, PassApi.getValidPasses().mErrorCode);
    }
}
