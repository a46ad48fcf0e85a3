package com.mintegral.msdk.mtgnative;

public final class R {

    public static final class drawable {
        public static final int mintegral_cm_backward = 2131165445;
        public static final int mintegral_cm_backward_disabled = 2131165446;
        public static final int mintegral_cm_backward_nor = 2131165447;
        public static final int mintegral_cm_backward_selected = 2131165448;
        public static final int mintegral_cm_end_animation = 2131165449;
        public static final int mintegral_cm_exits = 2131165450;
        public static final int mintegral_cm_exits_nor = 2131165451;
        public static final int mintegral_cm_exits_selected = 2131165452;
        public static final int mintegral_cm_forward = 2131165453;
        public static final int mintegral_cm_forward_disabled = 2131165454;
        public static final int mintegral_cm_forward_nor = 2131165455;
        public static final int mintegral_cm_forward_selected = 2131165456;
        public static final int mintegral_cm_head = 2131165457;
        public static final int mintegral_cm_highlight = 2131165458;
        public static final int mintegral_cm_progress = 2131165459;
        public static final int mintegral_cm_refresh = 2131165460;
        public static final int mintegral_cm_refresh_nor = 2131165461;
        public static final int mintegral_cm_refresh_selected = 2131165462;
        public static final int mintegral_cm_tail = 2131165463;
        public static final int mintegral_native_bg_loading_camera = 2131165466;

        private drawable() {
        }
    }

    private R() {
    }

    public static final class style {
        public static final int AppBaseTheme = 2131755014;
        public static final int MintegralAppTheme = 2131755221;

        private style() {
        }
    }

    public static final class xml {
        public static final int mtg_provider_paths = 2131886082;
        public static final int network_security_config = 2131886083;

        private xml() {
        }
    }
}
