/*
 * Holds every value one course poster needs (three bitmaps, several strings and a member count) in
 * final fields. Callers get a Builder from builder(), set what they have and call build(), which
 * copies the builder's current values; anything unset keeps the builder's default.
 */
package com.calravan.ytb.share.coursePoster;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;

/**
 * 课程海报页面数据。
 */
public final class CoursePosterData {

    /**
     * Each bitmap field holds the reference given to the builder, with no copy, and is null if its
     * setter was never called.
     */
    public final Bitmap lecturerAvatar;
    public final Bitmap userAvatar;
    public final Bitmap qrCode;
    public final String title;
    public final String lecturerName;
    public final String seriesName;
    public final String summary;
    public final String creatorName;
    public final String inviteText;
    public final int memberCount;
    public final String scanTip;

    /**
     * Fields are read once here, so later changes to the builder do not reach this instance.
     */
    private CoursePosterData(Builder builder) {
        this.lecturerAvatar = builder.lecturerAvatar;
        this.userAvatar = builder.userAvatar;
        this.qrCode = builder.qrCode;
        this.title = builder.title;
        this.lecturerName = builder.lecturerName;
        this.seriesName = builder.seriesName;
        this.summary = builder.summary;
        this.creatorName = builder.creatorName;
        this.inviteText = builder.inviteText;
        this.memberCount = builder.memberCount;
        this.scanTip = builder.scanTip;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns true for both null and an empty list, so callers need only one check.
     */
    public static boolean isEmpty(List<String> lines) {
        return lines == null || lines.isEmpty();
    }

    public static final class Builder {
        private Bitmap lecturerAvatar;
        private Bitmap userAvatar;
        private Bitmap qrCode;
        /**
         * Title, lecturer name and series name default to an empty string, while summary below
         * stays null unless set.
         */
        private String title = "";
        private String lecturerName = "";
        private String seriesName = "";
        private String summary;
        /**
         * Creator name, invite text and scan tip start from fixed text; a setter replaces it with
         * whatever it is given, null included.
         */
        private String creatorName = "王小禾";
        private String inviteText = "邀请您一起学习";
        /**
         * Stays 0 unless set, and the setter accepts any int, negatives included.
         */
        private int memberCount;
        private String scanTip = "扫码一起学习哦！";

        public Builder lecturerAvatar(Bitmap bitmap) {
            this.lecturerAvatar = bitmap;
            return this;
        }

        public Builder userAvatar(Bitmap bitmap) {
            this.userAvatar = bitmap;
            return this;
        }

        public Builder qrCode(Bitmap bitmap) {
            this.qrCode = bitmap;
            return this;
        }

        public Builder title(String value) {
            this.title = value;
            return this;
        }

        public Builder lecturerName(String value) {
            this.lecturerName = value;
            return this;
        }

        public Builder seriesName(String value) {
            this.seriesName = value;
            return this;
        }

        public Builder summary(String value) {
            this.summary = value;
            return this;
        }

        public Builder creatorName(String value) {
            this.creatorName = value;
            return this;
        }

        public Builder inviteText(String value) {
            this.inviteText = value;
            return this;
        }

        public Builder memberCount(int value) {
            this.memberCount = value;
            return this;
        }

        public Builder scanTip(String value) {
            this.scanTip = value;
            return this;
        }

        /**
         * Can be called repeatedly, and each call returns a separate instance built from the
         * builder's state at that moment.
         */
        public CoursePosterData build() {
            return new CoursePosterData(this);
        }
    }

    /**
     * Shared immutable empty list; any attempt to add to it throws UnsupportedOperationException.
     */
    public static final List<String> NO_TITLES = Collections.emptyList();
}
