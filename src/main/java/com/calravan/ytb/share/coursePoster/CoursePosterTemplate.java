package com.calravan.ytb.share.coursePoster;

import android.content.Context;

import java.util.Random;

/**
 * Poster template: background + all colors.
 * Each enum constant carries the full palette for one scheme.
 */
public enum CoursePosterTemplate {

    /**
     * Blue scheme.
     */
    BLUE(
            "course_bg_blue",
            0xFF1F47A3,
            0xFF1F47A3,
            0xFF2E7BC4,
            0xFF44494F,
            0xFF1F3A6E,
            0xFF1F47A3,
            0xFF666666,
            0xFF2B4A8C,
            0xFF1B4494,
            0xFF1A1A1A,
            0xFF1E88E5,
            0xFF1E80D0,
            0xFF3579BB,
            0xFF3579BB,
            0xFF2E7BC4,
            0xFFE3E6EA,
            0xFFE6E9EF
    ),
    /**
     * Yellow scheme.
     */
    YELLOW(
            "course_bg_yellow",
            0xFF4A3018,
            0xFF3A2414,
            0xFFF0BE28,
            0xFF443B32,
            0xFF3A2812,
            0xFF3A2414,
            0xFF6B6B6B,
            0xFF3A2A20,
            0xFF3A2414,
            0xFF1A1A1A,
            0xFFFFD20F,
            0xFF8C1A0A,
            0xFF2E241F,
            0xFF8C3A2E,
            0xFF241A14,
            0xFFE8E2D6,
            0xFFF0EADC
    );

    /**
     * Background name, e.g. "course_bg_blue", resolved via resolveBackgroundResId.
     */
    public final String backgroundName;

    /**
     * Course title.
     */
    public final int titleColor;

    /**
     * Lecturer name.
     */
    public final int lecturerNameColor;

    /**
     * Lecturer card accent (vertical bar).
     */
    public final int lecturerBarColor;

    /**
     * Title above the series name ("course from").
     */
    public final int fromLineColor;

    /**
     * Series name line (rendered as 《name》 series).
     */
    public final int seriesLineColor;

    /**
     * Summary section title.
     */
    public final int summaryTitleColor;

    /**
     * Summary body.
     */
    public final int summaryBodyColor;

    /**
     * Creator name on the invite card.
     */
    public final int inviteNameColor;

    /**
     * Invite slogan.
     */
    public final int inviteTextColor;

    /**
     * Footer label.
     */
    public final int bottomLabelColor;

    /**
     * Member count numeric value.
     */
    public final int countValueColor;

    /**
     * Member mode primary value (free learning).
     */
    public final int memberValueColor;

    /**
     * Tip when member count is high.
     */
    public final int countTipColor;

    /**
     * Tip in member mode.
     */
    public final int memberTipColor;

    /**
     * QR corner brackets.
     */
    public final int qrBracketColor;

    /**
     * Horizontal divider under the lecturer name.
     */
    public final int dividerColor;

    /**
     * Circle placeholder color when avatars are missing.
     */
    public final int avatarPlaceholderColor;

    /**
     * The argument order must match the field order listed here. Every argument is an int, so a
     * swapped color still compiles and only shows up as wrong colors.
     */
    CoursePosterTemplate(String backgroundName,
                         int titleColor,
                         int lecturerNameColor,
                         int lecturerBarColor,
                         int fromLineColor,
                         int seriesLineColor,
                         int summaryTitleColor,
                         int summaryBodyColor,
                         int inviteNameColor,
                         int inviteTextColor,
                         int bottomLabelColor,
                         int countValueColor,
                         int memberValueColor,
                         int countTipColor,
                         int memberTipColor,
                         int qrBracketColor,
                         int dividerColor,
                         int avatarPlaceholderColor) {
        this.backgroundName = backgroundName;
        this.titleColor = titleColor;
        this.lecturerNameColor = lecturerNameColor;
        this.lecturerBarColor = lecturerBarColor;
        this.fromLineColor = fromLineColor;
        this.seriesLineColor = seriesLineColor;
        this.summaryTitleColor = summaryTitleColor;
        this.summaryBodyColor = summaryBodyColor;
        this.inviteNameColor = inviteNameColor;
        this.inviteTextColor = inviteTextColor;
        this.bottomLabelColor = bottomLabelColor;
        this.countValueColor = countValueColor;
        this.memberValueColor = memberValueColor;
        this.countTipColor = countTipColor;
        this.memberTipColor = memberTipColor;
        this.qrBracketColor = qrBracketColor;
        this.dividerColor = dividerColor;
        this.avatarPlaceholderColor = avatarPlaceholderColor;
    }

    private static final Random RANDOM = new Random();

    /**
     * Pick a template at random.
     */
    public static CoursePosterTemplate random() {
        // There are exactly two templates, so a coin flip picks evenly. Adding a constant means
        // updating this method and randomOther.
        return RANDOM.nextBoolean() ? BLUE : YELLOW;
    }

    /**
     * Pick the template different from {@code except} (for "change background").
     * With no {@code except}, returns any template from {@link #random()}.
     */
    public static CoursePosterTemplate randomOther(CoursePosterTemplate except) {
        // A null except falls back to random(), so the result can be either template.
        if (except == null) {
            return random();
        }
        // This alternates between the two constants. Any non-BLUE input maps to BLUE.
        if (except == BLUE) {
            return YELLOW;
        }
        return BLUE;
    }

    /**
     * The resolver is volatile so that a resolver set on one thread is seen by render calls on the
     * executor thread.
     */
    private static volatile BackgroundResolver sResolver;

    /**
     * Inject a background-resource resolver (e.g. when background PNGs live in another module).
     */
    public static void setBackgroundResolver(BackgroundResolver resolver) {
        sResolver = resolver;
    }

    /**
     * Resolve the background drawable resId from {@link #backgroundName}.
     */
    public int resolveBackgroundResId(Context context) {
        if (context == null) {
            return 0;
        }
        // The field is read once into a local so that a concurrent setBackgroundResolver cannot
        // null it between the check and the call.
        BackgroundResolver resolver = sResolver;
        if (resolver != null) {
            int resId = resolver.resolve(context, backgroundName);
            // A resolver answering 0 falls through to lookup by name in this package's resources,
            // not to failure.
            if (resId != 0) {
                return resId;
            }
        }
        String pkg = context.getPackageName();
        int resId = context.getResources().getIdentifier(backgroundName, "drawable", pkg);
        // Drawable resources are searched before mipmap. Returning 0 makes the renderer give back
        // a null poster.
        if (resId == 0) {
            resId = context.getResources().getIdentifier(backgroundName, "mipmap", pkg);
        }
        return resId;
    }

    /**
     * Background-name -> resId resolver SPI.
     */
    public interface BackgroundResolver {
        int resolve(Context context, String backgroundName);
    }
}
