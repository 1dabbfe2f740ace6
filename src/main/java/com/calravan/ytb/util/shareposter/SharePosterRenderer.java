/*
 * Builds a share poster bitmap by drawing fixed coordinates from a 750 by 1622 design canvas,
 * scaled to the requested output width. render decodes the template's background and intro art,
 * hands them to drawPoster and recycles them afterwards; renderAsync runs render on one shared
 * worker thread and posts the result to the main thread. drawPoster calls the section helpers in a
 * fixed order. A wrapped second title line pushes the subtitle, cover, intro art and intro body
 * down, while the QR panel, footer and scan pill keep fixed positions. trimUniformBorder crops
 * plain margins from the QR bitmap before it is drawn.
 */
package com.calravan.ytb.util.shareposter;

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
 * Draws a share poster onto a new bitmap, using the theme background and
 * intro art of a {@link PosterTemplate} and the content of {@link PosterData}.
 */
public final class SharePosterRenderer {

    /**
     * Every layout number below is in this design space and is multiplied by s = output width /
     * 750; for a 1125 px poster s is 1.5 and the height is round(1622 * 1.5) = 2433.
     */
    private static final float DESIGN_W = 750f;
    /** Total design height. */
    private static final float DESIGN_H = 1622f;

    /**
     * Receives the finished poster on the main thread, or null when rendering returned null or
     * threw.
     */
    public interface Callback {
        void onPoster(Bitmap bitmap);
    }

    /**
     * Shared by every renderAsync call, so queued renders run one at a time in submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SharePosterRenderer() {
    }

    /**
     * Runs on the caller's thread. Returns null for a null context or when the background resource
     * decodes to null. A null template becomes PosterTemplate.random(), null data becomes an empty
     * built PosterData, and a non-positive size falls back to a 1125 px wide poster.
     */
    public static Bitmap render(Context ctx, PosterTemplate template, PosterData data, int requestedSize) {
        if (ctx == null) {
            return null;
        }
        PosterTemplate t = template != null ? template : PosterTemplate.random();
        PosterData d = data != null ? data : PosterData.builder().build();

        float w = requestedSize > 0 ? requestedSize : 1125f;
        int fillRes = t.resolveBackgroundResId(ctx);
        Bitmap background = decodeResource(ctx, fillRes);
        if (background == null) {
            return null;
        }
        // The intro art may decode to null; drawIntroArt then draws nothing for it.
        Bitmap introArt = decodeResource(ctx, t.resolveIntroArtResId(ctx));
        Bitmap poster;
        // The finally block recycles both decoded bitmaps even if drawing throws, because they are
        // only needed while drawing into the new poster.
        try {
            poster = drawPoster(background, introArt, t, d, w);
        } finally {
            recycleQuietly(background);
            recycleQuietly(introArt);
        }
        return poster;
    }

