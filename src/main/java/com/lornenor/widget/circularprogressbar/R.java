package com.lornenor.widget.circularprogressbar;

public final class R {

    public static final class attr {
        private attr() {}

        public static final int angleStart = 2130968633;
        public static final int angleSweep = 2130968634;
        public static final int bottom = 2130968691;
        public static final int circular_Title_textSize = 2130968776;
        public static final int circular_backgroundColor = 2130968777;
        public static final int circular_hasShadow = 2130968778;
        public static final int circular_indicatorWidth = 2130968779;
        public static final int circular_progressColor = 2130968780;
        public static final int circular_subTitle_textSize = 2130968781;
        public static final int circular_subtitle = 2130968782;
        public static final int circular_subtitleColor = 2130968783;
        public static final int circular_title = 2130968784;
        public static final int circular_titleColor = 2130968785;
        public static final int cpb_backgroundColor = 2130968878;
        public static final int cpb_hasShadow = 2130968879;
        public static final int cpb_indicatorWidth = 2130968880;
        public static final int cpb_progressColor = 2130968881;
        public static final int cpb_strokeWidth = 2130968882;
        public static final int cpb_subtitle = 2130968883;
        public static final int cpb_subtitleColor = 2130968884;
        public static final int cpb_title = 2130968885;
        public static final int cpb_titleColor = 2130968886;
        public static final int fillArea = 2130968976;
        public static final int fillMode = 2130968977;
        public static final int haloSize = 2130969035;
        public static final int left = 2130969330;
        public static final int maxHeight = 2130969381;
        public static final int maxWidth = 2130969384;
        public static final int notches = 2130969485;
        public static final int notchesColor = 2130969486;
        public static final int notchesColors = 2130969487;
        public static final int notchesColorsMode = 2130969488;
        public static final int notchesLength = 2130969489;
        public static final int notchesPosition = 2130969490;
        public static final int notchesSize = 2130969491;
        public static final int orientation = 2130969500;
        public static final int pathTouchable = 2130969528;
        public static final int pointerColor = 2130969552;
        public static final int pointerColors = 2130969553;
        public static final int pointerColorsMode = 2130969554;
        public static final int pointerRadius = 2130969555;
        public static final int pointerSelectMode = 2130969556;
        public static final int progressColor = 2130969572;
        public static final int progressColors = 2130969573;
        public static final int progressColorsMode = 2130969574;
        public static final int progressSize = 2130969575;
        public static final int right = 2130969626;
        public static final int roundedLine = 2130969629;
        public static final int snapToNotches = 2130969775;
        public static final int strokeColor = 2130969806;
        public static final int strokeColors = 2130969807;
        public static final int strokeColorsMode = 2130969808;
        public static final int strokeSize = 2130969809;
        public static final int textAlign = 2130969858;
        public static final int textColor = 2130969881;
        public static final int textColors = 2130969884;
        public static final int textColorsMode = 2130969885;
        public static final int textPosition = 2130969888;
        public static final int textSize = 2130969889;
        public static final int textTokens = 2130969891;
        public static final int textUnbend = 2130969892;
        public static final int top = 2130969925;
        public static final int value = 2130969967;
    }
    public static final class color {
        private color() {}

        public static final int circular_progress_default_background = 2131099854;
        public static final int circular_progress_default_progress = 2131099855;
        public static final int circular_progress_default_subtitle = 2131099856;
        public static final int circular_progress_default_title = 2131099857;
    }
    public static final class drawable {
        private drawable() {}

        public static final int img_empty_battery_horisontal = 2131231648;
        public static final int img_empty_battery_vertical = 2131231649;
        public static final int spot_mask = 2131231843;
    }
    public static final class id {
        private id() {}

        public static final int both = 2131296375;
        public static final int center = 2131296456;
        public static final int circularprogressbar = 2131296485;
        public static final int custom = 2131296527;
        public static final int draw = 2131296566;
        public static final int gradient = 2131297375;
        public static final int horizontal = 2131297405;
        public static final int inside = 2131297473;
        public static final int left = 2131297537;
        public static final int middle = 2131298552;
        public static final int nearest = 2131298597;
        public static final int none = 2131298606;
        public static final int outside = 2131298617;
        public static final int over = 2131298618;
        public static final int right = 2131298706;
        public static final int solid = 2131298797;
        public static final int stretch = 2131298828;
        public static final int vertical = 2131299330;
    }
    public static final class layout {
        private layout() {}

