/*
 * A draggable panel meant to sit in its own WindowManager window: a two-row category list shows
 * live counts of saved recordings and collections, and tapping a row switches to that full list,
 * whose header tap returns to the categories. Tapping a recording or a collected voice package
 * plays it, either at once or after a per-second countdown read from ConfigEnv. The playing item
 * is drawn in the accent color through mCurPlayingRecorder or mCurPlayingVoicePackage, which the
 * play callbacks set and clear. Touches move the window by rewriting the LayoutParams given
 * through setLayoutParams, clamped to the screen size measured at construction. EventBus events
 * re-query the repository so the lists and counts stay current.
 */
package com.taotao.voicechange.core.floatball;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.changesound.ChangeSound;
import com.huxq17.floatball.libarary.utils.MotionVelocityUtil;
import com.taotao.core.utils.ToastUtil;
import com.taotao.utils.LogUtil;
import com.taotao.voicechange.R;
import com.taotao.voicechange.core.persistence.global.db.bean.Collection;
import com.taotao.voicechange.core.persistence.global.db.bean.Recorder;
import com.taotao.voicechange.core.persistence.global.repository.GlobalRepository;
import com.taotao.voicechange.core.persistence.voice_package.db.bean.VoicePackage;
import com.taotao.voicechange.core.play.RecorderVoicePlayManager;
import com.taotao.voicechange.core.play.VoicePackagePlayManager;
import com.taotao.voicechange.env.ConfigEnv;
import com.taotao.voicechange.utils.ClickUtil;
import com.taotao.voicechange.utils.eventbus.EventInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatView extends LinearLayout implements View.OnClickListener{
    /**
     * Window params of the hosting window; must be supplied through setLayoutParams before the
     * first drag, since onMove writes to them without a null check.
     */
    private WindowManager.LayoutParams mLayoutParams;
    private MotionVelocityUtil mVelocity;
    private View mHeaderLeft;
    private View mHeaderMyRecorder;
    private View mHeaderCollection;
    private ListView mLvCategory;
    private ListView mLvMyRecorder;
    private ListView mLvCollection;
    /**
     * Which of the three header and list pairs is visible; written only by showLeftHeader.
     */
    private State mCurState;
    private WindowManager mWindowManager;
    private IClickEventListener mClickEventListener;
    private CategoryAdapter mCategoryAdapter;
    private MyRecorderAdapter mMyRecorderAdapter;
    private CollectionAdapter mCollectionAdapter;
    /**
     * Raw screen coordinates of the touch-down point, used to tell a drag past the touch slop from
     * a tap.
     */
    private int mDownX;
    private int mDownY;
    /**
     * Raw coordinates of the previous touch event; each move shifts the window by the difference
     * from these.
     */
    private int mLastX;
    private int mLastY;
    private int mVelocityY;
    private int mVelocityX;
    /**
     * System touch slop in pixels; movement from the down point beyond it clears isClick.
     */
    private int mTouchSlop;
    private boolean isClick;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Item whose playback has started and not yet ended; set and cleared by the listener in
     * playMyRecorder and compared by reference in MyRecorderAdapter.getView to pick the highlight
     * color.
     */
    private Recorder mCurPlayingRecorder;
    /**
     * Voice package whose playback has started and not yet ended; kept by the listener in
     * playVoicePackage and compared by reference in CollectionAdapter.getView.
     */
    private VoicePackage mCurPlayingVoicePackage;
    /**
     * Panel content; startAnim hides it while the countdown label below is shown, and swaps them
     * back at the end.
     */
    private View mMainView;
    private TextView mTvCountDown;


    /**
     * Reads the current display size into mScreenWidth and mScreenHeight, which onMove uses as the
     * far edges; the values stay fixed until this is called again.
     */
    public void computeScreenSize() {
        Point point = new Point();
        mWindowManager.getDefaultDisplay().getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here, so initViews runs exactly once per instance; this
     * four-argument LinearLayout constructor exists only from API level 21.
     */
    public FloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Overloads rather than overrides View.setLayoutParams, because the parameter type is
     * narrower; it only keeps the window params for onMove and does not pass them to the view
     * itself.
     */
    public void setLayoutParams(WindowManager.LayoutParams params) {
        this.mLayoutParams = params;
    }


    /**
     * The screen size is computed here, once, and later bounds the drag. The view registers with
     * EventBus at construction, so it receives change events even before it is attached; it stops
     * while removed from its window.
     */
    private void initViews() {
        LogUtil.d("initViews");
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.float_view, this, true);
        mVelocity = new MotionVelocityUtil(getContext());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        computeScreenSize();
        mHeaderLeft = view.findViewById(R.id.tv_left);
        mHeaderMyRecorder = view.findViewById(R.id.ll_my_recorder);
        mHeaderCollection = view.findViewById(R.id.ll_collection);
        mHeaderLeft.setOnClickListener(this);
        view.findViewById(R.id.tv_right).setOnClickListener(this);
        mHeaderMyRecorder.setOnClickListener(this);
        mHeaderCollection.setOnClickListener(this);
        mLvCategory = view.findViewById(R.id.lv_category);
        mLvMyRecorder = view.findViewById(R.id.lv_my_recorder);
        mLvCollection = view.findViewById(R.id.lv_collection);
        mCurState = State.NORMAL;
        mCategoryAdapter = new CategoryAdapter();
        mCollectionAdapter = new CollectionAdapter();
        mMyRecorderAdapter = new MyRecorderAdapter();
        mLvCategory.setAdapter(mCategoryAdapter);
        mLvMyRecorder.setAdapter(mMyRecorderAdapter);
        mLvCollection.setAdapter(mCollectionAdapter);
        mMainView = view.findViewById(R.id.main_view);
        mTvCountDown = view.findViewById(R.id.tv_countdown);
        EventBus.getDefault().register(this);
    }

    /**
     * Each case shows exactly one of the three headers and its matching list and hides the other
     * two, while tv_right is left untouched. Category-row taps call this with MY_RECORDER or
     * COLLECTION, and the header clicks in onClick call it with NORMAL.
     */
    public void showLeftHeader(State state) {
        mCurState = state;
        switch (state) {
            case NORMAL:
                mHeaderLeft.setVisibility(View.VISIBLE);
                mHeaderMyRecorder.setVisibility(View.GONE);
                mHeaderCollection.setVisibility(View.GONE);
                mLvCategory.setVisibility(View.VISIBLE);
                mLvMyRecorder.setVisibility(View.GONE);
                mLvCollection.setVisibility(View.GONE);
                break;
            case MY_RECORDER:
                mHeaderLeft.setVisibility(View.GONE);
                mHeaderMyRecorder.setVisibility(View.VISIBLE);
                mHeaderCollection.setVisibility(View.GONE);
                mLvCategory.setVisibility(View.GONE);
                mLvMyRecorder.setVisibility(View.VISIBLE);
                mLvCollection.setVisibility(View.GONE);
                break;
            case COLLECTION:
                mHeaderLeft.setVisibility(View.GONE);
                mHeaderMyRecorder.setVisibility(View.GONE);
                mHeaderCollection.setVisibility(View.VISIBLE);
                mLvCategory.setVisibility(View.GONE);
                mLvMyRecorder.setVisibility(View.GONE);
                mLvCollection.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Back in a window after being removed, the view listens again and reloads the lists it may
     * have missed changes to.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.d("onAttachedToWindow");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            mMyRecorderAdapter.refresh();
            mCollectionAdapter.refresh();
        }
    }

    /**
     * A removed view stops listening, so a panel that is dropped is not kept by EventBus.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.d("onDetachedFromWindow");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches adapters and views. The category adapter only
     * needs notifyDataSetChanged because its getView re-queries the counts, while the detail
     * adapters hold snapshots and must re-query through refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInfo event) {
        switch (event.getId()){
            // collection changed
            case 1000:
            case 1001:
                LogUtil.d("onCollection change ");
                if(mCategoryAdapter != null){
                    mCategoryAdapter.notifyDataSetChanged();
                }
                if(mCollectionAdapter != null){
                    mCollectionAdapter.refresh();
                }
                break;
            // my recorders changed
            case 1002:
            case 1003:
            case 1004:
                LogUtil.d("onReceive event " + event.getId());
                if(mCategoryAdapter != null){
                    mCategoryAdapter.notifyDataSetChanged();
                }

                if(mMyRecorderAdapter != null){
                    LogUtil.d("refresh my recorder");
                    mMyRecorderAdapter.refresh();
                }
                break;
        }
    }


    /**
     * Fixed two-row list: row 0 for the saved recordings and row 1 for the collections, each
     * showing a name and the current item count in parentheses.
     */
    private class CategoryAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogUtil.d("getView");
            CategoryHolder holder;
            if(convertView == null){
                holder = new CategoryHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.float_view_item, null, false);
                holder.name = convertView.findViewById(R.id.tv_left);
                holder.count = convertView.findViewById(R.id.tv_right);
                convertView.setTag(holder);
            }else{
                holder = (CategoryHolder) convertView.getTag();
            }


            // Counts are read from the repository on every bind, not cached, so a plain
            // notifyDataSetChanged is enough to update them; three recordings show as (3), and a
            // null result shows as (0).
            switch (position){
                case 0: // 我制作的录音
                    List<Recorder> recorders = GlobalRepository.getInstance(getContext()).queryRecorders();
                    holder.name.setText("我制作的语音库");
                    holder.count.setText("(" + (recorders == null ? 0 : recorders.size()) + ")");
                    break;
                case 1: // 我的收藏
                    List<Collection> collections = GlobalRepository.getInstance(getContext()).queryCollections();
                    holder.name.setText("我的收藏");
                    holder.count.setText("(" + (collections == null ? 0 : collections.size()) + ")");
                    break;
            }
            // The listener is replaced on each bind so a recycled row always opens the list for
            // its current position; any position other than 0 opens the collection list.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(position == 0){
                        showLeftHeader(State.MY_RECORDER);
                    }else{
                        showLeftHeader(State.COLLECTION);
                    }
                }
            });
            LogUtil.d("getView return " + convertView);
            return convertView;
        }

        class CategoryHolder{
            TextView name;
            TextView count;
        }

    }

    /**
     * Backs the recordings list with a snapshot queried when the adapter is created; refresh
     * replaces the snapshot and redraws, so repository changes show only after refresh is called.
     */
    private class MyRecorderAdapter extends BaseAdapter{
        private List<Recorder> mRecorders = GlobalRepository.getInstance(getContext()).queryRecorders();
        public void refresh(){
            mRecorders = GlobalRepository.getInstance(getContext()).queryRecorders();
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // A null query result counts as empty, which also keeps getView from indexing a null
            // list.
            return mRecorders == null ? 0 : mRecorders.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.float_view_item_detail, null, false);
                holder = new Holder();
                holder.content = convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            final Recorder recorder = mRecorders.get(position);
            // Captured so the play callbacks can redraw this list when the highlight changes.
            final BaseAdapter baseAdapter = this;
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are rejected with a toast before any playback or
                    // countdown begins.
                    if (ClickUtil.isFastClick()) {
                        ToastUtil.show("您点的太快啦");
                        return;
                    }

                    // The configured countdown is stored as text and parsed on every tap; a value
                    // that is not an integer makes parseInt throw NumberFormatException.
                    int countDown = Integer.parseInt(ConfigEnv.getCountDownTimeValue(getContext()));
                    if(countDown > 0){ // 播放变声倒计时
                        // Before counting down, recording and package playback are stopped and the
                        // voice-change sound is paused, so nothing plays during the countdown;
                        // only onFinish does work in the listener, since startAnim calls no other
                        // method on it.
                        RecorderVoicePlayManager.getInstance().stop();
                        VoicePackagePlayManager.getInstance(getContext()).stop();
                        ChangeSound.pauseSound();
                        startAnim(new ICountDownListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {
                                playMyRecorder(baseAdapter, recorder);
                            }

                            @Override
                            public void onNotNeed() {

                            }
                        }, countDown);

                    }else{
                        playMyRecorder(baseAdapter, recorder);
                    }

                }
            });
            // Reference comparison: the row is highlighted only when it holds the very object the
            // start callback stored.
            if(mCurPlayingRecorder == recorder){
                holder.content.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
            }else{
                holder.content.setTextColor(getContext().getResources().getColor(R.color.title_color));
            }
            holder.content.setText(recorder.getName());
            return convertView;
        }

        class Holder{
            TextView content;
        }
    }

    /**
     * Starts the file at the recorder's path and keeps mCurPlayingRecorder in step with the
     * player: set on start, cleared on completion, stop or error, each time followed by a redraw
     * of the given adapter so the highlight moves to or off the row.
     */
    private void playMyRecorder(final BaseAdapter baseAdapter, final Recorder recorder){
        RecorderVoicePlayManager.getInstance().start(recorder.getPath(), new RecorderVoicePlayManager.IStateListener() {
            @Override
            public void onStart(int duration) {
                mCurPlayingRecorder = recorder;
                baseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompletion() {
                mCurPlayingRecorder = null;
                baseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStop() {
                mCurPlayingRecorder = null;
                baseAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onError(int code) {
                mCurPlayingRecorder = null;
                baseAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * Same state tracking as playMyRecorder, but for mCurPlayingVoicePackage and through the same
     * RecorderVoicePlayManager; when isLocal() is true only a toast is shown and nothing is
     * started.
     */
    private void playVoicePackage(final BaseAdapter baseAdapter, final VoicePackage voicePackage){
        if(voicePackage.isLocal()){
            ToastUtil.show("语音包不存在");
        }else{
            RecorderVoicePlayManager.getInstance().start(voicePackage.getPath(), new RecorderVoicePlayManager.IStateListener() {
                @Override
                public void onStart(int duration) {
                    mCurPlayingVoicePackage = voicePackage;
                    baseAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCompletion() {
                    mCurPlayingVoicePackage = null;
                    baseAdapter.notifyDataSetChanged();
                }

                @Override
                public void onStop() {
                    mCurPlayingVoicePackage = null;
                    baseAdapter.notifyDataSetChanged();
                }

                @Override
                public boolean onError(int code) {
                    mCurPlayingVoicePackage = null;
                    baseAdapter.notifyDataSetChanged();
                    return false;
                }
            });
        }
    }

    /**
     * Collection-list counterpart of MyRecorderAdapter with the same snapshot-and-refresh rule;
     * each row shows the voice package that its collection entry resolves to.
     */
    private class CollectionAdapter extends BaseAdapter{
        private List<Collection> mCollections = GlobalRepository.getInstance(getContext()).queryCollections();

        public void refresh() {
            mCollections = GlobalRepository.getInstance(getContext()).queryCollections();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null query result counts as empty, so getView is never asked for a row of a null
            // list.
            int count = mCollections == null ? 0 : mCollections.size();
            LogUtil.d("count " + count);
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.float_view_item_detail, null, false);
                holder = new Holder();
                holder.content = convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }

            final Collection collection = mCollections.get(position);
            // The package is resolved on each bind, and both the click listener and the highlight
            // check use this instance.
            final VoicePackage voicePackage = collection.getVoicePackage(getContext());
            final BaseAdapter baseAdapter = this;
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        ToastUtil.show("您点的太快啦");
                        return;
                    }
                    // Same fast-click guard, countdown parse and stop-then-count-down sequence as
                    // the recordings list.
                    int countDown = Integer.parseInt(ConfigEnv.getCountDownTimeValue(getContext()));
                    if(countDown > 0){ // 播放变声倒计时
                        RecorderVoicePlayManager.getInstance().stop();
                        VoicePackagePlayManager.getInstance(getContext()).stop();
                        ChangeSound.pauseSound();
                        startAnim(new ICountDownListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {
                                playVoicePackage(baseAdapter, voicePackage);
                            }

                            @Override
                            public void onNotNeed() {

                            }
                        }, countDown);

                    }else{
                        playVoicePackage(baseAdapter, voicePackage);
                    }

                }
            });
            holder.content.setText(voicePackage.getShow_name());
            if(mCurPlayingVoicePackage == voicePackage){
                holder.content.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
            }else{
                holder.content.setTextColor(getContext().getResources().getColor(R.color.title_color));
            }
            return convertView;
        }

        class Holder{
            TextView content;
        }
    }

    /**
     * Counts down from begin to 1, one second per number, in place of the panel content. Each step
     * scales the label from full size to zero over 1000 ms; when it ends, a new step starts with
     * begin - 1, and after the step for 1 the label is hidden, the panel shown again and onFinish
     * fires. For begin = 3 the label shows 3, 2, 1 and playback starts about three seconds after
     * the tap. Callers pass only values greater than 0.
     */
    private void startAnim(final ICountDownListener iCountDownListener, final int begin) {
        mTvCountDown.setVisibility(VISIBLE);
        mMainView.setVisibility(GONE);
        mTvCountDown.setText(String.valueOf(begin));
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mTvCountDown, "scaleX", 1f, 0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mTvCountDown, "scaleY", 1f, 0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(objectAnimatorX).with(objectAnimatorY);
        animSet.setDuration(1000);
        animSet.start();

        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each step builds a fresh AnimatorSet, and the new step's own startAnim call
                // already sets its number on the label.
                if (begin > 1) {
                    startAnim(iCountDownListener, begin - 1);
                    mTvCountDown.setText(String.valueOf(begin - 1));
                } else {
                    mTvCountDown.setVisibility(GONE);
                    mMainView.setVisibility(VISIBLE);
                    if (iCountDownListener != null) {
                        iCountDownListener.onFinish();
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Raw screen coordinates are used because the window itself moves under the finger, so
     * view-relative coordinates would shift with every move. Each event also feeds the velocity
     * tracker, which touchUp releases on both up and cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        mVelocity.acquireVelocityTracker(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchUp();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void touchDown(int x, int y) {
        this.mDownX = x;
        this.mDownY = y;
        this.mLastX = x;
        this.mLastY = y;
    }

    /**
     * The window follows the difference from the last event, while the distance from the down
     * point, compared with the touch slop, marks the gesture as no longer a click; with a slop of
     * 8 px, a finger 10 px from where it landed clears isClick. The window moves even within the
     * slop.
     */
    private void touchMove(int x, int y) {
        final int offsetDownX = x - mDownX;
        final int offsetDownY = y - mDownY;
        int deltaX = x - mLastX;
        int deltaY = y - mLastY;
        if (Math.abs(offsetDownX) > mTouchSlop
                || Math.abs(offsetDownY) > mTouchSlop) {
            isClick = false;
        }
        this.mLastX = x;
        this.mLastY = y;
        onMove(deltaX, deltaY);
    }

    private void touchUp() {
        mVelocity.computeCurrentVelocity();
        mVelocityX = (int) mVelocity.getXVelocity();
        mVelocityY = (int) mVelocity.getYVelocity();
        mVelocity.releaseVelocityTracker();
        mVelocityX = 0;
        mVelocityY = 0;
    }

    /**
     * Shifts the window by the delta and clamps its top-left corner so the view stays on screen: x
     * within 0..screenWidth - width and y within 0..screenHeight - height. With a 1080 px wide
     * screen and a 300 px wide view, x = 760 moved by 50 gives 810, clamped to 780. The new
     * position takes effect only through updateViewLayout.
     */
    private void onMove(int deltaX, int deltaY) {

        mLayoutParams.x += deltaX;
        mLayoutParams.y += deltaY;
        //禁止移到屏幕外
        mLayoutParams.x = Math.max(0, mLayoutParams.x);
        mLayoutParams.x = Math.min(mScreenWidth - getWidth(), mLayoutParams.x);
        mLayoutParams.y = Math.max(0, mLayoutParams.y);
        mLayoutParams.y = Math.min(mScreenHeight - getHeight(), mLayoutParams.y);
        if(mWindowManager != null)
            mWindowManager.updateViewLayout(this, mLayoutParams);
    }


    public IClickEventListener getClickEventListener() {
        return mClickEventListener;
    }

    public void setClickEventListener(IClickEventListener clickEventListener) {
        this.mClickEventListener = clickEventListener;
    }

    /**
     * tv_left hands the tap to the listener. tv_right calls onRightClick and then continues into
     * the next cases, so the panel also returns to the category list; tapping either list header
     * returns there as well.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                if(mClickEventListener != null){
                    mClickEventListener.onRightClick();
                }
            case R.id.ll_my_recorder:
            case R.id.ll_collection:
                showLeftHeader(State.NORMAL);
                break;
            case R.id.tv_left:
                if(mClickEventListener != null){
                    mClickEventListener.onLeftClick();
                }
                break;
        }
    }

    /**
     * Receives taps on tv_left and tv_right; both calls are skipped while no listener is set.
     */
    public interface IClickEventListener{
        void onLeftClick();
        void onRightClick();
    }

    /**
     * NORMAL is the category list, the other two the full lists; showLeftHeader maps each to its
     * header and list.
     */
    public enum State{
        NORMAL, MY_RECORDER, COLLECTION;
    }

    /**
     * Countdown callbacks for startAnim, which calls only onFinish, once the last number has
     * shrunk away.
     */
    public interface ICountDownListener {
        void onStart();
        void onFinish();
        void onNotNeed();
    }
}
