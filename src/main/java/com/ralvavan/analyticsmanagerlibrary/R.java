package com.ralvavan.analyticsmanagerlibrary;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int analytics_dispatcher_classes = 0x7f030001;

        private array() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f120179;

        private string() {
        }
    }
}
