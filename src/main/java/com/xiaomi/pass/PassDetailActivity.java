/*
 * Shows a detail card for one pass or pass template passed in the launching intent, and lets the
 * user act on it. onCreate reads the serialized data, the assigned flag, the pass id, the source
 * and the detail type. inflateStyleLayout then picks one of two body layouts from the data's
 * style, and the matching bind method fills in images, title, validity, code, description and
 * usage. performAction, performTemplateAssign, refreshActionButton and openPassTab are
 * package-visible for the listener and task objects that receive this activity. assignRequested
 * and h5AssignStarted let each background request start at most once per instance.
 */
package com.xiaomi.pass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.pass.data.BasicPassInfo;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassInterface;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.AsyncExecutor;
import com.xiaomi.pass.util.DateUtils;
import com.xiaomi.pass.util.DimenUtils;
import com.xiaomi.pass.util.EventTracker;
import com.xiaomi.pass.util.LevelResources;
import com.xiaomi.pass.util.LogEntry;
import com.xiaomi.pass.util.PassNavigator;
import com.xiaomi.pass.util.PassUtils;
import com.xiaomi.pass.util.TextViewUtils;

import miui.app.Activity;

public class PassDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Intent flag for an already assigned pass. Together with a non-empty passId, it makes
     * canTakeAction true for a template.
     */
    boolean       assigned;
    String        passId;
    /**
     * Serialized Pass or PassTemplate from EXTRA_DETAIL_DATA. onCreate dereferences it straight
     * away, so the launching intent must carry it.
     */
    PassInterface mPassInterface;
    /**
     * Set before the first assign request and never cleared here, so repeated performAction calls
     * on one instance start a single PassDetailFetchTask.
     */
    boolean       assignRequested = false;
    /**
     * One-shot guard for PassTemplateFetchTask in assignTemplate. It stays false when an H5
     * template has an empty URL, so a later attempt can still start.
     */
    boolean       h5AssignStarted = false;

    public final static String EXTRA_PASS_ID    = "pass_id";
    public final static String EXTRA_ASSIGNED   = "assigned";
    public final static String EXTRA_DETAIL_DATA = "detail_data";
    public static final String EXTRA_FROM_WHERE  = "fromWhere";
    /**
     * A fromWhere value beginning with this prefix triggers the long external-pass hint toast in
     * onCreate.
     */
    public static final String EXTERNAL_PREFIX = "external->";

    public static final String EXTRA_DETAIL_TYPE = "detail_type";

    /**
     * Used when the intent has no EXTRA_DETAIL_TYPE; any other value than DETAIL_TYPE_ACTION
     * behaves as view mode in the bind methods.
     */
    public static final int DETAIL_TYPE_VIEW = 1;
    public static final int DETAIL_TYPE_ACTION = 2;

    /**
     * Kept when the data is neither a Pass nor a PassTemplate. Any style other than STYLE_EXTENDED
     * ends up with the style1 layout.
     */
    private static final int DEFAULT_STYLE = 1;

    private int detailType;

    /**
     * Passed to setResult on every close. It is package-visible and never assigned in this class,
     * so any result data must be set from outside it.
     */
    Intent resultIntent;

    /**
     * Set by whichever bind method runs; refreshActionButton does nothing while it is still null.
     */
    private Button actionButton;

    /**
     * Kept after inflation so refreshActionButton can restyle the button to match the layout that
     * was actually inflated.
     */
    private int style;
    private View styleView;
    protected String fromWhere;

    DisplayImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pass_detail_layout);

        // Built before inflateStyleLayout, because both bind methods hand these options to
        // ImageLoader. RGB_565 uses half the per-pixel memory of ARGB_8888 but drops alpha.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // A tap outside the card and the close button both reach finishWithResult(RESULT_OK)
        // through onClick.
        findViewById(R.id.background_layout).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);

        Intent intent = getIntent();
        detailType = intent.getIntExtra(EXTRA_DETAIL_TYPE, DETAIL_TYPE_VIEW);

        mPassInterface = (PassInterface) intent.getSerializableExtra(EXTRA_DETAIL_DATA);
        assigned = intent.getBooleanExtra(EXTRA_ASSIGNED, false);
        passId = intent.getStringExtra(EXTRA_PASS_ID);
        fromWhere = intent.getStringExtra(EXTRA_FROM_WHERE);

        // The title bar takes the darker level shade of the data's backgroundColor; this also
        // needs mPassInterface to be present.
        findViewById(R.id.title_layout).setBackgroundColor(LevelResources.getLevelDarkColor(mPassInterface.getInfo().backgroundColor));

        // Must come after the extras are read, since the layout choice and button setup branch on
        // mPassInterface and detailType.
        inflateStyleLayout();

        // A null fromWhere shows nothing; only a value starting with "external->" gets the toast.
        if (fromWhere != null && fromWhere.startsWith(EXTERNAL_PREFIX)) {
            PassUtils.showToastById(this, Toast.LENGTH_LONG, R.string.external_pass_hint);
        }

        reportTemplateView();
    }

    /**
     * Posts one CATEGORY_VIEW_PASSTEMP event, and only for a template opened in view mode. The
     * template id goes in both detail and PASSTEMP_ID_LIST_KEY, and the source goes under the
     * fromWhere key.
     */
    private void reportTemplateView() {
        if (mPassInterface instanceof PassTemplate && detailType == DETAIL_TYPE_VIEW) {
            PassTemplate template = (PassTemplate) mPassInterface;
            LogEntry event = new LogEntry();
            event.type = "CATEGORY_VIEW_PASSTEMP";
            event.detail = template.passTemplateId;
            event.putExtra("PASSTEMP_ID_LIST_KEY", template.passTemplateId);
            event.putExtra(EXTRA_FROM_WHERE, fromWhere);
            EventTracker.post(event);
        }
    }

    /**
     * A ViewStub can be inflated only once, so this must run a single time, as it does from
     * onCreate. Only STYLE_EXTENDED selects style2, with per-line usage rows; every other value
     * falls back to style1.
     */
    private void inflateStyleLayout() {
        ViewStub stubView = (ViewStub) findViewById(R.id.style_container);
        style = DEFAULT_STYLE;
        if (mPassInterface instanceof Pass) {
            style = ((Pass)mPassInterface).getInfo().style;
        } else if (mPassInterface instanceof PassTemplate) {
            style = ((PassTemplate)mPassInterface).getInfo().style;
        }

        if (style == BasicPassInfo.STYLE_EXTENDED) {
            stubView.setLayoutResource(R.layout.pass_detail_body_style2);
            styleView = stubView.inflate();
            bindStyle2Views();
        } else {
            stubView.setLayoutResource(R.layout.pass_detail_body_style1);
            styleView = stubView.inflate();
            bindStyle1Views();
        }
    }

    /**
     * In action mode the button reads use-now and gets a PassDetailClickListener. Otherwise a
     * template shows the assign label, an existing Pass shows a disabled added label, and both get
     * a PassTemplateClickListener.
     */
    private void bindStyle2Views() {
        final View backgroundImageView = styleView.findViewById(R.id.backgroundImageView);
        final ImageView tinyIconImageView = (ImageView) styleView.findViewById(R.id.tinyIconImageView);
        final ImageView logoImageView = (ImageView) styleView.findViewById(R.id.logoImageView);
        final TextView titleTextView = (TextView) styleView.findViewById(R.id.titleTextView);
        final ImageView creativeImageView = (ImageView) styleView.findViewById(R.id.creativeImageView);
        final TextView validDateTextView = (TextView) styleView.findViewById(R.id.validDateTextView);
        final View codeCardLayout = styleView.findViewById(R.id.codeCardLayout);
        final View descCardLayout = styleView.findViewById(R.id.descCardLayout);
        final View usageCardLayout = styleView.findViewById(R.id.usageCardLayout);
        actionButton = (Button) styleView.findViewById(R.id.actionButton);

        // Badge and tiny icon are both chosen from backgroundColor through LevelResources.
        backgroundImageView.setBackgroundResource(LevelResources.getLevelBadgeIcon(mPassInterface.getInfo().backgroundColor));
        tinyIconImageView.setBackgroundResource(LevelResources.getLevelTinyIcon(mPassInterface.getInfo().backgroundColor));

        if (detailType == DETAIL_TYPE_ACTION) {
            actionButton.setText(R.string.use_now_btn_text);
            actionButton.setOnClickListener(new PassDetailClickListener(this));
        } else {
            if (mPassInterface instanceof PassTemplate) {
                actionButton.setText(R.string.assign_btn_text);
            } else if (mPassInterface instanceof Pass) {
                actionButton.setText(R.string.added_btn_text);
                actionButton.setBackgroundResource(R.drawable.btn_note_inactive);
                actionButton.setEnabled(false);
            }
            actionButton.setOnClickListener(new PassTemplateClickListener(this));
        }

        ImageLoader.getInstance().displayImage(mPassInterface.getInfo().logoUrl, logoImageView, imageOptions);

        // The detail image loads only when a URL is present; otherwise the layout's default
        // content stays.
        if (!TextUtils.isEmpty(mPassInterface.getInfo().detailImageUrl)) {
            ImageLoader.getInstance().displayImage(mPassInterface.getInfo().detailImageUrl, creativeImageView, imageOptions);
        }

        // The title is partner, a space, then title: partner "A" and title "B" give "A B", and an
        // empty title leaves "A". partner must not be null, or the StringBuilder constructor
        // throws.
        final String title = mPassInterface.getInfo().partner;
        final String subTitle = mPassInterface.getInfo().title;
        final StringBuilder titleBuilder = new StringBuilder(title);
        if (!TextUtils.isEmpty(subTitle)) {
            titleBuilder.append(' ').append(subTitle);
        }
        TextViewUtils.setFormattedText(titleTextView, titleBuilder.toString(), true);

        final String dateString;

        // A Pass shows its own start and end dates and a template formats its period from its
        // info. For anything else dateString stays null and the date view is left untouched.
        if (mPassInterface instanceof com.xiaomi.pass.data.Pass) {
            com.xiaomi.pass.data.Pass mPass = (com.xiaomi.pass.data.Pass) mPassInterface;
            dateString = DateUtils.formatValidPeriod(mPass.validStartDate, mPass.validEndDate);
        } else if (mPassInterface instanceof PassTemplate) {
            dateString = DateUtils.formatTemplateValidPeriod(mPassInterface.getInfo());
        } else {
            dateString = null;
        }
        if (!TextUtils.isEmpty(dateString)) {
            validDateTextView.setText(dateString);
            TextViewUtils.setFormattedText(validDateTextView, dateString, false);
        }

        // Hidden first, so only a Pass with a non-empty passCode shows the code card; templates
        // never do.
        codeCardLayout.setVisibility(View.GONE);
        if (mPassInterface instanceof Pass) {
            Pass pass = (Pass) mPassInterface;
            if (!TextUtils.isEmpty(pass.passCode)) {
                codeCardLayout.setVisibility(View.VISIBLE);
                TextViewUtils.setFormattedText((TextView) styleView.findViewById(R.id.codeTextView), pass.passCode, true);
            }
        }

        descCardLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mPassInterface.getInfo().description)) {
            descCardLayout.setVisibility(View.VISIBLE);
            TextViewUtils.setFormattedText((TextView) styleView.findViewById(R.id.descTextView), mPassInterface.getInfo().description, true);
        }

        usageCardLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mPassInterface.getInfo().usage)) {
            usageCardLayout.setVisibility(View.VISIBLE);
            final LinearLayout usageLinearLayout = (LinearLayout) styleView.findViewById(R.id.usageContent);
            String usageString = new String(mPassInterface.getInfo().usage);
            // Each "<div>"-separated part becomes its own row with a bullet icon.
            String[] lines = usageString.split("<div>");
            // A leading "<div>" yields an empty first element and therefore an empty bulleted row.
            // Trailing empty parts are dropped by split.
            int size = lines.length;
            for (int i = 0; i < size; ++i) {
                String line = lines[i];
                StringBuilder usageBuilder = new StringBuilder(line);
                // Only the last row gets two trailing newlines: usage "a<div>b" gives rows "a" and
                // "b\n\n".
                if (i == size - 1) {
                    usageBuilder.append('\n').append('\n');
                }
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The bullet is offset 7.33dp from the row top and 8dp from the text, converted to
                // pixels.
                lp.topMargin = DimenUtils.dpToPx(7.33f);
                lp.rightMargin = DimenUtils.dpToPx(8f);
                imageView.setLayoutParams(lp);
                imageView.setImageResource(R.drawable.ic_arrow);
                TextView textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // Alpha 230 of 255 makes the white text about 90% opaque.
                textView.setTextColor(Color.argb(230, 0xff, 0xff, 0xff));
                TextViewUtils.setFormattedText(textView, usageBuilder.toString(), true);
                linearLayout.addView(imageView);
                linearLayout.addView(textView);
                usageLinearLayout.addView(linearLayout);
            }
        }
    }

    /**
     * Fills the standard layout the same way as bindStyle2Views, with three differences. The
     * button label depends on canTakeAction and the H5 method, with ToggleClickListener outside
     * action mode and ActionClickListener inside it. The image comes from creativeImageUrl. Usage
     * is a single text view.
     */
    private void bindStyle1Views() {
        final View backgroundImageView = styleView.findViewById(R.id.backgroundImageView);
        final ImageView tinyIconImageView = (ImageView) styleView.findViewById(R.id.tinyIconImageView);
        final ImageView logoImageView = (ImageView) styleView.findViewById(R.id.logoImageView);
        final TextView titleTextView = (TextView) styleView.findViewById(R.id.titleTextView);
        final ImageView creativeImageView = (ImageView) styleView.findViewById(R.id.creativeImageView);
        final TextView validDateTextView = (TextView) styleView.findViewById(R.id.validDateTextView);
        final View codeCardLayout = styleView.findViewById(R.id.codeCardLayout);
        final View descCardLayout = styleView.findViewById(R.id.descCardLayout);
        final View usageCardLayout = styleView.findViewById(R.id.usageCardLayout);
        actionButton = (Button) styleView.findViewById(R.id.actionButton);

        backgroundImageView.setBackgroundResource(LevelResources.getLevelBadgeIcon(mPassInterface.getInfo().backgroundColor));
        tinyIconImageView.setBackgroundResource(LevelResources.getLevelTinyIcon(mPassInterface.getInfo().backgroundColor));

        if (detailType == DETAIL_TYPE_ACTION) {
            actionButton.setText(R.string.use_now_btn_text);
            actionButton.setOnClickListener(new ActionClickListener(this));
        } else {
            // The first match wins: take-it for a Pass or an assigned template with a pass id,
            // then get_quan_btn_text for an H5 template, otherwise the assign label.
            int actionButtonTitleId;
            if (canTakeAction()) {
                actionButtonTitleId = R.string.take_it_btn_text;
            } else if (isH5AssignMethod()) {
                actionButtonTitleId = R.string.get_quan_btn_text;
            } else {
                actionButtonTitleId = R.string.assign_btn_text;
            }
            actionButton.setText(actionButtonTitleId);
            actionButton.setOnClickListener(new ToggleClickListener(this));
        }

        ImageLoader.getInstance().displayImage(mPassInterface.getInfo().logoUrl, logoImageView, imageOptions);

        if (!TextUtils.isEmpty(mPassInterface.getInfo().creativeImageUrl)) {
            ImageLoader.getInstance().displayImage(mPassInterface.getInfo().creativeImageUrl, creativeImageView, imageOptions);
        }

        final String title = mPassInterface.getInfo().partner;
        final String subTitle = mPassInterface.getInfo().title;
        final StringBuilder titleBuilder = new StringBuilder(title);
        if (!TextUtils.isEmpty(subTitle)) {
            titleBuilder.append(' ').append(subTitle);
        }
        TextViewUtils.setFormattedText(titleTextView, titleBuilder.toString(), true);

        final String dateString;

        if (mPassInterface instanceof com.xiaomi.pass.data.Pass) {
            com.xiaomi.pass.data.Pass mPass = (com.xiaomi.pass.data.Pass) mPassInterface;
            dateString = DateUtils.formatValidPeriod(mPass.validStartDate, mPass.validEndDate);
        } else if (mPassInterface instanceof PassTemplate) {
            dateString = DateUtils.formatTemplateValidPeriod(mPassInterface.getInfo());
        } else {
            dateString = null;
        }
        if (!TextUtils.isEmpty(dateString)) {
            TextViewUtils.setFormattedText(validDateTextView, dateString, false);
        }

        codeCardLayout.setVisibility(View.GONE);
        if (mPassInterface instanceof Pass) {
            Pass pass = (Pass) mPassInterface;
            if (!TextUtils.isEmpty(pass.passCode)) {
                codeCardLayout.setVisibility(View.VISIBLE);
                TextViewUtils.setFormattedText((TextView) styleView.findViewById(R.id.codeTextView), pass.passCode, true);
            }
        }

        descCardLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mPassInterface.getInfo().description)) {
            descCardLayout.setVisibility(View.VISIBLE);
            TextViewUtils.setFormattedText((TextView) styleView.findViewById(R.id.descTextView), mPassInterface.getInfo().description, true);
        }

        usageCardLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mPassInterface.getInfo().usage)) {
            usageCardLayout.setVisibility(View.VISIBLE);
            // In this layout usageContent is a TextView, while the style2 layout uses a
            // LinearLayout under the same id. Each cast holds only for the layout just inflated.
            final TextView usageTextView = (TextView) styleView.findViewById(R.id.usageContent);
            final StringBuilder usageBuilder = new StringBuilder(mPassInterface.getInfo().usage);
            // Two newlines add space under the text, like the last style2 row.
            usageBuilder.append('\n').append('\n');
            TextViewUtils.setFormattedText(usageTextView, usageBuilder.toString(), true);
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP removes activities above a running PassTabActivity and delivers
     * the intent to it instead of stacking a new one; type_fragment is set to 1.
     */
    final void openPassTab() {
        Intent intent = new Intent(this, PassTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type_fragment", 1);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
            case R.id.background_layout:
                finishWithResult(RESULT_OK);
                break;
        }
    }

    /**
     * Back also goes through finishWithResult, so the caller gets RESULT_OK rather than the
     * default RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finishWithResult(RESULT_OK);
    }

    private void finishWithResult(int statusCode) {
        setResult(statusCode, resultIntent);
        finish();
    }

    /**
     * For the extended style it switches to the same disabled added state an existing Pass shows.
     * The standard style only relabels to take-it and keeps the button enabled.
     */
    final void refreshActionButton() {
        if (actionButton != null) {
            if (style == BasicPassInfo.STYLE_EXTENDED) {
                actionButton.setText(R.string.added_btn_text);
                actionButton.setBackgroundResource(R.drawable.btn_note_inactive);
                actionButton.setEnabled(false);
            } else {
                actionButton.setText(R.string.take_it_btn_text);
            }
        }

    }

    /**
     * The page-start id depends on the detail type and is paired with recordPageEnd in onPause.
     * With no signed-in account the screen closes on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (detailType == DETAIL_TYPE_VIEW) {
            MiStatInterface.recordPageStart(this, "1000005");
        } else {
            MiStatInterface.recordPageStart(this, "1000006");
        }
        if (MiPassAccount.getInstance().getAccount() == null) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }

    /**
     * Every finish, including those from onResume and finishWithResult, uses the fade animations
     * instead of the default transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * True only for a template whose assignMethod is Pass.ASSIGN_H5; a Pass never counts.
     */
    private boolean isH5AssignMethod() {
        return mPassInterface instanceof PassTemplate && ((PassTemplate) mPassInterface).assignMethod == Pass.ASSIGN_H5;
    }

    /**
     * Nothing happens unless canTakeAction is true. A Pass goes to addPassToWallet; otherwise an
     * assigned template starts one assign request for passId.
     */
    final void performAction() {
        if (canTakeAction()) {
            if (mPassInterface instanceof Pass) {
                addPassToWallet((Pass) mPassInterface);
            } else {
                requestAssign(passId);
            }
        }
    }

    /**
     * A non-empty code is copied to the clipboard with a use prompt before the pass opens; a pass
     * without a code opens directly.
     */
    final void addPassToWallet(Pass pass) {
        if (!TextUtils.isEmpty(pass.passCode)) {
            PassUtils.copyToClipboard(pass.passCode);
            Toast.makeText(this, R.string.use_prompt, Toast.LENGTH_SHORT).show();
        }
        PassNavigator.openPass(this, pass);
    }

    private void requestAssign(String passId) {
        if (!assignRequested) {
            assignRequested = true;
            AsyncExecutor.execute(new PassDetailFetchTask(this, passId));
        }
    }

    /**
     * A Pass can always be acted on. A template qualifies only when the intent marked it assigned
     * and supplied a non-empty pass id.
     */
    final boolean canTakeAction() {
        return mPassInterface instanceof Pass || (assigned && !TextUtils.isEmpty(passId));
    }


    /**
     * Has no effect for a Pass; only a template reaches assignTemplate.
     */
    final void performTemplateAssign() {
        if (mPassInterface instanceof PassTemplate) {
            assignTemplate((PassTemplate)mPassInterface);
        }
    }

    /**
     * An H5 template without h5AssignUrl is only logged. Any other template, H5 or not, starts
     * PassTemplateFetchTask at most once per activity.
     */
    private void assignTemplate(PassTemplate passTemplate) {

        if (Pass.ASSIGN_H5 == passTemplate.assignMethod && TextUtils.isEmpty(passTemplate.h5AssignUrl)) {
            PassLog.v("H5 assign fail for url is empty." + passTemplate);
        } else if (!h5AssignStarted) {
            h5AssignStarted = true;
            AsyncExecutor.execute(new PassTemplateFetchTask(this, passTemplate));
        }
    }

}
