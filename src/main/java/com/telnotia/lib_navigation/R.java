package com.telnotia.lib_navigation;

public final class R {

    public static final class anim {
        public static final int nav_anim_show = 2130772008;

        private anim() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_nav_1 = 2131230885;
        public static final int bg_nav_1_b = 2131230886;
        public static final int bg_nav_1_y = 2131230887;
        public static final int bg_nav_2 = 2131230888;
        public static final int bg_nav_2_b = 2131230889;
        public static final int bg_nav_2_y = 2131230890;
        public static final int bg_nav_3 = 2131230891;
        public static final int bg_nav_3_b = 2131230892;
        public static final int bg_nav_3_y = 2131230893;
        public static final int bg_nav_4 = 2131230894;
        public static final int bg_nav_5 = 2131230895;
        public static final int bg_nav_6 = 2131230896;
        public static final int bg_nav_7 = 2131230897;
        public static final int bg_nav_8 = 2131230898;
        public static final int bg_nav_9 = 2131230899;
        public static final int ic_launcher = 2131231305;
        public static final int nav_home_icon_32 = 2131231731;
        public static final int style_nav = 2131231861;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_settings = 2131296309;
        public static final int main_lay_nav = 2131297569;

        private id() {
        }
    }

    public static final class layout {
        public static final int ssssssssss = 2131493151;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main = 2131558409;

        private menu() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131756181;
        public static final int hello_world = 2131756336;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820558;
        public static final int AppTheme = 2131820559;

        private style() {
        }
    }
}
