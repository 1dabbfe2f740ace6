/*
 * Shows one month of study plan days as a Sunday-first grid inside a view inflated from
 * view_study_calendar. setDateList adds study records to studyPlanDate keyed by date string.
 * updateMonthDay then rebuilds every day cell in dateRL for the month selected by monthOffset,
 * looking each date up in that map. The previous and next buttons change monthOffset by one and
 * redraw. Each cell is a DayView that paints a progress circle for days with a record, then its
 * day number.
 */
package com.calravan.ytb.studyClock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历view
 * */
public class StudyCalendarViewBackup extends LinearLayout implements View.OnClickListener {

    private final Context context;
    private TextView titleTV;
    private RelativeLayout dateRL;

    /**
     * Today's date, overwritten in initView and setDateList; a cell is marked as today only when
     * all three match.
     */
    private int nowYear = 2021;
    private int nowMonth = 11;
    private int nowDay = 0;

    /**
     * Months away from the current month: 0 is this month, negative values are earlier months.
     */
    private int monthOffset = 0;
    private JSONArray dateList;

    /**
     * Study records keyed by studyDate. Cells look up keys in yyyy-MM-dd form, so other formats
     * never match.
     */
    private final JSONObject studyPlanDate = new JSONObject();

    public StudyCalendarViewBackup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public StudyCalendarViewBackup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public StudyCalendarViewBackup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Builds the grid for the month at monthOffset. It titles the view yyyy-MM, sizes dateRL to
     * whole rows of seven cells and adds one DayView per day, stepping cal one day per cell so
     * each gets its own date key and time.
     */
    public void updateMonthDay() {

        Calendar cal = Calendar.getInstance();
        // Offset first, then day 1, so the loop starts on the first of the target month at the
        // current time of day.
        cal.add(Calendar.MONTH, monthOffset);
        cal.set(Calendar.DATE, 1);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String format = sdf.format(cal.getTime());
        titleTV.setText(format);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH); //获取每月的具体日期（28-31）
        int dayOfWeek = (cal.get(Calendar.DAY_OF_WEEK)); //获取星期（1-7：日-六）
        // Seven equal columns across the screen width less 30dp, in integer pixels.
        int dayViewSize = (int) (Config.SCREEN_WIDTH - (30 * Config.DENSITY)) / 7;
        MyLog.i("StudyCalendarView1", "dayOfWeek:"+dayOfWeek);

