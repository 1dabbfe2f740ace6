/*
 * Shows a full-screen rating dialog with a course star row, a teacher star row, a remark box held
 * to 200 characters, a close icon and a submit button. The content view is inflated once in the
 * constructor and reused each time onCreateDialog runs, so setTitle, setScore1, setScore2 and
 * cleanView work before or after the dialog is shown. Star taps write score1 and score2 through
 * listeners. Submit requires both scores above zero, then puts the button into its loading state
 * and hands the scores and trimmed remark to the EvaluateListener. Close only forwards to the
 * listener; nothing here dismisses the dialog.
 */
package com.calravan.ytb.TrainingCenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.QFScoreStarsView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;

public class EvaluateView extends DialogFragment implements View.OnClickListener {
    private View popupView;                             //布局View
    private final Context context;
    private QFScoreStarsView courseScoreStarsView,teacherScoreStarsView;
    private TextView titleTV;
    private EditText editText;
    private QFLoadBtn submetBtn;
    /**
     * Latest star counts from taps or the setters; 0 means not rated and blocks submit.
     */
    private int score1,score2;

    /**
     * Inflates and wires every view at construction, so the context must be able to inflate
     * layouts, and all the setters work before the dialog exists.
     */
    public EvaluateView(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Used by the framework when it restores the dialog after the activity is recreated; the
     * view is built on the application context, and the listener, title and scores are not
     * restored.
     */
    public EvaluateView() {
        this(YTBApplication.getAppContext());
    }

    private void initView() {
        // Inflated without a parent; onCreateDialog attaches it to the dialog window.
        popupView = LayoutInflater.from(context).inflate(R.layout.evaluate_view, null);
        // A null listener still makes content_ll clickable, so taps on the card are consumed there
        // instead of falling through to whatever lies beneath.
        popupView.findViewById(R.id.content_ll).setOnClickListener(null);
        titleTV=popupView.findViewById(R.id.title_tv);
        courseScoreStarsView = popupView.findViewById(R.id.score_course);
        courseScoreStarsView.getTitleTV().setText("课程评分");
        courseScoreStarsView.setScoreListener(new QFScoreStarsView.ScoreListener() {
            @Override
            public void score(int score) {
                score1=score;
            }
        });
        teacherScoreStarsView = popupView.findViewById(R.id.score_teacher);
        teacherScoreStarsView.getTitleTV().setText("讲师评分");
        teacherScoreStarsView.setScoreListener(new QFScoreStarsView.ScoreListener() {
            @Override
            public void score(int score) {
                score2=score;
            }
        });
        editText = popupView.findViewById(R.id.edit_text);
        editText.setLongClickable(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText calls made by the length cap and by
                // cleanView.
                updatemaxTextLengthTV();
            }
        });
        submetBtn=popupView.findViewById(R.id.submet_btn);
        submetBtn.setOnClickListener(this);
        popupView.findViewById(R.id.close_iv).setOnClickListener(this);
    }
    /**
     * Trims the remark and, only if it is longer than 200 characters, replaces the text with the
     * first 200. Example: pasting 205 characters leaves 200; that setText fires afterTextChanged
     * again, which now sees 200 and stops. Text of 200 or fewer stays exactly as typed, spaces
     * included.
     */
    private void updatemaxTextLengthTV(){
        String content = editText.getText().toString().trim();
        if (content.length()>200){
            editText.setText(content.substring(0, 200));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                if(evaluateListener!=null)
                    evaluateListener.close();
                break;
            case R.id.submet_btn:
                // The course score is checked first, so with both scores missing only the course
                // prompt shows.
                if(score1<=0){
                    YTBApplication.showToast("请给课程打分");
                    return;
                }
                if(score2<=0){
                    YTBApplication.showToast("请给讲师打分");
                    return;
                }
                // Without a listener the tap does nothing and the button never enters loading;
                // getSubmetBtn exposes the button so the caller can end its loading state.
                if(evaluateListener!=null) {
                    submetBtn.startLoading();
                    evaluateListener.submit(score1, score2,editText.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清空评分、标题和评价内容
     */
    public void cleanView() {
        // The remark is cleared by setText, which also passes through the length watcher. score1
        // and score2 are reset here as well.
        score1 = 0;
        score2 = 0;
        if (courseScoreStarsView!=null)
            courseScoreStarsView.setStars(0);
        if (teacherScoreStarsView!=null)
            teacherScoreStarsView.setStars(0);
        titleTV.setText("");
        editText.setText("");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is not used; a new Dialog with style dialog03 is built and returned
        // instead.
        super.onCreateDialog(savedInstanceState);
        // popupView outlives each dialog, so it is detached from any earlier parent first; adding
        // a view that still has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) popupView.getParent();
        if (parent != null) {
            parent.removeView(popupView);
        }
        Dialog dialog = new Dialog(getActivity(), R.style.dialog03);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popupView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Centered with both dimensions MATCH_PARENT, so the window covers the screen.
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return dialog;
    }

    public QFLoadBtn getSubmetBtn() {
        return submetBtn;
    }

    public void setTitle(String title){
        titleTV.setText(title);
    }

    /**
     * Updates the stored score together with the stars, so a preset value passes the submit check
     * without a tap.
     */
    public void setScore1(int score1) {
        this.score1 = score1;
        if (courseScoreStarsView!=null)
            courseScoreStarsView.setStars(score1);
    }

    public void setScore2(int score2) {
        this.score2 = score2;
        if (teacherScoreStarsView!=null)
            teacherScoreStarsView.setStars(score2);
    }

    public void setEvaluateListener(EvaluateListener evaluateListener) {
        this.evaluateListener = evaluateListener;
    }

    private EvaluateListener evaluateListener;
    /**
     * close is called from the close icon; submit only after both scores are above zero.
     */
    public interface EvaluateListener{
        void close();
        void submit(int score1,int score2,String remark);
    }


}
