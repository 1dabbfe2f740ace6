/*
 * Builds QFScoreStarsView directly over a plain activity and taps its third star. Robolectric's
 * record of each drawable's source resource shows that stars up to the tapped one turn to star_h
 * and later ones stay star_n. The test also checks that the listener gets 3 and that setStars(0)
 * clears every star.
 */
package com.calravan.ytb.QFView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calravan.ytb.R;
import com.calravan.ytb.QFView.QFImageView.QFImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QFScoreStarsViewTest {

    /**
     * Reads which drawable resource the star's image was created from, which is how lit and unlit
     * stars are told apart.
     */
    private static int star(QFScoreStarsView view, int id) {
        return shadowOf(((QFImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingAStarLightsItAndTheOnesBeforeAndReportsTheScore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing null attributes uses the constructor path for a view created in code.
        QFScoreStarsView stars = new QFScoreStarsView(activity, null);
        int[] score = {0};
        stars.setScoreListener(s -> score[0] = s);
        stars.findViewById(R.id.stars3_iv).performClick();
        assertEquals(3, score[0]);
        assertEquals(R.drawable.star_h, star(stars, R.id.stars1_iv));
        assertEquals(R.drawable.star_h, star(stars, R.id.stars3_iv));
        assertEquals(R.drawable.star_n, star(stars, R.id.stars4_iv));
        // setStars(0) leaves no star lit, so even the first star returns to star_n.
        stars.setStars(0);
        assertEquals(R.drawable.star_n, star(stars, R.id.stars1_iv));
    }
}
