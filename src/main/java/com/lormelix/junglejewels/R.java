package com.lormelix.junglejewels;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int JungleJewels=0x7f060000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int coin_appears=0x7f040000;
        public static final int coin_at_bottom=0x7f040001;
        public static final int coin_snaps_in_hole=0x7f040002;
        public static final int color_joker_used=0x7f040003;
        public static final int crossbomb_used=0x7f040004;
        public static final int hint_displayed=0x7f040005;
        public static final int hover_crossbomb=0x7f040006;
        public static final int jewel_falls_in_place_1=0x7f040007;
        public static final int jewel_falls_in_place_2=0x7f040008;
        public static final int jewel_falls_in_place_3=0x7f040009;
        public static final int loop_level1=0x7f04000a;
        public static final int loop_level2=0x7f04000b;
        public static final int loop_level3=0x7f04000c;
        public static final int loop_level4=0x7f04000d;
        public static final int losesting=0x7f04000e;
        public static final int mask_complete=0x7f04000f;
        public static final int mask_piece_rewarded=0x7f040010;
        public static final int match_3=0x7f040011;
        public static final int match_4=0x7f040012;
        public static final int match_5=0x7f040013;
        public static final int no_match=0x7f040014;
        public static final int normal_bomb_used=0x7f040015;
        public static final int pickup_crossbomb=0x7f040016;
        public static final int sub_task_complete=0x7f040017;
        public static final int task_complete=0x7f040018;
        public static final int time_warning=0x7f040019;
        public static final int winsting=0x7f04001a;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
