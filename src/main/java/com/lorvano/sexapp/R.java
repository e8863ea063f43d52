package com.lorvano.sexapp;

public final class R {
    public static final class styleable {
        public static final int[] CircleImageView = {
                0x7f010019, 0x7f01001a
        };
        public static final int[] NumberPicker = {
                0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
                0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018
        };
        public static final int[] PullRefreshLayout = {
                0x7f010003, 0x7f010004
        };
        public static final int[] RippleView = {
                0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
                0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        public static final int[] match = {
                0x7f010000, 0x7f010001, 0x7f010002
        };
    }
}
