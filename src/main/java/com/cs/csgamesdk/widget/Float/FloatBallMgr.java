/*
 * Puts a draggable floating button over an activity through its WindowManager, snaps it to the
 * nearer side on release, tucks it partly past that edge after idle time, and opens a menu
 * activity on a tap. initFloatBall drives setup: it decides from a config flag and a saved date
 * whether a red dot shows, reads the screen size, builds the window params and the view, adds the
 * view and starts the hide timer. A Timer thread posts HANDLER_TYPE_HIDE_LOGO to a Handler created
 * on the thread that ran initFloatBall, so the tuck in handleMessage runs there. Touches cancel
 * the pending task, a release schedules a new one, and removeFloatball stops the timer and takes
 * the view off the window. mWMParams, mIsRight, isShowPoint and isInitingLoader are shared by the
 * touch, timer and click paths.
 */
package com.cs.csgamesdk.widget.Float;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cs.csgamesdk.dialog.menu.CSFloatLandActivity;
import com.cs.csgamesdk.dialog.menu.CSFloatPortActivity;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.util.AbScreenUtils;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DateUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatBallMgr implements Handler.Callback, View.OnClickListener, View.OnTouchListener {

    /**
     * Filled lazily by getInstance through the no-argument constructor, which sets nothing up;
     * initFloatBall must run on that instance before the touch, click, timer or removal paths,
     * since they use the views, window params and timer it creates.
     */
    static FloatBallMgr sInstance;
    Activity mActivity;
    WindowManager mWM;
    private static final String TAG = "FloatBallMgr";
    /**
     * The what code that makes handleMessage tuck the ball toward its edge.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;

    private ImageView mFloatball;
    private ImageView mRedPointImv;
    private ImageView mRedPointImvRight;
    private RelativeLayout mFloatLogoFra;
    WindowManager.LayoutParams mWMParams;

    private FrameLayout rootFloatView;

    private Handler mHandler;

    private Timer mTimer;

    private TimerTask mTimerTask;

    /**
     * Set true by timerForHide and cleared by the first hide message after it, so of the repeating
     * 3000 ms ticks only the first one tucks the ball.
     */
    private boolean isInitingLoader;

    private float mTouchStartX;

    int mWidthPixels;
    int mHeightPixels;

    private float mTouchStartY;

    public FloatBallMgr() {

    }


    public FloatBallMgr(Context cont) {
        Activity context = scanForActivity(cont);
        initFloatBall(context);
    }

    public static FloatBallMgr getInstance() {
        if (null == sInstance) {
            sInstance = new FloatBallMgr();
        }

        return sInstance;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity; a null
     * context, or one that is neither an Activity nor a wrapper, yields null, which the
     * constructor passes on to initFloatBall as is.
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null) {
            return null;
        } else if (cont instanceof Activity) {
            return (Activity) cont;
        } else if (cont instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) cont).getBaseContext());
        }

        return null;
    }

    public void initFloatBall(Activity activity) {
        mActivity = activity;
        PrivacyBean.PrivacyData bean = PrivacyBean.getInstance().getData();
        String buoy_red_point = bean.getBuoy_red_point();

        // 如果点击过了，直接显示正常
        String buoy_red_point_save = (String) SharedPreferenceUtil.getPrivePreference(mActivity, "buoy_red_point_save",
                "");

        LogUtil.d("buoy_red_point_save:" + buoy_red_point_save);

        // The dot shows only when the flag is "1" and the saved date differs from today: a date
        // saved yesterday shows it again, while a tap today (onClick saves today's date) hides it
        // until the date changes; any other flag value, including null, hides it.
        if (buoy_red_point != null && buoy_red_point.equals("1")) {
            // 有这个控制，并且是打开的
            if (!buoy_red_point_save.equals(DateUtil.getDate())) {
                // 不等于当前日期，则显示红点
                isShowPoint = true;
            } else {
                // 等于当前日期则不显示
                isShowPoint = false;
            }
        } else {
            isShowPoint = false;
        }

        // This WindowManager only serves to read the display size; it is replaced below by the
        // activity's own one, through which the view is added and later updated.
        mWM = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        mWM.getDefaultDisplay().getMetrics(dm);


        // Screen size in pixels at setup time; onTouch snaps against half the width and initParams
        // places the ball at 3/7 of the height, and neither value is refreshed afterwards.
        mWidthPixels = dm.widthPixels;
        mHeightPixels = dm.heightPixels;
        // Handler(this) binds to the current thread's Looper, so this method must run on a thread
        // that has one, normally the UI thread, for handleMessage to change views.
        mHandler = new Handler(this);

        mWM = mActivity.getWindowManager();

        // Order matters: initParams needs the screen size, createView needs isShowPoint, and
        // addView needs both results.
        initParams();

        createView();

        mWM.addView(rootFloatView, mWMParams);

        // The timer thread only posts messages; every view change happens in handleMessage on the
        // handler's thread.
        mTimer = new Timer();
        timerForHide();
    }


    /**
     * Builds a 48dp FrameLayout root holding the inflated cs_float layout, which in turn holds the
     * 45dp ball image and two 8dp red dots, one vertically centered at the left and one at the
     * right, both hidden until showRight or showLeft picks one.
     */
    private View createView() {
        rootFloatView = new FrameLayout(mActivity);
        FrameLayout.LayoutParams params = ResourceUtil.createLayoutParams(AbScreenUtils.dp2px(mActivity, 48), AbScreenUtils.dp2px(mActivity, 48));
        params.gravity = Gravity.CENTER;

        rootFloatView.setLayoutParams(params);


        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mFloatLogoFra = (RelativeLayout) inflater.inflate(ResourceUtil.getLayoutId(mActivity, "cs_float"), null);
        RelativeLayout.LayoutParams floatLogoLayoutParams = ResourceUtil.createRelativeLayoutParams(AbScreenUtils.dp2px(mActivity, 48), AbScreenUtils.dp2px(mActivity, 48));

        mFloatLogoFra.setLayoutParams(floatLogoLayoutParams);

        floatLeft = (RelativeLayout) mFloatLogoFra.findViewById(ResourceUtil.getId(mActivity, "rl_float_left"));
        mFloatball = new ImageView(mActivity);

        FrameLayout.LayoutParams imgLp = ResourceUtil.createLayoutParams(AbScreenUtils.dp2px(mActivity, 45), AbScreenUtils.dp2px(mActivity, 45));
        mFloatball.setLayoutParams(imgLp);
        mFloatball.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mFloatball.setBackground(mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(mActivity, "cs_floatmenu_main")));


        RelativeLayout.LayoutParams layoutParams = ResourceUtil.createRelativeLayoutParams(AbScreenUtils.dp2px(mActivity, 8), AbScreenUtils.dp2px(mActivity, 8));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);


        mRedPointImv = new ImageView(mActivity);
        mRedPointImv.setLayoutParams(layoutParams);
        mRedPointImv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mRedPointImv.setBackground(mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(mActivity, "cs_float_red_point")));
        mRedPointImv.setVisibility(View.INVISIBLE);


        RelativeLayout.LayoutParams layoutParams2 = ResourceUtil.createRelativeLayoutParams(AbScreenUtils.dp2px(mActivity, 8), AbScreenUtils.dp2px(mActivity, 8));
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


        mRedPointImvRight = new ImageView(mActivity);
        mRedPointImvRight.setLayoutParams(layoutParams2);
        mRedPointImvRight.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mRedPointImvRight.setBackground(mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(mActivity, "cs_float_red_point")));
        mRedPointImvRight.setVisibility(View.INVISIBLE);

        // The ball starts docked left, so the dot goes on its inner, right side.
        if (isShowPoint) {
            showRight();
        }

        AnimationSet animationSet = new AnimationSet(true);
        // Entry animation: grows from half size with the pivot at the view's left-bottom corner (x
        // 0, y 1.0 of itself) while fading in from alpha 0.5, over 500 ms; setFillAfter(false)
        // leaves no transform once it ends.
        ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animationSet.addAnimation(sa);
        AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);
        animationSet.addAnimation(alpha);

        animationSet.setDuration(500);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 旋转动画只被配置，并未启动
                Animation rotaAnimation = null;
                rotaAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_PARENT,
                        0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                rotaAnimation.setInterpolator(new LinearInterpolator());
                rotaAnimation.setRepeatCount(Animation.INFINITE);
                rotaAnimation.setDuration(800);
                rotaAnimation.setRepeatMode(Animation.RESTART);
            }
        });

        mFloatLogoFra.startAnimation(animationSet);

        // With clipping off, children can draw past their parents' bounds, such as the logo layout
        // when handleMessage gives it a negative margin.
        mFloatLogoFra.setClipChildren(false);
        mFloatLogoFra.setClipToPadding(false);
        rootFloatView.setClipChildren(false);
        rootFloatView.setClipToPadding(false);

        mFloatLogoFra.addView(mFloatball);
        mFloatLogoFra.addView(mRedPointImv);
        mFloatLogoFra.addView(mRedPointImvRight);

        rootFloatView.addView(mFloatLogoFra);
        // One view gets both listeners: onTouch sees every event first and its return value
        // decides whether a tap reaches onClick.
        rootFloatView.setOnTouchListener(this);
        rootFloatView.setOnClickListener(this);

        // Measuring with UNSPECIFIED gives the root its wanted size before addView lays it out
        // with WRAP_CONTENT.
        rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return rootFloatView;
    }


    /**
     * These window params are shared by every later updateViewLayout call; onTouch and
     * handleMessage change x, y and alpha in place.
     */
    private void initParams() {
        mWMParams = new WindowManager.LayoutParams();
        // LAST_APPLICATION_WINDOW is an application window type, so adding it through the
        // activity's WindowManager needs no overlay permission.
        mWMParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWMParams.format = PixelFormat.TRANSLUCENT;


        // NOT_FOCUSABLE keeps key input with the game window; WATCH_OUTSIDE_TOUCH makes taps
        // elsewhere arrive as ACTION_OUTSIDE, which onTouch ignores for the timer.
        mWMParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // With left/top gravity x and y are pixel offsets from the screen's top-left; e.g. a 1920
        // px tall screen starts the ball at y = 1920*3/7 = 822.
        mWMParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWMParams.x = 0;
        mWMParams.y = mHeightPixels * 3 / 7;

        mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Which edge the ball was last snapped to; set only on ACTION_UP and read by handleMessage and
     * resetLogoSize to pick the side to tuck toward or align to.
     */
    private boolean mIsRight = false;

    /**
     * True once a move passes the threshold in the current gesture; it makes ACTION_UP consume the
     * event so no click follows.
     */
    private boolean mIsDragged;

    private float xDownInScreen;
    private float yDownInScreen;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the ball cancels the pending hide task; ACTION_UP schedules a new one. A tap
        // outside the ball (ACTION_OUTSIDE) leaves it running.
        if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
            removeTimerTask();
        }
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.i("----down---");
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mIsDragged = false;
                // Undoes any tuck so the ball is fully on screen while touched.
                resetLogoSize();

                mWMParams.alpha = 1f;

                mWM.updateViewLayout(v, mWMParams);
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.i("---move--");
                float moveX = event.getX();
                float moveY = event.getY();
                // Both axes must move over 3 px from the down point (coordinates relative to the
                // view), so a 10 px horizontal slide with 2 px vertical drift does not drag.
                if (Math.abs(mTouchStartX - moveX) > 3
                        && Math.abs(mTouchStartY - moveY) > 3) {


                    // The window's top-left jumps to the raw finger position, so the ball sits
                    // down-right of the finger rather than keeping the grab offset.
                    mWMParams.x = x;
                    mWMParams.y = y;
                    mWM.updateViewLayout(v, mWMParams);
                    mIsDragged = true;

                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.i("触发事件---up:" + v);

                // Snaps by half the stored width: on a 1080 px wide screen, x of 540 or more docks
                // right with x set to 1080, anything less docks left at 0.
                if (mWMParams.x >= mWidthPixels / 2) {
                    // 到达这里表示悬浮球需要移动到最右边

                    mWMParams.x = mWidthPixels;

                    mIsRight = true;
                } else if (mWMParams.x < mWidthPixels / 2) {
                    // 到达这里表示悬浮球需要移动到最左面

                    mIsRight = false;
                    mWMParams.x = 0;
                }
                // Restarts the 3000 ms countdown to the next tuck.
                timerForHide();
                mWM.updateViewLayout(v, mWMParams);
                yDownInScreen = 0;
                xDownInScreen = 0;
                // A drag ends here, so the view does not turn its release into a click.
                if (mIsDragged) {
                    return true;
                }
                break;
            default:
                break;
        }

        // Returning false passes each event on to the view, which is what fires onClick after a tap.
        return false;
    }

    @Override
    public void onClick(View v) {
        // 如果点击过了，直接显示正常
        SharedPreferenceUtil.savePrivePreference(mActivity, "buoy_red_point_save", DateUtil.getDate());
        isShowPoint = false;

        // With isShowPoint false, these two calls hide both dots.
        showRight();
        showLeft();

        if (CommonUtil.isCurOriLand(mActivity)) {
            Intent intent = new Intent(mActivity, CSFloatLandActivity.class);
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, CSFloatPortActivity.class);
            mActivity.startActivity(intent);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_TYPE_HIDE_LOGO: {
                if (!isInitingLoader) {
                    return true;
                }

                isInitingLoader = false;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFloatLogoFra.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRedPointImv.getLayoutParams();
                // Tuck distance is two fifths of the logo width; e.g. a 135 px wide logo gets
                // 135*2/5 = 54 px pushed past the edge.
                int padding = params.width * 2 / 5;

                if (mIsRight) {
                    //原先是在右边
                    if (params.rightMargin <= 0) {
                        showLeft();
                        params.setMargins(0, 0, -padding, 0);
                        mFloatLogoFra.setLayoutParams(params);
                    }
                } else {
                    // Mirror case for the left edge: the logo shifts left by padding and the dot
                    // moves to its right, on-screen side.
                    if (params.leftMargin >= 0) {
                        params.setMargins(-padding, 0, 0, 0);
                        mFloatLogoFra.setLayoutParams(params);

                        showRight();
                    }
                }

                if (mWM == null) {
                    return false;
                }
                mWM.updateViewLayout(rootFloatView, mWMParams);
                break;
            }
        }
        return true;
    }


    private boolean isShowPoint = true;

    private RelativeLayout floatLeft;
    private RelativeLayout floatRight;

    /**
     * Only one dot can show: the right dot follows isShowPoint and the left dot is always hidden;
     * showLeft is the mirror of this.
     */
    private void showRight() {
        if (isShowPoint) {
            mRedPointImvRight.setVisibility(View.VISIBLE);
        } else {
            mRedPointImvRight.setVisibility(View.INVISIBLE);
        }

        mRedPointImv.setVisibility(View.INVISIBLE);

    }

    private void showLeft() {
        if (isShowPoint) {
            mRedPointImv.setVisibility(View.VISIBLE);
        } else {
            mRedPointImv.setVisibility(View.INVISIBLE);
        }

        mRedPointImvRight.setVisibility(View.INVISIBLE);

    }


    private FrameLayout.LayoutParams getImageViewLayoutParams() {
        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imgLp.gravity = Gravity.CENTER;
        return imgLp;
    }

    /**
     * Replaces any pending task with a new one run after 3000 ms and then every 3000 ms; each run
     * only posts a hide message from the timer thread to mHandler.
     */
    private void timerForHide() {
        isInitingLoader = true;
        if (null != mTimerTask) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = mHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mHandler.sendMessage(message);
            }
        };
        // isInitingLoader was just set true, so only the timer check can skip scheduling.
        if (isInitingLoader && mTimer != null) {
            mTimer.schedule(mTimerTask, 3000, 3000);
        }
    }

    /**
     * Stops future runs of the current task; a message it already posted is still delivered to
     * handleMessage.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Call at most once, since mWM is null afterwards; the timer stops, and a tick already posted
     * skips the window update in handleMessage.
     */
    public void removeFloatball() {
        mTimer.cancel();
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        }
        mWM.removeView(rootFloatView);
        mWM = null;
    }

    /**
     * Fresh 45dp params with zero margins replace the tucked ones, aligning the logo to its docked
     * side inside the root.
     */
    private void resetLogoSize() {
        FrameLayout.LayoutParams floatLogoLayoutParams = ResourceUtil.createLayoutParams(AbScreenUtils.dp2px(mActivity, 45), AbScreenUtils.dp2px(mActivity, 45));
        if (mIsRight) {
            // 如果当前是右边，则居右显示
            floatLogoLayoutParams.gravity = Gravity.RIGHT;
        } else {
            floatLogoLayoutParams.gravity = Gravity.LEFT;
        }
        mFloatLogoFra.setLayoutParams(floatLogoLayoutParams);
        mFloatLogoFra.setPadding(0, 0, 0, 0);
    }


}
