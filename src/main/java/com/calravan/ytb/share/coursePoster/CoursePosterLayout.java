/*
 * Fixed geometry for the course poster. It defines a 750 by 1622 design canvas, a default output
 * width and two font family names. It also gives positions, sizes, maximum widths and line limits
 * for each element. The class cannot be instantiated and holds no state, so every value is read
 * statically, and every coordinate lies inside the design canvas.
 */
package com.calravan.ytb.share.coursePoster;

/**
 * 课程海报像素布局常量。
 */
public final class CoursePosterLayout {

    /**
     * Private so the class cannot be instantiated.
     */
    private CoursePosterLayout() {
    }

    /**
     * 1125 is 1.5 times DESIGN_WIDTH of 750, and at that ratio the 1622 design height corresponds
     * to 2433 pixels.
     */
    public static final int DEFAULT_OUTPUT_WIDTH = 1125;

    public static final float DESIGN_WIDTH = 750f;
    public static final float DESIGN_HEIGHT = 1622f;

    /**
     * Android font family names of the kind Typeface.create accepts.
     */
    public static final String FONT_REGULAR = "sans-serif";
    public static final String FONT_MEDIUM = "sans-serif-medium";

    /**
     * With a diameter of 198 the avatar circle spans x 134.6 to 332.6 and y 516.2 to 714.2.
     */
    public static final float LECTURER_AVATAR_CX = 233.6f;
    public static final float LECTURER_AVATAR_CY = 615.2f;
    public static final float LECTURER_AVATAR_DIAMETER = 198f;

    public static final float LECTURER_BAR_X = 383f;
    public static final float LECTURER_BAR_Y = 570f;
    public static final float LECTURER_BAR_W = 5f;
    public static final float LECTURER_BAR_H = 34f;

    public static final float LECTURER_NAME_X = 403f;
    public static final float LECTURER_NAME_CY = 585.5f;
    public static final float LECTURER_NAME_SIZE = 46f;
    public static final float LECTURER_NAME_MAX_WIDTH = 250f;
    /**
     * The name has 16 units of room between its 46 size and this 30 minimum.
     */
    public static final float LECTURER_NAME_MIN_SIZE = 30f;
    public static final int LECTURER_NAME_MAX_LINES = 2;
    public static final float LECTURER_NAME_LINE_EXTRA = 8f;

    /**
     * A 628 width leaves 61 on each side of the 750 canvas.
     */
    public static final float TITLE_MAX_WIDTH = 628f;
    public static final float TITLE_CY1 = 245.5f;
    public static final float TITLE_SIZE = 78f;
    public static final float TITLE_LINE_HEIGHT = 94f;
    public static final int TITLE_MAX_LINES = 2;

    public static final float SERIES_LINE_X = 403f;
    public static final float SERIES_LINE_CY = 693f;
    public static final float SERIES_LINE_SIZE = 20f;
    public static final float SERIES_LINE_MAX_WIDTH = 250f;
    public static final float SERIES_LINE_HEIGHT = 26f;
    public static final int SERIES_LINE_MAX_LINES = 2;

    /**
     * The divider runs from x 385 to 564 and is 1.5 high.
     */
    public static final float DIVIDER_X = 385f;
    public static final float DIVIDER_Y = 635.5f;
    public static final float DIVIDER_W = 179f;
    public static final float DIVIDER_H = 1.5f;

    public static final float FROM_LINE_X = 403f;
    public static final float FROM_LINE_CY = 664f;
    public static final float FROM_LINE_SIZE = 20f;

    public static final float SUMMARY_TITLE_X = 156f;
    public static final float SUMMARY_TITLE_CY = 831f;
    public static final float SUMMARY_TITLE_SIZE = 28f;

    public static final float SUMMARY_X = 96f;
    /**
     * Four summary lines of 38 take 152, ending at 1021 from a top of 869, which is still above
     * CONTENT_BOTTOM_LIMIT of 1180.
     */
    public static final float SUMMARY_TOP = 869f;
    public static final float SUMMARY_MAX_WIDTH = 558f;
    public static final float CONTENT_BOTTOM_LIMIT = 1180f;
    public static final float SUMMARY_LINE_HEIGHT = 38f;
    public static final int SUMMARY_MAX_LINES = 4;
    public static final float SUMMARY_SIZE = 22f;

    /**
     * The card is 657 wide and 1093 tall, leaving 46 to its left and 47 to its right on the
     * canvas.
     */
    public static final float CARD_LEFT = 46f;
    public static final float CARD_TOP = 437f;
    public static final float CARD_RIGHT = 703f;
    public static final float CARD_BOTTOM = 1530f;
    public static final float CARD_RADIUS = 24f;

    public static final float INVITE_NAME_CY = 1155.5f;
    public static final float INVITE_NAME_X = 278.7f;
    public static final float INVITE_NAME_SIZE = 30f;

    public static final float INVITE_TEXT_X = 277f;
    public static final float INVITE_TEXT_CY = 1202.6f;
    public static final float INVITE_TEXT_SIZE = 49f;

    public static final float INVITE_AVATAR_CX = 170.3f;
    public static final float INVITE_AVATAR_CY = 1183.9f;
    public static final float INVITE_AVATAR_DIAMETER = 108.5f;

    public static final float DASH_Y = 1275f;

    /**
     * The box covers x 471 to 635 and y 1311 to 1475, and a QR_INSET of 13.5 per side leaves 137
     * inside.
     */
    public static final float QR_BOX_X = 471f;
    public static final float QR_BOX_Y = 1311f;
    public static final float QR_BOX_SIZE = 164f;
    public static final float QR_BRACKET_ARM = 34f;
    public static final float QR_BRACKET_STROKE = 3.5f;
    public static final float QR_BRACKET_RADIUS = 22f;
    public static final float QR_INSET = 13.5f;

    public static final float BOTTOM_X = 118f;
    public static final float BOTTOM_LABEL_SIZE = 26f;
    public static final float BOTTOM_LABEL_CY = 1341f;
    public static final float BOTTOM_MEMBER_SIZE = 43f;
    public static final float BOTTOM_VALUE_BASELINE = 1410f;
    public static final float BOTTOM_COUNT_NUM_SIZE = 68f;
    public static final float BOTTOM_COUNT_UNIT_SIZE = 34f;

    public static final float BOTTOM_TIP_CY = 1451f;
    public static final float BOTTOM_TIP_SIZE = 25f;

    /**
     * These last two values are ints rather than float design coordinates, and neither depends on
     * the canvas size.
     */
    public static final int QR_TRIM_TOLERANCE = 16;

    public static final int MEMBER_COUNT_THRESHOLD = 500;
}
