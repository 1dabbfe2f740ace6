/*
 * Draws one day of a sign-in row as a compound view. showData picks the background, colours, icon
 * and label from whether the day is today and whether it is already signed. Only today's unsigned
 * item becomes clickable, and its click goes to the SignListener set from outside.
 */
package com.calravan.ytb.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.R;

public class SignInItem extends LinearLayout {
    private LinearLayout rootLL;
    private TextView numTV;
    private TextView signTV;
    private ImageView isSignIV;
    boolean isLoadingData = false;
    protected final Context context;
    /**
     * Receives today's tap; if it is null, the tap does nothing.
     */
    private SignInView.SignListener signListener;

    public SignInItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SignInItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SignInItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Shows the reward as "+num", so 5 becomes "+5". It can be called again on the same item,
     * because the click handler is reset each time.
     */
    public void showData(boolean isToday, int num, boolean isSign) {
        numTV.setText("+" + num);
        // Cleared first, so an item that was today's unsigned day loses its click handler when it
        // is shown again in any other state.
        setOnClickListener(null);
        // Today uses one background and white text; the icon and label tell signed from unsigned.
        if(isToday){
            rootLL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.sign_item_bg1, null));
            numTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit, null));
            signTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit, null));
            if(isSign) {
                isSignIV.setImageResource(R.drawable.sign_in_icon_1);
                signTV.setText("已签到");
            }else {
                isSignIV.setImageResource(R.drawable.sign_in_icon_2);
                signTV.setText("点击签到");
                // Only this case sets a click handler. The listener is read at click time, so
                // setSignListener may be called after showData.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(signListener != null){
                            signListener.sign(v);
                        }
                    }
                });
            }
        }else {
            // This clears the label's own listener; the item's listener was already cleared above.
            signTV.setOnClickListener(null);
            // Days other than today: signed ones in the blue style, unsigned ones in grey and
            // marked as still to sign.
            if (isSign) {
                rootLL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.sign_item_bg2, null));
                numTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                isSignIV.setImageResource(R.drawable.sign_in_icon_1);
                signTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                signTV.setText("已签到");
            } else {
                rootLL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.sign_item_bg3, null));
                numTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray, null));
                isSignIV.setImageResource(R.drawable.sign_in_icon_3);
                signTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray, null));
                signTV.setText("待签到");
            }
        }
    }

    /**
     * Inflates the layout with this view as its root, so its contents become children of this
     * LinearLayout; each constructor calls it once.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sign_in_item, this);
        rootLL = view.findViewById(R.id.root_ll);
        numTV = view.findViewById(R.id.num_tv);
        signTV = view.findViewById(R.id.sign_tv);
        isSignIV = view.findViewById(R.id.is_sign_iv);
    }

    public void setSignListener(SignInView.SignListener signListener) {
        this.signListener = signListener;
    }
}
