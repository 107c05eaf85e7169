/*
 * A list whose first header row stretches as the user drags down from the top and, when released
 * past a threshold, runs a refresh through the registered listener on a background task.
 * dispatchTouchEvent tracks the drag and resizes the header container; a weak-referenced handler
 * replays doAnimation every frame to shrink it back; RefreshTask sets mIsRefreshing so the shrink
 * pauses at the threshold while work runs and collapses fully afterwards. All of them share
 * mCurOffsetY, mCanRefresh, isDown and mIsRefreshing on the UI thread, except doInBackground.
 */
package com.xiaomi.pass;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.pass.util.AsyncExecutor;
import com.xiaomi.pass.view.RotateProgressBar;

import java.lang.ref.WeakReference;

/**
 * 下拉刷新界面
 */
public class PullDownRefreshListView extends XMBaseListView {
    /**
     * 两帧间刷新间隔
     */
    private final int FRAME_DURATION = 16;
    /**
     * 手指抬起时，header回弹的最大速度
     */
    private final float MAXIMUM_VELOCITY = 1.5f;
    /**
     * 手指点下ListView
     */
    private boolean isDown = false;
    /**
     * 手指点下ListView时的位置y坐标
     */
    private float mStartY = 0;
    /**
     * Extra header height in pixels above mOriHeight; set to half the finger's drag distance and
     * reduced frame by frame by doAnimation.
     */
    private int mCurOffsetY = 0;
    /**
     * ListView是否处于刷新中
     */
    private boolean mIsRefreshing = false;
    /**
     * 执行回弹任务用的handler
     */
    private BouncingHandler mHandler = new BouncingHandler(this);
    /**
     * 多大的拖拽距离才能触发刷新
     */
    private int mTriggerRefreshThreshold;
    /**
     * 下拉刷新各状态对应的文本
     */
    private CharSequence mPullDownToRefreshText;    //下拉开始刷新
    private CharSequence mReleaseText;              //释放立即刷新
    private CharSequence mRefreshingText;           //刷新中
    /**
     * 是否具备触发刷新的条件.
     */
    private boolean mCanRefresh = false;
    /**
     * 转圈圈动画
     */
    private RotateProgressBar mRotateProg;
    /**
     * 刷新任务
     */
    private RefreshTask mRefreshTask;
    /**
     * 刷新监听器
     */
    private OnRefreshListener mRefreshListener;
    /**
     * pull down header
     */
    private View mHeader = null;
    /**
     * container of this header
     */
    private View mContainer = null;
    /**
     * background image view
     */
    private ImageView mBkgImgView = null;
    /**
     * the initial height of pull down refresh header
     */
    private int mOriHeight = 0;
    /**
     * max header height
     */
    private int mMaxHeaderHeight = Integer.MAX_VALUE;
    /**
     * pull down refresh switch
     */
    private boolean mPullDownEnabled = true;
    /**
     * 是否能下拉刷新(UI限制的结果)
     */
    private boolean mCanPullDown = true;
    /**
     * show refresh progress anim
     */
    private boolean mShowRefreshProgress = true;

    /**
     * Consulted on finger up: when it asks to intercept and the pull has passed the threshold, it
     * takes over instead of the bounce and refresh.
     */
    private OnInterceptListener mInterceptListener;
    /**
     * max velocity for drag up/down action
     */
    private float mMaximumVelocity;
    /**
     * touch y offset
     */
    private float mOffsetY = 0.0f;
    /**
     * determine if it is dragging
     */
    private boolean mIsDragging = false;

    private boolean mIsPressing = false;

    /**
     * 是否支持二级行
     */
    private boolean mEnableSubLine = false;
    /**
     * Y of the last ACTION_DOWN; the spinner's rotation follows the finger's distance from it.
     */
    private float mTouchY;

    public PullDownRefreshListView(Context context) {
        super(context);
        init();
    }