        public static final int ui_curcle_progress_1 = 2131493196;
    }
    public static final class style {
        private style() {}

        public static final int Widget = 2131821065;
        public static final int Widget_ProgressBar_CircularProgressBar = 2131821207;
        public static final int Widget_ProgressBar_Holo_CircularProgressBar = 2131821209;
        public static final int Widget_ProgressBar_NIO_Temp = 2131821211;
    }
    public static final class styleable {
        private styleable() {}

        public static final int[] CircularProgressBarFull = { 0x7f0400c8,0x7f0400c9,0x7f0400ca,0x7f0400cb,0x7f0400cc,0x7f0400cd,0x7f0400ce,0x7f0400cf,0x7f0400d0,0x7f0400d1 };
        public static final int CircularProgressBarFull_circular_Title_textSize = 0;
        public static final int CircularProgressBarFull_circular_backgroundColor = 1;
        /**  <p>This symbol is the offset where the {@link com.lornenor.widget.circularprogressbar.R.attr#circular_hasShadow}
        attribute's value can be found in the {@link #CircularProgressBarFull} array.
         */
        public static final int CircularProgressBarFull_circular_hasShadow = 2;
        /**  <p>This symbol is the offset where the {@link com.lornenor.widget.circularprogressbar.R.attr#circular_indicatorWidth}
        attribute's value can be found in the {@link #CircularProgressBarFull} array.
         */
        public static final int CircularProgressBarFull_circular_indicatorWidth = 3;
        /**  <p>This symbol is the offset where the {@link com.lornenor.widget.circularprogressbar.R.attr#circular_progressColor}
        attribute's value can be found in the {@link #CircularProgressBarFull} array.
         */
        public static final int CircularProgressBarFull_circular_progressColor = 4;
        public static final int CircularProgressBarFull_circular_subTitle_textSize = 5;
        public static final int CircularProgressBarFull_circular_subtitle = 6;
        public static final int CircularProgressBarFull_circular_subtitleColor = 7;
        public static final int CircularProgressBarFull_circular_title = 8;
        public static final int CircularProgressBarFull_circular_titleColor = 9;
        public static final int[] CircularProgressBar = { 0x7f04012e,0x7f04012f,0x7f040130,0x7f040131,0x7f040132,0x7f040133,0x7f040134,0x7f040135,0x7f040136 };
        public static final int CircularProgressBar_cpb_backgroundColor = 0;
        /**  <p>This symbol is the offset where the {@link com.lornenor.widget.circularprogressbar.R.attr#cpb_hasShadow}
        attribute's value can be found in the {@link #CircularProgressBar} array.
         
         */
        public static final int CircularProgressBar_cpb_hasShadow = 1;
        public static final int CircularProgressBar_cpb_indicatorWidth = 2;
        /**  <p>This symbol is the offset where the {@link com.lornenor.widget.circularprogressbar.R.attr#cpb_progressColor}
        attribute's value can be found in the {@link #CircularProgressBar} array.
         */
        public static final int CircularProgressBar_cpb_progressColor = 3;
        /**  <p>This symbol is the offset where the {@link com.lornenor.widget.circularprogressbar.R.attr#cpb_strokeWidth}
        attribute's value can be found in the {@link #CircularProgressBar} array.
         */
        public static final int CircularProgressBar_cpb_strokeWidth = 4;
        public static final int CircularProgressBar_cpb_subtitle = 5;
        /**  <p>This symbol is the offset where the {@link com.lornenor.widget.circularprogressbar.R.attr#cpb_subtitleColor}
        attribute's value can be found in the {@link #CircularProgressBar} array.
         
         */
        public static final int CircularProgressBar_cpb_subtitleColor = 6;
        public static final int CircularProgressBar_cpb_title = 7;
        /**  <p>This symbol is the offset where the {@link com.lornenor.widget.circularprogressbar.R.attr#cpb_titleColor}
        attribute's value can be found in the {@link #CircularProgressBar} array.
         */
        public static final int CircularProgressBar_cpb_titleColor = 8;
        public static final int[] ScGauges = { 0x7f040039,0x7f04003a,0x7f040073,0x7f040190,0x7f040191,0x7f0401cb,0x7f0402f2,0x7f040325,0x7f040328,0x7f04038d,0x7f04038e,0x7f04038f,0x7f040390,0x7f040391,0x7f040392,0x7f040393,0x7f04039c,0x7f0403b8,0x7f0403d0,0x7f0403d1,0x7f0403d2,0x7f0403d3,0x7f0403d4,0x7f0403e4,0x7f0403e5,0x7f0403e6,0x7f0403e7,0x7f04041a,0x7f04041d,0x7f0404af,0x7f0404ce,0x7f0404cf,0x7f0404d0,0x7f0404d1,0x7f040502,0x7f040519,0x7f04051c,0x7f04051d,0x7f040520,0x7f040521,0x7f040523,0x7f040524,0x7f040545,0x7f04056f };
        /**  <p>This symbol is the offset where the {@link com.lornenor.widget.circularprogressbar.R.attr#angleStart}
        attribute's value can be found in the {@link #ScGauges} array.
         
         */
        public static final int ScGauges_angleStart = 0;
        /**  <p>This symbol is the offset where the {@link com.lornenor.widget.circularprogressbar.R.attr#angleSweep}
        attribute's value can be found in the {@link #ScGauges} array.
         
         */
        public static final int ScGauges_angleSweep = 1;
        public static final int ScGauges_bottom = 2;
        /**  <p>This symbol is the offset where the {@link com.lornenor.widget.circularprogressbar.R.attr#fillArea}
        attribute's value can be found in the {@link #ScGauges} array.
         
         */
        public static final int ScGauges_fillArea = 3;
        public static final int ScGauges_fillMode = 4;
        public static final int ScGauges_haloSize = 5;
        public static final int ScGauges_left = 6;
        public static final int ScGauges_maxHeight = 7;
        public static final int ScGauges_maxWidth = 8;
        public static final int ScGauges_notches = 9;
        public static final int ScGauges_notchesColor = 10;
        public static final int ScGauges_notchesColors = 11;
        public static final int ScGauges_notchesColorsMode = 12;
        public static final int ScGauges_notchesLength = 13;
        public static final int ScGauges_notchesPosition = 14;
        public static final int ScGauges_notchesSize = 15;
        public static final int ScGauges_orientation = 16;
        public static final int ScGauges_pathTouchable = 17;
        public static final int ScGauges_pointerColor = 18;
        public static final int ScGauges_pointerColors = 19;
        public static final int ScGauges_pointerColorsMode = 20;
        public static final int ScGauges_pointerRadius = 21;
        public static final int ScGauges_pointerSelectMode = 22;
        public static final int ScGauges_progressColor = 23;
        public static final int ScGauges_progressColors = 24;
        public static final int ScGauges_progressColorsMode = 25;
        public static final int ScGauges_progressSize = 26;
        public static final int ScGauges_right = 27;
        public static final int ScGauges_roundedLine = 28;
        public static final int ScGauges_snapToNotches = 29;
        public static final int ScGauges_strokeColor = 30;
        public static final int ScGauges_strokeColors = 31;
        public static final int ScGauges_strokeColorsMode = 32;
        public static final int ScGauges_strokeSize = 33;
        public static final int ScGauges_textAlign = 34;
        public static final int ScGauges_textColor = 35;
        public static final int ScGauges_textColors = 36;
        public static final int ScGauges_textColorsMode = 37;
        public static final int ScGauges_textPosition = 38;
        public static final int ScGauges_textSize = 39;
        public static final int ScGauges_textTokens = 40;
        public static final int ScGauges_textUnbend = 41;
        public static final int ScGauges_top = 42;
        public static final int ScGauges_value = 43;
    }
}
