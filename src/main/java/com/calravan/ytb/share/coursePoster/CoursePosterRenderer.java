/*
 * Renders a course share poster bitmap from a template palette and course data, laying every
 * element out in a fixed 750 by 1622 design space. renderAsync runs render on one background
 * thread and posts the result to the main thread, or null after any failure. render decodes the
 * template background, hands it to drawPoster and recycles it afterwards. drawPoster paints the
 * background, then each block from top to bottom: title, lecturer card, series line, summary,
 * invite card, footer and QR code. Shared helpers build paints and place text by its vertical
 * center, and every design coordinate is multiplied by one scale factor, the output width divided
 * by 750.
 */
package com.calravan.ytb.share.coursePoster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All methods are static; the only shared state is the executor and the main-thread handler.
 */
public final class CoursePosterRenderer {

    /**
     * All DESIGN_ values are design units of the 750-wide layout; drawPoster multiplies each by
     * scale = targetWidth / 750, so at the default 1125 px width one unit is 1.5 px.
     */
    private static final float DESIGN_WIDTH = 750F;
    /**
     * The poster height follows from the width as round(1622 * scale), e.g. 2433 px at 1125 px
     * wide.
     */
    private static final float DESIGN_HEIGHT = 1622F;
    /**
     * Midpoint that the one or two title lines are centered around, not the baseline of the first
     * line.
     */
    private static final float DESIGN_TITLE_CENTER_Y = 292.5F;
    private static final float DESIGN_TITLE_LINE_SPACING = 94F;
    private static final float DESIGN_AVATAR_CENTER_X = 233.6F;
    private static final float DESIGN_AVATAR_CENTER_Y = 615.2F;
    private static final float DESIGN_AVATAR_SIZE = 198F;
    private static final float DESIGN_LECTURER_BAR_LEFT = 383F;
    private static final float DESIGN_LECTURER_BAR_TOP = 570F;
    private static final float DESIGN_LECTURER_BAR_HEIGHT = 34F;
    private static final float DESIGN_LECTURER_BAR_STROKE = 5F;
    private static final float DESIGN_LECTURER_NAME_X = 403F;
    // Vertical center of the last name line.
    private static final float DESIGN_LECTURER_NAME_CENTER_Y = 585.5F;
    /**
     * Wrap width for the lecturer name; drawLecturerName shrinks the font while two lines at this
     * width still come back truncated.
     */
    private static final float DESIGN_LECTURER_NAME_MAX_WIDTH = 250F;
    private static final float DESIGN_DIVIDER_Y = 635.5F;
    private static final float DESIGN_DIVIDER_LEFT = 385F;
    private static final float DESIGN_DIVIDER_RIGHT = 564F;
    private static final float DESIGN_DIVIDER_HEIGHT = 1.5F;
    private static final float DESIGN_SERIES_NAME_X = 403F;
    private static final float DESIGN_SERIES_NAME_MAX_WIDTH = 250F;
    /**
     * Vertical center of the fixed lead-in label above the series lines; the series lines
     * themselves start lower, at DESIGN_SERIES_NAME_CENTER_Y.
     */
    private static final float DESIGN_SERIES_FROM_TOP = 664F;
    private static final float DESIGN_SERIES_NAME_CENTER_Y = 693F;
    private static final float DESIGN_SERIES_NAME_LINE_SPACING = 26F;
    private static final float DESIGN_SUMMARY_TITLE_Y = 831F;
    private static final float DESIGN_SUMMARY_BODY_X = 96F;
    private static final float DESIGN_SUMMARY_BODY_MAX_WIDTH = 558F;
    private static final float DESIGN_SUMMARY_BODY_START_Y = 869F;
    /**
     * Lower limit of the summary block; from 869 with 38-unit spacing it allows floor(311 / 38) =
     * 8 lines, which drawSummary then caps at 4.
     */
    private static final float DESIGN_SUMMARY_BODY_BOTTOM = 1180F;
    private static final float DESIGN_SUMMARY_BODY_LINE_SPACING = 38F;
    private static final float DESIGN_AVATAR_USER_CENTER_X = 170.3F;
    private static final float DESIGN_AVATAR_USER_CENTER_Y = 1183.9F;
    private static final float DESIGN_AVATAR_USER_SIZE = 108.5F;
    private static final float DESIGN_CREATOR_NAME_X = 278.7F;
    private static final float DESIGN_INVITE_TEXT_X = 277F;
    private static final float DESIGN_CREATOR_NAME_CENTER_Y = 1155.5F;
    private static final float DESIGN_INVITE_TEXT_CENTER_Y = 1202.6F;
    private static final float DESIGN_BOTTOM_LABEL_X = 118F;
    /**
     * Center of the footer label; the count or value line below uses DESIGN_BOTTOM_COUNT_NUMBER_Y
     * as a text baseline, not as a center.
     */
    private static final float DESIGN_BOTTOM_LABEL_MID_Y = 1341F;
    private static final float DESIGN_BOTTOM_COUNT_NUMBER_Y = 1410F;
    private static final float DESIGN_BOTTOM_TIP_MID_Y = 1451F;
    private static final float DESIGN_QR_LEFT = 471F;
    private static final float DESIGN_QR_TOP = 1311F;
    /**
     * Outer square of the bracket frame; the QR image inside it is 164 minus two insets, 137 units
     * wide.
     */
    private static final float DESIGN_QR_SIZE = 164F;
    // Gap between the bracket frame and the QR image.
    private static final float DESIGN_QR_INNER_INSET = 13.5F;