        dateRL.removeAllViews();
        dateRL.getLayoutParams().width = dayViewSize * 7;
        // Rows needed: a 30-day month starting on Saturday (dayOfWeek 7) ends at index 30 + 7 - 2
        // = 35, so 35 / 7 + 1 = 6 rows.
        dateRL.getLayoutParams().height = ((dayOfWeek + day - 2) / 7 + 1) * dayViewSize;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 1; i <= day; i++) {
            String date = sf.format(cal.getTime());
            MyLog.i("StudyCalendarView1", "date:"+date);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dayViewSize - 1, dayViewSize - 1);
            // Column and row come from the zero-based index i + dayOfWeek - 2. Day 1 of a
            // Saturday-start month is index 6, the last column of row 0.
            lp.setMargins(((i + dayOfWeek - 2) % 7 * dayViewSize),
                    (i + dayOfWeek - 2) / 7 * dayViewSize,
                    0, 0);

            DayView dayView = new DayView(context);
            dayView.setLayoutParams(lp);
            dayView.setToday(nowYear == year && nowMonth == month && nowDay == i);

            dayView.setText(String.valueOf(i));
            dayView.setStudyObject(studyPlanDate.getJSONObject(date));
            dayView.setTime(cal.getTime());
            dateRL.addView(dayView);
            cal.add(Calendar.DATE, 1);
        }
    }

    /**
     * Inflates the layout, wires the two step buttons, records today's date and draws the current
     * month. The views must be found before updateMonthDay, which writes to them.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_study_calendar, this);

        titleTV = findViewById(R.id.date_tv);
        findViewById(R.id.up_month_btn).setOnClickListener(this);
        findViewById(R.id.next_month_btn).setOnClickListener(this);

        dateRL = findViewById(R.id.date_rl);
        Calendar calendar=Calendar.getInstance();
        nowYear = calendar.get(Calendar.YEAR);
        nowMonth = calendar.get(Calendar.MONTH) + 1;
        nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        MyLog.i("StudyCalendarView1", "nowYear:"+nowYear);
        MyLog.i("StudyCalendarView1", "nowMonth:"+nowMonth);
        MyLog.i("StudyCalendarView1", "nowDay:"+nowDay);
        updateMonthDay();
    }

    /**
     * Adds the records to the map without clearing it, so dates from earlier calls keep their
     * marks unless a record with the same studyDate replaces them. A null list only refreshes
     * today's date and redraws. Elements must be JSONObject, or the cast in the loop throws
     * ClassCastException.
     */
    public void setDateList(JSONArray dateList) {
        this.dateList = dateList;
        if(dateList != null) {
            for (JSONObject studyObject : (Iterable<JSONObject>) (Iterable) dateList) {
                studyPlanDate.put(studyObject.getString("studyDate"), studyObject);
            }
        }

        Calendar calendar=Calendar.getInstance();
        nowYear = calendar.get(Calendar.YEAR);
        nowMonth = calendar.get(Calendar.MONTH) + 1;
        nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        updateMonthDay();
        MyLog.i("setDateList", "studyPlanDate:"+studyPlanDate);
    }

    @Override
    public void onClick(View view) {
        // Each button moves one month and rebuilds the grid.
        switch (view.getId()) {
            case R.id.up_month_btn: {
                monthOffset -= 1;
                updateMonthDay();
                break;
            }
            case R.id.next_month_btn: {
                monthOffset += 1;
                updateMonthDay();
                break;
            }

        }
    }

    /**
     * One day cell holding its number, today flag, date-time and optional study record, all set
     * before it is added to the grid.
     */
    private static class DayView extends View {

        public DayView(Context context) {
            super(context);
        }

        private boolean isToday;
        private String text = "";
        private JSONObject studyObject;
        private Date time;

        public void setToday(boolean today) {
            isToday = today;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setStudyObject(JSONObject studyObject) {
            this.studyObject = studyObject;
        }

        public Date getTime() {
            return time;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        /**
         * Draws over super.draw's output. A cell with a record shows a progress pie or a disc,
         * chosen by whether its time is before now and whether any completion is recorded; the day
         * number is drawn last so it sits on top.
         */
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            float cx = this.getWidth() / 2f;
            float cy = this.getHeight() / 2f;
            float r = cx - (7 * Config.DENSITY);
            float rectOffset = 7 * Config.DENSITY;
            if(studyObject != null) {
                int color = Color.rgb(106, 172, 41);//科普绿
                if(System.currentTimeMillis() > time.getTime()) {
                    if(studyObject.getIntValue("completionProgress") > 0) {
                        float gl = studyObject.getFloat("completionProgress");
                        float allTime = studyObject.getIntValue("taskProgress");
                        // Degrees completed: completion 1 of 4 gives 0.25 × 360 = 90. The next
                        // line makes it 360 when completion meets or passes the task total,
                        // including a total of 0.
                        int bfb = (int) ((gl / allTime) * 360);//完成度数
                        bfb = gl - allTime >= 0 ? 360 : bfb;
                        //画已完成扇形
                        int color2 = ResourcesCompat.getColor(getResources(), R.color.text2, null);
                        if(isToday) {
                            color2 = ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null);
                        }
                        if (bfb < 360) {
                            // Width is used for both sides of the oval, as the cells are square.
                            RectF oval = new RectF(rectOffset, rectOffset, this.getWidth() - rectOffset, this.getWidth() - rectOffset);
                            //创建画笔
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);    //取消锯齿
                            paint.setTextSize(1);        //字体大小
                            paint.setColor(color);    //画笔的颜色
                            canvas.drawArc(oval, 0, bfb, true, paint);
                            paint.setColor(color2);
                            canvas.drawArc(oval, bfb, (360 - bfb), true, paint);
                        } else {
                            RectF oval = new RectF(rectOffset, rectOffset, this.getWidth() - rectOffset, this.getWidth() - rectOffset);
                            //创建画笔
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);    //取消锯齿
                            paint.setTextSize(1);        //字体大小
                            paint.setColor(color);    //画笔的颜色
                            canvas.drawArc(oval, 0, bfb, true, paint);
                        }
                    } else {
                        if (isToday) {
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                            canvas.drawCircle(cx, cy, r, paint);//画实心圆
                        } else {
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setColor(ResourcesCompat.getColor(getResources(), R.color.text2, null));
                            canvas.drawCircle(cx, cy, r, paint);//画实心圆
                        }
                    }
                } else {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.rgb(147, 189, 231));
                    canvas.drawCircle(cx, cy, r, paint);//画实心圆
                }
            }
            Paint paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint2.setTextSize(16 * Config.DENSITY);//设置字体大小
            // Red for today, white over a disc and text1 on an empty cell.
            if (isToday) {//当天日期红色显示
                paint2.setColor(ResourcesCompat.getColor(getResources(), R.color.red, null));//设置颜色
            } else if(studyObject != null){
                paint2.setColor(ResourcesCompat.getColor(getResources(), R.color.white, null));//设置颜色
            } else {
                paint2.setColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));//设置颜色
            }
            Rect rect2 = new Rect();
            // 获取字体的外接矩形
            paint2.getTextBounds(text, 0, text.length(), rect2);
            Paint.FontMetrics fontMetrics = paint2.getFontMetrics();
            // 文字基线在y轴上的坐标
            float x = (getMeasuredWidth() - rect2.width()) / 2f - rect2.width() / 10f;
            // Centres the font height vertically; fontMetrics.top is negative, so subtracting it
            // reaches the baseline, which is then lifted 1dp.
            float y = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2f - fontMetrics.top - 1 * Config.DENSITY;
            canvas.drawText(text, x, y, paint2);//规定绘制的位置


        }

    }
}
