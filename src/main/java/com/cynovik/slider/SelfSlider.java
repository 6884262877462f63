/*
 * A seek bar that maps a double range onto integer progress and paints its own rounded white thumb
 * carrying an mm:ss/mm:ss time label. Setting min, max or step recomputes the integer max and the
 * progress, while setting the value recomputes only the progress. Progress changes go to an
 * optional listener set through the overload of setOnSeekBarChangeListener. The thumb drawable is
 * transparent, so onDraw paints the visible pill.
 */
package com.cynovik.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.SeekBar;

import javax.annotation.Nullable;

public class SelfSlider extends AppCompatSeekBar {
    /**
     * Step count used when no positive step is set: the range is split into 256 equal parts.
     */
    private static int DEFAULT_TOTAL_STEPS=256;
    private  OnIndicatorSeekBarChangeListener  mIndicatorSeekBarChangeListener;
    private Paint mTextPaint;

    private Paint mThumbPaint;

    private  double  mMinValue=0;
    private  double  mMaxValue=0;
    private  double  mValue=0;
    private  double  mStep=0;
    /**
     * Step derived from the range; only updateAll writes it, and only while mStep is 0.
     */
    private  double  mStepCalculated=0;

    private  Rect  mProgressTextRect=new Rect();

    private int mThumbWidth = dp2px(60);
    private  int   mIndicatorWidth=dp2px(40);
    public SelfSlider(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        init();
    }
    void  setMaxValue(double  maxValue){
        this.mMaxValue=maxValue;
        updateAll();
    }

    void  setMinValue(double  minValue){
        this.mMinValue=minValue;
        updateAll();
    }

    void  setValue(double  value){
        this.mValue=value;
        updateValue();
    }

    void setStep(double step){
        this.mStep=step;
        updateAll();
    }

    /**
     * Converts integer progress back to a real value. The last position returns mMaxValue exactly,
     * because the ceil in getTotalSteps can push progress*step past the max. Example: min 0, max
     * 10 and step 3 give 4 steps; progress 4 would give 12 but returns 10.
     */
    public  double  toRealProgress(int  progress){
        if(progress==getMax())return  mMaxValue;
        return  progress*getStepValue()+mMinValue;
    }

    private void updateAll() {

        // Example: min 0, max 512 and step 0 give a derived step of 2 and so 256 steps.
        if(this.mStep==0){
            this.mStepCalculated= (this.mMaxValue-this.mMinValue)/DEFAULT_TOTAL_STEPS;
        }
        setMax(getTotalSteps());
        updateValue();
    }

    private void updateValue() {
        // Takes the value's fraction of the range, scales it by the step count and rounds to the
        // nearest step. Example: min 0, max 300, step 1 and value 75 give progress 75.
        setProgress((int)Math.round((this.mValue-this.mMinValue)/(this.mMaxValue-this.mMinValue)*getTotalSteps()));
    }