    public static void renderAsync(final Context appCtx, final PosterTemplate template,
            final PosterData data, final int requestedSize, final Callback cb) {
        // The queued task keeps the application context rather than the caller's context.
        final Context ctx = appCtx != null ? appCtx.getApplicationContext() : null;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap rendered;
                // Any Throwable, including an out-of-memory error, is turned into a null result so
                // the callback still fires.
                try {
                    rendered = render(ctx, template, data, requestedSize);
                } catch (Throwable t) {
                    rendered = null;
                }
                final Bitmap bmp = rendered;
                // Without a callback the render still runs, but its result is dropped.
                if (cb != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onPoster(bmp);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns null for null or empty input and for any Throwable thrown while decoding.
     */
    public static Bitmap decodeBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The stream is read but not closed here; closing it stays with the caller.
     */
    public static Bitmap decodeBitmap(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Bitmap drawPoster(Bitmap background, Bitmap introArt, PosterTemplate t,
            PosterData d, float w) {
        final float s = w / DESIGN_W;
        int outW = Math.round(w);
        int outH = Math.round(DESIGN_H * s);
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);

        // Background, stretched over the whole poster.
        Paint bgP = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // A null source rect stretches the whole background over the poster without keeping its
        // aspect ratio.
        c.drawBitmap(background, null, new RectF(0, 0, outW, outH), bgP);

        Paint tp;

        // --- Avatar ---
        float avD = 118f * s;
        float bdr = 5f * s;
        float avCy = 281f * s;
        // A missing or recycled avatar is replaced by a grey circle of the same radius, drawn
        // without the white border.
        if (d.avatar != null && !d.avatar.isRecycled()) {
            drawCircleBitmap(c, d.avatar, 375f * s, avCy, avD, bdr, 0xFFFFFFFF);
        } else {
            float ring = avD / 2f;
            c.drawCircle(375f * s, avCy, ring, fillPaint(0xFFE6E9EF));
        }

        // --- Hero copy ---
        tp = textPaint(28f * s, t.creatorNameColor, true);
        drawTextCenter(c, safe(d.creatorName), 375f * s, 365f * s, tp);

        tp = textPaint(37f * s, t.inviteTextColor, true);
        drawTextCenter(c, safe(d.inviteText), 375f * s, 404f * s, tp);

        // --- Series title (fixed row pitch, at most 2 lines) ---
        final float linePitch = 74f * s;
        tp = textPaint(60f * s, t.titleColor, true);
        List<String> titleLines = PosterTextUtils.wrap(safe(d.seriesTitle), tp, 537f * s, 2);
        // Math.max keeps the shift at zero when wrap returns no lines for an empty title.
        float titleExtraHeight = Math.max(0, titleLines.size() - 1) * linePitch;

        float y = 523.5f * s;
        for (int i = 0; i < titleLines.size(); i++) {
            drawTextCenter(c, titleLines.get(i), 375f * s, y + i * linePitch, tp);
        }

        // --- 全系列 N 节课 ---
        float subtitleY = 586f * s + titleExtraHeight;
        drawSubtitle(c, t, d.courseCount, subtitleY, s);

        // --- Cover ---
        float coverY = 626.5f * s + titleExtraHeight;
        drawCover(c, d, coverY, s);

        // --- Intro icon ---
        float introIconY = 975f * s + titleExtraHeight;
        drawIntroArt(c, introArt, introIconY, s, bgP);

        // --- Intro body ---
        float introTextTop = introIconY + 59f * s;
        // The intro body limits its line count so its text stays above design y 1191, just above
        // the unshifted QR panel.
        drawIntroBody(c, t, d, introTextTop, s);

        // --- QR panel ---
        drawQrPanel(c, t, d.qrCode, s);

        // --- Footer ---
        drawFooter(c, t, d, s);

        return out;
    }

    /**
     * Draws prefix, number and suffix as one run centred on x = 375, with the number in a larger
     * paint. A negative count is shown as 0.
     */
    private static void drawSubtitle(Canvas c, PosterTemplate t, int courseCount, float baselineY, float s) {
        String prefix = "全系列";
        String suffix = "节课";
        Paint labelP = textPaint(26f * s, t.subtitleColor, false);
        Paint numP = textPaint(36f * s, t.subtitleNumberColor, true);
        String numStr = String.valueOf(Math.max(0, courseCount));
        float totalW = labelP.measureText(prefix) + numP.measureText(numStr) + labelP.measureText(suffix);
        float x = 375f * s - totalW / 2f;
        Paint.FontMetrics fmL = labelP.getFontMetrics();
        // ascent is negative, so subtracting half of ascent + descent moves the baseline down
        // until the label text is centred on baselineY. The number shares that baseline.
        float baseLine = baselineY - (fmL.ascent + fmL.descent) / 2f;
        c.drawText(prefix, x, baseLine, labelP);
        x += labelP.measureText(prefix);
        c.drawText(numStr, x, baseLine, numP);
        x += numP.measureText(numStr);
        c.drawText(suffix, x, baseLine, labelP);
    }

    /**
     * Draws a 561 by 315 rounded card at design x 93. The shader paint scales the cover to fill
     * the card, cropping evenly; a missing or recycled cover gives a light-blue fill instead.
     */
    private static void drawCover(Canvas c, PosterData d, float top, float s) {
        float left = 93f * s;
        float w = 561f * s;
        float h = 315f * s;
        RectF r = new RectF(left, top, left + w, top + h);
        float radius = 12f * s;
        if (d.cover != null && !d.cover.isRecycled()) {
            c.drawRoundRect(r, radius, radius, shaderPaint(d.cover, r));
        } else {
            c.drawRoundRect(r, radius, radius, fillPaint(0xFFC6DCF5));
        }
    }

    /**
     * Stretches the whole art into a 210 by 44.2 box at design x 98 without keeping its aspect
     * ratio. It reuses the background paint so the scaled bitmap is filtered.
     */
    private static void drawIntroArt(Canvas c, Bitmap art, float top, float s, Paint bgP) {
        if (art == null || art.isRecycled()) {
            return;
        }
        float iw = 210f * s;
        float ih = 44.2f * s;
        RectF r = new RectF(98f * s, top, 98f * s + iw, top + ih);
        c.drawBitmap(art, new Rect(0, 0, art.getWidth(), art.getHeight()), r, bgP);
    }

    /**
     * Uses the trimmed intro text, or the joined course titles when that is empty, and draws
     * nothing if both are empty.
     */
    private static void drawIntroBody(Canvas c, PosterTemplate t, PosterData d, float top, float s) {
        String text = d.intro == null ? "" : d.intro.trim();
        if (text.length() == 0) {
            text = PosterTextUtils.joinCourseTitles(d.courseTitles);
        }
        if (text.length() == 0) {
            return;
        }
        float maxW = 542f * s;
        float lineH = 34f * s;
        // Counts the 34 px lines that fit between top and y 1191. At s = 1 with a one-line title,
        // top is 1034 and (1191 - 1034) / 34 = 4.6, giving 4 lines. A two-line title gives top
        // 1108 and 2 lines. When top is at or below 1191, clipH is 1; maxLines then stays between
        // 1 and 4.
        int clipH = 1191f * s > top ? (int) ((1191f * s - top) / lineH) : 1;
        int maxLines = Math.max(1, Math.min(4, clipH));
        Paint p = textPaint(21f * s, t.descColor, false);
        List<String> lines = PosterTextUtils.wrap(text, p, maxW, maxLines);
        float ty = top;
        for (String line : lines) {
            // Each line is vertically centred in its own 34 px slot.
            drawTextLeftCenter(c, line, 100f * s, ty + lineH / 2f, p);
            ty += lineH;
        }
    }

    /**
     * Draws a white 198 px square panel at design (100, 1276) with a thin grey outline, then the
     * QR code scaled into it with a 20 px inset.
     */
    private static void drawQrPanel(Canvas c, PosterTemplate t, Bitmap qr, float s) {
        float qpL = 100f * s;
        float qpT = 1276f * s;
        float qpW = 198f * s;
        float qpH = 198f * s;
        RectF panel = new RectF(qpL, qpT, qpL + qpW, qpT + qpH);
        float pr = 14f * s;
        c.drawRoundRect(panel, pr, pr, fillPaint(0xFFFFFFFF));
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(Math.max(1f, 1.5f * s));
        stroke.setColor(0xFFE2E8F0);
        // Insetting the outline rect by half the stroke width keeps the whole stroke inside the
        // panel bounds.
        float hw = stroke.getStrokeWidth() / 2f;
        c.drawRoundRect(new RectF(panel.left + hw, panel.top + hw, panel.right - hw, panel.bottom - hw), pr, pr, stroke);

        if (qr != null && !qr.isRecycled()) {
            final int borderTolerance = 16;
            // Cropping the code's plain margin lets the code itself fill the inset area. A
            // tolerance of 16 allows each colour channel to vary by up to 16.
            Bitmap src = trimUniformBorder(qr, borderTolerance);
            float inset = 20f * s;
            RectF qrRect = new RectF(panel.left + inset, panel.top + inset,
                    panel.right - inset, panel.bottom - inset);
            Paint qrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Filtering is off so module edges stay hard when the code is scaled.
            qrPaint.setFilterBitmap(false);
            c.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), qrRect, qrPaint);
            // Only a trimmed copy made here is recycled; the caller's QR bitmap is left alone.
            if (src != qr) {
                recycleQuietly(src);
            }
        }
    }

