/*
 * List with a pull-down-to-refresh header. init inflates the header layout and adds it as a list
 * header. onTouchEvent starts a pull when the list is at its top, grows the header content by half
 * the finger travel once that exceeds 10 px, and switches the hint once the extra height reaches
 * refreshThreshold. On release it starts a refresh, defers to interceptListener, or collapses the
 * header. Collapse runs frame by frame: scheduleHeaderUpdate posts SCROLL_MESSAGE to
 * refreshHandler, and animateHeaderBack shrinks headerOffset by one step and reposts until done.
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
import com.xiaomi.pass.log.PassLog;

/**
 * Pull Down To Refresh The Listview
 */
public class PullDownRefreshListViewN extends XMBaseListView {

    /**
     * Message posted to refreshHandler for each collapse frame; removing it stops the collapse
     * animation.
     */
    static final int SCROLL_MESSAGE = 0;//动画滚动消息

    private View headerView;//refresh 容器
    private View headerContent;
    private ImageView headerBackground;
    private RotateProgressBar progressBar;

    private Animation headerAnimation;//动画
    private Animation secondAnimation;//第二个动画

    private Refreshable interceptListener;

    /**
     * Height the header content keeps when collapsed; during pulls and collapse its layout height
     * is set to headerOffset plus this.
     */
    private int headerOriHeight;
    /**
     * Start of the gesture; the progress bar's rotation in degrees is the finger travel measured
     * from here.
     */
    private float downY;//按下的手指的起始y坐标
    private CharSequence pullDownHint;//下拉提示
    private CharSequence releaseHint;//释放提示
    private CharSequence refreshingText;

    /**
     * Collapse speed in px per ms. At density 2 it is 2*1.5+0.5 = 3.5, so each 16 ms frame removes
     * 56 px while refreshing and 28 px otherwise.
     */
    private float dragFactor;//阻力系数
    private int refreshThreshold; //阈值：大于阈值松手会显示刷新
    private final int refreshFrameDelay = 16;//移动一个像素的时间相隔时间
    private final float dragResistance = 1.5f; //下拉阻力
    private boolean pulling = false;   //是否正在下拉
    private float pullStartY = 0;   //开始下拉位置
    /**
     * Extra header height in px beyond headerOriHeight, shared by dragging, refresh and the
     * collapse animation.
     */
    private int headerOffset = 0;//顶部头部的高度
    /**
     * Set while the current pull is at or past refreshThreshold; decides what a release does.
     */
    private boolean readyToRefresh;
    private boolean refreshing = false;    //是否正在刷新
    private OnAnimationEndListener refreshListener;
    private boolean showRefreshProgress;

    /**
     * Cap on header content height during a pull; set by setHeaderBackground or
     * setMaxPullDownFromRes.
     */
    private int maxPullDown = Integer.MAX_VALUE;

    /**
     * canPullDown false bypasses all pull handling in onTouchEvent; pullDownEnabled false only
     * stops new pulls from starting.
     */
    private boolean canPullDown, pullDownEnabled;
    /**
     * Down position for the 30 px dragging test, kept apart from pullStartY.
     */
    private float mOffsetY;
    private boolean dragging;
    private boolean touching;
    private boolean line2Enabled;

    private RefreshHandler refreshHandler = new RefreshHandler(this);

    public PullDownRefreshListViewN(Context context) {
        super(context);

        canPullDown = true;
        pullDownEnabled = true;
        line2Enabled = false;

        progressBar = null;
        showRefreshProgress = true;

        headerView = null;
        headerBackground = null;
        headerContent = null;
        headerOriHeight = 0;

        // init must come after the lines above, which reset the header fields that init fills in.
        init();
    }

    public PullDownRefreshListViewN(Context context, AttributeSet attrs) {
        super(context, attrs);

        canPullDown = true;
        pullDownEnabled = true;
        line2Enabled = false;

        progressBar = null;
        showRefreshProgress = true;

        headerView = null;
        headerBackground = null;
        headerContent = null;
        headerOriHeight = 0;

        init();
    }

    public PullDownRefreshListViewN(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        canPullDown = true;
        pullDownEnabled = true;
        line2Enabled = false;

        progressBar = null;
        showRefreshProgress = true;

        headerView = null;
        headerBackground = null;
        headerContent = null;
        headerOriHeight = 0;

        init();
    }

    public void setInterceptListener(Refreshable interceptListener) {
        this.interceptListener = interceptListener;
    }

