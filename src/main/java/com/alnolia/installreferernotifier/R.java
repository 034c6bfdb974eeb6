package com.alnolia.installreferernotifier;

public final class R {
    private R() {}

    public static final class string {
        public final static int app_name = 0x7f070000;

        private string() {
        }
    }

    public static final class id {
        public final static int bottom = 0x7f050001;
        public final static int left = 0x7f05000f;
        public final static int normal = 0x7f050012;
        public final static int right = 0x7f050015;
        public final static int top = 0x7f050018;

        private id() {
        }
    }
}
