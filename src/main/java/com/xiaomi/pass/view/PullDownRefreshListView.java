/*
 * A ListView whose inflated header content grows taller as the user drags down from the top of the
 * list. Once the extra height passes refreshThreshold, the label switches to the release text, and
 * lifting the finger starts a RefreshTask through AsyncTaskRunner. The header shrinks back through
 * MSG_ANIMATE messages on refreshHandler, and animateBack re-posts them every 16 ms until the
 * header reaches its resting height, or the threshold height while refreshing. onTouchEvent tracks
 * the gesture, hands moves to movePull while pulling, and settles the header on UP or CANCEL. An
 * optional InterceptListener can keep the header open on release.
 */
package com.xiaomi.pass.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.pass.R;
import com.xiaomi.pass.util.AsyncTaskRunner;

public class PullDownRefreshListView extends XMBaseListView {
    /**
     * Milliseconds between animation frames; also used as the time factor for the distance covered
     * in each frame.
     */
    private final int animDelay = 16;
    private final float dragFactor = 1.5F;
    private float touchStartY;
    /**
     * Y position of the last ACTION_DOWN, used only for the 30 px drag test; reset to 0 on UP and
     * CANCEL.
     */
    private float mOffsetY;
    private boolean dragging;
    private boolean touching;
    private View headerView;
    View headerContent;
    private ImageView headerBackground;
    RotateProgressBar progressBar;
    /**
     * Resting height of the header content in px; defaults to 0 until setOriHeight is called.
     */
    int oriHeight;
    private int refreshThreshold;
    private boolean pullDownEnabled = true;
    private boolean canPullDown = true;
    boolean refreshing;
    private boolean pulling;
    /**
     * Extra header height above oriHeight, in px, set to half the finger travel while pulling.
     */
    int pullOffset;
    private float pullStartY;
    private Animation headerAnimation;
    private Animation releaseAnimation;
    private boolean readyToRefresh;
    private float animSpeed;
    /**
     * Upper bound on oriHeight + pullOffset, taken from the background image's scaled height or a
     * dimension resource.
     */
    private int maxPullDown = Integer.MAX_VALUE;
    private CharSequence pullDownText;
    private CharSequence releaseText;
    CharSequence refreshingText;
    private boolean showRefreshProgress = true;
    OnRefreshListener refreshListener;
    private RefreshTask refreshTask;
    private InterceptListener interceptListener;
    private boolean line2Enabled;

