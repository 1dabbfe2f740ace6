/*
 * Shows a countdown of days, hours, minutes and seconds as styled HTML text that ticks once per
 * second on the view's own message queue. Callers load the units with setTimes, pick a text layout
 * with settype, then call beginRun. Each run call takes off one second, redraws, and posts itself
 * again after 1000 ms while run is true. Once stopRun is called or every unit reaches zero, run is
 * cleared, and the next posted call removes pending callbacks instead of redrawing.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView  implements Runnable {  
    
    private long mday, mhour, mmin, msecond ;
    private final SpannableString msp = null;
    private boolean run = false;
    private boolean isyici=true;
    private String name;//名字
    private int type=0;//状态
    private String dangtime;//当前时间

    public TimerTextView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
     
     /** 
      * 收到日期改变传来的信息 
      */  
     public void setTimes(long[] longs){
    	// longs must hold at least four values in the order day, hour, minute, second, or this
    	// throws ArrayIndexOutOfBoundsException; it neither starts nor redraws the timer.
    	mday=longs[0];
    	mhour=longs[1];
    	mmin=longs[2];
    	msecond=longs[3];
     }
     public void setTimes(long[] longs, String time, String name){
    	 mday=longs[0];
    	 mhour=longs[1];
    	 mmin=longs[2];  
    	 msecond=longs[3];
    	 this.name=name;
    	 this.dangtime=time;//当前时间
     }
    
    /** 
      * 时间换算 
      */  
     private void ComputeTime()  {   
         // Borrows downward one unit at a time and stops the timer once every unit has reached
         // zero, so days never go negative.
         if (mday <= 0 && mhour <= 0 && mmin <= 0 && msecond <= 0) {
             run = false;
             return;
         }
         msecond--;   
         if(msecond < 0){   
             mmin--;   
             msecond = 59;   
             if(mmin < 0){   
                 mmin = 59;   
                 mhour = mhour - 1;   
                 if(mhour < 0){   
                 	mhour = 23;   
                    mday = mday - 1;   
                 }   
             }   
         }   
     }     
       
     public boolean isRun() {   
         return run;   
     }   
     
     public void beginRun(){
     	 // Dropping any pending tick keeps a single chain of posted callbacks; calling beginRun
     	 // twice without this would count two seconds per second.
     	 removeCallbacks(this);
     	 run = true;
     	 // The first tick runs at once, so the first text shown is already one second below the
     	 // loaded time.
     	 run();
     }
     
     /**
      * 设置状态
      * @param type 状态分为离活动开始，离活动结束，倒计时。
      */
     public void settype(int type){
    	 this.type=type;
     }
     
     public void stopRun(){
      	 // Only clears the flag; a tick already posted still fires once, sees run false and
      	 // removes callbacks without changing the text.
      	 run = false;
     }
     
     /** 
      * 计时器开始方法 
      */  
     public void run() {  
         if (run) {   
             if(isyici){ 
            	 isyici=false;
                    // If every unit is already zero, ComputeTime clears run without decrementing,
                    // this tick still shows the zeros and posts once more, and that next call
                    // stops the timer.
                    ComputeTime();   
                    String value="";
                    if(type==10){
                   	 value="<font color=\"#4c4c4c\">"+name+"    今天:</font>"+"<big size=\"16\">"+dangtime
                   			 +"</big><font color=\"#4c4c4c\">  倒计时</font>"+"<big size=\"16\">"+mhour+"</big><font color=\"#4c4c4c\">时</font>"+
                   			 "<big size=\"16\">"+mmin+"</big><font color=\"#4c4c4c\">分</font>";
                    }else if(type==0){
                   	value="<font color=\"#4c4c4c\">    离活动开始:</font>"+mday+"<font color=\"#4c4c4c\">天</font>"+mhour+"<font color=\"#4c4c4c\">时</font>"+
                   			 mmin+"<font color=\"#4c4c4c\">分</font>"; 
                    }else if(type==2){
                   	 // Pads one-digit seconds, so 3 minutes 5 seconds renders as 3：05 and 3
                   	 // minutes 12 seconds as 3：12; minutes are not padded, and days and hours are
                   	 // left out.
                   	 if(msecond<10){
                   		 value="<font color=\"#4c4c4c\">倒计时:</font>"+mmin+"<font color=\"#4c4c4c\">：</font>0"+msecond;
                   	 }else{
                   		 value="<font color=\"#4c4c4c\">倒计时:</font>"+mmin+"<font color=\"#4c4c4c\">：</font>"+msecond;
                   	 }
                    }else{
                   	// Any type other than 10, 0 and 2 lands here.
                   	value="<font color=\"#4c4c4c\">离活动结束:</font>"+mday+"<font color=\"#4c4c4c\">天</font>"+mhour+"<font color=\"#4c4c4c\">时</font>"+
                   			 mmin+"<font color=\"#4c4c4c\">分</font>";
                    }
                 setText(Html.fromHtml(value));   
                 postDelayed(this, 1000);   
                 isyici=true;
             }  
         } else {   
             removeCallbacks(this);   
         }   
     }   
}