    /**
     * Chooses between two text runs centred on x = 508 with their baseline at y = 1360. With 500
     * or more members it shows the count, the unit and a tip; otherwise it shows the two-colour
     * membership line. The scan pill is drawn below either run.
     */
    private static void drawFooter(Canvas c, PosterTemplate t, PosterData d, float s) {
        float cx = 508f * s;
        float footerY = 1360f * s;
        if (d.memberCount >= 500) {
            Paint numP = textPaint(68f * s, t.navyColor, true);
            Paint unitP = textPaint(27f * s, t.navyColor, true);
            Paint tipP = textPaint(27f * s, t.tipColor, false);
            String numStr = String.valueOf(d.memberCount);
            String u = "人";
            String tip = "已参与学习";
            float gap = 6f * s;
            float tw = numP.measureText(numStr) + unitP.measureText(u) + gap + tipP.measureText(tip);
            float x = cx - tw / 2f;
            c.drawText(numStr, x, footerY, numP);
            x += numP.measureText(numStr);
            c.drawText(u, x, footerY, unitP);
            x += unitP.measureText(u) + gap;
            c.drawText(tip, x, footerY, tipP);
        } else {
            Paint mainP = textPaint(38f * s, t.navyColor, true);
            Paint freeP = textPaint(38f * s, 0xFFFF5A1F, true);
            String member = "加入会员";
            String free = "免费学";
            float tw = mainP.measureText(member) + freeP.measureText(free);
            float x = cx - tw / 2f;
            c.drawText(member, x, footerY, mainP);
            x += mainP.measureText(member);
            c.drawText(free, x, footerY, freeP);
        }

        drawScanPill(c, t, cx, s);
    }

