/*
 * Computes a coma score from three rows of six image buttons each. Each row is a single choice:
 * tapping a button marks it with check_btn_true, marks the other five in its row with
 * check_btn_false and stores that row's points in score1, score2 or score3. After every click,
 * onClick adds the three row scores and shows the sum in finalScore, so the total updates as soon
 * as any row changes.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

public class ComaScoreActivity extends BaseActivity implements View.OnClickListener{


    /**
     * In each name the first digit is the row and the second the position. Position 0 is worth 6
     * points and position 5 is worth 1, as onClick assigns them.
     */
    private ImageView img10, img11, img12, img13, img14, img15;
    private ImageView img20, img21, img22, img23, img24, img25;
    private ImageView img30, img31, img32, img33, img34, img35;
    /**
     * Shows score1 + score2 + score3, rewritten on every click.
     */
    private TextView finalScore;
    /**
     * Each row score stays 0 until a button in that row is tapped, so the total only covers its
     * full range of 3 to 18 once all three rows have a choice.
     */
    private int score1 = 0;
    private int score2 = 0;
    private int score3 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setBar touches only back and infor and none of the views that init looks up, so here it
        // can run before init.
        addContentView(initBar(R.layout.activity_coma_score_layout),params);
        setBar();
        init();
    }

    /**
     * Looks up all eighteen buttons and the total view, then routes every button to this
     * activity's onClick. A button left out of the listener list below would still show but could
     * never change its row.
     */
    private void init(){
        img10 = (ImageView)findViewById(R.id.img_10_activity_coma_score_layout);
        img11 = (ImageView)findViewById(R.id.img_11_activity_coma_score_layout);
        img12 = (ImageView)findViewById(R.id.img_12_activity_coma_score_layout);
        img13 = (ImageView)findViewById(R.id.img_13_activity_coma_score_layout);
        img14 = (ImageView)findViewById(R.id.img_14_activity_coma_score_layout);
        img15 = (ImageView)findViewById(R.id.img_15_activity_coma_score_layout);

        img20 = (ImageView)findViewById(R.id.img_20_activity_coma_score_layout);
        img21 = (ImageView)findViewById(R.id.img_21_activity_coma_score_layout);
        img22 = (ImageView)findViewById(R.id.img_22_activity_coma_score_layout);
        img23 = (ImageView)findViewById(R.id.img_23_activity_coma_score_layout);
        img24 = (ImageView)findViewById(R.id.img_24_activity_coma_score_layout);
        img25 = (ImageView)findViewById(R.id.img_25_activity_coma_score_layout);

        img30 = (ImageView)findViewById(R.id.img_30_activity_coma_score_layout);
        img31 = (ImageView)findViewById(R.id.img_31_activity_coma_score_layout);
        img32 = (ImageView)findViewById(R.id.img_32_activity_coma_score_layout);
        img33 = (ImageView)findViewById(R.id.img_33_activity_coma_score_layout);
        img34 = (ImageView)findViewById(R.id.img_34_activity_coma_score_layout);
        img35 = (ImageView)findViewById(R.id.img_35_activity_coma_score_layout);

        finalScore = (TextView)findViewById(R.id.tv_finalScore_activity_coma_score_layout);

        img10.setOnClickListener(this);
        img11.setOnClickListener(this);
        img12.setOnClickListener(this);
        img13.setOnClickListener(this);
        img14.setOnClickListener(this);
        img15.setOnClickListener(this);
        img20.setOnClickListener(this);
        img21.setOnClickListener(this);
        img22.setOnClickListener(this);
        img23.setOnClickListener(this);
        img24.setOnClickListener(this);
        img25.setOnClickListener(this);
        img30.setOnClickListener(this);
        img31.setOnClickListener(this);
        img32.setOnClickListener(this);
        img33.setOnClickListener(this);
        img34.setOnClickListener(this);
        img35.setOnClickListener(this);
    }

    /**
     * The back arrow uses the same onClick, which sends it to onBackKey.
     */
    private void setBar(){
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        infor.setText("昏迷评分");
    }

    @Override
    public void onClick(View v) {
        // Each button branch sets exactly one row variable, so tapping another button in the same
        // row replaces that row's points rather than adding to them.
        switch (v.getId()){
            // After this branch control still reaches the total below, which only rewrites
            // finalScore with the unchanged sum.
            case R.id.img_back_include_header:
                onBackKey();
                break;

            // Row 1, position 0, worth 6 points. Every case resets all six backgrounds of its row,
            // the tapped one to check_btn_true, so exactly one image per row looks selected
            // whatever was chosen before.
            case R.id.img_10_activity_coma_score_layout:
                img10.setBackgroundResource(R.drawable.check_btn_true);
                img11.setBackgroundResource(R.drawable.check_btn_false);
                img12.setBackgroundResource(R.drawable.check_btn_false);
                img13.setBackgroundResource(R.drawable.check_btn_false);
                img14.setBackgroundResource(R.drawable.check_btn_false);
                img15.setBackgroundResource(R.drawable.check_btn_false);
                score1 = 6;
                break;

            // Row 1, position 1, worth 5 points. Positions 1 to 5 step down by one point each.
            case R.id.img_11_activity_coma_score_layout:
                img11.setBackgroundResource(R.drawable.check_btn_true);
                img10.setBackgroundResource(R.drawable.check_btn_false);
                img12.setBackgroundResource(R.drawable.check_btn_false);
                img13.setBackgroundResource(R.drawable.check_btn_false);
                img14.setBackgroundResource(R.drawable.check_btn_false);
                img15.setBackgroundResource(R.drawable.check_btn_false);
                score1 = 5;
                break;

            case R.id.img_12_activity_coma_score_layout:
                img12.setBackgroundResource(R.drawable.check_btn_true);
                img11.setBackgroundResource(R.drawable.check_btn_false);
                img10.setBackgroundResource(R.drawable.check_btn_false);
                img13.setBackgroundResource(R.drawable.check_btn_false);
                img14.setBackgroundResource(R.drawable.check_btn_false);
                img15.setBackgroundResource(R.drawable.check_btn_false);
                score1 = 4;
                break;

            // Row 1, position 3, worth 3 points, the middle of the row's scale.
            case R.id.img_13_activity_coma_score_layout:
                img13.setBackgroundResource(R.drawable.check_btn_true);
                img11.setBackgroundResource(R.drawable.check_btn_false);
                img12.setBackgroundResource(R.drawable.check_btn_false);
                img10.setBackgroundResource(R.drawable.check_btn_false);
                img14.setBackgroundResource(R.drawable.check_btn_false);
                img15.setBackgroundResource(R.drawable.check_btn_false);
                score1 = 3;
                break;

            case R.id.img_14_activity_coma_score_layout:
                img14.setBackgroundResource(R.drawable.check_btn_true);
                img13.setBackgroundResource(R.drawable.check_btn_false);
                img12.setBackgroundResource(R.drawable.check_btn_false);
                img11.setBackgroundResource(R.drawable.check_btn_false);
                img10.setBackgroundResource(R.drawable.check_btn_false);
                img15.setBackgroundResource(R.drawable.check_btn_false);
                score1 = 2;
                break;

            // Row 1's last position, worth 1 point, the lowest value the row can give once chosen.
            case R.id.img_15_activity_coma_score_layout:
                img15.setBackgroundResource(R.drawable.check_btn_true);
                img11.setBackgroundResource(R.drawable.check_btn_false);
                img12.setBackgroundResource(R.drawable.check_btn_false);
                img10.setBackgroundResource(R.drawable.check_btn_false);
                img14.setBackgroundResource(R.drawable.check_btn_false);
                img13.setBackgroundResource(R.drawable.check_btn_false);
                score1 = 1;
                break;

            // Row 2 uses the same layout and the same 6-to-1 scale, stored in score2. The order in
            // which the other five images are cleared differs between cases but has no effect,
            // since each is cleared exactly once.
            case R.id.img_20_activity_coma_score_layout:
                img20.setBackgroundResource(R.drawable.check_btn_true);
                img21.setBackgroundResource(R.drawable.check_btn_false);
                img22.setBackgroundResource(R.drawable.check_btn_false);
                img23.setBackgroundResource(R.drawable.check_btn_false);
                img24.setBackgroundResource(R.drawable.check_btn_false);
                img25.setBackgroundResource(R.drawable.check_btn_false);
                score2 = 6;
                break;

            case R.id.img_21_activity_coma_score_layout:
                img21.setBackgroundResource(R.drawable.check_btn_true);
                img20.setBackgroundResource(R.drawable.check_btn_false);
                img22.setBackgroundResource(R.drawable.check_btn_false);
                img23.setBackgroundResource(R.drawable.check_btn_false);
                img24.setBackgroundResource(R.drawable.check_btn_false);
                img25.setBackgroundResource(R.drawable.check_btn_false);
                score2 = 5;
                break;

            case R.id.img_22_activity_coma_score_layout:
                img22.setBackgroundResource(R.drawable.check_btn_true);
                img21.setBackgroundResource(R.drawable.check_btn_false);
                img20.setBackgroundResource(R.drawable.check_btn_false);
                img23.setBackgroundResource(R.drawable.check_btn_false);
                img25.setBackgroundResource(R.drawable.check_btn_false);
                img24.setBackgroundResource(R.drawable.check_btn_false);
                score2 = 4;
                break;

            // Row 2, position 3, worth 3 points.
            case R.id.img_23_activity_coma_score_layout:
                img23.setBackgroundResource(R.drawable.check_btn_true);
                img21.setBackgroundResource(R.drawable.check_btn_false);
                img22.setBackgroundResource(R.drawable.check_btn_false);
                img20.setBackgroundResource(R.drawable.check_btn_false);
                img25.setBackgroundResource(R.drawable.check_btn_false);
                img24.setBackgroundResource(R.drawable.check_btn_false);
                score2 = 3;
                break;

            case R.id.img_24_activity_coma_score_layout:
                img24.setBackgroundResource(R.drawable.check_btn_true);
                img21.setBackgroundResource(R.drawable.check_btn_false);
                img22.setBackgroundResource(R.drawable.check_btn_false);
                img25.setBackgroundResource(R.drawable.check_btn_false);
                img23.setBackgroundResource(R.drawable.check_btn_false);
                img20.setBackgroundResource(R.drawable.check_btn_false);
                score2 = 2;
                break;

            // Row 2's last position, worth 1 point.
            case R.id.img_25_activity_coma_score_layout:
                img25.setBackgroundResource(R.drawable.check_btn_true);
                img21.setBackgroundResource(R.drawable.check_btn_false);
                img22.setBackgroundResource(R.drawable.check_btn_false);
                img24.setBackgroundResource(R.drawable.check_btn_false);
                img23.setBackgroundResource(R.drawable.check_btn_false);
                img20.setBackgroundResource(R.drawable.check_btn_false);
                score2 = 1;
                break;

            // Row 3 follows the same pattern and writes score3, starting with 6 points for
            // position 0.
            case R.id.img_30_activity_coma_score_layout:
                img30.setBackgroundResource(R.drawable.check_btn_true);
                img31.setBackgroundResource(R.drawable.check_btn_false);
                img32.setBackgroundResource(R.drawable.check_btn_false);
                img33.setBackgroundResource(R.drawable.check_btn_false);
                img35.setBackgroundResource(R.drawable.check_btn_false);
                img34.setBackgroundResource(R.drawable.check_btn_false);
                score3 = 6;
                break;

            case R.id.img_31_activity_coma_score_layout:
                img31.setBackgroundResource(R.drawable.check_btn_true);
                img30.setBackgroundResource(R.drawable.check_btn_false);
                img32.setBackgroundResource(R.drawable.check_btn_false);
                img33.setBackgroundResource(R.drawable.check_btn_false);
                img35.setBackgroundResource(R.drawable.check_btn_false);
                img34.setBackgroundResource(R.drawable.check_btn_false);
                score3 = 5;
                break;

            // Row 3, position 2, worth 4 points.
            case R.id.img_32_activity_coma_score_layout:
                img32.setBackgroundResource(R.drawable.check_btn_true);
                img31.setBackgroundResource(R.drawable.check_btn_false);
                img30.setBackgroundResource(R.drawable.check_btn_false);
                img33.setBackgroundResource(R.drawable.check_btn_false);
                img35.setBackgroundResource(R.drawable.check_btn_false);
                img34.setBackgroundResource(R.drawable.check_btn_false);
                score3 = 4;
                break;

            case R.id.img_33_activity_coma_score_layout:
                img33.setBackgroundResource(R.drawable.check_btn_true);
                img31.setBackgroundResource(R.drawable.check_btn_false);
                img32.setBackgroundResource(R.drawable.check_btn_false);
                img30.setBackgroundResource(R.drawable.check_btn_false);
                img35.setBackgroundResource(R.drawable.check_btn_false);
                img34.setBackgroundResource(R.drawable.check_btn_false);
                score3 = 3;
                break;

            case R.id.img_34_activity_coma_score_layout:
                img34.setBackgroundResource(R.drawable.check_btn_true);
                img31.setBackgroundResource(R.drawable.check_btn_false);
                img32.setBackgroundResource(R.drawable.check_btn_false);
                img33.setBackgroundResource(R.drawable.check_btn_false);
                img30.setBackgroundResource(R.drawable.check_btn_false);
                img35.setBackgroundResource(R.drawable.check_btn_false);
                score3 = 2;
                break;

            // Row 3's last position, worth 1 point.
            case R.id.img_35_activity_coma_score_layout:
                img35.setBackgroundResource(R.drawable.check_btn_true);
                img31.setBackgroundResource(R.drawable.check_btn_false);
                img32.setBackgroundResource(R.drawable.check_btn_false);
                img33.setBackgroundResource(R.drawable.check_btn_false);
                img30.setBackgroundResource(R.drawable.check_btn_false);
                img34.setBackgroundResource(R.drawable.check_btn_false);
                score3 = 1;
                break;
        }

        // Example: tapping img12 (4), img20 (6) and img35 (1) gives 11; tapping img10 afterwards
        // replaces score1 with 6 and shows 13. With only img10 chosen so far, the display reads 6
        // because the other two rows still count 0.
        int total = score1+score2+score3;

        finalScore.setText(String.valueOf(total));
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
