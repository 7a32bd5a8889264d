/*
 * A LinearLayout that displays a countdown and observes a timer provider that its subclass
 * creates. startCountdown() or startTimer() builds the provider, adds this view to its observer
 * list and starts it. Each tick arrives in onTick(), is split into four parts by parseTime() and
 * is passed to the subclass's showTime(). Attaching to and detaching from the window drive the
 * lifecycle: detaching calls dispose(), which stops the provider and stamps the time, and
 * reattaching calls resume(), which restarts it with the detached time deducted.
 */
package com.garlavo.android.nlwidgetkit.timer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.timer.INLTimerObserver;
import com.garlavo.android.nlwidgetkit.timer.provider.BaseNLTimerProvider;

/**
 * <b>Description:</b>
 * 通用 Timer
 *
 */
public abstract class NLTimer extends LinearLayout implements INLTimerObserver {

    /**
     * Null until the first startTimer(); pause(), resume() and dispose() do nothing before then.
     */
    protected BaseNLTimerProvider provider;

    /**
     * Tick length in milliseconds; the intervalInMillis attribute overrides it, and it is passed
     * into each new provider config.
     */
    protected int interval = 1000;


    /**
     * Set by pause() and by dispose(); resume() acts only while it is set, so the first attach to
     * a window starts nothing.
     */
    private boolean suspended;
    private INLTimerObserver savedObserver;
    private String savedTag;

    public NLTimer(Context context) {
        super(context);
        loadAttributes(context,null);
    }

    public NLTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context,attrs);
    }

    public NLTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context,attrs);
    }

    @TargetApi(21)
    public NLTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context,attrs);
    }

    /**
     * The root is inflated here only when attrs is non-null, so a timer built with the
     * context-only constructor gets no root content from inflateRoot().
     */
    private void loadAttributes(Context context,AttributeSet attrs){
        if(attrs == null) return;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NLTimer, 0, 0);
        if(ta.hasValue(R.styleable.NLTimer_intervalInMillis)){
            interval = ta.getInteger(R.styleable.NLTimer_intervalInMillis,1000);
        }
        ta.recycle();
        inflateRoot();
    }

    /**
     * Called during construction, so overrides of getRootLayoutId() and getInflatedRootView() run
     * before the subclass's field initializers. A layout id of 0 falls back to the supplied view,
     * and if that is also null, construction throws.
     */
    private void inflateRoot(){
        if(getRootLayoutId() != 0){
            LayoutInflater.from(getContext()).inflate(getRootLayoutId(),this,true);
        }else{
            if(getInflatedRootView()!=null){
                addView(getInflatedRootView());
            }else{
                throw new NullPointerException("Root view cannot be null");
            }
        }
    }

    /**
     * 开始倒计时
     * @param start 起始时间
     * @param end   结束时间
     */
    public void startCountdown(long start,long end){
        startTimer(new BaseNLTimerProvider.TimerProviderConfig.Builder()
                .setStart(start)
                .setEnd(end)
                .setInterval(interval)
                .build());
    }

    /**
     * 启用 Timer，用于数据
     * @param config TimerProvider 的配置参数
     */
    public void startTimer(BaseNLTimerProvider.TimerProviderConfig config){
        if(config == null) return;
        // Unhooks this view from any previous provider before the provider is replaced.
        detachObserver();
        provider = createProvider(config);
        provider.addObserver(this);
        provider.start();
    }

    /**
     * 取消与 provider 的绑定
     */
    public void detachObserver(){
        if(provider != null){
            provider.removeObserver(this);
            provider.resetObserver();
        }
    }

    /**
     * Only stops the provider's timer; provider.pause() is not called, so resume() continues from
     * the last tick without deducting the paused time.
     */
    public void pause(){
        if(provider != null){
            provider.removeObserver(this);
            provider.resetObserver();
            provider.stop();
            suspended = true;
        }
    }

    public void resume(){
        if(provider != null && suspended ){
            if(savedObserver != null && savedTag != null){
                provider.setObserver(savedObserver,savedTag);
            }else {
                provider.addObserver(this);
            }
            provider.start();
            suspended = false;
        }
    }

    /**
     * After pause() has stopped the timer, provider.pause() stamps the time and sets running, so
     * the next start() subtracts the whole detached span. Example: detached with 30 s left and
     * reattached 10 s later, the countdown resumes with 20 s.
     */
    public void dispose(){
        pause();
        if(provider != null){
            provider.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dispose();
    }

    @Override
    public void onTick(@NonNull String formattedTimeString, String tag) {
        parseTime(formattedTimeString);
    }

    /**
     * 当接收 timer 回调的时候处理 显示时间
     * 显示时间的格式将在子类实现的时候自己控制
     * @param formattedTimeString   如果是 1天2时3分4秒  返回 01-02-03-04 或者 1-2-3-4
     */
    public void parseTime(String formattedTimeString){
        // Input with no dash is ignored.
        if(TextUtils.isEmpty(formattedTimeString) || !formattedTimeString.contains("-")) return;
        // Java's split drops trailing empty strings, so the provider's 01-02-03-04- yields exactly
        // four parts; any other count is ignored.
        String[] times = formattedTimeString.split("-");
        if(times.length == 4) {
            showTime(times[0], times[1], times[2], times[3]);
        }
    }

    public abstract void showTime(String day, String hour, String minute, String second);

    /**
     * 用于提供数据的 TimerProvider
     * @param config TimerProvider 的配置参数
     * @return 子类实现的 provider
     */
    @NonNull
    protected abstract BaseNLTimerProvider createProvider(BaseNLTimerProvider.TimerProviderConfig config);

    protected int getRootLayoutId(){
        return 0;
    }

    protected View getInflatedRootView(){return null;}

    /**
     * Removes this view from the provider once the countdown ends.
     */
    @Override
    public void onTimerFinished() {
        detachObserver();
    }
}
