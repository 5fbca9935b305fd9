package androidx.compose.foundation;

public final class R {

    public static final class id {
        public static int compose_prefetch_scheduler = 2131362390;

        private id() {
        }
    }

    public static final class string {
        public static int autofill = 2132017331;
        public static int tooltip_description = 2132019212;
        public static int tooltip_label = 2132019213;

        private string() {
        }
    }

    private R() {
    }
}
