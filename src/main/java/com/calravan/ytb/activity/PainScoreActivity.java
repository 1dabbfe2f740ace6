/*
 * Builds the questionnaire at runtime from ITEMS and CHOICES, one title and one radio group per
 * item, and recomputes the score after every pick. The index of the picked choice is the item's
 * score and goes into scores. showScore sums the picked items, leaving out the walking item when
 * its not-assessed choice is picked. It shows the total with its maximum, and a verdict once every
 * item has a pick.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;

/**
 * 疼痛评分：Glasgow composite measure pain scale, short form (dogs). Each item scores the index
 * of the picked choice; the total is out of 24, or out of 20 when the walking item is not
 * assessed, and 6/24 (5/20) or more calls for analgesia.
 */
public class PainScoreActivity extends BaseActivity implements View.OnClickListener {

    private static final String[] ITEMS = {
            "A. 观察笼中的犬：是否发出声音？",
            "A. 对伤口或疼痛部位的反应？",
            "B. 牵出笼外，起身或行走时？（脊柱、骨盆或多肢骨折，或需辅助行走时不评估此项）",
            "C. 在伤口或疼痛部位（包括腹部）周围约5厘米处轻压，犬会？",
            "D. 总体而言，犬的状态？",
            "D. 犬的姿态？"};
    /**
     * Choice order is the score scale, so reordering a row changes the scoring. The highest scores
     * per row are 3, 4, 4 (5 means not assessed), 5, 4 and 4, which add to 24, or 20 without the
     * walking item.
     */
    private static final String[][] CHOICES = {
            {"安静", "哭叫或呜咽", "呻吟", "尖叫"},
            {"不理会", "注视伤口或疼痛部位", "舔舐伤口", "摩擦伤口", "啃咬伤口"},
            {"正常", "跛行", "缓慢或不情愿", "僵硬", "拒绝移动", "不评估"},
            {"无反应", "回头看", "畏缩", "低吼或护卫该部位", "咬", "哭叫"},
            {"快乐满足或快乐活跃", "安静", "冷漠或对周围无反应", "紧张、焦虑或恐惧", "沉郁或对刺激无反应"},
            {"舒适", "不安", "躁动", "弓背或紧张", "僵直"}};
    /** Item index of the walking item and the choice index meaning it was not assessed. */
    private static final int WALK_ITEM = 2, NOT_ASSESSED = 5;

    /** -1 means the item has no pick yet. */
    private final int[] scores = {-1, -1, -1, -1, -1, -1};
    private TextView finalScore, result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_pain_score), params);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        infor.setText("疼痛评分");
        init();
    }

    private void init() {
        LinearLayout items = (LinearLayout) findViewById(R.id.ll_items_activity_pain_score);
        finalScore = (TextView) findViewById(R.id.tv_finalScore_activity_pain_score);
        result = (TextView) findViewById(R.id.tv_result_activity_pain_score);
        for (int i = 0; i < ITEMS.length; i++) {
            TextView title = new TextView(this);
            title.setText(ITEMS[i]);
            items.addView(title);
            RadioGroup group = new RadioGroup(this);
            for (int j = 0; j < CHOICES[i].length; j++) {
                RadioButton button = new RadioButton(this);
                // A radio button needs an id for the group to keep a single selection; the tag
                // carries the choice index used as the score.
                button.setId(View.generateViewId());
                button.setTag(j);
                button.setText(CHOICES[i][j]);
                group.addView(button);
            }
            // Copied into a final local so each listener writes its own item's slot.
            final int item = i;
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    scores[item] = (Integer) group.findViewById(checkedId).getTag();
                    showScore();
                }
            });
            items.addView(group);
        }
        // Shows 0/24 and the prompt before any pick.
        showScore();
    }

    private void showScore() {
        // Picking the not-assessed choice removes that item from the sum and also lowers the
        // maximum and the cut-off.
        boolean walkSkipped = scores[WALK_ITEM] == NOT_ASSESSED;
        int sum = 0;
        boolean complete = true;
        for (int i = 0; i < scores.length; i++) {
            if (scores[i] < 0) {
                complete = false;
            } else if (!(i == WALK_ITEM && walkSkipped)) {
                sum += scores[i];
            }
        }
        // The total is shown while items are still unpicked, counting only those already chosen.
        finalScore.setText(sum + "/" + (walkSkipped ? 20 : 24));
        if (!complete) {
            result.setText("请完成全部评分项");
        } else if (sum >= (walkSkipped ? 5 : 6)) {
            result.setText("需要镇痛治疗，请给予镇痛并复评");
        } else {
            result.setText("暂不需要镇痛，请定时复评");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back_include_header) {
            onBackKey();
        }
    }
}
