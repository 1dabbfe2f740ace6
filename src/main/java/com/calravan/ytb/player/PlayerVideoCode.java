/*
 * Groups integer click codes for the player's controls into five nested classes, each numbering
 * its codes upward from its own base of 1000, 2000, 3000, 4000 or 5000, so a code's thousands
 * digit tells which control group it came from.
 */
package com.calravan.ytb.player;

public class PlayerVideoCode {

    /** 顶部导航栏的点击码 */
    public static final class NAV_CODE {
        /**
         * Private base; public codes start at FIRST + 1, so the base itself is never a code: BACK
         * is 1001 and MORE is 1007.
         */
        private static final int FIRST = 1000;
        /** 返回 */
        public static final int BACK = FIRST + 1;
        /** 标题 */
        public static final int TITLE = FIRST + 2;
        /** 选集 */
        public static final int SELECTION = FIRST + 3;
        /** 速倍 */
        public static final int SPEED = FIRST + 4;
        /** 笔记 */
        public static final int NOTE = FIRST + 5;
        /** 字幕 */
        public static final int SUBTITLE = FIRST + 6;
        /** 更多 */
        public static final int MORE = FIRST + 7;
    }

    /** 底部导航栏点击码 */
    public static final class BOTTOM_CODE {
        /**
         * Bottom bar codes run from 2001 (PROGRESS_SEEK_BAR) to 2004 (FULL_SCREEN).
         */
        private static final int FIRST = 2000;
        /** 进度条 */
        public static final int PROGRESS_SEEK_BAR = FIRST + 1;
        /** 视频时间 */
        public static final int VIDEO_TIME = FIRST + 2;
        /** 清晰度 */
        public static final int QUALIT = FIRST + 3;
        /** 全屏 */
        public static final int FULL_SCREEN = FIRST + 4;
    }

    /** 播放控制点击码 */
    public static final class PLAYING_CONTROLLER_CODE {
        /**
         * Playback control codes run from 3001 (PAUSE) to 3003 (FORWORD15).
         */
        private static final int FIRST = 3000;
        /** 暂停/开始 */
        public static final int PAUSE = FIRST + 1;
        /** 后退15 */
        public static final int BACK15 = FIRST + 2;
        /** 前进15 */
        public static final int FORWORD15 = FIRST + 3;
    }

    /** 播放模式点击码 */
    public static final class PLAYING_MODE_CODE {
        /**
         * Playing mode codes run from 4001 to 4003.
         */
        private static final int FIRST = 4000;
        /** 黑屏播放 */
        public static final int BLACK_PLAY = FIRST + 1;
        /** 小屏播放 */
        public static final int SMALL_PLAY = FIRST + 2;
        /** 缓存 */
        public static final int CACHE = FIRST + 3;
    }

    /** 购买点击码 */
    public static final class BUY_CODE {
        /**
         * A new code takes the next unused offset in its group; each group has room for 999 codes
         * before reaching the next group's base.
         */
        private static final int FIRST = 5000;
        /** 购买VIP */
        public static final int VIP = FIRST + 1;
        /** 购买课程 */
        public static final int COURSE = FIRST + 2;
        /** 刷新试看视频 */
        public static final int REFRES_PREVIEW_PLAY = FIRST + 3;
    }
}
