/*
 * Shows a calendar of study plan days, either as a month grid (calendarViewType 0) or a single
 * week row (calendarViewType 1). setDateList indexes the caller's study records by date string
 * into studyPlanDate. updateMonthDay then rebuilds every day cell in dateRL, looking each date up
 * in that map. The previous and next buttons move monthOffset, and the week and month labels
 * switch mode; each ends in updateMonthDay, so any change to these fields only shows after that
 * call. Each cell is a DayView that paints its own progress circle and day number.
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
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历view
 * */
public class StudyCalendarView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept for creating the DayView cells, which happens on every rebuild of the grid.
     */
    private final Context context;
    private TextView titleTV, weekTV, monthTV;
    private RelativeLayout dateRL;

    /**
     * Today's year, 1-based month and day of month. initView and setDateList overwrite these
     * defaults, and updateMonthDay compares each cell's date against them to mark today.
     */
    private int nowYear = 2021;
    private int nowMonth = 11;
    private int nowDay = 0;

    /**
     * Steps away from the current period, counted in months in month view and in weeks in week
     * view, because updateMonthDay adds it as MONTH or WEEK_OF_MONTH; every mode switch resets it
     * to 0.
     */
    private int monthOffset = 0;
    private JSONArray dateList;
    private int calendarViewType = 0;//0:月视图；1:周视图

    /**
     * Study records keyed by their studyDate string. updateMonthDay looks dates up in yyyy-MM-dd
     * form, so only keys written that way ever match a cell.
     */
    private final JSONObject studyPlanDate = new JSONObject();

    /**
     * Every constructor runs initView, so the layout is inflated and the current week drawn as
     * soon as the view is created.
     */
    public StudyCalendarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public StudyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public StudyCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Rebuilds all day cells from scratch for the current mode and offset, titles the view with
     * year and month, and resizes dateRL to fit the grid.
     */
    public void updateMonthDay() {
        if(calendarViewType == 0) {
            Calendar cal = Calendar.getInstance();
            // The offset is applied first and the date then set to the 1st, so cal walks from the
            // first day of the target month. It keeps the current time of day, which DayView later
            // compares with the clock.
            cal.add(Calendar.MONTH, monthOffset);
            cal.set(Calendar.DATE, 1);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            String format = sdf.format(cal.getTime());
            titleTV.setText(format);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH); //获取每月的具体日期（28-31）
            int dayOfWeek = (cal.get(Calendar.DAY_OF_WEEK)); //获取星期（1-7：日-六）
            int columnNum = 7;
            // Cell side is the screen width less 30dp, split into seven integer columns. For
            // example, a width of 1080 at density 3 gives (1080 - 90) / 7 = 141 pixels.
            int dayViewSize = (int) (Config.SCREEN_WIDTH - (30 * Config.DENSITY)) / columnNum;
            MyLog.i("StudyCalendarView1", "dayOfWeek:"+dayOfWeek);

            // Old cells are removed first; without this, repeated calls would stack new cells over
            // the previous period.
            dateRL.removeAllViews();
            dateRL.getLayoutParams().width = dayViewSize * columnNum;
            // Row count is the zero-based grid index of the last day divided by 7, plus one. A
            // 31-day month starting on Wednesday (dayOfWeek 4) ends at index 31 + 4 - 2 = 33,
            // giving 33 / 7 + 1 = 5 rows.
            dateRL.getLayoutParams().height = ((dayOfWeek + day - 2) / columnNum + 1) * dayViewSize;
            for (int i = 1; i <= day; i++) {
                String date = dateFormat.format(cal.getTime());
                MyLog.i("StudyCalendarView1", "date:"+date);
                MyLog.i("StudyCalendarView1", "studyPlanDate:"+studyPlanDate.getJSONObject(date));
                // Each cell is one pixel smaller than its slot, leaving a thin gap between
                // neighbours.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dayViewSize - 1, dayViewSize - 1);
                // Day i sits at zero-based index i + dayOfWeek - 2 in a Sunday-first grid, placed
                // by margins: column is index % 7 and row is index / 7. With dayOfWeek 4, day 1
                // lands at column 3, row 0.
                lp.setMargins(((i + dayOfWeek - 2) % columnNum * dayViewSize),
                        (i + dayOfWeek - 2) / columnNum * dayViewSize,
                        0, 0);

                DayView dayView = new DayView(context);
                dayView.setLayoutParams(lp);
                // Only the day number varies here, because year and month are fixed for the whole
                // loop.
                dayView.setToday(nowYear == year && nowMonth == month && nowDay == i);

                dayView.setText(String.valueOf(i));
                dayView.setStudyObject(studyPlanDate.getJSONObject(date));
                dayView.setTime(cal.getTime());
                dateRL.addView(dayView);
                // Advances cal so the next formatted key and time belong to day i + 1.
                cal.add(Calendar.DATE, 1);
            }
        } else if (calendarViewType == 1) {
            Calendar cal = Calendar.getInstance();
            // Here monthOffset counts weeks, moving the calendar that many weeks from today.
            cal.add(Calendar.WEEK_OF_MONTH, monthOffset);
            MyLog.i("StudyCalendarView1", "dayOfWeek4:"+TimeUtil.getDateString(cal.getTimeInMillis()));
            // Steps back to the Sunday of that week. From a Wednesday (4), this adds 1 - 4 = -3
            // days.
            cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
            MyLog.i("StudyCalendarView1", "dayOfWeek5:"+TimeUtil.getDateString(cal.getTimeInMillis()));
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            // The title shows the month of the week's Sunday, so a week running into the next
            // month is titled with the earlier one.
            String format = monthFormat.format(cal.getTime());
            titleTV.setText(format);
            int columnNum = 7;
            int dayViewSize = (int) (Config.SCREEN_WIDTH - (30 * Config.DENSITY)) / columnNum;

            dateRL.removeAllViews();
            dateRL.getLayoutParams().width = dayViewSize * columnNum;
            // A single row of seven cells.
            dateRL.getLayoutParams().height = dayViewSize;
            for (int i = 0; i < 7; i++) {
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                // Year, month and day are read for each date because the seven days can span two
                // months or two years.
                int day = StringUtil.toInt(dayFormat.format(cal.getTime()));
                MyLog.i("StudyCalendarView1", year+"年"+month+"月"+day+"日");
                String date = dateFormat.format(cal.getTime());
                MyLog.i("StudyCalendarView1", "date:"+date);
                MyLog.i("StudyCalendarView1", "studyPlanDate:"+studyPlanDate.getJSONObject(date));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dayViewSize - 1, dayViewSize - 1);
                // Cells sit side by side by left margin only; i stays below 7, so the modulo
                // leaves it unchanged.
                lp.setMargins(
                        (i % columnNum * dayViewSize) ,
                        0,
                        0, 0);

                DayView dayView = new DayView(context);
                dayView.setLayoutParams(lp);
                dayView.setToday(nowYear == year && nowMonth == month && nowDay == day);

                dayView.setText(String.valueOf(day));
                dayView.setStudyObject(studyPlanDate.getJSONObject(date));
                dayView.setTime(cal.getTime());
                dateRL.addView(dayView);
                cal.add(Calendar.DATE, 1);
            }
        }
    }

    /**
     * Inflates the layout into this view, wires the buttons and labels to onClick, records today's
     * date and draws the week view as the starting mode. dateRL and titleTV must be found before
     * updateMonthDay runs, since it writes to both.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_study_calendar, this);

        titleTV = findViewById(R.id.date_tv);
        findViewById(R.id.up_month_btn).setOnClickListener(this);
        findViewById(R.id.next_month_btn).setOnClickListener(this);

        weekTV = findViewById(R.id.week_tv);
        weekTV.setOnClickListener(this);
        monthTV = findViewById(R.id.month_tv);
        monthTV.setOnClickListener(this);

        dateRL = findViewById(R.id.date_rl);
        Calendar calendar=Calendar.getInstance();
        nowYear = calendar.get(Calendar.YEAR);
        nowMonth = calendar.get(Calendar.MONTH) + 1;
        nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        MyLog.i("StudyCalendarView1", "nowYear:"+nowYear);
        MyLog.i("StudyCalendarView1", "nowMonth:"+nowMonth);
        MyLog.i("StudyCalendarView1", "nowDay:"+nowDay);
        calendarViewType = 1;
        updateMonthDay();
    }

    /**
     * Replaces all study records and sets the mode in one step, then re-reads today's date and
     * redraws. The map is cleared first, so dates missing from the new list lose their marks. A
     * null list leaves the map empty, and a repeated studyDate keeps the later record. Every
     * element must be a JSONObject, or the cast in the loop throws ClassCastException.
     */
    public void setDateList(JSONArray dateList, int calendarViewType) {
        this.dateList = dateList;
        this.calendarViewType = calendarViewType;
        studyPlanDate.clear();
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
        // Previous and next move one step of the current mode, a month or a week. The week and
        // month labels highlight the chosen label, switch mode and return to the current period.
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
            case R.id.week_tv: {
                weekTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                weekTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit, null));
                monthTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
                monthTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));

                calendarViewType = 1;
                monthOffset = 0;
                updateMonthDay();
                break;
            }
            case R.id.month_tv:{
                weekTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.to_ming, null));
                weekTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                monthTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                monthTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit, null));

                calendarViewType = 0;
                monthOffset = 0;
                updateMonthDay();
                break;
            }

        }
    }

    /**
     * Switches mode from code, restyling both labels and returning to the current period. Asking
     * for the mode already set returns early, keeping the offset and the drawn cells.
     */
    public void setCalendarViewType(int calendarViewType) {
        if(this.calendarViewType == calendarViewType){
            return;
        }
        this.calendarViewType = calendarViewType;
        if(calendarViewType == 1) {
            weekTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
            weekTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit, null));
            monthTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.gray_bg, null));
            monthTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
        } else {
            weekTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.gray_bg, null));
            weekTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
            monthTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
            monthTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit, null));
        }
        monthOffset = 0;
        updateMonthDay();

    }

    /**
     * One calendar cell that draws itself from fields set before it is added: the day text,
     * whether it is today, its date-time and the study record for that date, if any.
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
         * Paints over whatever super.draw produced. With a study record, a date earlier than now
         * shows progress and a later date a light-blue disc; cells without a record show only the
         * number. Because time carries the time of day when the grid was built, today's cell is
         * already earlier than now when drawn and takes the progress branch.
         */
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            float cx = this.getWidth() / 2f;
            float cy = this.getHeight() / 2f;
            // Radius leaves a 7dp inset matching rectOffset, so circles and progress arcs cover
            // the same area.
            float r = cx - (7 * Config.DENSITY);
            float rectOffset = 7 * Config.DENSITY;
            if(studyObject != null) {
                int color = Color.rgb(106, 172, 41);//科普绿
                if(System.currentTimeMillis() > time.getTime()) {
                    // A record with any completion gets a progress pie; one with none gets a solid
                    // disc in head_back_blue for today and text2 otherwise.
                    if(studyObject.getIntValue("completionProgress") > 0) {
                        float gl = studyObject.getFloat("completionProgress");
                        float allTime = studyObject.getIntValue("taskProgress");
                        // Completed share of the task in degrees: completion 3 of 4 gives 0.75 ×
                        // 360 = 270. The next line forces a full 360 once completion reaches the
                        // task total, which also covers a task total of 0, where the division
                        // yields infinity.
                        int bfb = (int) ((gl / allTime) * 360);//完成度数
                        bfb = gl - allTime >= 0 ? 360 : bfb;
                        //画已完成扇形
                        int color2 = ResourcesCompat.getColor(getResources(), R.color.text2, null);
                        if(isToday) {
                            color2 = ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null);
                        }
                        if (bfb < 360) {
                            // The oval uses the width for both sides, relying on the square cells
                            // that updateMonthDay creates.
                            RectF oval = new RectF(rectOffset, rectOffset, this.getWidth() - rectOffset, this.getWidth() - rectOffset);
                            //创建画笔
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);    //取消锯齿
                            paint.setTextSize(1);        //字体大小
                            paint.setColor(color);    //画笔的颜色
                            // The completed part is drawn in green from 0 degrees (the right-hand
                            // side), clockwise, and the remainder fills the rest in color2; 270
                            // completed leaves a 90-degree slice.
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
                            // A full 360-degree sweep fills the whole disc in green.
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
                    // Dates still ahead of now show this disc whatever their progress.
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.rgb(147, 189, 231));
                    canvas.drawCircle(cx, cy, r, paint);//画实心圆
                }
            }
            Paint paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint2.setTextSize(16 * Config.DENSITY);//设置字体大小
            // Number colour: red for today, white over a coloured disc, and text1 on an empty
            // cell.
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
            // Baseline that centres the font's top-to-bottom height in the cell. fontMetrics.top
            // is negative, so subtracting it moves from the top of the centred box down to the
            // baseline; the text is then raised by 1dp.
            float y = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2f - fontMetrics.top - 1 * Config.DENSITY;
            canvas.drawText(text, x, y, paint2);//规定绘制的位置


        }

    }
}
