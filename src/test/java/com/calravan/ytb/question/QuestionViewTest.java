/*
 * Builds a QuestionView on a bare Activity and feeds it one parsed result map and a keyword
 * through show. The first test checks that only the first occurrence of the keyword in the title
 * gets a red span, and that an image field makes the image visible. The second checks that a title
 * without the keyword stays plain text and that a missing image field hides the image.
 */
package com.calravan.ytb.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A question row (QuestionView, as the home and assistant search results show it): the keyword mark and the image. */
@RunWith(RobolectricTestRunner.class)
public class QuestionViewTest {

    /**
     * A fresh activity for each call; JSON.parseObject with Map.class gives the map that showData
     * takes.
     */
    private QuestionView show(String json, String keyword) {
        QuestionView view = new QuestionView(Robolectric.buildActivity(Activity.class).setup().get());
        view.showData(JSON.parseObject(json, Map.class), keyword);
        return view;
    }

    @Test
    public void theFirstKeywordInTheTitleIsMarkedRed() {
        QuestionView view = show("{\"title\":\"ab猫c猫\",\"name\":\"王医生\",\"description\":\"描述\",\"marder_time\":\"2024-03-05 09:00:00\",\"image\":\"q.png\"}", "猫");
        Spanned title = (Spanned) view.getTitleTextView().getText();
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        // The keyword first appears at index 2 of the title, so the span covers 2 to 3; the second
        // occurrence, at index 4, gets no span, which leaves one span in all.
        assertEquals(2, title.getSpanStart(spans[0]));
        assertEquals(3, title.getSpanEnd(spans[0]));
        assertEquals("该问题由@王医生 解答", view.replyTeacherTV.getText().toString());
        assertEquals(View.VISIBLE, view.getImageView().getVisibility());
    }

    @Test
    public void aTitleWithoutTheKeywordIsPlainAndNoImageHidesTheImage() {
        QuestionView view = show("{\"title\":\"犬皮肤病\",\"name\":\"李医生\",\"description\":\"描述\",\"marder_time\":\"2024-03-05 09:00:00\"}", "猫");
        assertEquals("犬皮肤病", view.getTitleTextView().getText().toString());
        // Without a match the title text is not Spanned at all.
        assertFalse(view.getTitleTextView().getText() instanceof Spanned);
        assertEquals(View.GONE, view.getImageView().getVisibility());
    }
}