    public void setShowRefreshProgress(boolean showRefreshProgress) {
        this.showRefreshProgress = showRefreshProgress;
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

    private void onPullStart() {
    }

    private void startRefresh() {
        // Re-entry guard: resume or a second release during a refresh does nothing.
        if (refreshing) {
            return;
        }
        refreshing = true;
        TextView view = (TextView) findViewById(R.id.text_pull_down_hint);
        if (!TextUtils.isEmpty(refreshingText)) {
            view.setText(refreshingText);
        } else {
            view.setText(R.string.refreshing_hint);
        }
        // The progress bar spins only when showRefreshProgress is set; animateHeaderBack stops it
        // once the header is fully collapsed.
        if (showRefreshProgress) {
            progressBar.setIndeterminate(true);
        }
        //保持高度不变
        if (headerOffset == 0) {
            // A refresh started without a pull, as from resume, uses the default header height
            // dimension as the offset.
            setHeaderHeight(getContext().getResources().getDimensionPixelSize(R.dimen.pull_down_header_height));
        } else {
            setHeaderHeight(headerOffset);
        }

        if (refreshListener != null) {
            //pull down to refresh, refreshing.
            refreshListener.onAnimationEnd();
        } else {
            //no listener?
            PassLog.e("refresh listener must be setted, refresh stop already.");
            // With no listener the refresh is ended at once, and stopRefresh starts the collapse.
            stopRefresh();
        }
    }

    public void setRefreshListener(OnAnimationEndListener listener) {
        this.refreshListener = listener;
    }

    private void setHeaderHeight(int height) {
        headerOffset = height;
        applyHeaderHeight();
    }

    private void applyHeaderHeight() {
        // Requires headerContent, which is null after clearHeader or when init skipped addHeader
        // in the layout editor.
        ViewGroup.LayoutParams layoutParams = headerContent.getLayoutParams();
        layoutParams.height = headerOffset + headerOriHeight;
        headerContent.setLayoutParams(layoutParams);
    }


    /**
     * Scales the background to the screen width, keeping its aspect ratio, and makes that height
     * the pull cap. For a 720 px wide display and a 360x200 drawable, height = 720*200/360 = 400,
     * so maxPullDown becomes 400. The context must be an Activity and background must be non-null.
     * A drawable with no minimum width is shown without resizing.
     */
    public void setHeaderBackground(Drawable background) {
        if (headerBackground == null) {
            return;
        }

        headerBackground.setImageDrawable(background);

        //scale to fit width
        int width = background.getMinimumWidth();
        int height = background.getMinimumHeight();

        if (width > 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            height = dm.widthPixels * height / width;

            ViewGroup.LayoutParams layoutParams = headerBackground.getLayoutParams();
            layoutParams.height = height;
            maxPullDown = height;
            headerBackground.setLayoutParams(layoutParams);
        }
    }

    public void setOriHeight(int height) {
        headerOriHeight = height;
        // Both containers get the base height by editing their params in place; this takes effect
        // at the next layout and leaves out any current offset.
        findViewById(R.id.pull_down_header).getLayoutParams().height = headerOriHeight;
        headerView.findViewById(R.id.pull_down_header_standard).getLayoutParams().height = headerOriHeight;
    }

    public void setPullDownEnabled(boolean enabled) {
        pullDownEnabled = enabled;
    }

    public boolean isPullDownEnabled() {
        return pullDownEnabled;
    }

    public void setPullDownHeaderVisibility(int visibility) {
        findViewById(R.id.pull_down_header_root).setVisibility(visibility);
    }

    public void setPullDownTextShadow(float radius, float dx, float dy, int color) {
        ((TextView) findViewById(R.id.text_pull_down_hint)).setShadowLayer(radius, dx, dy, color);
    }

    public void setPullDownTextColor(int color) {
        TextView textView = (TextView) findViewById(R.id.text_pull_down_hint);
        textView.setTextColor(color);
    }

    public void setPullDownTextSize(int pullDownTextSizeUnit, float pullDownTextSize) {
        TextView textView = (TextView) findViewById(R.id.text_pull_down_hint);
        textView.setTextSize(pullDownTextSizeUnit, pullDownTextSize);
    }

    /**
     * The release hint is only stored; onTouchEvent shows it when a pull crosses refreshThreshold.
     */
    public void setPullDownText(CharSequence down, CharSequence release) {
        pullDownHint = down;
        TextView textView = (TextView) findViewById(R.id.text_pull_down_hint);
        textView.setText(pullDownHint);

        releaseHint = release;
    }

    public void setRefreshingText(final CharSequence text) {
        this.refreshingText = text;
    }

    public void setPullDownLine2TextShadow(float radius, float dx, float dy, int color) {
        final TextView tv = (TextView) findViewById(R.id.text_pull_down_line2_hint);
        tv.setShadowLayer(radius, dx, dy, color);
    }

    public void setPullDownTextColorLine2(int color) {
        final TextView tv = (TextView) findViewById(R.id.text_pull_down_line2_hint);
        tv.setTextColor(color);
    }

    /**
     * Empty text hides the second line. When line2Enabled is false the line stays hidden even with
     * text, so setLine2Enabled must be called first.
     */
    public void setPullDownLine2Text(CharSequence line2Text) {
        TextView tv = (TextView) findViewById(R.id.text_pull_down_line2_hint);

        if (! TextUtils.isEmpty(line2Text)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(line2Text);
        } else {
            tv.setVisibility(View.GONE);
        }

        if (! line2Enabled) {
            tv.setVisibility(View.GONE);
        }
    }

    public void setLine2Enabled(boolean line2Enabled) {
        this.line2Enabled = line2Enabled;
    }

    /**
     * Whichever of this and setHeaderBackground runs last sets the cap.
     */
    public void setMaxPullDownFromRes(int resId) {
        maxPullDown = getResources().getDimensionPixelSize(resId);
    }

    /**
     * Leaves headerView, headerContent and headerBackground null, so pulls and header resizing
     * need addHeader again.
     */
    public void clearHeader() {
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

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // In the layout editor no resources are read and no header is added.
        if (isInEditMode()) {
            return;
        }


        dragFactor = getResources().getDisplayMetrics().density * dragResistance + 0.5f;
        pullDownHint = getContext().getString(R.string.pull_down_hint);
        releaseHint = getContext().getString(R.string.release_hint);

        // refreshThreshold is compared against headerOffset, the extra height, not against the
        // finger travel, which is twice as long.
        refreshThreshold = getResources().getDimensionPixelSize(R.dimen.pull_down_refresh_threshold);

        addHeader();

    }

    /**
     * init calls this from the constructor, before any adapter is set, which older ListView
     * versions require for addHeaderView. Each call adds another header and repoints the fields at
     * it.
     */
    public void addHeader() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        headerView = inflater.inflate(R.layout.pull_down_header, null);
        headerContent = headerView.findViewById(R.id.pull_down_header);
        headerBackground = (ImageView) headerView.findViewById(R.id.pull_down_background);
        progressBar = (RotateProgressBar) headerView.findViewById(R.id.progress_bar0);
        this.addHeaderView(headerView);
    }

