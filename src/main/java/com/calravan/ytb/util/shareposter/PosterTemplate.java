package com.calravan.ytb.util.shareposter;

import android.content.Context;

import java.util.Random;

/**
 * 海报模板。
 *
 * <p>模板只声明：底图名、简介配图名与各处字色；文字由外部 PosterData 提供。</p>
 *
 * <p>资源解析优先走可注入的 {@link ResourceResolver}，未解析到时按名称在 drawable / mipmap 中查找。</p>
 */
public enum PosterTemplate {

    /**
     * 蓝色模板。
     */
    BLUE(
            "poster_bg_blue", "ic_series_intro_blue",
            -1013212, -15066598, -14787679, -13948117, -14787679,
            -13421773, -14865835, -12763843, -16024871
    ),

    /**
     * 黄色模板。
     */
    YELLOW(
            "poster_bg_yellow", "ic_series_intro_yellow",
            -1013212, -15066598, -10865645, -11915758, -10865645,
            -13421773, -10865645, -11915758, -1615842
    );

    /**
     * 头像占位色。
     */
    public static final int COLOR_AVATAR_PLACEHOLDER = -1644049;
    /**
     * 封面占位底。
     */
    public static final int COLOR_COVER_PLACEHOLDER = -3744523;
    /**
     * 橙色。
     */
    public static final int COLOR_ORANGE = -42465;
    /**
     * 白色。
     */
    public static final int COLOR_WHITE = -1;
    /**
     * 二维码描边。
     */
    public static final int COLOR_QR_BORDER = -1906448;

    /**
     * One generator is shared by all callers.
     */
    private static final Random RANDOM = new Random();
    /**
     * volatile, so a resolver installed on one thread is seen by resolve() on other threads
     * without locking.
     */
    private static volatile ResourceResolver sResolver;
    /**
     * 底图 drawable 名。
     */
    public final String backgroundName;
    /**
     * 简介配图 drawable 名。
     */
    public final String introArtName;
    /**
     * 作者名颜色。
     */
    public final int creatorNameColor;
    /**
     * invite 引导文字颜色。
     */
    public final int inviteTextColor;
    /**
     * 课程标题颜色。
     */
    public final int titleColor;
    /**
     * 副标题颜色。
     */
    public final int subtitleColor;
    /**
     * 副标题数字颜色。
     */
    public final int subtitleNumberColor;
    /**
     * 描述正文颜色。
     */
    public final int descColor;
    /**
     * 深色（navy）文字颜色。
     */
    public final int navyColor;
    /**
     * 提示文字颜色。
     */
    public final int tipColor;
    /**
     * pill 颜色。
     */
    public final int pillColor;

    /**
     * Arguments are positional ints, so each enum constant must list its colours in exactly this
     * order; a swap still compiles but draws with the wrong colours.
     */
    PosterTemplate(String backgroundName,
                   String introArtName,
                   int creatorNameColor,
                   int inviteTextColor,
                   int titleColor,
                   int subtitleColor,
                   int subtitleNumberColor,
                   int descColor,
                   int navyColor,
                   int tipColor,
                   int pillColor) {
        this.backgroundName = backgroundName;
        this.introArtName = introArtName;
        this.creatorNameColor = creatorNameColor;
        this.inviteTextColor = inviteTextColor;
        this.titleColor = titleColor;
        this.subtitleColor = subtitleColor;
        this.subtitleNumberColor = subtitleNumberColor;
        this.descColor = descColor;
        this.navyColor = navyColor;
        this.tipColor = tipColor;
        this.pillColor = pillColor;
    }

    /**
     * 随机选取一个模板。
     *
     * @return BLUE 或者 YELLOW 中的一个
     */
    public static PosterTemplate random() {
        // Only BLUE and YELLOW exist; adding a constant needs changes here and in randomOther.
        return RANDOM.nextBoolean() ? BLUE : YELLOW;
    }

    /**
     * 返回不同于 template 的另一个模板；template 为 null 时退化为 random()。
     *
     * @param template 上次的模板
     * @return 另一个颜色模板
     */
    public static PosterTemplate randomOther(PosterTemplate template) {
        if (template == null) {
            return random();
        }
        // With two templates the "other" one is fixed, so this always alternates and involves no
        // randomness.
        return template == BLUE ? YELLOW : BLUE;
    }

    /**
     * 安装 drawable 资源解析器。
     *
     * <p>业务层的 R 常量可通过 {@link ResourceResolver} 暴露出来；模板本身不依赖具体 R。</p>
     *
     * @param resolver 解析器实现
     */
    public static void setResourceResolver(ResourceResolver resolver) {
        // Passing null uninstalls the resolver, and lookup falls back to name search alone.
        sResolver = resolver;
    }

    /**
     * 解析底图的 drawable 资源 id。
     *
     * @param context 上下文
     * @return drawable 资源 id，无法解析返回 0
     */
    public int resolveBackgroundResId(Context context) {
        return resolve(context, backgroundName);
    }

    /**
     * 解析简介配图的 drawable 资源 id。
     *
     * @param context 上下文
     * @return drawable 资源 id，无法解析返回 0
     */
    public int resolveIntroArtResId(Context context) {
        return resolve(context, introArtName);
    }

    private static int resolve(Context context, String name) {
        if (context == null || name == null) {
            return 0;
        }
        // Reads the volatile field once, so the null check and the call use the same resolver even
        // if it is replaced at the same moment.
        ResourceResolver resolver = sResolver;
        if (resolver != null) {
            int id = resolver.resolve(context, name);
            // Zero means "not found", so the injected resolver may handle only some names and
            // leave the rest to the fallback.
            if (id != 0) {
                return id;
            }
        }
        String pkg = context.getPackageName();
        // Searches drawable first, then mipmap; if a name exists in both, the drawable wins.
        // Returns 0 when neither has it.
        int id = context.getResources().getIdentifier(name, "drawable", pkg);
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "mipmap", pkg);
        }
        return id;
    }

    /**
     * 资源解析：名 -&gt; resId。
     */
    public interface ResourceResolver {
        int resolve(Context context, String drawableName);
    }
}