    public PullDownRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullDownRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PullDownRefreshListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        // In the layout editor, resource lookups and header inflation are skipped, so headerView
        // stays null there.
        if (!isInEditMode()) {
            // For example, a density of 3 gives 3 * 1.5 + 0.5 = 5.0 px per ms.
            animSpeed = (getResources().getDisplayMetrics().density * dragFactor + 0.5F);
            pullDownText = getContext().getString(R.string.pull_down_refresh_listview_pull_down_text);
            releaseText = getContext().getString(R.string.pull_down_refresh_listview_release_text);
            refreshThreshold = getResources().getDimensionPixelSize(R.dimen.pull_down_refresh_listview_header_height);
            initHeaderView();
        }
    }


    /**
     * The header becomes list position 0, which the top-of-list checks in onTouchEvent depend on.
     */
    public void initHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_down_header, null);
        headerContent = (headerView.findViewById(R.id.pull_down_header_content));
        headerBackground = (ImageView) headerView.findViewById(R.id.pull_down_background);
        progressBar = (RotateProgressBar) headerView.findViewById(R.id.progress_bar);
        addHeaderView(headerView);
    }

    /**
     * Later setRotate and setIndeterminate calls act on the alternate bar, because the field now
     * points to it.
     */
    public void switchProgressBar() {
        progressBar.setVisibility(GONE);
        progressBar = (RotateProgressBar) headerView.findViewById(R.id.progress_bar_common);
        progressBar.setVisibility(VISIBLE);
    }

    public void setCanPullDown(boolean pullDown) {
        canPullDown = pullDown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With pulling disabled, every event goes straight to the ListView and no header state
        // changes.
        if (!canPullDown) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = e.getY();
                mOffsetY = e.getY();
                touching = true;
                if (pullDownEnabled) {
                    readyToRefresh = false;
                    // This samples the row just below the header's resting height: 0 means the
                    // header row is there and -1 means no row is there, so either result means the
                    // list is at its top.
                    if (!refreshing && pointToPosition(getPaddingLeft(), oriHeight + getPaddingTop()) <= 0) {
                        pulling = true;
                        pullStartY = e.getY();
                        if (refreshListener != null) {
                            refreshListener.onPullStart();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                touching = false;
                mOffsetY = 0;
                if (pulling) {
                    // If no listener is set or it declines, the header animates back, and a
                    // refresh starts if the threshold was passed.
                    if (interceptListener == null || !interceptListener.shouldIntercept()) {
                        refreshHandler.sendEmptyMessage(MSG_ANIMATE);
                        if (readyToRefresh) {
                            startRefresh();
                        }
                        pulling = false;
                    } else {
                        // When intercepting past the threshold, the header stays stretched and
                        // pulling stays true, leaving the release to the listener.
                        if (readyToRefresh) {
                            interceptListener.onInterceptRelease();
                        } else {
                            refreshHandler.sendEmptyMessage(MSG_ANIMATE);
                            pulling = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // This only marks the gesture as a drag for isDragging; it does not affect
                // pulling.
                if (Math.abs(e.getY() - mOffsetY) > 30.0F) {
                    dragging = true;
                }
                if (pulling) {
                    if (movePull(e)) {
                        return true;
                    }
                } else {
                    // A pull can begin in the middle of a gesture once the list has scrolled back
                    // so that the header's top is at or below the list's top edge.
                    if (pullDownEnabled && !pulling && !refreshing) { //没有下拉，没有刷新中
                        if (getFirstVisiblePosition() <= 0) { //第一个冒泡是可见的，列表是不能再上拉了
                            if (headerView.getTop() >= 0) { //列表不能上拉了
                                pulling = true;
                                pullStartY = e.getY();
                                readyToRefresh = false;
                                if (refreshListener != null)
                                    refreshListener.onPullStart();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                touching = false;
                mOffsetY = 0;
                // A cancelled gesture snaps the header back but never starts a refresh, even if
                // readyToRefresh was set.
                cancelPull();
                break;
        }

        return super.onTouchEvent(e);
    }

    RefreshHandler refreshHandler = new RefreshHandler(this);
    private static final int MSG_ANIMATE = 0;

    /**
     * The header is snapped back first; startRefresh then does nothing if a refresh is already
     * running or no listener is set.
     */
    public void resume() {
        cancelPull();
        startRefresh();
    }

    public void cancelPull() {
        if (pulling) {
            refreshHandler.sendEmptyMessage(MSG_ANIMATE);
        }
        pulling = false;
    }

    // Returns true when the move has been consumed by the pull-down header.
    private boolean movePull(MotionEvent e) {
        // The rotation follows the raw finger travel since touch-down, not the halved pullOffset.
        progressBar.setRotate(this.touchStartY - e.getY());
        TextView pullDownTextView = (TextView) findViewById(R.id.pull_down_text);
        float offset = e.getY() - pullStartY;
        // The first 10 px of travel is a dead zone. The header is reset only if it was stretched,
        // so repeated small moves do not relayout it.
        if (offset <= 10) {
            if (pullOffset != 0) {
                ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
                pullOffset = 0;
                lp.height = oriHeight;
                headerContent.setLayoutParams(lp);
                pullDownTextView.setText(pullDownText);
                readyToRefresh = false;
            }
            return false;
        }
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        // For example, a 200 px drag gives pullOffset 100; with oriHeight 50 the header becomes
        // 150 px tall.
        pullOffset = (int) (offset / 2);
        if (pullOffset + oriHeight < maxPullDown) {
            lp.height = (pullOffset + oriHeight);
            headerContent.setLayoutParams(lp);
        } else {
            // Past the cap, pullOffset is pinned to maxPullDown - oriHeight (never below 0), while
            // the header keeps its last applied height.
            pullOffset = Math.max(0, maxPullDown - oriHeight);
            e.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(e);
            return true;
        }
        // Only pullOffset is compared, not oriHeight + pullOffset, and the label changes only when
        // the threshold is crossed.
        if (pullOffset >= refreshThreshold) {
            if (!readyToRefresh) {
                pullDownTextView.setText(releaseText);
                readyToRefresh = true;
            }
        } else {
            if (readyToRefresh) {
                pullDownTextView.setText(pullDownText);
                readyToRefresh = false;
            }
        }
        // Passing the move to the ListView as a cancel stops the list from scrolling or pressing
        // rows while the header is stretched.
        e.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(e);
        return true;
    }

    final void animateBack() {
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        if (pullOffset >= 0) {
            float offsetPerFrame = 0.0F;
            if (!refreshing) {
                offsetPerFrame = animSpeed / 2;
            } else {
                offsetPerFrame = animSpeed;
            }
            // With animSpeed 5 and no refresh running, each frame removes 2.5 * 16 = 40 px, so 100
            // becomes 60, then 20, then -20, which is clamped to 0.
            pullOffset = (int) (pullOffset - offsetPerFrame * animDelay);

            // While refreshing, the header stops at the threshold height and stays open;
            // removeMessages drops any frames still queued.
            if (refreshing && pullOffset <= refreshThreshold) {
                pullOffset = refreshThreshold;
                lp.height = (pullOffset + oriHeight);
                headerContent.setLayoutParams(lp);
                refreshHandler.removeMessages(MSG_ANIMATE);
                return;
            }

            // Once the header is fully closed, the pull label is restored and the progress bar
            // stops its indeterminate spin.
            if (pullOffset <= 0) {
                pullOffset = 0;
                lp.height = (pullOffset + oriHeight);
                headerContent.setLayoutParams(lp);
                refreshHandler.removeMessages(MSG_ANIMATE);
                ((TextView) findViewById(R.id.pull_down_text)).setText(pullDownText);
                progressBar.setIndeterminate(false);
                return;
            } else {
                lp.height = (pullOffset + oriHeight);
                headerContent.setLayoutParams(lp);
            }
        }
        // Each frame schedules the next one until one of the stop branches above returns.
        refreshHandler.sendEmptyMessageDelayed(MSG_ANIMATE, animDelay);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isTouching() {
        return touching;
    }

    public void startRefresh() {
        // The refreshing check keeps a second task from starting while one is already running.
        if (!refreshing && refreshListener != null) {
            refreshTask = new RefreshTask(this);
            AsyncTaskRunner.execute(2, refreshTask, new Void[0]);
        }
    }

    /**
     * The layout params are changed in place on both views, so the new height applies at their
     * next layout pass.
     */
    public void setOriHeight(int oriHeight) {
        this.oriHeight = oriHeight;
        View content = findViewById(R.id.pull_down_header_content);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        lp.height = this.oriHeight;

        View standard = headerView.findViewById(R.id.pull_down_header_standard);
        lp = standard.getLayoutParams();
        lp.height = this.oriHeight;
    }

    public void setPullDownEnabled(boolean pullDownEnabled) {
        this.pullDownEnabled = pullDownEnabled;
    }

    public boolean isPullDownEnabled() {
        return pullDownEnabled;
    }

    public void setPullDownHeaderVisibility(int visibility) {
        View header = findViewById(R.id.pull_down_header);
        header.setVisibility(visibility);
    }

    public void setPullDownTextShadow(float radius, float dx, float dy, int color) {
        ((TextView) findViewById(R.id.pull_down_text)).setShadowLayer(radius, dx, dy, color);
    }

    public void setPullDownTextColor(int color) {
        ((TextView) findViewById(R.id.pull_down_text)).setTextColor(color);
    }

    public void setPullDownTextSize(int unit, float size) {
        ((TextView) findViewById(R.id.pull_down_text)).setTextSize(unit, size);
    }

    public void setPullDownText(CharSequence pullDownText, CharSequence releaseText) {
        this.pullDownText = pullDownText;
        ((TextView) findViewById(R.id.pull_down_text)).setText(this.pullDownText);
        this.releaseText = releaseText;
    }

    public void setRefreshingText(CharSequence refreshingText) {
        this.refreshingText = refreshingText;
    }

    public void setPullDownLine2TextShadow(float radius, float dx, float dy, int color) {
        ((TextView) findViewById(R.id.pull_down_line2_text)).setShadowLayer(radius, dx, dy, color);
    }

    public void setPullDownTextColorLine2(int color) {
        ((TextView) findViewById(R.id.pull_down_line2_text)).setTextColor(color);
    }

    public void setPullDownLine2Text(CharSequence text) {
        TextView line2Text = (TextView) findViewById(R.id.pull_down_line2_text);
        if(!TextUtils.isEmpty(text)){
            line2Text.setVisibility(VISIBLE);
            line2Text.setText(text);
        }else{
            line2Text.setVisibility(GONE);
        }
        // The second line shows only when the text is non-empty and line2Enabled is set, so
        // setLine2Enabled must be called before this method.
        if(!line2Enabled){
            line2Text.setVisibility(GONE);
        }
    }

    public void setLine2Enabled(boolean line2Enabled) {
        this.line2Enabled = line2Enabled;
    }

    /**
     * Scales the background to the screen width while keeping its aspect ratio. For example, a
     * 720x400 image on a 1080 px wide screen becomes 600 px tall, which also becomes maxPullDown.
     * The context must be an Activity for the cast to succeed.
     */
    public void setHeaderBackground(Drawable background) {
        if (headerBackground != null) {
            headerBackground.setImageDrawable(background);
            int w = background.getMinimumWidth();
            int h = background.getMinimumHeight();
            if (w > 0) {
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                        .getMetrics(dm);
                int newHeight = dm.widthPixels * h / w;
                ViewGroup.LayoutParams lp = headerBackground.getLayoutParams();
                lp.height = newHeight;
                this.maxPullDown = newHeight;
                headerBackground.setLayoutParams(lp);
            }
        }
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setInterceptListener(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    /**
     * This replaces any cap set earlier by setHeaderBackground.
     */
    public void setMaxPullDownFromRes(int id) {
        this.maxPullDown = getResources().getDimensionPixelSize(id);
    }

    public void setShowRefreshProgress(boolean show) {
        showRefreshProgress = show;
    }

    /**
     * Removes the header from the list and drops the references to its views, detaching the
     * animation listener first.
     */
    public void resetHeader() {
        if (headerView != null) {
            removeHeaderView(headerView);
            headerView = null;
        }

        if (headerAnimation != null) {
            headerAnimation.setAnimationListener(null);
            headerAnimation = null;
        }

        headerBackground = null;

        headerContent = null;
    }
}
