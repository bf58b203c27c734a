/*
 * Drags a clip view across a day view, turns the drop position into new clip times, and pages days
 * when the clip is pushed past a side edge. The caller sets the dragged view, the clip, the day
 * views, the fragment and the two vertical thresholds, and calling setmOriginDayView switches on
 * dragging. While dragging, onInterceptTouchEvent claims the gesture so onTouchEvent moves,
 * releases or cancels the clip view. Moving near the top or bottom threshold scrolls the day view,
 * and moving past a side edge starts a one-second timer. That timer repeatedly asks the fragment
 * for the previous or next day. Releasing snaps the start to a quarter hour, updates the clip and
 * hands it to the day view, while cancelling only removes the floating view.
 */
package com.jaldevia.swan.view.daypager;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.fragment.clip.list.ClipListDayFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.ClipEventView;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CustomerRelativeLayout extends RelativeLayout{
    private DayView dayView;
    /**
     * Raw screen Y at or above which a move scrolls the day view back toward its top;
     * bottomDistance is the matching lower threshold.
     */
    private int topDistance;
    private int bottomDistance;
    private ClipEventView clipItemView;
    private NewClip selectedClip;
    private DayView originDayView;
    private ClipListDayFragment fragmentListener;
    /**
     * Set only by setmOriginDayView and cleared by stopDragging; while true this layout intercepts
     * every touch event.
     */
    private boolean dragging=false;
    private Timer leftTimer;
    /**
     * Guards keep at most one timer per direction alive, so repeated move events do not stack
     * timers.
     */
    private boolean leftTimerRunning=false;
    private Timer rightTimer;
    private boolean rightTimerRunning=false;

    /**
     * Timer tasks run on the timer's own thread, so they post here and the day change runs on the
     * thread that created this handler. Each message steps one day back from the current dayView's
     * date.
     */
    private Handler leftHandler = new Handler()  {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //通知界面
                case 291:
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dayView.getmDate().getTime());
                    calendar.add(Calendar.DATE, -1);
                    fragmentListener.gotoDate(calendar.getTime());
                    break;
            }
        }
    };

    /**
     * Same as leftHandler but steps one day forward.
     */
    private Handler rightHandler = new Handler()  {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //通知界面
                case 291:
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dayView.getmDate().getTime());
                    calendar.add(Calendar.DATE, 1);
                    fragmentListener.gotoDate(calendar.getTime());
                    break;
            }
        }
    };

    public CustomerRelativeLayout(Context context) {
        super(context);
        this.context=context;
    }

    public CustomerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public CustomerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    /**
     * Acts only while a clip view is attached; up commits the drop, move repositions the view,
     * cancel discards it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("TAG", "onTouchEvent333333333333333333: "+event.getAction()+event.getRawX());
        if(clipItemView!=null){
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    releaseClipItem();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveClipItem(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancelClipItem();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private int downX;
    private int downY;
    private Context context;

    /**
     * Records the pointer position on down as the reference for the first move delta. Once
     * dragging is on, returning true routes the rest of the gesture to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("TAG", "onInterceptTouchEvent: 66666666666666666"+(clipItemView!=null)+ev.getAction()+dragging+ev.getRawX());
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            downX = (int) ev.getRawX();
            downY = (int) ev.getRawY();
        }else if(ev.getAction()==MotionEvent.ACTION_UP){
            // An up arriving here during a drag commits the drop directly.
            if(dragging){
                releaseClipItem();
            }
        }
        return dragging?true:super.onInterceptTouchEvent(ev);
    }

    public void setmClipItemView(ClipEventView view){
        clipItemView=view;
    }

    public void setmDayView(DayView view){
        this.dayView=view;
    }

    /**
     * Starting a drag: the origin view is kept to tell moveClip which day the clip left, and the
     * current day view starts as that same view.
     */
    public void setmOriginDayView(DayView view){
        originDayView=view;
        dayView=view;
        dragging=true;
    }

    public void setmSelectedClip(NewClip clip){
        selectedClip=clip;
    }

    public void setFragment(ClipListDayFragment fragment){
        fragmentListener=fragment;
    }

    public void setTopDistance(int distance){
        topDistance = distance;
    }

    public void setBottomDistance(int distance){
        bottomDistance = distance;
    }

    /**
     * Moves the clip view by the pointer delta since the previous event, then checks the side
     * edges for day paging and the vertical thresholds for auto-scroll. Finally it applies the
     * position as margins and stores the current pointer as the next reference.
     */
    private void moveClipItem(MotionEvent event){
        int moveX = (int) event.getRawX();
        int moveY = (int) event.getRawY();

        // 移动的相对距离
        int dX = moveX - downX;
        int dY = moveY - downY;

        // 获得移动后的四个个坐标点
        int l = clipItemView.getLeft() + dX;
        int t = clipItemView.getTop() + dY;
        int r = clipItemView.getRight() + dX;
        int b = clipItemView.getBottom() + dY;
        Log.d("TAG", "onInterceptTouchEvent: dx="+dX+";dy="+dY);
        Log.d("TAG", "onInterceptTouchEvent: getLeft()="+clipItemView.getLeft()+";getTop()="+clipItemView.getTop()+";getRight()="+clipItemView.getRight()+";getBottom()="+clipItemView.getBottom());

        // Paging back starts once more than half the clip's width has left the layout's left edge;
        // e.g. with a 200 px wide clip, a left of -101 triggers it.
        if(l<-(clipItemView.getWidth()/2)){
            if(rightTimerRunning){
                rightTimerRunning=false;
                rightTimer.cancel();
            }
            if(!leftTimerRunning){
                // A cancelled Timer cannot be rescheduled, so a new one is made; delay 0 pages
                // immediately, then every 1000 ms while the clip stays out.
                leftTimer = new Timer();
                leftTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        leftHandler.sendEmptyMessage(291);
                    }
                }, 0, 1000);
                leftTimerRunning=true;
            }
        }else if(r>(getWidth()+clipItemView.getWidth()/2)){
            if(leftTimerRunning){
                leftTimerRunning=false;
                leftTimer.cancel();
            }
            if(!rightTimerRunning){
                rightTimer = new Timer();
                rightTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        rightHandler.sendEmptyMessage(291);
                    }
                }, 0, 1000);
                rightTimerRunning=true;
            }
        }else{
            if(leftTimerRunning){
                leftTimerRunning=false;
                leftTimer.cancel();
            }
            if(rightTimerRunning){
                rightTimerRunning=false;
                rightTimer.cancel();
            }
        }
        // Near the top the clip is pinned just below the top padding, and the day view scrolls its
        // origin toward zero. The scroll runs only when no scroll is already in progress, so
        // repeated moves do not restart it.
        if(event.getRawY()<=topDistance){
            t=dayView.getmPaddingTop();
            b=t+clipItemView.getHeight();

            if (dayView.getmScroller().isFinished() ) {
                // Duration scales with the distance left; e.g. origin y -1000 with 2000 px of
                // scrollable height gives 1000/2000*5000 = 2500 ms.
                dayView.getmScroller().startScroll(0,
                        (int) dayView.getmCurrentOrigin().y,
                        0,
                        (int) -dayView.getmCurrentOrigin().y,
                        (int) (-dayView.getmCurrentOrigin().y / (dayView.getTotalHeight() - dayView.getHeight()) * 5000));
                dayView.invalidate();
            }
        }else if(event.getRawY()>=bottomDistance){
            b=dayView.getHeight()-dayView.getmDefaultPaddingTop();
            t=b-clipItemView.getHeight();
            if (dayView.getmScroller().isFinished() ) {
                dayView.getmScroller().startScroll(0,
                        (int) dayView.getmCurrentOrigin().y,
                        0,
                        (int) (dayView.getHeight() - dayView.getTotalHeight()-dayView.getmCurrentOrigin().y),
                        (int) ((dayView.getTotalHeight()+dayView.getmCurrentOrigin().y - dayView.getHeight()) / (dayView.getTotalHeight() - dayView.getHeight()) * 5000));
                dayView.invalidate();
            }
        }else{
            // Between the thresholds any auto-scroll stops at once.
            dayView.getmScroller().forceFinished(true);
        }
        Log.d("TAG", "onInterceptTouchEvent: l="+l+";t="+t+";r="+r+";b="+b);

        // New wrap-content params replace the old ones, and the position lives only in the left
        // and top margins.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.setMargins(l, t, 0,  0);
        clipItemView.setLayoutParams(rlp);

        // 记录移动后的位置
        downX = (int) event.getRawX();
        downY = (int) event.getRawY();
        clipItemView.postInvalidate();
    }

    /** Ends the drag: the paging timers stop. */
    private void stopDragging(){
        dragging=false;
        if(leftTimerRunning){
            leftTimerRunning=false;
            leftTimer.cancel();
        }
        if(rightTimerRunning){
            rightTimerRunning=false;
            rightTimer.cancel();
        }
    }

    /**
     * Drops the floating view without touching the clip's times.
     */
    private void cancelClipItem(){
        stopDragging();
        ((ViewGroup) (clipItemView.getParent())).removeView(clipItemView);
        clipItemView=null;
    }

    /**
     * If the clip's bottom, measured in content coordinates, lies within the 24 hour rows below
     * the top padding, the drop is committed. Otherwise the floating view is only removed.
     */
    private void releaseClipItem(){
        stopDragging();

        if(clipItemView.getBottom() - dayView.getmCurrentOrigin().y
                <= dayView.getRowHeight()*24+dayView.getmPaddingTop()){
            // Clips without an exact time get a fixed one-hour slot at the snapped start; their
            // original date comes from getStartDate rather than getStartTime.
            if(selectedClip.isNotAccuracyTime()){
                try {
                    Date originStartDate = ISO8601Utils.parse(selectedClip.getStartDate(),new ParsePosition(0));
                    Calendar caldroidCalendar = Calendar.getInstance();
                    caldroidCalendar.setTime(dayView.getmDate().getTime());
                    // Hours from the top of the day; e.g. a top 950 px into the content with 100
                    // px rows gives 9.5, so hour 9.
                    float startTime = (clipItemView.getTop() - dayView.getmCurrentOrigin().y-dayView.getmPaddingTop()) / dayView.getRowHeight();
                    Calendar cal = Calendar.getInstance();
                    cal.set(caldroidCalendar.get(Calendar.YEAR), caldroidCalendar.get(Calendar.MONTH), caldroidCalendar.get(Calendar.DAY_OF_MONTH));
                    cal.set(Calendar.HOUR_OF_DAY, (int) startTime);
                    // sec holds the minutes of the hour, rounded to the nearest quarter; 9.5 gives
                    // 30, so 9:30, while 9.9 gives 54, which is 52.5 or more, so 10:00.
                    float sec = startTime%1*60;
                    if(sec<7.5){
                        sec = 0;
                    }else if(sec<22.5){
                        sec= 15;
                    }else if(sec<37.5){
                        sec =30;
                    }else if(sec<52.5){
                        sec=45;
                    }else{
                        sec=0;
                        cal.add(Calendar.HOUR_OF_DAY,1);
                    }
                    cal.set(Calendar.MINUTE, (int) sec);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    // The level is reset to 0 and the end is set one hour after the snapped start.
                    selectedClip.setLevel(0);
                    selectedClip.setStartTime(ISO8601Utils.format(cal.getTime(),false));
                    cal.add(Calendar.HOUR_OF_DAY,1);
                    selectedClip.setEndTime(ISO8601Utils.format(cal.getTime(),false));
                    Dialog mDialog= LoadingDialogUtil.createLoadingDialog(context,"");
                    mDialog.show();
                    // When the day formatter shows the same day for the old start and the new
                    // start, null is passed instead of the origin day view.
                    if(DateFormats.DateFormatter.format(originStartDate).equals(DateFormats.DateFormatter.format(cal.getTime()))){
                        dayView.moveClip(originStartDate,selectedClip,mDialog,null);
                    }else{
                        dayView.moveClip(originStartDate, selectedClip, mDialog, originDayView);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ((ViewGroup) clipItemView.getParent()).removeView(clipItemView);
                clipItemView=null;
            }else{
                // Exact-time clips keep their duration, and the start snap is adjusted so the
                // clip's bottom never passes midnight ending the shown day.
                try {
                    Date originStartDate = ISO8601Utils.parse(selectedClip.getStartTime(),new ParsePosition(0));
                    Date originEndDate = ISO8601Utils.parse(selectedClip.getEndTime(),new ParsePosition(0));

                    Calendar caldroidCalendar = Calendar.getInstance();
                    caldroidCalendar.setTime(dayView.getmDate().getTime());

                    // originStart is reused to hold the time at the clip's dropped bottom edge on
                    // the shown day.
                    Calendar originStart = Calendar.getInstance();
                    originStart.set(caldroidCalendar.get(Calendar.YEAR), caldroidCalendar.get(Calendar.MONTH), caldroidCalendar.get(Calendar.DAY_OF_MONTH),0,0,0);
                    float endTime = (clipItemView.getBottom() - dayView.getmCurrentOrigin().y - dayView.getmPaddingTop()) / dayView.getRowHeight();
                    // A bottom exactly on the last row boundary means midnight of the next day.
                    if(endTime==24){
                        originStart.add(Calendar.DAY_OF_MONTH,1);
                    }else{
                        originStart.set(Calendar.HOUR_OF_DAY, (int) endTime);
                        originStart.set(Calendar.MINUTE, (int) (endTime%1*60));
                        originStart.set(Calendar.SECOND, (int) (endTime%1*60%1*60));
                        originStart.set(Calendar.MILLISECOND, (int) (endTime%1*60%1*60%1*1000));
                    }

                    // Midnight at the end of the shown day, the limit the shifted bottom is
                    // checked against.
                    Calendar originEnd = Calendar.getInstance();
                    originEnd.set(caldroidCalendar.get(Calendar.YEAR), caldroidCalendar.get(Calendar.MONTH), caldroidCalendar.get(Calendar.DAY_OF_MONTH)+1,0,0,0);
                    originEnd.set(Calendar.MILLISECOND,0);

                    float startTime = (clipItemView.getTop() - dayView.getmCurrentOrigin().y - dayView.getmPaddingTop()) / dayView.getRowHeight();
                    Calendar cal = Calendar.getInstance();
                    cal.set(caldroidCalendar.get(Calendar.YEAR), caldroidCalendar.get(Calendar.MONTH), caldroidCalendar.get(Calendar.DAY_OF_MONTH));
                    cal.set(Calendar.HOUR_OF_DAY, (int) startTime);
                    // Each branch moves the bottom by the same shift as the snapped top; if that
                    // passes midnight, the next lower quarter is used. E.g. with the bottom at
                    // 23:58 and the top's minutes at 55, rounding up adds 5 minutes, reaching
                    // 00:03, so the minutes become 45.
                    float sec = startTime % 1 * 60;
                    if (sec < 7.5) {
                        sec = 0;
                    } else if (sec < 22.5) {
                        originStart.add(Calendar.MILLISECOND, (int) ((15 - sec) * 60 * 1000));
                        if (originStart.getTimeInMillis() > originEnd.getTimeInMillis()) {
                            sec = 0;
                        } else {
                            sec = 15;
                        }
                    } else if (sec < 37.5) {
                        originStart.add(Calendar.MILLISECOND, (int) ((30 - sec) * 60 * 1000));
                        if (originStart.getTimeInMillis() > originEnd.getTimeInMillis()) {
                            sec = 15;
                        } else {
                            sec = 30;
                        }
                    } else if (sec < 52.5) {
                        originStart.add(Calendar.MILLISECOND, (int) ((45 - sec) * 60 * 1000));
                        if (originStart.getTimeInMillis() > originEnd.getTimeInMillis()) {
                            sec = 30;
                        } else {
                            sec = 45;
                        }
                    } else {
                        originStart.add(Calendar.MILLISECOND, (int) ((60 - sec) * 60 * 1000));
                        if (originStart.getTimeInMillis() > originEnd.getTimeInMillis()) {
                            sec = 45;
                        } else {
                            sec = 0;
                            cal.add(Calendar.HOUR_OF_DAY, 1);
                        }
                    }
                    cal.set(Calendar.MINUTE, (int) sec);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    selectedClip.setStartTime(ISO8601Utils.format(cal.getTime(), false));
                    Calendar end = Calendar.getInstance();
                    // The end keeps the original start-to-end length; e.g. a 90 minute clip
                    // snapped to 14:15 ends at 15:45.
                    end.setTimeInMillis(cal.getTimeInMillis() + originEndDate.getTime() - originStartDate.getTime());
                    selectedClip.setEndTime(ISO8601Utils.format(end.getTime(), false));
                    Dialog mDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                    mDialog.show();
                    if (DateFormats.DateFormatter.format(originStartDate).equals(DateFormats.DateFormatter.format(cal.getTime()))) {
                        dayView.moveClip(originStartDate, selectedClip, mDialog, null);
                    } else {
                        dayView.moveClip(originStartDate, selectedClip, mDialog, originDayView);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ((ViewGroup) (clipItemView.getParent())).removeView(clipItemView);
                clipItemView=null;
            }
        }else{
            ((ViewGroup) (clipItemView.getParent())).removeView(clipItemView);
            clipItemView=null;
        }
    }
}
