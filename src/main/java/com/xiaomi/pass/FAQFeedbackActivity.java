/*
 * Screen with two tabs, a FAQ list and a feedback form. onCreate inflates both panels once and
 * adds them to the same container. Tab taps switch the panels between VISIBLE and INVISIBLE and
 * restyle the tab headers through setTab. Loading, saving and refreshing the FAQ, toggling items
 * and sending feedback are handed to tasks and listeners that receive this activity; the
 * package-visible fields and the final show methods are reachable from them. onResume closes the
 * screen when no account is signed in.
 */
package com.xiaomi.pass;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.pass.data.Highlight;
import com.xiaomi.pass.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

import miui.app.Activity;

public class FAQFeedbackActivity extends Activity implements View.OnClickListener {
    /**
     * Codes accepted by setTab. Any other value leaves both tab headers unchanged.
     */
    private static final int TAB_QUESTION = 1;
    private static final int TAB_FEEDBACK = 2;

    private DisplayImageOptions imageOptions;
    private TextView tabQuestion;
    private TextView tabFeedback;
    private ViewGroup container;

    private ViewGroup faqPanel;
    private ViewGroup faqListContainer;
    /**
     * Fields without a private modifier can be reached from the helper tasks and listeners in this
     * package that are given this activity.
     */
    View loadingView;
    private View errorView;
    private View emptyView;

    private ViewGroup feedbackPanel;
    EditText contentEditText;
    EditText contactEditText;
    View submitButton;

    /**
     * The data renderFaqItems draws. It starts empty, and each render uses whatever it holds at
     * that moment.
     */
    List<Highlight> faqList = new ArrayList<Highlight>();
    View.OnClickListener itemClickListener = new FaqToggleListener(this);
    View.OnTouchListener itemTouchListener = new FaqTouchListener(this);
    /**
     * Guards against sending twice. This class only ever sets it, so once it is set submitFeedback
     * returns early until something resets it.
     */
    boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setTitle(R.string.title_faq);
        this.setContentView(R.layout.activity_faq_feedback);

        // Images are cached in memory and on disk, and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of the 4 used by ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        tabQuestion = (TextView) findViewById(R.id.tab_question);
        tabFeedback = (TextView) findViewById(R.id.tab_feedback);
        container = (ViewGroup) findViewById(R.id.ll_container);

        faqPanel = (ViewGroup) this.getLayoutInflater().inflate(R.layout.ll_pass_faqinfo, null);
        faqListContainer = (ViewGroup) faqPanel.findViewById(R.id.ll_faq_reamrk);

        // All three state views start hidden. Each show method hides the others first, so at most
        // one of them is visible.
        loadingView = faqPanel.findViewById(R.id.view_loading);
        loadingView.setVisibility(View.GONE);
        errorView = faqPanel.findViewById(R.id.view_error);
        errorView.setVisibility(View.GONE);
        emptyView = faqPanel.findViewById(R.id.panel_empty);
        View emptyMessageView = emptyView.findViewById(R.id.empty_message);
        // Tapping the empty message starts a retry through FaqReloadListener.
        emptyMessageView.setOnClickListener(new FaqReloadListener(this));
        emptyView.setVisibility(View.GONE);

        feedbackPanel = (ViewGroup) this.getLayoutInflater().inflate(R.layout.ll_pass_feedback,
                null);

        findViewById(R.id.tab_question).setOnClickListener(this);
        findViewById(R.id.tab_feedback).setOnClickListener(this);

        contentEditText = (EditText) feedbackPanel.findViewById(R.id.btns_relative);
        // One watcher serves both fields. The submit button starts disabled, and nothing else in
        // this class enables it.
        FeedbackTextWatcher textWatcher = new FeedbackTextWatcher(this);
        contentEditText.addTextChangedListener(textWatcher);

        contactEditText = (EditText) feedbackPanel.findViewById(R.id.et_remark);
        contactEditText.addTextChangedListener(textWatcher);