    /**
     * Callback receiving the render result on the main thread.
     */
    public interface Callback {
        /**
         * Receives null when rendering failed or gave no bitmap, so implementations must check
         * before use.
         */
        void onPoster(Bitmap bitmap);
    }

    /**
     * Off-main-thread executor (decode + draw is expensive).
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so onPoster always runs on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CoursePosterRenderer() {
    }

    /**
     * Render the poster asynchronously off-main-thread without blocking.
     */
    public static void renderAsync(final Context context,
                                   final CoursePosterTemplate template,
                                   final CoursePosterData data,
                                   final int outputWidth,
                                   final Callback callback) {
        // Only the application context is captured by the background task; a null context stays
        // null and makes render return null.
        final Context appContext = context == null ? null : context.getApplicationContext();
        // The single-thread executor runs renders one at a time in submission order, so a burst of
        // requests queues instead of drawing in parallel.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap rendered;
                try {
                    rendered = render(appContext, template, data, outputWidth);
                } catch (Throwable t) {
                    rendered = null;
                }
                final Bitmap poster = rendered;
                // With no callback the poster is still rendered but never delivered.
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPoster(poster);
                        }
                    });
                }
            }
        });
    }

    /**
     * Decode a bitmap from raw bytes (e.g. downloaded avatar/qrCode).
     */
    public static Bitmap decodeBitmap(byte[] bytes) {
        // Null or empty input returns null without calling the decoder; undecodable bytes also
        // give null, since BitmapFactory returns null for them.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Decode a bitmap from an input stream.
     */
    public static Bitmap decodeBitmap(InputStream inputStream) {
        // The stream is read but not closed here, so the caller keeps ownership of it.
        if (inputStream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(inputStream);
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Main render: produces the final poster bitmap, or null if the template background failed to decode.
     *
     * @param outputWidth Final poster width (px); <= 0 uses the 1125 default.
     */
    public static Bitmap render(Context context,
                                CoursePosterTemplate template,
                                CoursePosterData data,
                                int outputWidth) {
        // Without a context no resources can be resolved, so nothing is drawn.
        if (context == null) {
            return null;
        }
        // A null template picks one of the two schemes at random, so repeated calls with null may
        // get different backgrounds.
        final CoursePosterTemplate finalTemplate =
                template == null ? CoursePosterTemplate.random() : template;
        // A null data object is replaced by whatever an empty builder produces, so the draw steps
        // never see a null data reference.
        final CoursePosterData finalData = data == null ? CoursePosterData.builder().build() : data;
        // Non-positive widths fall back to 1125 px, which is scale 1.5.
        final float targetWidth = outputWidth > 0 ? (float) outputWidth : 1125F;

        // Resolution may yield id 0 and decoding may yield null; either ends the render with null.
        Bitmap background = decodeResource(context, finalTemplate.resolveBackgroundResId(context));
        if (background == null) {
            return null;
        }
        // The background is only needed while it is painted into the new poster, so finally
        // recycles it even if drawing throws; the returned poster is a separate bitmap.
        try {
            return drawPoster(background, finalTemplate, finalData, targetWidth);
        } finally {
            recycleQuietly(background);
        }
    }

    private static Bitmap drawPoster(Bitmap background,
                                     CoursePosterTemplate template,
                                     CoursePosterData data,
                                     float targetWidth) {
        // Example: targetWidth 1080 gives scale 1.44, a width of 1080 and a height of round(1622 *
        // 1.44) = 2336.
        final float scale = targetWidth / DESIGN_WIDTH;
        final int posterWidth = Math.round(targetWidth);
        final int posterHeight = Math.round(DESIGN_HEIGHT * scale);

        Bitmap poster = Bitmap.createBitmap(posterWidth, posterHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);

        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // A null source rect takes the whole background and stretches it to the poster size, so a
        // background of another aspect ratio is stretched, not cropped.
        canvas.drawBitmap(background, null, new RectF(0F, 0F, posterWidth, posterHeight), bitmapPaint);

        // course title (up to 2 lines, centered around the title line)
        Paint titlePaint = textPaint(78F * scale, template.titleColor, true);
        // The title wraps at 628 units into at most two lines; the size of the returned list
        // drives the vertical centering below.
        List<String> titleLines = CoursePosterTextUtils.wrap(
                safe(data.title), titlePaint, 628F * scale, 2);
        // Shifting up by half the total spacing centers the block: one line sits at 292.5, two
        // lines at 245.5 and 339.5.
        float titleBaseY = DESIGN_TITLE_CENTER_Y - (titleLines.size() - 1) * DESIGN_TITLE_LINE_SPACING / 2F;
        for (int i = 0; i < titleLines.size(); i++) {
            // 375 is half the design width, so each line is centered horizontally on the poster.
            drawTextCenter(canvas, titleLines.get(i),
                    375F * scale,
                    (titleBaseY + i * DESIGN_TITLE_LINE_SPACING) * scale,
                    titlePaint);
        }

        // lecturer card
        drawCircleImage(canvas, data.lecturerAvatar,
                DESIGN_AVATAR_CENTER_X * scale, DESIGN_AVATAR_CENTER_Y * scale,
                DESIGN_AVATAR_SIZE * scale, template.avatarPlaceholderColor);

        // A 5 by 34 unit bar whose corner radius is half its width, which rounds off its short
        // ends.
        RectF lecturerBarRect = new RectF(
                DESIGN_LECTURER_BAR_LEFT * scale,
                DESIGN_LECTURER_BAR_TOP * scale,
                (DESIGN_LECTURER_BAR_LEFT + DESIGN_LECTURER_BAR_STROKE) * scale,
                (DESIGN_LECTURER_BAR_TOP + DESIGN_LECTURER_BAR_HEIGHT) * scale);
        float barStrokeRadius = DESIGN_LECTURER_BAR_STROKE * scale / 2F;
        canvas.drawRoundRect(lecturerBarRect, barStrokeRadius, barStrokeRadius,
                fillPaint(template.lecturerBarColor));

        drawLecturerName(canvas, template, data.lecturerName, scale);

        // divider under the lecturer name
        canvas.drawRect(DESIGN_DIVIDER_LEFT * scale, DESIGN_DIVIDER_Y * scale,
                DESIGN_DIVIDER_RIGHT * scale, (DESIGN_DIVIDER_Y + DESIGN_DIVIDER_HEIGHT) * scale,
                fillPaint(template.dividerColor));
        // The series block, a fixed lead-in label plus the bracketed name, is drawn only when the
        // trimmed series name is non-empty.
        String seriesName = data.seriesName == null ? "" : data.seriesName.trim();
        if (seriesName.length() > 0) {
            Paint fromPaint = textPaint(20F * scale, template.fromLineColor, false);
            drawTextLeftCenter(canvas, "本节课程出自",
                    DESIGN_SERIES_NAME_X * scale, DESIGN_SERIES_FROM_TOP * scale, fromPaint);

            Paint seriesPaint = textPaint(20F * scale, template.seriesLineColor, false);
            // The bracketed name with its suffix wraps into at most two lines at 250 units,
            // centered at 693 and 719.
            List<String> seriesLines = CoursePosterTextUtils.wrap(
                    "《" + seriesName + "》系列", seriesPaint,
                    DESIGN_SERIES_NAME_MAX_WIDTH * scale, 2);
            for (int i = 0; i < seriesLines.size(); i++) {
                drawTextLeftCenter(canvas, seriesLines.get(i),
                        DESIGN_SERIES_NAME_X * scale,
                        (DESIGN_SERIES_NAME_CENTER_Y + i * DESIGN_SERIES_NAME_LINE_SPACING) * scale,
                        seriesPaint);
            }
        }

        // course summary
        drawTextLeftCenter(canvas, "课程摘要", 156F * scale, DESIGN_SUMMARY_TITLE_Y * scale,
                textPaint(28F * scale, template.summaryTitleColor, true));
        // Summary lines start from a fixed top rather than being centered, so a short summary
        // leaves space below it.
        drawSummary(canvas, template, data.summary, scale);

        // invite card
        drawCircleImage(canvas, data.userAvatar,
                DESIGN_AVATAR_USER_CENTER_X * scale, DESIGN_AVATAR_USER_CENTER_Y * scale,
                DESIGN_AVATAR_USER_SIZE * scale, template.avatarPlaceholderColor);

        Paint creatorPaint = textPaint(30F * scale, template.inviteNameColor, false);
        // Creator name and invite text are single lines with no width limit; drawTextLeftCenter
        // skips either one when it is empty.
        drawTextLeftCenter(canvas, safe(data.creatorName), DESIGN_CREATOR_NAME_X * scale,
                DESIGN_CREATOR_NAME_CENTER_Y * scale, creatorPaint);

        Paint inviteTextPaint = textPaint(49F * scale, template.inviteTextColor, true);
        drawTextLeftCenter(canvas, safe(data.inviteText), DESIGN_INVITE_TEXT_X * scale,
                DESIGN_INVITE_TEXT_CENTER_Y * scale, inviteTextPaint);

        // footer
        drawFooter(canvas, template, data, scale);

        // QR code
        drawQr(canvas, template, data.qrCode, scale);

        // The caller owns the returned bitmap; nothing here recycles it.
        return poster;
    }

    /**
     * Lays the name out so the last line stays centered at 585.5 and any earlier line moves
     * upward.
     */
    private static void drawLecturerName(Canvas canvas,
                                         CoursePosterTemplate template,
                                         String lecturerName,
                                         float scale) {
        String name = safe(lecturerName);
        // A null or empty name draws nothing, leaving only the avatar and the bar.
        if (name.length() == 0) {
            return;
        }
        // Start at 46; while two lines still truncate, shrink by 2 down to a floor of 30.
        float nameSize = 46F;
        List<String> nameLines;
        Paint namePaint;
        // The loop ends when wrap's lines are not reported as truncated or once the size is 30;
        // starting at 46 this takes at most nine passes (46, 44, ..., 30).
        while (true) {
            namePaint = textPaint(nameSize * scale, template.lecturerNameColor, true);
            nameLines = CoursePosterTextUtils.wrap(
                    name, namePaint, DESIGN_LECTURER_NAME_MAX_WIDTH * scale, 2, true);
            if (!CoursePosterTextUtils.isTruncated(nameLines) || nameSize <= 30F) {
                break;
            }
            // Math.max keeps the size at exactly 30 even if a step would go below it.
            nameSize = Math.max(30F, nameSize - 2F);
        }
        // line spacing follows the chosen font size
        float lineSpacing = nameSize + 8F;
        // Lines stack upward from the fixed last-line center: at size 46 the spacing is 54, so two
        // lines sit at 531.5 and 585.5.
        float nameBaseY = DESIGN_LECTURER_NAME_CENTER_Y - (nameLines.size() - 1) * lineSpacing;
        for (int i = 0; i < nameLines.size(); i++) {
            drawTextLeftCenter(canvas, nameLines.get(i),
                    DESIGN_LECTURER_NAME_X * scale,
                    (nameBaseY + i * lineSpacing) * scale,
                    namePaint);
        }
    }

    private static void drawSummary(Canvas canvas,
                                    CoursePosterTemplate template,
                                    String summary,
                                    float scale) {
        // Leading and trailing whitespace is trimmed before wrapping; a null or blank summary
        // draws nothing.
        String text = summary == null ? "" : summary.trim();
        if (text.length() == 0) {
            return;
        }
        float lineSpacing = DESIGN_SUMMARY_BODY_LINE_SPACING * scale;
        float startY = DESIGN_SUMMARY_BODY_START_Y * scale;
        float availableHeight = DESIGN_SUMMARY_BODY_BOTTOM * scale - startY;
        // Scale cancels out, so the 311-unit band holds floor(311 / 38) = 8 lines; clamping to the
        // range 1 to 4 then yields 4.
        int maxLines = Math.max(1, Math.min(4, (int) Math.floor(availableHeight / lineSpacing)));

        Paint summaryPaint = textPaint(22F * scale, template.summaryBodyColor, false);
        List<String> lines = CoursePosterTextUtils.wrap(
                text, summaryPaint, DESIGN_SUMMARY_BODY_MAX_WIDTH * scale, maxLines);

        float textX = DESIGN_SUMMARY_BODY_X * scale;
        float y = startY;
        for (String line : lines) {
            // Each line is centered in its own 38-unit band, so the first line's center is at 869
            // + 19 = 888 units.
            drawTextLeftCenter(canvas, line, textX, y + lineSpacing / 2F, summaryPaint);
            y += lineSpacing;
        }
    }

    private static void drawFooter(Canvas canvas,
                                   CoursePosterTemplate template,
                                   CoursePosterData data,
                                   float scale) {
        final float labelLeft = DESIGN_BOTTOM_LABEL_X * scale;
        Paint labelPaint = textPaint(26F * scale, template.bottomLabelColor, false);

        // Counts of 500 or more show the participant count; smaller counts switch to the
        // member-offer layout with its own palette entries.
        boolean showMemberCount = data.memberCount >= 500;
        if (showMemberCount) {
            drawTextLeftCenter(canvas, "已参与学习", labelLeft,
                    DESIGN_BOTTOM_LABEL_MID_Y * scale, labelPaint);
            Paint countPaint = textPaint(68F * scale, template.countValueColor, true);
            Paint unitPaint = textPaint(34F * scale, template.countValueColor, true);
            String count = String.valueOf(data.memberCount);
            // The number is drawn at a baseline, not at a center, so the count and its unit share
            // one baseline despite their different sizes.
            canvas.drawText(count, labelLeft, DESIGN_BOTTOM_COUNT_NUMBER_Y * scale, countPaint);
            // The unit starts where the measured count text ends, e.g. right after the four digits
            // of 1234 at the 68-unit size.
            float unitLeft = labelLeft + countPaint.measureText(count);
            canvas.drawText("人", unitLeft, DESIGN_BOTTOM_COUNT_NUMBER_Y * scale, unitPaint);

            Paint tipPaint = textPaint(25F * scale, template.countTipColor, false);
            drawTextLeftCenter(canvas, safe(data.scanTip), labelLeft,
                    DESIGN_BOTTOM_TIP_MID_Y * scale, tipPaint);
        } else {
            drawTextLeftCenter(canvas, "加入会员", labelLeft,
                    DESIGN_BOTTOM_LABEL_MID_Y * scale, labelPaint);
            Paint valuePaint = textPaint(43F * scale, template.memberValueColor, true);
            // The fixed value text sits on the same baseline the count uses in the other branch.
            canvas.drawText("免费学", labelLeft, DESIGN_BOTTOM_COUNT_NUMBER_Y * scale, valuePaint);
            Paint tipPaint = textPaint(25F * scale, template.memberTipColor, false);
            drawTextLeftCenter(canvas, safe(data.scanTip), labelLeft,
                    DESIGN_BOTTOM_TIP_MID_Y * scale, tipPaint);
        }
    }

    private static void drawQr(Canvas canvas,
                               CoursePosterTemplate template,
                               Bitmap qrCode,
                               float scale) {
        float qrLeft = DESIGN_QR_LEFT * scale;
        float qrTop = DESIGN_QR_TOP * scale;
        float qrSize = DESIGN_QR_SIZE * scale;
        float inset = DESIGN_QR_INNER_INSET * scale;
        // With the 13.5-unit inset on each side the image area is 164 − 27 = 137 units, which is
        // 205.5 px at scale 1.5.
        float imageSize = qrSize - 2F * inset;

        // Without a usable QR bitmap only the empty bracket frame is drawn.
        if (qrCode == null || qrCode.isRecycled()) {
            drawQrBrackets(canvas, template.qrBracketColor, qrLeft, qrTop, qrSize, scale);
            return;
        }

        // Trim a uniform border so the code itself fills the inset area.
        Bitmap trimmed = trimUniformBorder(qrCode, 16);
        // A new bitmap is returned only when something was cropped; only that temporary copy is
        // recycled, never the caller's qrCode.
        boolean trimmedTemp = trimmed != qrCode;

        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With filtering off, module edges stay sharp when the code is scaled into the image area.
        bitmapPaint.setFilterBitmap(false);
        canvas.drawBitmap(trimmed,
                new Rect(0, 0, trimmed.getWidth(), trimmed.getHeight()),
                new RectF(qrLeft + inset, qrTop + inset,
                        qrLeft + inset + imageSize, qrTop + inset + imageSize),
                bitmapPaint);
        if (trimmedTemp) {
            recycleQuietly(trimmed);
        }

        // Brackets are drawn after the image so they lie on top of its edges.
        drawQrBrackets(canvas, template.qrBracketColor, qrLeft, qrTop, qrSize, scale);
    }

    private static void drawQrBrackets(Canvas canvas,
                                       int color,
                                       float left, float top, float size, float scale) {
        // Example at scale 1.5: size 246 gives radius 33, straight segments of 51 and a 5.25
        // stroke; the min and max clamps only matter at very small sizes.
        float radius = Math.min(22F * scale, size / 2F);
        float lineLen = Math.min(34F * scale, size - radius);
        float stroke = Math.max(1F, 3.5F * scale);
        float right = left + size;
        float bottom = top + size;

        Paint bracketPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bracketPaint.setStyle(Paint.Style.STROKE);
        bracketPaint.setStrokeWidth(stroke);
        bracketPaint.setStrokeCap(Paint.Cap.BUTT);
        bracketPaint.setColor(color);

        // Android measures angles clockwise from the positive x axis, so these four 90-degree arcs
        // cover the top-left, top-right, bottom-right and bottom-left corners in turn.
        drawCornerArc(canvas, bracketPaint, left + radius, top + radius, radius, 180F);
        drawCornerArc(canvas, bracketPaint, right - radius, top + radius, radius, 270F);
        drawCornerArc(canvas, bracketPaint, right - radius, bottom - radius, radius, 0F);
        drawCornerArc(canvas, bracketPaint, left + radius, bottom - radius, radius, 90F);

        // Each horizontal segment runs inward from an arc's end along the top or bottom edge,
        // leaving the middle of every side open.
        canvas.drawLine(left + radius, top, left + radius + lineLen, top, bracketPaint);
        canvas.drawLine(right - radius - lineLen, top, right - radius, top, bracketPaint);
        canvas.drawLine(left + radius, bottom, left + radius + lineLen, bottom, bracketPaint);
        canvas.drawLine(right - radius - lineLen, bottom, right - radius, bottom, bracketPaint);

        // Vertical segments do the same along the left and right edges.
        canvas.drawLine(left, top + radius, left, top + radius + lineLen, bracketPaint);
        canvas.drawLine(left, bottom - radius - lineLen, left, bottom - radius, bracketPaint);
        canvas.drawLine(right, top + radius, right, top + radius + lineLen, bracketPaint);
        canvas.drawLine(right, bottom - radius - lineLen, right, bottom - radius, bracketPaint);
    }

    private static void drawCornerArc(Canvas canvas, Paint paint,
                                      float cx, float cy, float radius, float startAngle) {
        // The arc's box is the square around a circle of the given radius at the corner center.
        RectF box = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(box, startAngle, 90F, false, paint);
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    private static Paint textPaint(float size, int color, boolean bold) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        // Bold text uses the medium sans-serif family with a NORMAL style rather than a synthetic
        // bold style.
        paint.setTypeface(Typeface.create(bold ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL));
        return paint;
    }

    /**
     * Turns a wanted center into a baseline: ascent is negative, so y = centerY − (ascent +
     * descent) / 2 moves the baseline down, e.g. ascent −40 and descent 10 give centerY + 15.
     */
    private static void drawTextCenter(Canvas canvas, String text, float centerX, float centerY, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Horizontal centering subtracts half of the measured width.
        float x = centerX - paint.measureText(text) / 2F;
        float y = centerY - (fm.ascent + fm.descent) / 2F;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Same vertical centering as drawTextCenter, but x is the left edge of the text.
     */
    private static void drawTextLeftCenter(Canvas canvas, String text, float left, float centerY, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = centerY - (fm.ascent + fm.descent) / 2F;
        canvas.drawText(text, left, y, paint);
    }

    /**
     * Draw a circle image centered at (cx, cy) with cover scaling + center crop; falls back to placeholder when the bitmap is missing.
     */
    private static void drawCircleImage(Canvas canvas, Bitmap bitmap,
                                        float cx, float cy, float size, int placeholderColor) {
        float radius = size / 2F;
        // A missing or recycled bitmap becomes a filled placeholder circle of the same size.
        if (bitmap == null || bitmap.isRecycled()) {
            canvas.drawCircle(cx, cy, radius, fillPaint(placeholderColor));
            return;
        }
        RectF dst = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        Paint paint = shaderPaint(bitmap, dst, placeholderColor);
        // The circle acts as the clip, because the shader only fills the pixels the circle covers.
        canvas.drawCircle(cx, cy, radius, paint);
    }

    /**
     * Build a CLAMP shader cover-fitting the whole bitmap into dst (may upscale); placeholder color for empty bitmaps.
     */
    private static Paint shaderPaint(Bitmap bitmap, RectF dst, int placeholderColor) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (w <= 0 || h <= 0) {
            paint.setColor(placeholderColor);
            return paint;
        }
        // CLAMP would repeat edge pixels outside the bitmap, but cover scaling keeps the bitmap
        // over the whole dst square.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The larger ratio makes the bitmap fill both sides; e.g. a 200×100 avatar in a 297 px
        // square gives scale 2.97, a 594×297 image, shifted left by 148.5 to center the crop.
        float scale = Math.max(dst.width() / w, dst.height() / h);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(
                dst.left - (w * scale - dst.width()) / 2F,
                dst.top - (h * scale - dst.height()) / 2F);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        return paint;
    }

    /**
     * Trim border rows/cols whose sampled pixels match within tolerance; returns a cropped copy, or src itself when nothing is trimmed.
     */
    public static Bitmap trimUniformBorder(Bitmap src, int tolerance) {
        // Null or recycled input is returned unchanged, which is why callers compare the result
        // with src to know whether they own a new bitmap.
        if (src == null || src.isRecycled()) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        // Keep at least 8 pixels per direction so a fully uniform bitmap cannot strip everything.
        if (w < 16 || h < 16) {
            return src;
        }
        int top = 0;
        int maxTop = h - 8;
        // Scan rows down from the top while they stay uniform, stopping at h − 8 at the latest.
        while (top < maxTop && isLineUniform(src, true, top, tolerance)) {
            top++;
        }
        int bottom = h - 1;
        // Scan up from the bottom but stop 8 rows below the new top, so a successful trim keeps at
        // least 9 rows.
        while (bottom > top + 8 && isLineUniform(src, true, bottom, tolerance)) {
            bottom--;
        }
        int left = 0;
        int maxLeft = w - 8;
        while (left < maxLeft && isLineUniform(src, false, left, tolerance)) {
            left++;
        }
        int right = w - 1;
        while (right > left + 8 && isLineUniform(src, false, right, tolerance)) {
            right--;
        }
        // This catches the case where the top or left scan reached its limit, leaving the opposite
        // edge only 7 lines away; the bitmap is then returned unchanged.
        if (right - left < 8 || bottom - top < 8) {
            return src;
        }
        int nw = right - left + 1;
        int nh = bottom - top + 1;
        // When no side was trimmed, no copy is made.
        if (left == 0 && top == 0 && right == w - 1 && bottom == h - 1) {
            return src;
        }
        try {
            // Example: a 200×200 code with a 10-pixel uniform margin yields left = top = 10 and
            // right = bottom = 189, so the crop is 180×180.
            return Bitmap.createBitmap(src, left, top, nw, nh);
        } catch (Throwable ignore) {
            return src;
        }
    }

    /**
     * A line counts as uniform if its sampled pixels all match the line's first pixel within tolerance.
     */
    private static boolean isLineUniform(Bitmap src, boolean horizontal, int index, int tolerance) {
        // Only every length/32-th pixel is compared with the first, e.g. a 200-pixel row is
        // sampled at 0, 6, ..., 198; pixels between samples are not checked.
        int length = horizontal ? src.getWidth() : src.getHeight();
        int step = Math.max(1, length / 32);
        int c0 = horizontal ? src.getPixel(0, index) : src.getPixel(index, 0);
        for (int i = step; i < length; i += step) {
            int p = horizontal ? src.getPixel(i, index) : src.getPixel(index, i);
            if (!isNear(c0, p, tolerance)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the red, green and blue bytes separately and ignores alpha, so a transparent and an
     * opaque pixel of the same color count as equal.
     */
    private static boolean isNear(int c1, int c2, int tolerance) {
        int dr = Math.abs(((c1 >> 16) & 0xff) - ((c2 >> 16) & 0xff));
        int dg = Math.abs(((c1 >> 8) & 0xff) - ((c2 >> 8) & 0xff));
        int db = Math.abs((c1 & 0xff) - (c2 & 0xff));
        return dr <= tolerance && dg <= tolerance && db <= tolerance;
    }

    /**
     * The isRecycled check makes a second call on the same bitmap do nothing.
     */
    private static void recycleQuietly(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static Bitmap decodeResource(Context context, int resId) {
        // Id 0 means the template found no matching resource.
        if (resId == 0) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // With inScaled false the resource keeps its own pixel size whatever the device
            // density, so the background's resolution depends only on the file.
            options.inScaled = false;
            return BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Maps null to empty so the text helpers' empty check skips drawing.
     */
    private static String safe(String s) {
        return s == null ? "" : s;
    }
}
