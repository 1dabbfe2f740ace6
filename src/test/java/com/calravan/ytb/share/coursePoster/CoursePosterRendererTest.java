/*
 * Checks that CoursePosterRenderer draws a bitmap exactly as wide as asked for the given template
 * and data. It also checks that CoursePosterTextUtils.wrap splits text into lines no wider than
 * the given width, keeps at most the given number of lines, and reports through isTruncated
 * whether text was dropped.
 */
package com.calravan.ytb.share.coursePoster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The course poster that the share screen (ShareA) draws for a course. */
@RunWith(RobolectricTestRunner.class)
public class CoursePosterRendererTest {

    @Test
    public void posterIsDrawnAtTheAskedWidth() {
        CoursePosterData data = CoursePosterData.builder().title("犬猫麻醉").lecturerName("王医生").seriesName("外科系列")
                .summary("术前评估与麻醉诱导").creatorName("张医生").inviteText("邀请你一起学习").memberCount(12).scanTip("扫码学习").build();
        Bitmap poster = CoursePosterRenderer.render(RuntimeEnvironment.getApplication(), CoursePosterTemplate.BLUE, data, 600);
        assertNotNull(poster);
        assertEquals(600, poster.getWidth());
    }

    @Test
    public void longTextIsWrappedToTheLineLimitAndCut() {
        Paint paint = new Paint();
        paint.setTextSize(20);
        // The width fits four zeros plus half a pixel of slack, so float rounding cannot push a
        // four-zero line over it. Twenty zeros need five such lines, but only two are allowed, so
        // the text is cut.
        float width = paint.measureText("0000") + 0.5f;
        List<String> lines = CoursePosterTextUtils.wrap("00000000000000000000", paint, width, 2);
        assertEquals(2, lines.size());
        assertTrue(CoursePosterTextUtils.isTruncated(lines));
        for (String line : lines) {
            assertTrue(paint.measureText(line) <= width);
        }
    }

    @Test
    public void shortTextStaysWhole() {
        Paint paint = new Paint();
        paint.setTextSize(20);
        // Three zeros fit within the four-zero width, so one whole line comes back and nothing is
        // reported cut.
        List<String> lines = CoursePosterTextUtils.wrap("000", paint, paint.measureText("0000") + 0.5f, 2);
        assertEquals(1, lines.size());
        assertEquals("000", lines.get(0));
        assertFalse(CoursePosterTextUtils.isTruncated(lines));
    }

    @Test
    public void linesBeyondTheLimitAreCut() {
        Paint paint = new Paint();
        paint.setTextSize(20);
        // The newline forces a second line even though both halves fit. With a limit of one line,
        // the second is dropped and the result counts as cut.
        List<String> lines = CoursePosterTextUtils.wrap("00\n00", paint, paint.measureText("0000") + 0.5f, 1);
        assertEquals(1, lines.size());
        assertTrue(CoursePosterTextUtils.isTruncated(lines));
    }
}
