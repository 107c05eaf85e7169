/*
 * Screen where a signed-in user picks a feedback category, types up to 200 characters and sends
 * them through PassManager.addFeedback. The radio group writes feedbackType, the text watcher
 * enables the submit view only while the text is non-empty, and the click handler starts one
 * background send at a time, guarded by isSending. A successful send shows a toast and closes the
 * screen. A failed send shows a toast and leaves the screen open. If the account disappears,
 * onResume closes the screen.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.pass.http.HttpResponse;
import com.xiaomi.pass.http.PassManager;
import com.xiaomi.pass.util.AsyncExecutor;

import miui.app.Activity;

public class FeedbackActivity extends Activity implements TextWatcher, View.OnClickListener {

    /**
     * Holds -1 only before onCreate runs. onCreate sets it to 0, and after that the radio group
     * sets it to 0 or 1.
     */
    private int feedbackType = -1;
    /**
     * True from the moment a send starts until its onPostExecute runs, so repeated taps cannot
     * queue more sends.
     */
    private boolean isSending = false;

    private EditText mEditView;

    private View mFeedbackSubmit;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Starts as type 0 so a send without touching the radio group still carries a valid
        // category.
        feedbackType = 0;
        RadioGroup rg = (RadioGroup) findViewById(R.id.feedback_radiogroup);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than these two leaves the previous type in place.
                if (checkedId == R.id.radio_discount) {
                    feedbackType = 0;
                } else if (checkedId == R.id.radio_mycard) {
                    feedbackType = 1;
                }
            }
        });
        mEditView = (EditText) findViewById(R.id.feedback_content);
        // Input is capped at 200 characters, so content can never be longer than that.
        mEditView.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(200)
        });
        mEditView.addTextChangedListener(this);
        mFeedbackSubmit = this.findViewById(R.id.feedback_submit);
        mFeedbackSubmit.setOnClickListener(this);
        // Disabled until afterTextChanged sees some text.
        mFeedbackSubmit.setEnabled(false);
        this.getActionBar().setTitle(R.string.user_feedback);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.feedback_submit) {
            sendFeedback();
        }
    }

    private void sendFeedback() {
        if (!isSending) {
            isSending = true;
            // The text is read on the UI thread before the task starts, so the background thread
            // never touches the view. feedbackType is read later, when doInBackground runs.
            final String content = mEditView.getText().toString();
            AsyncExecutor.execute(new AsyncTask<Object, Object, Object>() {
                HttpResponse<Object> response;

                @Override
                protected Object doInBackground(final Object... arg0) {
                    response = PassManager.addFeedback(feedbackType, content);
                    return null;
                }

                @Override
                protected void onPostExecute(final Object result) {
                    // Cleared before the result is checked, so a null or failed response still
                    // allows another attempt.
                    isSending = false;
                    // A null response only resets the flag and shows no message.
                    if (response != null) {
                        if (response.isSuccess()) {
                            Toast.makeText(FeedbackActivity.this, R.string.feedback_success, Toast.LENGTH_SHORT)
                                    .show();
                            FeedbackActivity.this.finish();
                        } else {
                            Toast.makeText(FeedbackActivity.this, R.string.network_fail_hint, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        final String str = s.toString();
        // TextUtils.isEmpty tests only length, so whitespace-only text still enables submit.
        if (TextUtils.isEmpty(str)) {
            mFeedbackSubmit.setEnabled(false);
        } else {
            mFeedbackSubmit.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(this, "1000008");
        // If the account has gone by the time the screen returns to the foreground, the screen
        // closes itself.
        if (XMAccountManager.getInstance().getAccount() == null) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }
}
