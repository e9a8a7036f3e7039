package com.valrovan.push;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f06004a;
    }

    public static final class layout {
        public static final int lnp_notify_optimize = 0x7f030029;
        public static final int lnp_notify_pic = 0x7f03002a;
    }

    public static final class id {
        public static final int lnp_content_txt = 0x7f090168;
        public static final int lnp_icon_img = 0x7f090166;
        public static final int lnp_pic_img = 0x7f090169;
        public static final int lnp_time_txt = 0x7f090165;
        public static final int lnp_title_txt = 0x7f090167;
    }

    public static final class drawable {
        public static final int lnp_icon = 0x7f020070;
    }

    public static final class dimen {
        public static final int dp1 = 0x7f050018;
        public static final int dp10 = 0x7f050019;
        public static final int dp100 = 0x7f05001a;
        public static final int dp11 = 0x7f05001b;
        public static final int dp12 = 0x7f05001c;
        public static final int dp13 = 0x7f05001d;
        public static final int dp14 = 0x7f05001e;
        public static final int dp140 = 0x7f05001f;
        public static final int dp15 = 0x7f050020;
        public static final int dp150 = 0x7f050021;
        public static final int dp16 = 0x7f050022;
        public static final int dp17 = 0x7f050023;
        public static final int dp18 = 0x7f050024;
        public static final int dp19 = 0x7f050025;
        public static final int dp2 = 0x7f050026;
        public static final int dp20 = 0x7f050027;
        public static final int dp200 = 0x7f050028;
        public static final int dp21 = 0x7f050029;
        public static final int dp22 = 0x7f05002a;
        public static final int dp23 = 0x7f05002b;
        public static final int dp24 = 0x7f05002c;
        public static final int dp25 = 0x7f05002d;
        public static final int dp250 = 0x7f05002e;
        public static final int dp26 = 0x7f05002f;
        public static final int dp27 = 0x7f050030;
        public static final int dp28 = 0x7f050031;
        public static final int dp29 = 0x7f050032;
        public static final int dp3 = 0x7f050033;
        public static final int dp30 = 0x7f050034;
        public static final int dp300 = 0x7f050035;
        public static final int dp31 = 0x7f050036;
        public static final int dp32 = 0x7f050037;
        public static final int dp33 = 0x7f050038;
        public static final int dp34 = 0x7f050039;
        public static final int dp35 = 0x7f05003a;
        public static final int dp350 = 0x7f05003b;
        public static final int dp36 = 0x7f05003c;
        public static final int dp37 = 0x7f05003d;
        public static final int dp38 = 0x7f05003e;
        public static final int dp39 = 0x7f05003f;
        public static final int dp4 = 0x7f050040;
        public static final int dp40 = 0x7f050041;
        public static final int dp400 = 0x7f050042;
        public static final int dp41 = 0x7f050043;
        public static final int dp42 = 0x7f050044;
        public static final int dp43 = 0x7f050045;
        public static final int dp44 = 0x7f050046;
        public static final int dp45 = 0x7f050047;
        public static final int dp450 = 0x7f050048;
        public static final int dp46 = 0x7f050049;
        public static final int dp47 = 0x7f05004a;
        public static final int dp48 = 0x7f05004b;
        public static final int dp49 = 0x7f05004c;
        public static final int dp5 = 0x7f05004d;
        public static final int dp50 = 0x7f05004e;
        public static final int dp500 = 0x7f05004f;
        public static final int dp51 = 0x7f050050;
        public static final int dp52 = 0x7f050051;
        public static final int dp53 = 0x7f050052;
        public static final int dp54 = 0x7f050053;
        public static final int dp55 = 0x7f050054;
        public static final int dp56 = 0x7f050055;
        public static final int dp57 = 0x7f050056;
        public static final int dp58 = 0x7f050057;
        public static final int dp59 = 0x7f050058;
        public static final int dp6 = 0x7f050059;
        public static final int dp60 = 0x7f05005a;
        public static final int dp61 = 0x7f05005b;
        public static final int dp62 = 0x7f05005c;
        public static final int dp63 = 0x7f05005d;
        public static final int dp64 = 0x7f05005e;
        public static final int dp65 = 0x7f05005f;
        public static final int dp66 = 0x7f050060;
        public static final int dp67 = 0x7f050061;
        public static final int dp68 = 0x7f050062;
        public static final int dp69 = 0x7f050063;
        public static final int dp7 = 0x7f050064;
        public static final int dp70 = 0x7f050065;
        public static final int dp71 = 0x7f050066;
        public static final int dp72 = 0x7f050067;
        public static final int dp73 = 0x7f050068;
        public static final int dp74 = 0x7f050069;
        public static final int dp75 = 0x7f05006a;
        public static final int dp76 = 0x7f05006b;
        public static final int dp77 = 0x7f05006c;
        public static final int dp78 = 0x7f05006d;
        public static final int dp79 = 0x7f05006e;
        public static final int dp8 = 0x7f05006f;
        public static final int dp80 = 0x7f050070;
        public static final int dp81 = 0x7f050071;
        public static final int dp82 = 0x7f050072;
        public static final int dp83 = 0x7f050073;
        public static final int dp84 = 0x7f050074;
        public static final int dp85 = 0x7f050075;
        public static final int dp86 = 0x7f050076;
        public static final int dp87 = 0x7f050077;
        public static final int dp88 = 0x7f050078;
        public static final int dp89 = 0x7f050079;
        public static final int dp9 = 0x7f05007a;
        public static final int dp90 = 0x7f05007b;
        public static final int dp91 = 0x7f05007c;
        public static final int dp92 = 0x7f05007d;
        public static final int dp93 = 0x7f05007e;
        public static final int dp94 = 0x7f05007f;
        public static final int dp95 = 0x7f050080;
        public static final int dp96 = 0x7f050081;
        public static final int dp97 = 0x7f050082;
        public static final int dp98 = 0x7f050083;
        public static final int dp99 = 0x7f050084;
        public static final int sp10 = 0x7f050094;
        public static final int sp11 = 0x7f050095;
        public static final int sp12 = 0x7f050096;
        public static final int sp13 = 0x7f050097;
        public static final int sp14 = 0x7f050098;
        public static final int sp15 = 0x7f050099;
        public static final int sp16 = 0x7f05009a;
        public static final int sp17 = 0x7f05009b;
        public static final int sp18 = 0x7f05009c;
        public static final int sp19 = 0x7f05009d;
        public static final int sp20 = 0x7f05009e;
        public static final int sp21 = 0x7f05009f;
        public static final int sp22 = 0x7f0500a0;
        public static final int sp23 = 0x7f0500a1;
        public static final int sp24 = 0x7f0500a2;
        public static final int sp25 = 0x7f0500a3;
        public static final int sp26 = 0x7f0500a4;
        public static final int sp27 = 0x7f0500a5;
        public static final int sp28 = 0x7f0500a6;
        public static final int sp29 = 0x7f0500a7;
        public static final int sp30 = 0x7f0500a8;
    }
}