    /**
     * Builds the pill from two overlapping rounded rects. The coloured body starts 0.8 of a radius
     * in from the left edge and runs to the right end. The white, outlined scan segment on the
     * left covers the body's rounded left end. The pill width is the ideal content width, capped
     * at 345 design px.
     */
    private static void drawScanPill(Canvas c, PosterTemplate t, float cx, float s) {
        Paint scanP = textPaint(30f * s, t.navyColor, true);
        Paint ctaP = textPaint(30f * s, 0xFFFFFFFF, true);
        float iconSize = 30f * s;
        float iconBook = 24f * s;
        float gap8 = 8f * s;
        // inner is the width of the white scan segment. It sums the two icon allowances, the gap,
        // the label width and 20 px of padding.
        float inner = iconBook + iconSize + gap8 + scanP.measureText("扫一扫") + 20f * s;
        float ctaTextW = ctaP.measureText("一起学习哦！");
        float pillPad = 44f * s;
        float idealWidth = inner + pillPad + ctaTextW;
        float maxW = 345f * s;
        float pillW = Math.min(idealWidth, maxW);
        float pillH = 58f * s;
        float left = cx - pillW / 2f;
        float top = 1382f * s;
        float bottom = top + pillH;
        float pillR = pillH / 2f;

        float ctaLeft = left + pillR * 0.8f;
        float ctaRight = left + pillW;
        // Clamping to pillW keeps the white segment inside the pill when the width cap applies.
        float scanRight = left + Math.min(inner, pillW);

        Paint body = fillPaint(t.pillColor);
        c.drawRoundRect(new RectF(ctaLeft, top, ctaRight, bottom), pillR, pillR, body);

        RectF scanRect = new RectF(left, top, scanRight, bottom);
        c.drawRoundRect(scanRect, pillR, pillR, fillPaint(0xFFFFFFFF));
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(Math.max(1f, 2f * s));
        border.setColor(t.pillColor);
        float hb = border.getStrokeWidth() / 2f;
        c.drawRoundRect(new RectF(scanRect.left + hb, scanRect.top + hb,
                scanRect.right - hb, scanRect.bottom - hb), pillR, pillR, border);

        // The icon is a circle of radius 0.7r with a diagonal stroke from 0.48r to 0.92r down and
        // right, plus a small square in the body colour. At s = 1, r is 15, the circle radius is
        // 10.5 and the square is 9 px wide.
        float r = iconSize / 2f;
        float scx = left + 24f * s + r;
        float scy = (top + bottom) / 2f;
        Paint sp = new Paint(Paint.ANTI_ALIAS_FLAG);
        sp.setStyle(Paint.Style.STROKE);
        sp.setStrokeCap(Paint.Cap.BUTT);
        sp.setStrokeWidth(Math.max(1f, 2.2f * s));
        sp.setColor(t.pillColor);
        c.drawCircle(scx, scy, r * 0.7f, sp);
        float l = r * 0.48f;
        float l2 = r * 0.92f;
        c.drawLine(scx + l, scy + l, scx + l2, scy + l2, sp);
        float dot = r * 0.3f;
        c.drawRoundRect(new RectF(scx - dot, scy - dot, scx + dot, scy + dot),
                r * 0.1f, r * 0.1f, body);

        drawTextLeftCenter(c, "扫一扫", scx + r + gap8, scy, scanP);
        // Centre the call to action in the part of the pill right of the scan area.
        float ctaCx = scanRight + (pillW - Math.min(inner, pillW)) / 2f;
        drawTextCenter(c, "一起学习哦！", ctaCx, scy, ctaP);
    }

