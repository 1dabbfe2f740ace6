package com.calravan.ytb.util.shareposter;

/**
 * 海报坐标/间距常量。
 *
 * <p>数值以 750×1622 的设计稿坐标为基准。</p>
 */
public final class PosterLayout {

    /**
     * Every constant is in 750-wide design coordinates and must be scaled by output width /
     * DESIGN_WIDTH; at the default 1125 px that factor is 1.5, so CARD_LEFT 66 becomes 99 px.
     * Several values are tied to each other, so change them together. CONTENT_LEFT 93 is CARD_LEFT
     * 66 plus 27. COVER_WIDTH 561 equals CONTENT_RIGHT 654 minus CONTENT_LEFT 93, so the cover
     * fills the content width. AVATAR_CY 281 sits on CARD_TOP 280, which places the avatar on the
     * card's top edge. The TITLE, DESC and PILL widths are upper limits for measuring, not fixed
     * sizes.
     */
    private PosterLayout() {
    }

    // ---------- 全局输出 ----------
    /**
     * 默认输出像素宽度（@1125）。
     */
    public static final int DEFAULT_OUTPUT_WIDTH = 1125;
    /**
     * 设计稿基准宽度，用于计算缩放比。
     */
    public static final float DESIGN_WIDTH = 750f;
    /**
     * 设计稿基准高度。
     */
    public static final float DESIGN_HEIGHT = 1622f;

    /**
     * QR 内容 padding（白边外）。
     */
    public static final float QR_PADDING = 20f;

    // ---------- 卡片 ----------
    /**
     * 卡片左边界。
     */
    public static final float CARD_LEFT = 66f;
    /**
     * 卡片顶部。
     */
    public static final float CARD_TOP = 280f;
    /**
     * 卡片右边界。
     */
    public static final float CARD_RIGHT = 683f;
    /**
     * 卡片底部。
     */
    public static final float CARD_BOTTOM = 1215f;

    // ---------- 头像 ----------
    /**
     * 头像圆心 X。
     */
    public static final float AVATAR_CX = 375f;
    /**
     * 头像圆心 Y。
     */
    public static final float AVATAR_CY = 281f;
    /**
     * 头像直径。量化自设计稿。
     */
    public static final float AVATAR_DIAMETER = 118f;
    /**
     * 头像外圈宽度。
     */
    public static final float AVATAR_RING = 5f;

    // ---------- 头像下方：名字 + invite ----------
    /**
     * 名字中心 Y。
     */
    public static final float NAME_CY = 365f;
    /**
     * 昵称字号。
     */
    public static final float NAME_SIZE = 28f;
    /**
     * invite 中心 Y。
     */
    public static final float INVITE_CY = 404f;
    /**
     * "{邀请您一起学习}" 字号。
     */
    public static final float INVITE_SIZE = 37f;

    // ---------- 卡片内容区 ----------
    /**
     * 内容区左边界（CARD_LEFT + paddingHorizontal）。
     */
    public static final float CONTENT_LEFT = 93f;
    /**
     * 内容区右边界。
     */
    public static final float CONTENT_RIGHT = 654f;
    /**
     * 内容区底部界限。
     */
    public static final float CONTENT_BOTTOM_LIMIT = 1191f;

    // ---------- 两行标题 ----------
    /**
     * 标题中心 Y。
     */
    public static final float TITLE_CY = 523.5f;
    /**
     * 标题字体大小，跟随设计稿量化。
     */
    public static final float TITLE_SIZE = 60f;
    /**
     * 标题测量时的单行宽上限。
     */
    public static final float TITLE_MAX_WIDTH = 537f;
    /**
     * 标题最多行数。
     */
    public static final int TITLE_MAX_LINES = 2;
    /**
     * 两行之间的间距（基线间距）。
     */
    public static final float TITLE_LINE_HEIGHT = 74f;

    // ---------- 副标题 ----------
    /**
     * 副标题中心 Y。
     */
    public static final float SUBTITLE_CY = 586f;
    /**
     * 副标题字号。
     */
    public static final float SUBTITLE_SIZE = 26f;
    /**
     * 副标题中数字的字号。
     */
    public static final float SUBTITLE_NUMBER_SIZE = 36f;

    // ---------- 图片 ----------
    /**
     * 封面图顶部 Y。
     */
    public static final float COVER_TOP = 626.5f;
    /**
     * 封面图宽度。
     */
    public static final float COVER_WIDTH = 561f;
    /**
     * 封面图高度。
     */
    public static final float COVER_HEIGHT = 315f;
    /**
     * 封面圆角半径。
     */
    public static final float COVER_RADIUS = 12f;