    private  int  getTotalSteps(){
       // Rounds up so a step that doesn't divide the range still reaches the max, e.g. range 10
       // with step 3 gives 4.
       return (int)Math.ceil((mMaxValue-mMinValue)/getStepValue());
    }
    private  double getStepValue(){
        // A positive explicit step wins; otherwise the step derived in updateAll is used.
        return  this.mStep>0?this.mStep:this.mStepCalculated;
    }
    private void init(){
        mTextPaint=new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#00574B"));
        mTextPaint.setTextSize(sp2px(8));

        //背景画笔
        mThumbPaint=new Paint();
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setColor(Color.WHITE);

        // Padding of half the thumb width on each side keeps the pill inside the view at both ends
        // of the track.
        setPadding(mThumbWidth/2,0,mThumbWidth/2,0);


        //seekbar滑动监听
        this.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("onProgressChanged", "onProgressChanged: "+progress );
                if (mIndicatorSeekBarChangeListener != null) {
                    mIndicatorSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mIndicatorSeekBarChangeListener != null) {
                    mIndicatorSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mIndicatorSeekBarChangeListener != null) {
                    mIndicatorSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
        
        
        // The replacement thumb is 60dp wide, matching mThumbWidth, with a fully transparent
        // paint.
        ShapeDrawable d = new ShapeDrawable(new RectShape());
        Paint shapePaint = d.getPaint();
        // 透明的滑块，由 onDraw 绘制
        shapePaint.setColor(0x00FFFFFF);
        d.setIntrinsicHeight(dp2px(10));
        d.setIntrinsicWidth(dp2px(60));

        setThumb(d);
        
    }
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The total is mMaxValue taken as whole seconds, truncated by the cast.
        String totalDurationStr=durationFormat((long)mMaxValue);
        Log.e("ddddd", "onDraw: "+"getProgress():"+getProgress() );
        String timeShow="00:00/"+totalDurationStr;
        // The two ends are handled apart so the left label reads exactly 00:00 or the full total.
        if(getProgress()==0){
            timeShow="00:00/"+totalDurationStr;
        }else  if(getProgress()==getMax()){
            timeShow=totalDurationStr+"/"+totalDurationStr;
        }else{
            // Example: max 300 seconds, step 1 and progress 75 give 75 seconds, shown as
            // 01:15/05:00.
            long showTime=Math.round(toRealProgress(getProgress()));
            long min=showTime/60;
            long second=showTime%60;
            String minStr=String.valueOf(showTime/60);
            String secStr=String.valueOf(showTime%60);
            timeShow=(min>=10?minStr:"0"+min)+":"+(second>=10?secStr:"0"+second)+"/"+durationFormat((long)mMaxValue);
        }
        mTextPaint.getTextBounds(timeShow, 0, timeShow.length(), mProgressTextRect);
        // percent runs from 0 to 1, and the pill's left edge runs from 0 to width minus thumb
        // width. Example: width 400, thumb 120 and percent 0.5 give a pill from 140 to 260, and
        // the text is centred inside it.
        float percent=(float)getProgress()/getMax();
        float x=getWidth()*percent+((mThumbWidth-mProgressTextRect.width())/2-(mThumbWidth*percent));

        // The baseline sits half the text height below the middle, so the text appears vertically
        // centred.
        float y=  getHeight() / 2f+(mProgressTextRect.height()/2f);
        RectF f=  new RectF(
                getWidth()*percent-(mThumbWidth*percent), 0,
                getWidth()*percent-(mThumbWidth*percent)+mThumbWidth, getHeight());
        // A corner radius far larger than the height rounds the ends fully, giving a pill shape.
        canvas.drawRoundRect(f, 1000, 1000, mThumbPaint);
        canvas.drawText(timeShow,x,y, mTextPaint);


    }

    /**
     * 设置拖动监听
     *
     * @param l
     */
    public void setOnSeekBarChangeListener(OnIndicatorSeekBarChangeListener l) {
        // An overload of the SeekBar setter: it only stores the listener that the inner listener
        // from init forwards to, so that inner listener stays in place.
        mIndicatorSeekBarChangeListener = l;
    }

    /**
     * 拖动监听接口
     */
    public interface OnIndicatorSeekBarChangeListener {

        /**
         * 拖动中
         *
         * @param seekBar
         * @param progress
         * @param fromUser
         */
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        /**
         * 开始拖动
         *
         * @param seekBar
         */
        void onStartTrackingTouch(SeekBar seekBar);

        /**
         * 结束拖动
         *
         * @param seekBar
         */
        void onStopTrackingTouch(SeekBar seekBar);
    };

    /**
     * Converts dp to pixels using the display density, truncating toward zero.
     */
    public int   dp2px(float dp){
        return  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());

    }
    private int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }


    /**
     * Formats whole seconds as mm:ss with two-digit zero padding. Minutes past 99 simply grow,
     * e.g. 6000 gives 100:00.
     */
    private String durationFormat(long duration){
        long min=duration/60;
        long second=duration%60;


        String minStr=String.valueOf(duration/60);
        String secStr=String.valueOf(duration%60);
        return (min>=10?minStr:"0"+min)+":"+(second>=10?secStr:"0"+second);
    }

}