        submitButton = feedbackPanel.findViewById(R.id.btns_pass_close);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);

        // Both panels stay in the container at the same time. INVISIBLE hides the feedback panel
        // but keeps its space in the layout.
        container.addView(faqPanel);
        container.addView(feedbackPanel);

        feedbackPanel.setVisibility(View.INVISIBLE);

        loadFaqList();

        setTab(TAB_QUESTION);
    }

    /**
     * The selected tab's text is black at alpha 180 (about 71% opacity), and the other tab's is
     * alpha 51 (20%).
     */
    public void setTab(int code) {
        if (TAB_QUESTION == code) {
            tabQuestion.setSelected(true);
            tabQuestion.setTextColor(Color.argb(180, 0, 0, 0));
            tabFeedback.setSelected(false);
            tabFeedback.setTextColor(Color.argb(51, 0, 0, 0));
        } else if (TAB_FEEDBACK == code) {
            tabQuestion.setSelected(false);
            tabQuestion.setTextColor(Color.argb(51, 0, 0, 0));
            tabFeedback.setSelected(true);
            tabFeedback.setTextColor(Color.argb(180, 0, 0, 0));
        }
    }

    /**
     * Loading goes through executeSerial, while loadRemoteFaq below uses execute.
     */
    private void loadFaqList() {
        AsyncExecutor.executeSerial(new FaqListLoadTask(this));
    }

    public void loadRemoteFaq() {
        AsyncExecutor.execute(new FaqRemoteLoadTask(this));
    }

    /**
     * Results are not drawn here. The list is passed to FaqSaveTask on the serial executor.
     */
    final void showItems(List<Highlight> resultList) {
        AsyncExecutor.executeSerial(new FaqSaveTask(this, resultList));
    }

    /**
     * Resets all three state views so the show methods below leave exactly one visible.
     */
    final void hideAllPanels() {
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    final void showLoadingView() {
        hideAllPanels();

        loadingView.setVisibility(View.VISIBLE);
    }

    final void showEmptyView() {
        hideAllPanels();

        emptyView.setVisibility(View.VISIBLE);
    }

    final void showErrorView() {
        hideAllPanels();

        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the container and adds one row per faqList entry, so an empty list leaves it blank. A
     * row whose image URL is empty keeps the layout's default image.
     */
    final void renderFaqItems() {
        faqListContainer.removeAllViews();
        for (Highlight item : faqList) {
            View itemView = this.getLayoutInflater()
                    .inflate(R.layout.lv_pass_list_item, null);
            TextView title = (TextView) itemView.findViewById(R.id.et_remarkinfo);
            TextView desc = (TextView) itemView.findViewById(R.id.layout_faq_pass_detail);
            ImageView punch = (ImageView) itemView.findViewById(R.id.layout_notice);

            title.setText(item.title);
            desc.setText(item.description);

            if (!TextUtils.isEmpty(item.imageUrl)) {
                ImageLoader.getInstance().displayImage(item.imageUrl, punch, imageOptions);
            }

            View itemClick = itemView.findViewById(R.id.et_input_register);
            // The clickable area's tag holds its whole row view, so the shared toggle and touch
            // listeners can reach that row's other views.
            itemClick.setTag(itemView);
            itemClick.setOnClickListener(itemClickListener);
            itemClick.setOnTouchListener(itemTouchListener);

            faqListContainer.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        // The submit button's id is handled here alongside the two tab headers. Other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.tab_question:
                faqPanel.setVisibility(View.VISIBLE);
                feedbackPanel.setVisibility(View.INVISIBLE);
                setTab(TAB_QUESTION);
                break;
            case R.id.tab_feedback:
                faqPanel.setVisibility(View.INVISIBLE);
                feedbackPanel.setVisibility(View.VISIBLE);
                setTab(TAB_FEEDBACK);
                break;
            case R.id.btns_pass_close:
                submitFeedback();
                break;
        }
    }

    /**
     * Both fields are trimmed and read on the UI thread before the task starts, so edits made
     * after the tap do not change what is sent.
     */
    private void submitFeedback() {
        if (submitting) {
            return;
        }
        submitting = true;

        final String contentText = contentEditText.getText().toString().trim();
        final String contactText = contactEditText.getText().toString().trim();

        AsyncExecutor.execute(new FeedbackSubmitTask(this, contentText, contactText));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every recordPageStart here is paired with recordPageEnd in onPause.
        MiStatInterface.recordPageStart(this, "1000008");

        // Without a signed-in account the screen closes. Otherwise the FAQ list is loaded on the
        // first resume only.
        if (MiPassAccount.getInstance().getAccount() == null) { // It is not
                                                                // signed in
            finish();
        } else if (firstResume) {
            if (MiPassAccount.getInstance().getAccount() != null) {
                firstResume = false;
                loadFaqList();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }

    /**
     * Stays true until the first resume with a signed-in account.
     */
    private boolean firstResume = true;
}