    /**
     * After this, rotation and spinning apply to progress_bar1, and the first bar is hidden.
     */
    public void switchProgressBar() {
        progressBar.setVisibility(GONE);
        progressBar = (RotateProgressBar) headerView.findViewById(R.id.progress_bar1);
        progressBar.setVisibility(VISIBLE);
    }

    public void setCanPullDown(boolean enable) {
        canPullDown = enable;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!canPullDown) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = mOffsetY = event.getY();
                touching = true;
                if (pullDownEnabled) {    //开始下拉
                    readyToRefresh = false;

                    if (!refreshing) {   // 在没有正在刷新的情况下
                        // 获取第一个Item
                        int itemPos = pointToPosition(getPaddingLeft(), headerOriHeight + getPaddingTop());
                        if (itemPos <= 0) {
                            pulling = true;
                            pullStartY = event.getY();
                            onPullStart();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                dragging = false;
                touching = false;
                mOffsetY = 0;
                if (pulling) {
                    // When interceptListener can refresh and the pull is ready, it takes over: no
                    // collapse is scheduled and pulling stays true. Otherwise the collapse is
                    // scheduled before startRefresh. The frame runs 16 ms later, so it already
                    // sees refreshing set and stops at the threshold.
                    if (interceptListener != null && interceptListener.canRefresh()) {
                        if (readyToRefresh) {
                            interceptListener.onRefreshStart();
                        } else {
                            scheduleHeaderUpdate(); // 下一个动画任务
                            pulling = false;
                        }
                    } else {
                        scheduleHeaderUpdate(); // 下一个动画任务
                        if (readyToRefresh) {
                            startRefresh();  // 开启刷新
                        }
                        pulling = false;
                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:
                // dragging is tracked for every gesture, whether or not a pull is active.
                if (Math.abs(event.getY() - mOffsetY) > 30) {
                    dragging = true;
                }
                if (pulling) {      //正在拖动
                    // Dragging down gives a negative angle, which turns the bar counterclockwise.
                    progressBar.setRotate(downY - event.getY());  // 旋转动画
                    TextView textView = (TextView) findViewById(R.id.text_pull_down_hint);
                    float curY = event.getY();  //记录当前纵坐标
                    if (curY - pullStartY > 10) {  // 下拉距离超过10才移动header
                        ViewGroup.LayoutParams layoutParams = headerContent.getLayoutParams();
                        // Halving gives the resistance: 130 px of travel adds 65 px of height.
                        headerOffset = (int) ((curY - pullStartY) / 2);  //2倍阻力
                        if (headerOffset + headerOriHeight < maxPullDown) {
                            layoutParams.height = headerOffset + headerOriHeight;
                            headerContent.setLayoutParams(layoutParams);

                            if (headerOffset >= refreshThreshold) {     //值大于阈值即达到刷新条件
                                if (!readyToRefresh) {
                                    textView.setText(releaseHint);
                                    readyToRefresh = true;
                                }
                            } else {
                                if (readyToRefresh) {
                                    textView.setText(pullDownHint);
                                    readyToRefresh = false;
                                }
                            }
                        } else {
                            // Past the cap the layout keeps its last height and only the offset is
                            // clamped; max keeps the offset at 0 when maxPullDown is below the
                            // base height.
                            headerOffset = Math.max(0, maxPullDown - headerOriHeight);
                        }
                        // ListView receives the move as a cancel, so it drops its own scroll and
                        // press. Returning true consumes the event while the header grows.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(event);
                        return true;
                    } else if (headerOffset != 0) {
                        // Back in the dead zone, the header returns to its base height and a
                        // release no longer refreshes.
                        setHeaderHeight(0);
                        textView.setText(pullDownHint);
                        readyToRefresh = false;
                    }
                } else {//判断是否需要开始拉伸开关
                    // A pull can also begin mid-gesture, once the list scrolls to the top and the
                    // header's top edge is on screen.
                    if (pullDownEnabled && !pulling && !refreshing && getFirstVisiblePosition() <= 0) {
                        if (headerView.getTop() >= 0) {//第一个Item才执行下拉刷新
                            pulling = true;
                            pullStartY = event.getY();
                            readyToRefresh = false;
                            onPullStart();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                touching = false;
                mOffsetY = 0;
                cancelPull();
                break;
        }
        // Every path except the growing-header move also lets ListView handle the event.
        return super.onTouchEvent(event);
    }

    public void cancelPull() {
        // Only an active pull needs the collapse scheduled.
        if (pulling) {
            scheduleHeaderUpdate();
        }
        pulling = false;
    }

    public void resume() {
        // Forces a refresh regardless of pull distance; startRefresh ignores the call if a refresh
        // is already running.
        cancelPull();
        startRefresh();
    }

    final public void stopRefresh() {
        // refreshing must be cleared before the frames run; otherwise animateHeaderBack would stop
        // at refreshThreshold instead of collapsing.
        refreshing = false;
        applyHeaderHeight();
        scheduleHeaderUpdate();
    }

    /**
     * One collapse frame. Example with dragFactor 3.5 and threshold 100 while refreshing: an
     * offset of 180 drops by 56 to 124 and reposts. It then drops to 68, which is not above 100,
     * so it snaps to 100 and stops. When not refreshing it drops 28 px per frame until it reaches
     * 0, then resets the hint and stops the spinner.
     */
    final void animateHeaderBack() {
        // 逐帧收回header；刷新中时停在阈值高度
        ViewGroup.LayoutParams layoutParams = headerContent.getLayoutParams();
        if (headerOffset >= 0) {
            float delta = refreshing ? dragFactor : dragFactor / 2;
            // The float step is truncated back into the int offset.
            headerOffset -= (delta * refreshFrameDelay);
            if (!refreshing || headerOffset > refreshThreshold) {
                if (headerOffset <= 0) {  //header 消失
                    headerOffset = 0;
                    layoutParams.height = headerOffset + headerOriHeight;
                    headerContent.setLayoutParams(layoutParams);
                    // Clears any frame still queued.
                    refreshHandler.removeMessages(SCROLL_MESSAGE);
                    //pull header off, remove spinning.
                    TextView textView = (TextView) findViewById(R.id.text_pull_down_hint);
                    textView.setText(pullDownHint);
                    progressBar.setIndeterminate(false);
                } else {
                    layoutParams.height = headerOffset + headerOriHeight;
                    headerContent.setLayoutParams(layoutParams);
                    scheduleHeaderUpdate();
                }
            } else {
                headerOffset = refreshThreshold;
                layoutParams.height = headerOffset + headerOriHeight;
                headerContent.setLayoutParams(layoutParams);
                refreshHandler.removeMessages(SCROLL_MESSAGE);
            }
        } else {
            scheduleHeaderUpdate();
        }


    }


    private void scheduleHeaderUpdate() {
        // 每一帧动画间隔 refreshFrameDelay ms
        refreshHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE, refreshFrameDelay);
    }
}