    // ---------- 课程系列简介（缩进 100）----------
    /**
     * 简介配图左 X。
     */
    public static final float INTRO_ART_X = 98f;
    /**
     * 简介配图上边 Y。
     */
    public static final float INTRO_ART_Y = 975f;
    /**
     * 简介配图显示宽。
     */
    public static final float INTRO_ART_W = 210f;
    /**
     * 简介配图显示高。
     */
    public static final float INTRO_ART_H = 44.2f;

    /**
     * 简介文字左 X。
     */
    public static final float DESC_X = 100f;
    /**
     * 简介首行上沿 Y。
     */
    public static final float DESC_TOP = 1034f;
    /**
     * 简介行高。
     */
    public static final float DESC_LINE_HEIGHT = 34f;
    /**
     * 简介字号。
     */
    public static final float DESC_SIZE = 21f;
    /**
     * 简介单行最大宽度。
     */
    public static final float DESC_MAX_WIDTH = 542f;
    /**
     * 简介最多保留行数。
     */
    public static final int DESC_MAX_LINES = 4;

    // ---------- 二维码面板 ----------
    /**
     * 面板左 X。
     */
    public static final float QR_PANEL_X = 100f;
    /**
     * 面板顶部 Y。
     */
    public static final float QR_PANEL_Y = 1276f;
    /**
     * 面板边长。
     */
    public static final float QR_PANEL_SIZE = 198f;
    /**
     * 二维码面板圆角。
     */
    public static final float QR_PANEL_RADIUS = 14f;
    /**
     * 二维码面板描边线宽。
     */
    public static final float QR_PANEL_BORDER = 1.5f;

    // ---------- 底部文字 ----------
    /**
     * 底部文字基线 Y。
     */
    public static final float BOTTOM_BASELINE = 1360f;
    /**
     * 底部文字中心 X。
     */
    public static final float BOTTOM_CENTER_X = 508f;
    /**
     * 底部成员文字字号。
     */
    public static final float BOTTOM_MEMBER_SIZE = 38f;
    /**
     * 底部数字字号。
     */
    public static final float BOTTOM_NUMBER_SIZE = 68f;
    /**
     * 底部提示文字间距。
     */
    public static final float BOTTOM_TIP_GAP = 6f;
    /**
     * 底部提示文字字号。
     */
    public static final float BOTTOM_TIP_SIZE = 27f;
    /**
     * 底部单位文字字号。
     */
    public static final float BOTTOM_UNIT_SIZE = 27f;

    // ---------- 底部 pill ----------
    /**
     * pill 顶部 Y。
     */
    public static final float PILL_TOP = 1382f;
    /**
     * pill 高度。
     */
    public static final float PILL_HEIGHT = 58f;
    /**
     * pill 描边线宽。
     */
    public static final float PILL_STROKE = 2f;
    /**
     * pill 文本字号。
     */
    public static final float PILL_TEXT_SIZE = 30f;
    /**
     * pill 左侧留白。
     */
    public static final float PILL_PAD_LEFT = 24f;
    /**
     * pill 内侧右留白。
     */
    public static final float PILL_PAD_INNER_RIGHT = 20f;
    /**
     * pill 右段留白。
     */
    public static final float PILL_PAD_RIGHT_SEGMENT = 22f;
    /**
     * pill 图标与文字之间距离。
     */
    public static final float PILL_ICON_GAP = 8f;
    /**
     * pill 图标大小。
     */
    public static final float PILL_ICON_SIZE = 30f;
    /**
     * pill 图标描边线宽。
     */
    public static final float PILL_ICON_STROKE = 2.2f;
    /**
     * pill 图标半径比例。
     */
    public static final float PILL_ICON_RADIUS_SCALE = 0.7f;
    /**
     * pill 图标内核半径比例。
     */
    public static final float PILL_ICON_CORE_RADIUS_SCALE = 0.1f;
    /**
     * pill 图标内核比例。
     */
    public static final float PILL_ICON_CORE_SCALE = 0.3f;
    /**
     * pill 图标把手起点比例。
     */
    public static final float PILL_ICON_HANDLE_START_SCALE = 0.48f;
    /**
     * pill 图标把手终点比例。
     */
    public static final float PILL_ICON_HANDLE_END_SCALE = 0.92f;
    /**
     * 二维码裁边容差。
     */
    public static final int QR_TRIM_TOLERANCE = 16;
    /**
     * pill 最大宽度。
     */
    public static final float PILL_MAX_WIDTH = 345f;
    /**
     * pill 蓝色前段比例。
     */
    public static final float PILL_BLUE_LEAD_SCALE = 0.8f;

    // ---------- 字体 ----------
    /**
     * 常规字体。
     */
    public static final String FONT_REGULAR = "sans-serif";
    /**
     * 中等字重字体。
     */
    public static final String FONT_MEDIUM = "sans-serif-medium";

    /**
     * 成员数阈值。
     */
    public static final int MEMBER_COUNT_THRESHOLD = 500;

}
