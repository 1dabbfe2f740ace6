package com.calravan.ytb.util.shareposter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 海报数据：上层只负责组装数据，渲染细节全部由分享海报器决定。
 */
public final class PosterData {

    /**
     * The three bitmaps are held by reference and never copied, so recycling one after build()
     * also affects this object.
     */
    public final Bitmap avatar;
    public final Bitmap cover;
    public final Bitmap qrCode;

    public final String creatorName;
    public final String inviteText;

    public final String seriesTitle;
    public final int courseCount;
    public final List<String> courseTitles;
    /**
     * Still filled by build() with the builder default when the caller never sets it, so it is
     * never null unless null is passed explicitly.
     */
    @Deprecated
    @SuppressWarnings("DeprecatedIsStillUsed")
    public final String teacherName;
    public final String intro;
    public final int memberCount;

    private PosterData(Builder builder) {
        this.avatar = builder.avatar;
        this.cover = builder.cover;
        this.qrCode = builder.qrCode;
        this.creatorName = builder.creatorName;
        this.inviteText = builder.inviteText;
        this.seriesTitle = builder.seriesTitle;
        this.courseCount = builder.courseCount;
        this.teacherName = builder.teacherName;
        this.intro = builder.intro;
        // Copied and wrapped at build time, so later changes to the caller's list or array do not
        // reach this object; a null list becomes an empty list, so readers need no null check.
        this.courseTitles = builder.courseTitles == null
                ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(builder.courseTitles));
        this.memberCount = builder.memberCount;
    }

    /**
     * 构造 PosterData 的建造者。
     *
     * @return 可继续链式配置字段的 Builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 用 6 个核心字段构造海报数据：
     * 头像、封面、二维码、专辑标题、课程数、成员数。
     *
     * @param avatar      用户头像，可为空
     * @param cover       海报封面图，可为空
     * @param qrCode      分享二维码，可为空
     * @param seriesTitle 海报大标题
     * @param courseCount 专辑课程数量
     * @param memberCount 成员数
     * @return 其余字段使用默认值的 PosterData
     */
    public static PosterData of(Bitmap avatar,
                                Bitmap cover,
                                Bitmap qrCode,
                                String seriesTitle,
                                int courseCount,
                                int memberCount) {
        // Fields not set here keep the Builder defaults: placeholder creatorName and inviteText,
        // null intro and an empty courseTitles list.
        return builder()
                .avatar(avatar)
                .cover(cover)
                .qrCode(qrCode)
                .seriesTitle(seriesTitle)
                .courseCount(courseCount)
                .memberCount(memberCount)
                .build();
    }

    /**
     * PosterData 对应的链式构建器。若某字段不设置，则会沿用这里给出的默认值。
     */
    public static final class Builder {
        private Bitmap avatar;
        private Bitmap cover;
        private Bitmap qrCode;

        /**
         * Placeholder defaults are rendered as real text if the caller never overrides them.
         * Passing null to a setter replaces the default with null.
         */
        private String creatorName = "示例作者";
        private String inviteText = "{邀请您一起学习}";

        /**
         * An empty title rather than null, so text measuring never receives null when no title is
         * set.
         */
        private String seriesTitle = "";
        private int courseCount = 0;
        /**
         * 旧字段，保留以兼容历史调用方。
         */
        @Deprecated
        private String teacherName = "示例讲师";
        /**
         * No default, so intro stays null unless set.
         */
        private String intro;

        /**
         * Stays null until set; the PosterData constructor turns null into an empty list.
         */
        private List<String> courseTitles;
        private int memberCount = 0;

        /**
         * 设置头像位图。
         *
         * @param avatar 头像图片，可为 null
         * @return 当前 Builder，便于链式调用
         */
        public Builder avatar(Bitmap avatar) {
            this.avatar = avatar;
            return this;
        }

        /**
         * 设置海报封面图位图。
         *
         * @param cover 专辑封面图位图，可为 null
         * @return 当前 Builder
         */
        public Builder cover(Bitmap cover) {
            this.cover = cover;
            return this;
        }

        /**
         * 设置二维码位图。
         *
         * @param qrCode 带或者不带四周留白的二维码图片
         * @return 当前 Builder
         */
        public Builder qrCode(Bitmap qrCode) {
            this.qrCode = qrCode;
            return this;
        }

        /**
         * 设置作者名称。
         *
         * @param creatorName 作者名
         * @return 当前 Builder
         */
        public Builder creatorName(String creatorName) {
            this.creatorName = creatorName;
            return this;
        }

        /**
         * 设置 "{邀请您一起学习}" 之类的引导文字。
         *
         * @param inviteText 引导文本
         * @return 当前 Builder
         */
        public Builder inviteText(String inviteText) {
            this.inviteText = inviteText;
            return this;
        }

        /**
         * 设置课程系列大标题。
         *
         * @param seriesTitle 系列标题
         * @return 当前 Builder
         */
        public Builder seriesTitle(String seriesTitle) {
            this.seriesTitle = seriesTitle;
            return this;
        }

        /**
         * 设置专辑课程节数。
         *
         * @param courseCount 课程节数
         * @return 当前 Builder
         */
        public Builder courseCount(int courseCount) {
            this.courseCount = courseCount;
            return this;
        }

        /**
         * 设置讲师名（旧字段）。
         *
         * @param teacherName 讲师名
         * @return 当前 Builder
         */
        public Builder teacherName(String teacherName) {
            this.teacherName = teacherName;
            return this;
        }

        /**
         * 设置课程系列简介。
         *
         * @param intro 简介文本
         * @return 当前 Builder
         */
        public Builder intro(String intro) {
            this.intro = intro;
            return this;
        }

        /**
         * 设置多条课程名称。
         *
         * @param courseTitles 课程名称列表，构建时会被复制为不可变列表
         * @return 当前 Builder
         */
        public Builder courseTitles(List<String> courseTitles) {
            // Only the reference is stored here. Edits made to the list before build() are still
            // visible; build() takes a copy.
            this.courseTitles = courseTitles;
            return this;
        }

        /**
         * 设置多条课程名称。
         *
         * @param titles 课程名称数组
         * @return 当前 Builder
         */
        public Builder courseTitles(String... titles) {
            // Arrays.asList is backed by the array, so array writes made before build() show up. A
            // null array clears any earlier list.
            this.courseTitles = titles == null ? null : Arrays.asList(titles);
            return this;
        }

        /**
         * 设置成员数。
         *
         * @param memberCount 成员数
         * @return 当前 Builder
         */
        public Builder memberCount(int memberCount) {
            this.memberCount = memberCount;
            return this;
        }

        /**
         * 根据当前 Builder 的字段生成海报数据。
         *
         * @return PosterData 不可变对象
         */
        public PosterData build() {
            // Each call takes a fresh snapshot, so one Builder can produce several independent
            // PosterData objects.
            return new PosterData(this);
        }
    }
}