    public PullDownRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullDownRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * 使用代码触发刷新
     */
    public void doRefresh() {
        // Ignored while a refresh runs or when no listener is set, so repeated calls start at most
        // one task from here.
        if (!mIsRefreshing && null != mRefreshListener) {
            mRefreshTask = new RefreshTask();
            AsyncExecutor.executeOnPool(2, mRefreshTask);
        }
    }

    private void init() {
        // Over-scroll is turned off on API 14 and later, so pulling at the top only stretches the
        // header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }

        if (!isInEditMode()) {
            float density = getResources().getDisplayMetrics().density;
            // Pixels per millisecond: 1.5 dp/ms scaled by density plus half a pixel, e.g. 5.0 at
            // density 3.
            mMaximumVelocity = MAXIMUM_VELOCITY * density + 0.5f;
            mPullDownToRefreshText = getContext().getString(R.string.pull_down_refresh);
            mReleaseText = getContext().getString(R.string.release_to_refresh);
            mTriggerRefreshThreshold = getResources().getDimensionPixelSize(R.dimen.pull_down_refresh_threshold);

            addPullDownHeaderView();
        }
    }

    public void addPullDownHeaderView() {
        // Inflated without a parent and added as the first header; the inner pull_header view is
        // the one whose height changes.
        mHeader = LayoutInflater.from(getContext()).inflate(R.layout.pull_header, null);
        mContainer = mHeader.findViewById(R.id.pull_header);
        mBkgImgView = (ImageView) mHeader.findViewById(R.id.img_bkg);
        mRotateProg = (RotateProgressBar) mHeader.findViewById(R.id.pull_header_prog);
        addHeaderView(mHeader);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // With pull-down switched off by the UI, touches go straight to the normal list handling.
        if (!mCanPullDown) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mOffsetY = ev.getY();
                mIsPressing = true;
                if (mPullDownEnabled) {
                    mCanRefresh = false;
                    //first-item is visible
                    if (!mIsRefreshing && pointToPosition(getPaddingLeft(), mOriHeight + getPaddingTop()) <= 0) {
                        isDown = true;
                        mStartY = ev.getY();

                        if (null != mRefreshListener) {
                            mRefreshListener.onPullDownStarted();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsDragging = false;
                mIsPressing = false;
                mOffsetY = 0;
                if (isDown) {
                    // When an interceptor takes over a qualifying pull, isDown stays true so a
                    // later onViewHide or cancel still bounces the header back.
                    if (mInterceptListener != null && mInterceptListener.needInterceptAnimation()) {
                        if (mCanRefresh) {
                            mInterceptListener.onInterceptAnimation();
                        } else {
                            mHandler.sendEmptyMessage(0);
                            isDown = false;
                        }
                    } else {
                        // The bounce message is handled only after this dispatch returns; if the
                        // refresh task's onPreExecute has set mIsRefreshing by then, doAnimation
                        // stops the header at the threshold instead of collapsing it.
                        mHandler.sendEmptyMessage(0);
                        if (mCanRefresh) {
                            doRefresh();
                        }
                        isDown = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - mOffsetY) > 30) {
                    mIsDragging = true;
                }

                if (isDown) {
                    mRotateProg.setRotate(mTouchY - ev.getY());
                    TextView extHeaderTxt = (TextView) findViewById(R.id.pull_header_txt);
                    float curY = ev.getY();
                    // Drags of 10 px or less are passed to the list, and a pull moved back there
                    // is disarmed with the header at its own height.
                    if (curY - mStartY > 10) {
                        ret = true;

                        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
                        // The header grows at half the finger's speed: a 180 px drag gives
                        // mCurOffsetY 90, and with a 60 px threshold that already shows the
                        // release text and arms mCanRefresh.
                        mCurOffsetY = (int) ((curY - mStartY) / 2);
                        if (mCurOffsetY + mOriHeight < mMaxHeaderHeight) {
                            params.height = mCurOffsetY + mOriHeight;
                            mContainer.setLayoutParams(params);
                            if (mCurOffsetY >= mTriggerRefreshThreshold) {
                                if (!mCanRefresh) {
                                    extHeaderTxt.setText(mReleaseText);
                                    mCanRefresh = true;
                                }
                            } else {
                                if (mCanRefresh) {
                                    extHeaderTxt.setText(mPullDownToRefreshText);
                                    mCanRefresh = false;
                                }
                            }
                        } else {
                            // Past the cap the height stays as it was, and the offset is pinned to
                            // the largest allowed value so the bounce starts from there.
                            mCurOffsetY = Math.max(0, mMaxHeaderHeight - mOriHeight);
                        }
                        //return value is true, action cancel
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(ev);
                        return ret;
                    } else if (mCurOffsetY > 0) {
                        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
                        mCurOffsetY = 0;
                        params.height = mOriHeight;
                        mContainer.setLayoutParams(params);
                        extHeaderTxt.setText(mPullDownToRefreshText);
                        mCanRefresh = false;
                    }
                } else if (mPullDownEnabled && !isDown && !mIsRefreshing && getFirstVisiblePosition() <= 0 && mHeader.getTop() >= 0) {
                    //手指从顶部直接滑动处理
                    isDown = true;
                    mStartY = ev.getY();
                    mCanRefresh = false;
                    if (null != mRefreshListener) {
                        mRefreshListener.onPullDownStarted();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                mIsPressing = false;
                mOffsetY = 0;
                onViewHide();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Ends any pull in progress: a stretched header is bounced back and the next gesture must
     * start a new pull.
     */
    public void onViewHide() {
        if (isDown) {
            mHandler.sendEmptyMessage(0);
        }
        isDown = false;
    }

    private void doAnimation() {
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        if (mCurOffsetY < 0) {
            mHandler.sendEmptyMessageDelayed(0, FRAME_DURATION);
            return;
        }

        // Each frame removes velocity times 16 ms of offset, at full speed while refreshing and
        // half speed otherwise; at 5.0 px/ms that is 80 or 40 px per frame, truncated to int by
        // the compound assignment.
        float velocity = mIsRefreshing ? mMaximumVelocity : mMaximumVelocity / 2;
        mCurOffsetY -= velocity * FRAME_DURATION;
        // While refreshing, the header settles at the threshold and stays open until the task
        // ends; removeMessages drops queued duplicate frames so the animation stops here.
        if (mIsRefreshing && mCurOffsetY <= mTriggerRefreshThreshold) {
            mCurOffsetY = mTriggerRefreshThreshold;
            params.height = mCurOffsetY + mOriHeight;
            mContainer.setLayoutParams(params);
            mHandler.removeMessages(0);
        } else if (mCurOffsetY <= 0) {
            mCurOffsetY = 0;
            params.height = mCurOffsetY + mOriHeight;
            mContainer.setLayoutParams(params);
            mHandler.removeMessages(0);
            TextView extHeaderTxt = (TextView) findViewById(R.id.pull_header_txt);
            extHeaderTxt.setText(mPullDownToRefreshText);
            mRotateProg.setIndeterminate(false);
        } else {
            params.height = mCurOffsetY + mOriHeight;
            mContainer.setLayoutParams(params);
            mHandler.sendEmptyMessageDelayed(0, FRAME_DURATION);
        }
    }

    /**
     * For one refresh the callbacks run in this order: onPullDownStarted when a pull begins,
     * onBeforeRefresh on the UI thread after the header already shows the refreshing state,
     * doRefreshInBackground on a worker thread, then onPostRefresh on the UI thread with its
     * result.
     */
    public interface OnRefreshListener {
        //下拉动作开始的时候触发
        public void onPullDownStarted();

        //刷新之前会触发,若返回false,则刷新动作不会触发
        public boolean onBeforeRefresh();

        //执行刷新操作,在后台线程中
        public boolean doRefreshInBackground();

        //刷新操作之后触发
        void onPostRefresh(boolean bRst);
    }

    public interface OnInterceptListener {
        //是否拦截收回动画
        public boolean needInterceptAnimation();

        //拦截收回动画后,外部的处理方法
        public void onInterceptAnimation();
    }

    /**
     * Holds the list weakly so pending delayed frames do not keep a detached view alive; once it
     * is collected, messages are dropped. What 0 is the only message and means one animation
     * frame.
     */
    private static final class BouncingHandler extends Handler {
        private WeakReference<PullDownRefreshListView> mReference;

        public BouncingHandler(PullDownRefreshListView lv) {
            mReference = new WeakReference<PullDownRefreshListView>(lv);
        }

        @Override
        public void handleMessage(Message msg) {
            PullDownRefreshListView lv = mReference.get();
            if (null != lv) {
                switch (msg.what) {
                    case 0:
                        lv.doAnimation();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Runs one refresh: onPreExecute opens the header in its refreshing state, doInBackground
     * calls the listener off the UI thread, and onPostExecute or the cancel callbacks clear
     * mIsRefreshing and restart the bounce, which then collapses the header fully.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Boolean> {
        //标记异步任务是否被Cancel掉
        private boolean taskCancelled = false;

        @Override
        protected void onPreExecute() {
            // A task started while another refresh runs only marks itself skipped.
            if (mIsRefreshing) {
                taskCancelled = true;
            } else {
                mIsRefreshing = true;

                TextView extHeaderTxt = (TextView) findViewById(R.id.pull_header_txt);
                // Falls back to the background_loading string when no refreshing text is set.
                if (!TextUtils.isEmpty(mRefreshingText)) {
                    extHeaderTxt.setText(mRefreshingText);
                } else {
                    extHeaderTxt.setText(R.string.background_loading);
                }
                mRotateProg.setIndeterminate(true);

                ViewGroup.LayoutParams params = mContainer.getLayoutParams();
                // A refresh started from code with the header closed opens it to the
                // pull_down_header_height dimension.
                if (mCurOffsetY == 0) {
                    mCurOffsetY = getContext().getResources().getDimensionPixelSize(R.dimen.pull_down_header_height);
                }
                params.height = mCurOffsetY + mOriHeight;
                mContainer.setLayoutParams(params);

                if (null != mRefreshListener) {
                    // Returning false skips the background work, but onPostExecute still runs and
                    // reports true to onPostRefresh.
                    boolean canRefresh = mRefreshListener.onBeforeRefresh();
                    if (!canRefresh) {
                        taskCancelled = true;
                    }
                }
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (taskCancelled) {
                return true;
            }

            return (null == mRefreshListener ? false : mRefreshListener.doRefreshInBackground());
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Same cleanup as a finished refresh, but without calling onPostRefresh.
            mIsRefreshing = false;

            ViewGroup.LayoutParams params = mContainer.getLayoutParams();
            params.height = mOriHeight + mCurOffsetY;
            mContainer.setLayoutParams(params);
            mHandler.sendEmptyMessageDelayed(0, FRAME_DURATION);
        }

        @Override
        protected void onCancelled(Boolean result) {
            super.onCancelled(result);
            mIsRefreshing = false;

            ViewGroup.LayoutParams params = mContainer.getLayoutParams();
            params.height = mOriHeight + mCurOffsetY;
            mContainer.setLayoutParams(params);
            mHandler.sendEmptyMessageDelayed(0, FRAME_DURATION);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Cleared before the bounce is scheduled so doAnimation no longer holds the header at
            // the threshold and collapses it to zero.
            mIsRefreshing = false;

            ViewGroup.LayoutParams params = mContainer.getLayoutParams();
            params.height = mOriHeight + mCurOffsetY;
            mContainer.setLayoutParams(params);

            if (null != mRefreshListener) {
                mRefreshListener.onPostRefresh(result);
            }
            mHandler.sendEmptyMessageDelayed(0, FRAME_DURATION);

            super.onPostExecute(result);
        }
    }
}
