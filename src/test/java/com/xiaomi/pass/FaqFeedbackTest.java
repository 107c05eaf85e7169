/*
 * Tests the FAQ and feedback screen, its account check and the sync screen against the server that
 * TestServer.start returns. The server is kept so tests can lock it to hold back its answers or
 * read the requests it received. firstQuestion returns the first FAQ row's question text, or null
 * before any row exists, so waits can poll it.
 */
package com.xiaomi.pass;

import static com.xiaomi.pass.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.pass.data.Highlight;
import com.xiaomi.pass.database.FaqTable;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.PassServer;

@RunWith(RobolectricTestRunner.class)
public class FaqFeedbackTest {
    /**
     * Replaced by TestServer.serve() when a test brings the server back after stopping it.
     */
    PassServer server;

    /** Started for every test: PassApi reads the server's address once, when it is first used. */
    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private static String firstQuestion(FAQFeedbackActivity activity) {
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.ll_faq_reamrk);
        // Null while the list has no rows, so a wait can poll before content arrives.
        return rows.getChildCount() == 0 ? null : ((TextView) rows.getChildAt(0).findViewById(R.id.et_remarkinfo)).getText().toString();
    }

    @Test
    public void faqShowsCachedThenServerQuestionsAndTapToggles() throws Exception {
        Highlight cached = new Highlight();
        cached.title = "Cached question";
        FaqTable.getInstance().insertAll(Collections.singletonList(cached));
        FAQFeedbackActivity activity;
        // Inside this block the first row can only come from the cached entry, so the wait proves
        // the cache shows before the server's answer.
        synchronized (server) { // the server answers once the test lets go
            activity = Robolectric.buildActivity(FAQFeedbackActivity.class).setup().get();
            // A copy for the lambda, since activity is assigned inside the block and is not
            // effectively final.
            FAQFeedbackActivity shown = activity;
            await(() -> "Cached question".equals(firstQuestion(shown)));
        }
        FAQFeedbackActivity shown = activity;
        await(() -> "How do I get a pass?".equals(firstQuestion(shown)));
        // The cache held 1 question and the server sends 2; a final size of 2, not 3, shows the
        // server's list replaced the cached one.
        await(() -> FaqTable.getInstance().queryAll().size() == 2);
        assertEquals("How do I use a pass?", FaqTable.getInstance().queryAll().get(1).title);

        View row = ((ViewGroup) activity.findViewById(R.id.ll_faq_reamrk)).getChildAt(0);
        View answer = row.findViewById(R.id.faq_item_desc_text);
        // Tapping the question toggles its answer: the first tap shows it, the second hides it.
        row.findViewById(R.id.et_input_register).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("Open Discounts and tap a pass to add it.",
                ((TextView) answer.findViewById(R.id.layout_faq_pass_detail)).getText().toString());
        row.findViewById(R.id.et_input_register).performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void feedbackNeedsContentAndClosesOnceSent() throws Exception {
        FAQFeedbackActivity activity = Robolectric.buildActivity(FAQFeedbackActivity.class).setup().get();
        activity.findViewById(R.id.tab_feedback).performClick();
        // Whitespace-only content keeps submit disabled.
        activity.contentEditText.setText("   ");
        assertFalse(activity.submitButton.isEnabled());
        // The surrounding spaces are trimmed before sending, so the server receives "Great app".
        activity.contentEditText.setText(" Great app ");
        activity.contactEditText.setText("me@example.com");
        assertTrue(activity.submitButton.isEnabled());

        // With the server stopped the send fails, toasts feedback_failed and leaves the screen
        // open.
        TestServer.stop(); // a failed send toasts and keeps the screen
        activity.submitButton.performClick();
        await(() -> !activity.submitting);
        assertEquals(activity.getString(R.string.feedback_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        server = TestServer.serve();
        activity.submitButton.performClick();
        await(activity::isFinishing);
        assertEquals("Great app", server.received.get(0).getString("Feedback"));
        // The contact text goes out in the request's "QQ" field.
        assertEquals("me@example.com", server.received.get(0).getString("QQ"));
        assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closesWithoutAccount() throws Exception {
        // Removes the account user1 of the app's account type; resetSingletons makes the app look
        // the account up again, and the screen then finishes right away.
        AccountManager.get(RuntimeEnvironment.getApplication()).removeAccountExplicitly(new Account("user1", MiPassAccount.XIAOMI_ACCOUNT_TYPE));
        TestServer.resetSingletons();
        assertTrue(Robolectric.buildActivity(FAQFeedbackActivity.class).setup().get().isFinishing());
    }

    @Test
    public void syncScreenControlsToast() {
        PassSyncActivity activity = Robolectric.buildActivity(PassSyncActivity.class).setup().get();
        activity.findViewById(R.id.sync_switch).performClick();
        assertEquals(activity.getString(R.string.under_dev), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.confirm_btn).performClick();
        assertEquals(activity.getString(R.string.confirm_dev), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
