package com.alnolia.ludolive.resources;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int icon_app = 2130968596;
        public static final int icon_app_large = 2130968597;

        private drawable() {}
    }
}
