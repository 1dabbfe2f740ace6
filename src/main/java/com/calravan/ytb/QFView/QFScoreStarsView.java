/*
 * Shows a title and a row of five tappable star images, rated 1 to 5. Each star's tag holds its
 * rank. That rank is the score reported when the star is tapped, and it is also the threshold used
 * to decide which stars are drawn highlighted. Both constructors inflate the layout and wire the
 * stars through initView. setStars can be called directly to show a score without notifying the
 * listener.
 */
package com.calravan.ytb.QFView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QFScoreStarsView extends LinearLayout implements View.OnClickListener {

    private TextView titleTV;
    /**
     * Holds the five stars in rank order, and setStars walks this list.
     */
    private final List<QFImageView> starsViews = new ArrayList<>();
    private final Context context;

    public interface ScoreListener {
        void score(int score);
    }
    private ScoreListener scoreListener;

    public QFScoreStarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public QFScoreStarsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public TextView getTitleTV() {
        return titleTV;
    }
    public void setScoreListener(ScoreListener scoreListener) {
        this.scoreListener = scoreListener;
    }

    /**
     * This runs from the constructors. Calling it again would inflate the layout a second time and
     * append five more entries to starsViews.
     */
    public void initView() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.qf_score_stars_view, this);

        titleTV = findViewById(R.id.title_tv);
        QFImageView stars1IV = findViewById(R.id.stars1_iv);
        stars1IV.setOnClickListener(this);
        // The tag value is the star's rank, read back both in onClick and in setStars.
        stars1IV.setTag(1);
        starsViews.add(stars1IV);

        QFImageView stars2IV = findViewById(R.id.stars2_iv);
        stars2IV.setOnClickListener(this);
        stars2IV.setTag(2);
        starsViews.add(stars2IV);

        QFImageView stars3IV = findViewById(R.id.stars3_iv);
        stars3IV.setOnClickListener(this);
        stars3IV.setTag(3);
        starsViews.add(stars3IV);

        QFImageView stars4IV = findViewById(R.id.stars4_iv);
        stars4IV.setOnClickListener(this);
        stars4IV.setTag(4);
        starsViews.add(stars4IV);

        QFImageView stars5IV = findViewById(R.id.stars5_iv);
        stars5IV.setOnClickListener(this);
        stars5IV.setTag(5);
        starsViews.add(stars5IV);
    }

    @Override
    public void onClick(View v) {
        // The tapped star's tag gives the score, so tapping the third star yields 3. The display
        // is updated before the listener is told the score.
        int score = StringUtil.toInt(v.getTag());
        setStars(score);
        if(scoreListener != null) {
            scoreListener.score(score);
        }
    }

    /**
     * Stars whose rank is at most the score use star_h, and the rest use star_n. For example, a
     * score of 3 highlights stars 1 to 3 and leaves 4 and 5 plain. A score of 0 leaves all five
     * plain, and 5 or more highlights all of them.
     */
    public void setStars(int score) {
        for (QFImageView imageView : starsViews) {
            if(StringUtil.toInt(imageView.getTag()) <= score) {
                imageView.setImageResource(R.drawable.star_h);
            }else {
                imageView.setImageResource(R.drawable.star_n);
            }
        }
    }
}
