/*
 * Abstract base for a share-editing screen: onCreate inflates share_edit, attaches the text
 * watcher and installs a custom action bar whose cancel button finishes the activity and whose
 * confirm button subclasses wire up through setConfirmListener. Subclasses read and fill the text
 * with getInputText and setInputText, set a subtitle, and may change the bar title by overriding
 * getDefaultTitle.
 */
package com.miui.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.app.ActionBar;
import miui.app.Activity;

public abstract class BaseShareEditActivity extends Activity {

    Button confirmButton;

    private ActionBar actionBar;

    private EditText editText;

    private TextWatcher textWatcher = new InputTextWatcher(this);

    private TextView subtitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_edit);
        editText = (EditText) findViewById(android.R.id.edit);
        editText.addTextChangedListener(textWatcher);

        subtitleView = (TextView) findViewById(R.id.subtitle);

        setupActionBar(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setupActionBar(true);
    }

    /**
     * Each call inflates a new custom view, so confirmButton then points to a new button with no
     * listener; after onNewIntent a subclass has to call setConfirmListener again.
     */
    protected void setupActionBar(boolean setContentView) {
        actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar);

        View customView = actionBar.getCustomView();
        Button cancelButton = (Button) customView.findViewById(android.R.id.button1);
        cancelButton.setText(getString(android.R.string.cancel));
        cancelButton.setOnClickListener(new FinishOnClickListener(this));

        confirmButton = (Button) customView.findViewById(android.R.id.button2);
        confirmButton.setText(getString(R.string.action_share));

        TextView titleView = (TextView) customView.findViewById(android.R.id.title);
        titleView.setSingleLine(true);
        titleView.setText(getDefaultTitle());
    }

    /**
     * Needs setupActionBar to have run, which onCreate does; before that confirmButton is null.
     */
    protected void setConfirmListener(View.OnClickListener confirmListener) {
        confirmButton.setOnClickListener(confirmListener);
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    protected void setInputText(String text) {
        editText.setText(text);
    }

    protected String getDefaultTitle() {
        return getString(R.string.title_activity_share_edit_dialog);
    }

    /**
     * subtitleView is looked up in onCreate, so this works only after it.
     */
    protected void setSubtitleText(String text) {
        subtitleView.setText(text);
    }
}