    private static Paint fillPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        return p;
    }

    /**
     * Bold text uses the sans-serif-medium family with a normal style rather than a bold style.
     */
    private static Paint textPaint(float size, int color, boolean bold) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextSize(size);
        Typeface tf = Typeface.create(bold ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL);
        p.setTypeface(tf);
        return p;
    }

    /**
     * Centres horizontally by measured width and vertically by font metrics, so cy is the visual
     * middle of the text. Null or empty text is skipped.
     */
    private static void drawTextCenter(Canvas c, String text, float cx, float cy, Paint p) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Paint.FontMetrics fm = p.getFontMetrics();
        float w = p.measureText(text);
        float ty = cy - (fm.ascent + fm.descent) / 2f;
        c.drawText(text, cx - w / 2f, ty, p);
    }

    private static void drawTextLeftCenter(Canvas c, String text, float left, float cy, Paint p) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Paint.FontMetrics fm = p.getFontMetrics();
        float ty = cy - (fm.ascent + fm.descent) / 2f;
        c.drawText(text, left, ty, p);
    }

    /**
     * The border is a larger filled circle drawn first, so only a ring of width border shows
     * around the image circle.
     */
    private static void drawCircleBitmap(Canvas c, Bitmap src, float cx, float cy, float diameter,
            float border, int borderColor) {
        float r = diameter / 2f;
        if (border > 0f) {
            float br = r + border;
            c.drawCircle(cx, cy, br, fillPaint(borderColor));
        }
        RectF dst = new RectF(cx - r, cy - r, cx + r, cy + r);
        Paint p = shaderPaint(src, dst);
        c.drawCircle(cx, cy, r, p);
    }

    /**
     * Uses the larger of the two scale ratios so the image covers dst, then shifts it so the
     * overflow is cropped equally on both sides. A 200 by 100 source into a 561 by 315 rect gives
     * scale 3.15, size 630 by 315, and dx = left - 34.5. A zero-sized source falls back to a plain
     * fill colour.
     */
    private static Paint shaderPaint(Bitmap src, RectF dst) {
        int sw = src.getWidth();
        int sh = src.getHeight();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (sw <= 0 || sh <= 0) {
            p.setColor(0xFFC6DCF5);
            return p;
        }
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = Math.max(dst.width() / sw, dst.height() / sh);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        float dx = dst.left - (sw * scale - dst.width()) / 2f;
        float dy = dst.top - (sh * scale - dst.height()) / 2f;
        m.postTranslate(dx, dy);
        shader.setLocalMatrix(m);
        p.setShader(shader);
        return p;
    }

    /**
     * Strip near-uniform border rows and columns, e.g. the margin around a QR code.
     */
    public static Bitmap trimUniformBorder(Bitmap src, int tolerance) {
        // Returns src itself when it is null, recycled, under 16 px on a side, not trimmed at all,
        // left with a span under 8 px, or when the copy fails. Otherwise it returns a new cropped
        // bitmap that the caller must recycle.
        if (src == null || src.isRecycled()) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        if (w < 16 || h < 16) {
            return src;
        }
        int top = 0;
        // Each edge scan stops at least 8 px short of the opposite limit, so uniform images are
        // never trimmed to nothing.
        while (top < h - 8 && isLineUniform(src, true, top, tolerance)) {
            top++;
        }
        int bottom = h - 1;
        while (bottom > top + 8 && isLineUniform(src, true, bottom, tolerance)) {
            bottom--;
        }
        int left = 0;
        while (left < w - 8 && isLineUniform(src, false, left, tolerance)) {
            left++;
        }
        int right = w - 1;
        while (right > left + 8 && isLineUniform(src, false, right, tolerance)) {
            right--;
        }
        int cw = right - left + 1;
        int ch = bottom - top + 1;
        if (right - left < 8 || bottom - top < 8
                || (left == 0 && top == 0 && right == w - 1 && bottom == h - 1)) {
            return src;
        }
        try {
            return Bitmap.createBitmap(src, left, top, cw, ch);
        } catch (Throwable ignore) {
            return src;
        }
    }

    /**
     * Checks one row (horizontal) or column against its first pixel, sampling about 32 points. For
     * a 200 px row the step is 6, so pixels 6, 12, up to 198 are compared; pixels between samples
     * are not checked.
     */
    private static boolean isLineUniform(Bitmap src, boolean horizontal, int index, int tolerance) {
        int w = src.getWidth();
        int h = src.getHeight();
        int along = horizontal ? w : h;
        int step = Math.max(1, along / 32);
        int ref = horizontal ? src.getPixel(0, index) : src.getPixel(index, 0);
        for (int i = step; i < along; i += step) {
            int pixel = horizontal ? src.getPixel(i, index) : src.getPixel(index, i);
            if (!isNear(ref, pixel, tolerance)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares only the red, green and blue channels, ignoring alpha; each channel difference must
     * be within tolerance.
     */
    private static boolean isNear(int a, int b, int tolerance) {
        int dr = Math.abs(((a >> 16) & 0xff) - ((b >> 16) & 0xff));
        int dg = Math.abs(((a >> 8) & 0xff) - ((b >> 8) & 0xff));
        int db = Math.abs((a & 0xff) - (b & 0xff));
        return dr <= tolerance && dg <= tolerance && db <= tolerance;
    }

    private static void recycleQuietly(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * A resource id of 0 means none and gives null. inScaled = false keeps the resource's own
     * pixel size instead of rescaling it for screen density. Any Throwable also gives null.
     */
    private static Bitmap decodeResource(Context ctx, int resId) {
        if (resId == 0) {
            return null;
        }
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            o.inScaled = false;
            return BitmapFactory.decodeResource(ctx.getResources(), resId, o);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Turns null strings into empty ones; the draw helpers then skip them.
     */
    private static String safe(String s) {
        return s == null ? "" : s;
    }
}
