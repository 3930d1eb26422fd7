package com.renvenix.facecon_cn;

public final class R {
    public static final class anim {
        /** 2130968576 */
        public static final int appear_from_left=0x7f040000;
        /** 2130968577 */
        public static final int appear_from_right=0x7f040001;
        /** 2130968578 */
        public static final int disappear_to_left=0x7f040002;
        /** 2130968579 */
        public static final int disappear_to_right=0x7f040003;
        /** 2130968580 */
        public static final int fade_in=0x7f040004;
        /** 2130968581 */
        public static final int fade_out=0x7f040005;
        /** 2130968582 */
        public static final int gallery_apper=0x7f040006;
        /** 2130968583 */
        public static final int hold=0x7f040007;
        /** 2130968584 */
        public static final int push_down_in=0x7f040008;
        /** 2130968585 */
        public static final int push_down_in_no_alpha=0x7f040009;
        /** 2130968586 */
        public static final int push_down_out=0x7f04000a;
        /** 2130968587 */
        public static final int push_down_out_no_alpha=0x7f04000b;
        /** 2130968588 */
        public static final int push_up_in=0x7f04000c;
        /** 2130968589 */
        public static final int push_up_in_no_alpha=0x7f04000d;
        /** 2130968590 */
        public static final int push_up_out=0x7f04000e;
        /** 2130968591 */
        public static final int push_up_out_no_alpha=0x7f04000f;
    }
    public static final class array {
        /** 2131427329 */
        public static final int inline_color=0x7f0b0001;
        /** 2131427328 */
        public static final int side_color=0x7f0b0000;
        /** 2131427332 */
        public static final int embeded_package_head_id=0x7f0b0004;
        /** 2131427331 */
        public static final int embeded_package_id=0x7f0b0003;
        /** 2131427333 */
        public static final int embeded_package_profile_id=0x7f0b0005;
        /** 2131427330 */
        public static final int embeded_package_shop_id=0x7f0b0002;
    }
    public static final class attr {
        /** 2130771968 */
        public static final int adSize=0x7f010000;
        /** 2130771969 */
        public static final int adSizes=0x7f010001;
        /** 2130771970 */
        public static final int adUnitId=0x7f010002;
        /** 2130771971 */
        public static final int mapType=0x7f010003;
        /** 2130771972 */
        public static final int cameraBearing=0x7f010004;
        /** 2130771973 */
        public static final int cameraTargetLat=0x7f010005;
        /** 2130771974 */
        public static final int cameraTargetLng=0x7f010006;
        /** 2130771975 */
        public static final int cameraTilt=0x7f010007;
        /** 2130771976 */
        public static final int cameraZoom=0x7f010008;
        /** 2130771977 */
        public static final int uiCompass=0x7f010009;
        /** 2130771978 */
        public static final int uiRotateGestures=0x7f01000a;
        /** 2130771979 */
        public static final int uiScrollGestures=0x7f01000b;
        /** 2130771980 */
        public static final int uiTiltGestures=0x7f01000c;
        /** 2130771981 */
        public static final int uiZoomControls=0x7f01000d;
        /** 2130771982 */
        public static final int uiZoomGestures=0x7f01000e;
        /** 2130771983 */
        public static final int useViewLifecycle=0x7f01000f;
        /** 2130771984 */
        public static final int zOrderOnTop=0x7f010010;
        /** 2130771985 */
        public static final int appTheme=0x7f010011;
        /** 2130771986 */
        public static final int environment=0x7f010012;
        /** 2130771987 */
        public static final int fragmentStyle=0x7f010013;
        /** 2130771988 */
        public static final int fragmentMode=0x7f010014;
        /** 2130771989 */
        public static final int buyButtonHeight=0x7f010015;
        /** 2130771990 */
        public static final int buyButtonWidth=0x7f010016;
        /** 2130771991 */
        public static final int buyButtonText=0x7f010017;
        /** 2130771992 */
        public static final int buyButtonAppearance=0x7f010018;
        /** 2130771993 */
        public static final int maskedWalletDetailsTextAppearance=0x7f010019;
        /** 2130771994 */
        public static final int maskedWalletDetailsHeaderTextAppearance=0x7f01001a;
        /** 2130771995 */
        public static final int maskedWalletDetailsBackground=0x7f01001b;
        /** 2130771996 */
        public static final int maskedWalletDetailsButtonTextAppearance=0x7f01001c;
        /** 2130771997 */
        public static final int maskedWalletDetailsButtonBackground=0x7f01001d;
        /** 2130771998 */
        public static final int maskedWalletDetailsLogoTextColor=0x7f01001e;
        /** 2130771999 */
        public static final int maskedWalletDetailsLogoImageType=0x7f01001f;
        /** 2130772000 */
        public static final int show_fps=0x7f010020;
        /** 2130772001 */
        public static final int camera_id=0x7f010021;
        /** 2130772002 */
        public static final int gif=0x7f010022;
        /** 2130772003 */
        public static final int paused=0x7f010023;
        /** 2130772004 */
        public static final int gifMoviewViewStyle=0x7f010024;
        /** 2130772005 */
        public static final int max=0x7f010025;
        /** 2130772006 */
        public static final int progress=0x7f010026;
        /** 2130772007 */
        public static final int dividerWidth=0x7f010027;
    }
    public static final class color {
        /** 2131296282 */
        public static final int bg_color=0x7f09001a;
        /** 2131296283 */
        public static final int clean=0x7f09001b;
        /** 2131296265 */
        public static final int common_action_bar_splitter=0x7f090009;
        /** 2131296256 */
        public static final int common_signin_btn_dark_text_default=0x7f090000;
        /** 2131296258 */
        public static final int common_signin_btn_dark_text_disabled=0x7f090002;
        /** 2131296259 */
        public static final int common_signin_btn_dark_text_focused=0x7f090003;
        /** 2131296257 */
        public static final int common_signin_btn_dark_text_pressed=0x7f090001;
        /** 2131296264 */
        public static final int common_signin_btn_default_background=0x7f090008;
        /** 2131296260 */
        public static final int common_signin_btn_light_text_default=0x7f090004;
        /** 2131296262 */
        public static final int common_signin_btn_light_text_disabled=0x7f090006;
        /** 2131296263 */
        public static final int common_signin_btn_light_text_focused=0x7f090007;
        /** 2131296261 */
        public static final int common_signin_btn_light_text_pressed=0x7f090005;
        /** 2131296284 */
        public static final int common_signin_btn_text_dark=0x7f09001c;
        /** 2131296285 */
        public static final int common_signin_btn_text_light=0x7f09001d;
        /** 2131296281 */
        public static final int price_color=0x7f090019;
        /** 2131296286 */
        public static final int selector_content_indicator=0x7f09001e;
        /** 2131296279 */
        public static final int title_color=0x7f090017;
        /** 2131296280 */
        public static final int type_color=0x7f090018;
        /** 2131296271 */
        public static final int wallet_bright_foreground_disabled_holo_light=0x7f09000f;
        /** 2131296266 */
        public static final int wallet_bright_foreground_holo_dark=0x7f09000a;
        /** 2131296272 */
        public static final int wallet_bright_foreground_holo_light=0x7f090010;
        /** 2131296268 */
        public static final int wallet_dim_foreground_disabled_holo_dark=0x7f09000c;
        /** 2131296267 */
        public static final int wallet_dim_foreground_holo_dark=0x7f09000b;
        /** 2131296270 */
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f09000e;
        /** 2131296269 */
        public static final int wallet_dim_foreground_inverse_holo_dark=0x7f09000d;
        /** 2131296276 */
        public static final int wallet_highlighted_text_holo_dark=0x7f090014;
        /** 2131296275 */
        public static final int wallet_highlighted_text_holo_light=0x7f090013;
        /** 2131296274 */
        public static final int wallet_hint_foreground_holo_dark=0x7f090012;
        /** 2131296273 */
        public static final int wallet_hint_foreground_holo_light=0x7f090011;
        /** 2131296277 */
        public static final int wallet_holo_blue_light=0x7f090015;
        /** 2131296278 */
        public static final int wallet_link_text_light=0x7f090016;
        /** 2131296287 */
        public static final int wallet_primary_text_holo_light=0x7f09001f;
        /** 2131296288 */
        public static final int wallet_secondary_text_holo_dark=0x7f090020;
    }
    public static final class dimen {
        /** 2131492865 */
        public static final int bar_height=0x7f0c0001;
        /** 2131492864 */
        public static final int btn_60dp=0x7f0c0000;
        /** 2131492957 */
        public static final int margin_100dp=0x7f0c005d;
        /** 2131492958 */
        public static final int margin_101_5dp=0x7f0c005e;
        /** 2131492959 */
        public static final int margin_103dp=0x7f0c005f;
        /** 2131492960 */
        public static final int margin_105_5dp=0x7f0c0060;
        /** 2131492961 */
        public static final int margin_109dp=0x7f0c0061;
        /** 2131492880 */
        public static final int margin_10dp=0x7f0c0010;
        /** 2131492962 */
        public static final int margin_112dp=0x7f0c0062;
        /** 2131492963 */
        public static final int margin_113dp=0x7f0c0063;
        /** 2131492964 */
        public static final int margin_116_5dp=0x7f0c0064;
        /** 2131492881 */
        public static final int margin_11dp=0x7f0c0011;
        /** 2131492883 */
        public static final int margin_12_5dp=0x7f0c0013;
        /** 2131492882 */
        public static final int margin_12dp=0x7f0c0012;
        /** 2131492965 */
        public static final int margin_130dp=0x7f0c0065;
        /** 2131492966 */
        public static final int margin_131_5dp=0x7f0c0066;
        /** 2131492884 */
        public static final int margin_13dp=0x7f0c0014;
        /** 2131492885 */
        public static final int margin_14dp=0x7f0c0015;
        /** 2131492967 */
        public static final int margin_150dp=0x7f0c0067;
        /** 2131492886 */
        public static final int margin_15dp=0x7f0c0016;
        /** 2131492968 */
        public static final int margin_168dp=0x7f0c0068;
        /** 2131492888 */
        public static final int margin_16_5dp=0x7f0c0018;
        /** 2131492887 */
        public static final int margin_16dp=0x7f0c0017;
        /** 2131492889 */
        public static final int margin_17dp=0x7f0c0019;
        /** 2131492890 */
        public static final int margin_18dp=0x7f0c001a;
        /** 2131492891 */
        public static final int margin_19dp=0x7f0c001b;
        /** 2131492869 */
        public static final int margin_1dp=0x7f0c0005;
        /** 2131492969 */
        public static final int margin_205dp=0x7f0c0069;
        /** 2131492970 */
        public static final int margin_206dp=0x7f0c006a;
        /** 2131492892 */
        public static final int margin_20dp=0x7f0c001c;
        /** 2131492893 */
        public static final int margin_21dp=0x7f0c001d;
        /** 2131492971 */
        public static final int margin_220dp=0x7f0c006b;
        /** 2131492972 */
        public static final int margin_221dp=0x7f0c006c;
        /** 2131492895 */
        public static final int margin_22_5dp=0x7f0c001f;
        /** 2131492894 */
        public static final int margin_22dp=0x7f0c001e;
        /** 2131492973 */
        public static final int margin_231dp=0x7f0c006d;
        /** 2131492896 */
        public static final int margin_23dp=0x7f0c0020;
        /** 2131492974 */
        public static final int margin_240dp=0x7f0c006e;
        /** 2131492975 */
        public static final int margin_246dp=0x7f0c006f;
        /** 2131492897 */
        public static final int margin_24dp=0x7f0c0021;
        /** 2131492898 */
        public static final int margin_25dp=0x7f0c0022;
        /** 2131492899 */
        public static final int margin_26dp=0x7f0c0023;
        /** 2131492901 */
        public static final int margin_27_5dp=0x7f0c0025;
        /** 2131492900 */
        public static final int margin_27dp=0x7f0c0024;
        /** 2131492902 */
        public static final int margin_28dp=0x7f0c0026;
        /** 2131492903 */
        public static final int margin_29dp=0x7f0c0027;
        /** 2131492870 */
        public static final int margin_2dp=0x7f0c0006;
        /** 2131492904 */
        public static final int margin_30dp=0x7f0c0028;
        /** 2131492976 */
        public static final int margin_310dp=0x7f0c0070;
        /** 2131492905 */
        public static final int margin_31dp=0x7f0c0029;
        /** 2131492907 */
        public static final int margin_32_5dp=0x7f0c002b;
        /** 2131492906 */
        public static final int margin_32dp=0x7f0c002a;
        /** 2131492908 */
        public static final int margin_33dp=0x7f0c002c;
        /** 2131492909 */
        public static final int margin_34dp=0x7f0c002d;
        /** 2131492911 */
        public static final int margin_35_5dp=0x7f0c002f;
        /** 2131492910 */
        public static final int margin_35dp=0x7f0c002e;
        /** 2131492912 */
        public static final int margin_36dp=0x7f0c0030;
        /** 2131492914 */
        public static final int margin_37_5dp=0x7f0c0032;
        /** 2131492913 */
        public static final int margin_37dp=0x7f0c0031;
        /** 2131492915 */
        public static final int margin_38dp=0x7f0c0033;
        /** 2131492977 */
        public static final int margin_394dp=0x7f0c0071;
        /** 2131492916 */
        public static final int margin_39dp=0x7f0c0034;
        /** 2131492872 */
        public static final int margin_3_5dp=0x7f0c0008;
        /** 2131492871 */
        public static final int margin_3dp=0x7f0c0007;
        /** 2131492917 */
        public static final int margin_40dp=0x7f0c0035;
        /** 2131492919 */
        public static final int margin_41_5dp=0x7f0c0037;
        /** 2131492918 */
        public static final int margin_41dp=0x7f0c0036;
        /** 2131492920 */
        public static final int margin_42dp=0x7f0c0038;
        /** 2131492921 */
        public static final int margin_43_5dp=0x7f0c0039;
        /** 2131492922 */
        public static final int margin_43dp=0x7f0c003a;
        /** 2131492923 */
        public static final int margin_44dp=0x7f0c003b;
        /** 2131492978 */
        public static final int margin_453_5dp=0x7f0c0072;
        /** 2131492924 */
        public static final int margin_45dp=0x7f0c003c;
        /** 2131492926 */
        public static final int margin_46_5dp=0x7f0c003e;
        /** 2131492925 */
        public static final int margin_46dp=0x7f0c003d;
        /** 2131492927 */
        public static final int margin_47dp=0x7f0c003f;
        /** 2131492928 */
        public static final int margin_48dp=0x7f0c0040;
        /** 2131492979 */
        public static final int margin_497_5dp=0x7f0c0073;
        /** 2131492929 */
        public static final int margin_49dp=0x7f0c0041;
        /** 2131492873 */
        public static final int margin_4dp=0x7f0c0009;
        /** 2131492930 */
        public static final int margin_50dp=0x7f0c0042;
        /** 2131492931 */
        public static final int margin_51dp=0x7f0c0043;
        /** 2131492933 */
        public static final int margin_53_5dp=0x7f0c0045;
        /** 2131492932 */
        public static final int margin_53dp=0x7f0c0044;
        /** 2131492934 */
        public static final int margin_54dp=0x7f0c0046;
        /** 2131492935 */
        public static final int margin_55dp=0x7f0c0047;
        /** 2131492936 */
        public static final int margin_57dp=0x7f0c0048;
        /** 2131492937 */
        public static final int margin_58dp=0x7f0c0049;
        /** 2131492938 */
        public static final int margin_59dp=0x7f0c004a;
        /** 2131492875 */
        public static final int margin_5_5dp=0x7f0c000b;
        /** 2131492874 */
        public static final int margin_5dp=0x7f0c000a;
        /** 2131492939 */
        public static final int margin_60dp=0x7f0c004b;
        /** 2131492940 */
        public static final int margin_63dp=0x7f0c004c;
        /** 2131492941 */
        public static final int margin_64dp=0x7f0c004d;
        /** 2131492942 */
        public static final int margin_65dp=0x7f0c004e;
        /** 2131492943 */
        public static final int margin_68dp=0x7f0c004f;
        /** 2131492876 */
        public static final int margin_6dp=0x7f0c000c;
        /** 2131492944 */
        public static final int margin_70dp=0x7f0c0050;
        /** 2131492946 */
        public static final int margin_74_5dp=0x7f0c0052;
        /** 2131492945 */
        public static final int margin_75dp=0x7f0c0051;
        /** 2131492947 */
        public static final int margin_76dp=0x7f0c0053;
        /** 2131492948 */
        public static final int margin_78dp=0x7f0c0054;
        /** 2131492949 */
        public static final int margin_79_5dp=0x7f0c0055;
        /** 2131492877 */
        public static final int margin_7dp=0x7f0c000d;
        /** 2131492950 */
        public static final int margin_80dp=0x7f0c0056;
        /** 2131492951 */
        public static final int margin_84dp=0x7f0c0057;
        /** 2131492952 */
        public static final int margin_85dp=0x7f0c0058;
        /** 2131492953 */
        public static final int margin_86_5dp=0x7f0c0059;
        /** 2131492878 */
        public static final int margin_8dp=0x7f0c000e;
        /** 2131492954 */
        public static final int margin_90dp=0x7f0c005a;
        /** 2131492955 */
        public static final int margin_93dp=0x7f0c005b;
        /** 2131492956 */
        public static final int margin_95_5dp=0x7f0c005c;
        /** 2131492879 */
        public static final int margin_9dp=0x7f0c000f;
        /** 2131492866 */
        public static final int scene_top_bar_height=0x7f0c0002;
        /** 2131492867 */
        public static final int scene_top_gender_bg=0x7f0c0003;
        /** 2131492868 */
        public static final int scene_top_gender_margin=0x7f0c0004;
    }
    public static final class drawable {
        /** 2130837504 */
        public static final int and_01_intro_all_01=0x7f020000;
        /** 2130837505 */
        public static final int and_01_intro_all_02=0x7f020001;
        /** 2130837506 */
        public static final int and_01_intro_all_03=0x7f020002;
        /** 2130837507 */
        public static final int and_01_intro_all_04=0x7f020003;
        /** 2130837508 */
        public static final int and_01_intro_all_04_thumb=0x7f020004;
        /** 2130837509 */
        public static final int and_01_intro_all_05_img=0x7f020005;
        /** 2130837510 */
        public static final int and_01_intro_all_05_tip_01=0x7f020006;
        /** 2130837511 */
        public static final int and_01_intro_all_05_tip_02=0x7f020007;
        /** 2130837512 */
        public static final int and_01_intro_all_05_tip_03=0x7f020008;
        /** 2130837513 */
        public static final int and_album_bg1=0x7f020009;
        /** 2130837514 */
        public static final int and_album_mask=0x7f02000a;
        /** 2130837515 */
        public static final int and_beta_bubble=0x7f02000b;
        /** 2130837516 */
        public static final int and_btn_album=0x7f02000c;
        /** 2130837517 */
        public static final int and_btn_album_dim=0x7f02000d;
        /** 2130837518 */
        public static final int and_btn_camera=0x7f02000e;
        /** 2130837519 */
        public static final int and_btn_camera_exit=0x7f02000f;
        /** 2130837520 */
        public static final int and_btn_camera_selfi_tip_normal=0x7f020010;
        /** 2130837521 */
        public static final int and_btn_camera_selfi_tip_open=0x7f020011;
        /** 2130837522 */
        public static final int and_btn_camera_selfi_tip_select=0x7f020012;
        /** 2130837523 */
        public static final int and_btn_cancel_normal=0x7f020013;
        /** 2130837524 */
        public static final int and_btn_cancel_pressed=0x7f020014;
        /** 2130837525 */
        public static final int and_btn_check_checked=0x7f020015;
        /** 2130837526 */
        public static final int and_btn_check_normal=0x7f020016;
        /** 2130837527 */
        public static final int and_btn_control_bar=0x7f020017;
        /** 2130837528 */
        public static final int and_btn_convert=0x7f020018;
        /** 2130837529 */
        public static final int and_btn_delete=0x7f020019;
        /** 2130837530 */
        public static final int and_btn_delete_normal=0x7f02001a;
        /** 2130837531 */
        public static final int and_btn_delete_select_bg=0x7f02001b;
        /** 2130837532 */
        public static final int and_btn_edit=0x7f02001c;
        /** 2130837533 */
        public static final int and_btn_edit_2_plus=0x7f02001d;
        /** 2130837534 */
        public static final int and_btn_edit_confirm_normal=0x7f02001e;
        /** 2130837535 */
        public static final int and_btn_edit_confirm_press=0x7f02001f;
        /** 2130837536 */
        public static final int and_btn_edit_share_normal=0x7f020020;
        /** 2130837537 */
        public static final int and_btn_edit_shop_nomal=0x7f020021;
        /** 2130837538 */
        public static final int and_btn_edit_storage_normal=0x7f020022;
        /** 2130837539 */
        public static final int and_btn_end_normal=0x7f020023;
        /** 2130837540 */
        public static final int and_btn_facebook=0x7f020024;
        /** 2130837541 */
        public static final int and_btn_go_intro=0x7f020025;
        /** 2130837542 */
        public static final int and_btn_head_delete_normal=0x7f020026;
        /** 2130837543 */
        public static final int and_btn_head_delete_pressed=0x7f020027;
        /** 2130837544 */
        public static final int and_btn_info=0x7f020028;
        /** 2130837545 */
        public static final int and_btn_kakao=0x7f020029;
        /** 2130837546 */
        public static final int and_btn_kakaostory=0x7f02002a;
        /** 2130837547 */
        public static final int and_btn_line=0x7f02002b;
        /** 2130837548 */
        public static final int and_btn_list_cancel=0x7f02002c;
        /** 2130837549 */
        public static final int and_btn_list_cancel_dim=0x7f02002d;
        /** 2130837550 */
        public static final int and_btn_list_cancel_press=0x7f02002e;
        /** 2130837551 */
        public static final int and_btn_list_down_dim=0x7f02002f;
        /** 2130837552 */
        public static final int and_btn_list_down_normal=0x7f020030;
        /** 2130837553 */
        public static final int and_btn_list_down_select=0x7f020031;
        /** 2130837554 */
        public static final int and_btn_list_go_dim=0x7f020032;
        /** 2130837555 */
        public static final int and_btn_list_go_dim_b=0x7f020033;
        /** 2130837556 */
        public static final int and_btn_list_go_dim_w=0x7f020034;
        /** 2130837557 */
        public static final int and_btn_list_go_normal=0x7f020035;
        /** 2130837558 */
        public static final int and_btn_list_go_normal_b=0x7f020036;
        /** 2130837559 */
        public static final int and_btn_list_go_normal_w=0x7f020037;
        /** 2130837560 */
        public static final int and_btn_list_go_press=0x7f020038;
        /** 2130837561 */
        public static final int and_btn_list_go_press_b=0x7f020039;
        /** 2130837562 */
        public static final int and_btn_list_go_press_w=0x7f02003a;
        /** 2130837563 */
        public static final int and_btn_make=0x7f02003b;
        /** 2130837564 */
        public static final int and_btn_myface_opeen=0x7f02003c;
        /** 2130837565 */
        public static final int and_btn_page_download=0x7f02003d;
        /** 2130837566 */
        public static final int and_btn_photosave=0x7f02003e;
        /** 2130837567 */
        public static final int and_btn_result=0x7f02003f;
        /** 2130837568 */
        public static final int and_btn_reverse=0x7f020040;
        /** 2130837569 */
        public static final int and_btn_save_normal=0x7f020041;
        /** 2130837570 */
        public static final int and_btn_select_normal=0x7f020042;
        /** 2130837571 */
        public static final int and_btn_select_pressed=0x7f020043;
        /** 2130837572 */
        public static final int and_btn_share=0x7f020044;
        /** 2130837573 */
        public static final int and_btn_share_normal=0x7f020045;
        /** 2130837574 */
        public static final int and_btn_shop_new=0x7f020046;
        /** 2130837575 */
        public static final int and_btn_shop_nomal=0x7f020047;
        /** 2130837576 */
        public static final int and_btn_shop_open=0x7f020048;
        /** 2130837577 */
        public static final int and_btn_sort=0x7f020049;
        /** 2130837578 */
        public static final int and_btn_storage=0x7f02004a;
        /** 2130837579 */
        public static final int and_btn_storage_normal=0x7f02004b;
        /** 2130837580 */
        public static final int and_btn_storage_open=0x7f02004c;
        /** 2130837581 */
        public static final int and_btn_telegram=0x7f02004d;
        /** 2130837582 */
        public static final int and_btn_wechat=0x7f02004e;
        /** 2130837583 */
        public static final int and_colorbar_bg=0x7f02004f;
        /** 2130837584 */
        public static final int and_colorbar_select=0x7f020050;
        /** 2130837585 */
        public static final int and_common_btn_nomal_bg=0x7f020051;
        /** 2130837586 */
        public static final int and_common_bubble_bg=0x7f020052;
        /** 2130837587 */
        public static final int and_common_line=0x7f020053;
        /** 2130837588 */
        public static final int and_control_bar=0x7f020054;
        /** 2130837589 */
        public static final int and_control_bar_btn_01=0x7f020055;
        /** 2130837590 */
        public static final int and_control_bar_btn_02=0x7f020056;
        /** 2130837591 */
        public static final int and_control_bar_line=0x7f020057;
        /** 2130837592 */
        public static final int and_convert_bg=0x7f020058;
        /** 2130837593 */
        public static final int and_convert_bg2=0x7f020059;
        /** 2130837594 */
        public static final int and_convert_man=0x7f02005a;
        /** 2130837595 */
        public static final int and_convert_man_sel=0x7f02005b;
        /** 2130837596 */
        public static final int and_convert_normal=0x7f02005c;
        /** 2130837597 */
        public static final int and_convert_rotation=0x7f02005d;
        /** 2130837598 */
        public static final int and_convert_woman=0x7f02005e;
        /** 2130837599 */
        public static final int and_convert_woman_sel=0x7f02005f;
        /** 2130837600 */
        public static final int and_edit_2_confirm_normal=0x7f020060;
        /** 2130837601 */
        public static final int and_edit_2_confirm_press=0x7f020061;
        /** 2130837602 */
        public static final int and_edit_2_save_text_nor=0x7f020062;
        /** 2130837603 */
        public static final int and_edit_2_save_text_pre=0x7f020063;
        /** 2130837604 */
        public static final int and_edit_2_share_text_nor=0x7f020064;
        /** 2130837605 */
        public static final int and_edit_2_share_text_pre=0x7f020065;
        /** 2130837606 */
        public static final int and_edit_bg=0x7f020066;
        /** 2130837607 */
        public static final int and_edit_con_bg=0x7f020067;
        /** 2130837608 */
        public static final int and_edit_con_bg_shadow=0x7f020068;
        /** 2130837609 */
        public static final int and_edit_con_bg_shadow2=0x7f020069;
        /** 2130837610 */
        public static final int and_edit_explanation=0x7f02006a;
        /** 2130837611 */
        public static final int and_edit_image_nor=0x7f02006b;
        /** 2130837612 */
        public static final int and_edit_image_sel=0x7f02006c;
        /** 2130837613 */
        public static final int and_edit_line=0x7f02006d;
        /** 2130837614 */
        public static final int and_explanation=0x7f02006e;
        /** 2130837615 */
        public static final int and_facecon_badge_large=0x7f02006f;
        /** 2130837616 */
        public static final int and_facecon_badge_small=0x7f020070;
        /** 2130837617 */
        public static final int and_facecon_mask1_nomal=0x7f020071;
        /** 2130837618 */
        public static final int and_facecon_mask1_select=0x7f020072;
        /** 2130837619 */
        public static final int and_facecon_mask_nomal=0x7f020073;
        /** 2130837620 */
        public static final int and_facecon_mask_select=0x7f020074;
        /** 2130837621 */
        public static final int and_focus_eye=0x7f020075;
        /** 2130837622 */
        public static final int and_focus_mouth=0x7f020076;
        /** 2130837623 */
        public static final int and_gender_mask=0x7f020077;
        /** 2130837624 */
        public static final int and_ico_empty=0x7f020078;
        /** 2130837625 */
        public static final int and_ico_error=0x7f020079;
        /** 2130837626 */
        public static final int and_icon_storage_nomal=0x7f02007a;
        /** 2130837627 */
        public static final int and_icon_storage_open=0x7f02007b;
        /** 2130837628 */
        public static final int and_image_dim=0x7f02007c;
        /** 2130837629 */
        public static final int and_image_mask_no=0x7f02007d;
        /** 2130837630 */
        public static final int and_image_mask_pr=0x7f02007e;
        /** 2130837631 */
        public static final int and_img_add_shop=0x7f02007f;
        /** 2130837632 */
        public static final int and_img_camera_bubble_1=0x7f020080;
        /** 2130837633 */
        public static final int and_img_camera_bubble_2=0x7f020081;
        /** 2130837634 */
        public static final int and_img_camera_selfi_tip_1=0x7f020082;
        /** 2130837635 */
        public static final int and_img_camera_selfi_tip_2=0x7f020083;
        /** 2130837636 */
        public static final int and_img_camera_selfi_tip_3=0x7f020084;
        /** 2130837637 */
        public static final int and_img_edit_tip=0x7f020085;
        /** 2130837638 */
        public static final int and_img_head_bedge=0x7f020086;
        /** 2130837639 */
        public static final int and_indicator_normal=0x7f020087;
        /** 2130837640 */
        public static final int and_indicator_select=0x7f020088;
        /** 2130837641 */
        public static final int and_indicator_shop_normal=0x7f020089;
        /** 2130837642 */
        public static final int and_indicator_shop_select=0x7f02008a;
        /** 2130837643 */
        public static final int and_info2_bg=0x7f02008b;
        /** 2130837644 */
        public static final int and_info2_close_normal=0x7f02008c;
        /** 2130837645 */
        public static final int and_info2_dim=0x7f02008d;
        /** 2130837646 */
        public static final int and_info2_facebook=0x7f02008e;
        /** 2130837647 */
        public static final int and_info2_kakaotalk=0x7f02008f;
        /** 2130837648 */
        public static final int and_info2_line=0x7f020090;
        /** 2130837649 */
        public static final int and_info2_logo=0x7f020091;
        /** 2130837650 */
        public static final int and_info2_sms=0x7f020092;
        /** 2130837651 */
        public static final int and_info2_text=0x7f020093;
        /** 2130837652 */
        public static final int and_info2_wechat=0x7f020094;
        /** 2130837653 */
        public static final int and_info_bg=0x7f020095;
        /** 2130837654 */
        public static final int and_info_bg2=0x7f020096;
        /** 2130837655 */
        public static final int and_info_bg4=0x7f020097;
        /** 2130837656 */
        public static final int and_info_copylight=0x7f020098;
        /** 2130837657 */
        public static final int and_info_copyright=0x7f020099;
        /** 2130837658 */
        public static final int and_info_facebook=0x7f02009a;
        /** 2130837659 */
        public static final int and_info_facebook_press=0x7f02009b;
        /** 2130837660 */
        public static final int and_info_facecon_icon=0x7f02009c;
        /** 2130837661 */
        public static final int and_info_facecon_txt=0x7f02009d;
        /** 2130837662 */
        public static final int and_info_footer_tit=0x7f02009e;
        /** 2130837663 */
        public static final int and_info_friend_icon=0x7f02009f;
        /** 2130837664 */
        public static final int and_info_friend_txt=0x7f0200a0;
        /** 2130837665 */
        public static final int and_info_gra=0x7f0200a1;
        /** 2130837666 */
        public static final int and_info_home=0x7f0200a2;
        /** 2130837667 */
        public static final int and_info_home_press=0x7f0200a3;
        /** 2130837668 */
        public static final int and_info_icon1=0x7f0200a4;
        /** 2130837669 */
        public static final int and_info_icon2=0x7f0200a5;
        /** 2130837670 */
        public static final int and_info_icon2_1=0x7f0200a6;
        /** 2130837671 */
        public static final int and_info_icon3=0x7f0200a7;
        /** 2130837672 */
        public static final int and_info_icon4=0x7f0200a8;
        /** 2130837673 */
        public static final int and_info_icon5=0x7f0200a9;
        /** 2130837674 */
        public static final int and_info_line=0x7f0200aa;
        /** 2130837675 */
        public static final int and_info_line2=0x7f0200ab;
        /** 2130837676 */
        public static final int and_info_logo=0x7f0200ac;
        /** 2130837677 */
        public static final int and_info_mail=0x7f0200ad;
        /** 2130837678 */
        public static final int and_info_mail_press=0x7f0200ae;
        /** 2130837679 */
        public static final int and_info_push_icon=0x7f0200af;
        /** 2130837680 */
        public static final int and_info_push_txt=0x7f0200b0;
        /** 2130837681 */
        public static final int and_info_shape=0x7f0200b1;
        /** 2130837682 */
        public static final int and_info_toggle=0x7f0200b2;
        /** 2130837683 */
        public static final int and_info_toggle_off_bg=0x7f0200b3;
        /** 2130837684 */
        public static final int and_info_toggle_on_bg=0x7f0200b4;
        /** 2130837685 */
        public static final int and_info_txt1=0x7f0200b5;
        /** 2130837686 */
        public static final int and_info_txt2=0x7f0200b6;
        /** 2130837687 */
        public static final int and_info_txt3=0x7f0200b7;
        /** 2130837688 */
        public static final int and_info_txt4=0x7f0200b8;
        /** 2130837689 */
        public static final int and_info_txt5=0x7f0200b9;
        /** 2130837690 */
        public static final int and_intro_bg=0x7f0200ba;
        /** 2130837691 */
        public static final int and_intro_edit=0x7f0200bb;
        /** 2130837692 */
        public static final int and_intro_indicator_normal=0x7f0200bc;
        /** 2130837693 */
        public static final int and_intro_indicator_select=0x7f0200bd;
        /** 2130837694 */
        public static final int and_list_badge_hot=0x7f0200be;
        /** 2130837695 */
        public static final int and_list_badge_new=0x7f0200bf;
        /** 2130837696 */
        public static final int and_list_in_bg=0x7f0200c0;
        /** 2130837697 */
        public static final int and_list_indicator_normal=0x7f0200c1;
        /** 2130837698 */
        public static final int and_list_indicator_select=0x7f0200c2;
        /** 2130837699 */
        public static final int and_loading=0x7f0200c3;
        /** 2130837700 */
        public static final int and_loading_big=0x7f0200c4;
        /** 2130837701 */
        public static final int and_loding_bar_02_bg=0x7f0200c5;
        /** 2130837702 */
        public static final int and_loding_bar_02_select=0x7f0200c6;
        /** 2130837703 */
        public static final int and_loding_bar_bg=0x7f0200c7;
        /** 2130837704 */
        public static final int and_loding_bar_select=0x7f0200c8;
        /** 2130837705 */
        public static final int and_new=0x7f0200c9;
        /** 2130837706 */
        public static final int and_popup_01_bg=0x7f0200ca;
        /** 2130837707 */
        public static final int and_popup_logo=0x7f0200cb;
        /** 2130837708 */
        public static final int and_popup_text=0x7f0200cc;
        /** 2130837709 */
        public static final int and_profile_frame=0x7f0200cd;
        /** 2130837710 */
        public static final int and_result_dim=0x7f0200ce;
        /** 2130837711 */
        public static final int and_result_rock=0x7f0200cf;
        /** 2130837712 */
        public static final int and_result_rockicon=0x7f0200d0;
        /** 2130837713 */
        public static final int and_result_shop_btn_cancel_b=0x7f0200d1;
        /** 2130837714 */
        public static final int and_result_shop_btn_cancel_b_dim=0x7f0200d2;
        /** 2130837715 */
        public static final int and_result_shop_btn_cancel_b_press=0x7f0200d3;
        /** 2130837716 */
        public static final int and_result_shop_btn_cancel_w=0x7f0200d4;
        /** 2130837717 */
        public static final int and_result_shop_btn_cancel_w_dim=0x7f0200d5;
        /** 2130837718 */
        public static final int and_result_shop_btn_cancel_w_press=0x7f0200d6;
        /** 2130837719 */
        public static final int and_result_shop_btn_down_b=0x7f0200d7;
        /** 2130837720 */
        public static final int and_result_shop_btn_down_b_dim=0x7f0200d8;
        /** 2130837721 */
        public static final int and_result_shop_btn_down_b_press=0x7f0200d9;
        /** 2130837722 */
        public static final int and_result_shop_btn_down_w=0x7f0200da;
        /** 2130837723 */
        public static final int and_result_shop_btn_down_w_dim=0x7f0200db;
        /** 2130837724 */
        public static final int and_result_shop_btn_down_w_press=0x7f0200dc;
        /** 2130837725 */
        public static final int and_result_tit=0x7f0200dd;
        /** 2130837726 */
        public static final int and_result_tit2=0x7f0200de;
        /** 2130837727 */
        public static final int and_result_view_bg=0x7f0200df;
        /** 2130837728 */
        public static final int and_shoot_pic=0x7f0200e0;
        /** 2130837729 */
        public static final int and_shop_mask_nor=0x7f0200e1;
        /** 2130837730 */
        public static final int and_shop_mask_press=0x7f0200e2;
        /** 2130837731 */
        public static final int and_storage_export_normal=0x7f0200e3;
        /** 2130837732 */
        public static final int and_storage_export_press=0x7f0200e4;
        /** 2130837733 */
        public static final int and_storage_group1_nomal=0x7f0200e5;
        /** 2130837734 */
        public static final int and_storage_group1_sel=0x7f0200e6;
        /** 2130837735 */
        public static final int and_storage_group1_sel2=0x7f0200e7;
        /** 2130837736 */
        public static final int and_storage_group2_nomal=0x7f0200e8;
        /** 2130837737 */
        public static final int and_storage_group2_sel=0x7f0200e9;
        /** 2130837738 */
        public static final int and_storage_group2_sel2=0x7f0200ea;
        /** 2130837739 */
        public static final int and_storage_group3_nomal=0x7f0200eb;
        /** 2130837740 */
        public static final int and_storage_group3_sel=0x7f0200ec;
        /** 2130837741 */
        public static final int and_storage_group3_sel2=0x7f0200ed;
        /** 2130837742 */
        public static final int and_storage_group4_nomal=0x7f0200ee;
        /** 2130837743 */
        public static final int and_storage_group4_sel=0x7f0200ef;
        /** 2130837744 */
        public static final int and_storage_group4_sel2=0x7f0200f0;
        /** 2130837745 */
        public static final int and_storage_group5_nomal=0x7f0200f1;
        /** 2130837746 */
        public static final int and_storage_group5_sel=0x7f0200f2;
        /** 2130837747 */
        public static final int and_storage_group5_sel2=0x7f0200f3;
        /** 2130837748 */
        public static final int and_storage_image_dim=0x7f0200f4;
        /** 2130837749 */
        public static final int and_tap_emo_angry_normal=0x7f0200f5;
        /** 2130837750 */
        public static final int and_tap_emo_angry_select=0x7f0200f6;
        /** 2130837751 */
        public static final int and_tap_emo_default_normal=0x7f0200f7;
        /** 2130837752 */
        public static final int and_tap_emo_default_select=0x7f0200f8;
        /** 2130837753 */
        public static final int and_tap_emo_happy_normal=0x7f0200f9;
        /** 2130837754 */
        public static final int and_tap_emo_happy_select=0x7f0200fa;
        /** 2130837755 */
        public static final int and_tap_emo_sad_normal=0x7f0200fb;
        /** 2130837756 */
        public static final int and_tap_emo_sad_select=0x7f0200fc;
        /** 2130837757 */
        public static final int and_tap_emo_surprise_normal=0x7f0200fd;
        /** 2130837758 */
        public static final int and_tap_emo_surprise_select=0x7f0200fe;
        /** 2130837759 */
        public static final int and_tap_more=0x7f0200ff;
        /** 2130837760 */
        public static final int and_tap_text_all_normal=0x7f020100;
        /** 2130837761 */
        public static final int and_tap_text_all_select=0x7f020101;
        /** 2130837762 */
        public static final int and_tap_text_camera_normal=0x7f020102;
        /** 2130837763 */
        public static final int and_tap_text_camera_select=0x7f020103;
        /** 2130837764 */
        public static final int and_tap_text_facecon_normal=0x7f020104;
        /** 2130837765 */
        public static final int and_tap_text_facecon_select=0x7f020105;
        /** 2130837766 */
        public static final int and_tap_today_normal=0x7f020106;
        /** 2130837767 */
        public static final int and_tap_today_select=0x7f020107;
        /** 2130837768 */
        public static final int and_text_done=0x7f020108;
        /** 2130837769 */
        public static final int and_text_title=0x7f020109;
        /** 2130837770 */
        public static final int and_text_title2=0x7f02010a;
        /** 2130837771 */
        public static final int and_top_bg=0x7f02010b;
        /** 2130837772 */
        public static final int and_txt_myface=0x7f02010c;
        /** 2130837773 */
        public static final int banner_01=0x7f02010d;
        /** 2130837774 */
        public static final int banner_check_off=0x7f02010e;
        /** 2130837775 */
        public static final int banner_check_on=0x7f02010f;
        /** 2130837776 */
        public static final int banner_close=0x7f020110;
        /** 2130837777 */
        public static final int bitmap_control_line=0x7f020111;
        /** 2130837778 */
        public static final int bitmap_profile_pattern=0x7f020112;
        /** 2130837779 */
        public static final int border=0x7f020113;
        /** 2130837780 */
        public static final int border_select=0x7f020114;
        /** 2130837781 */
        public static final int btn_bg_normal=0x7f020115;
        /** 2130837782 */
        public static final int btn_bg_press=0x7f020116;
        /** 2130837783 */
        public static final int btn_start=0x7f020117;
        /** 2130837784 */
        public static final int btn_start_dim=0x7f020118;
        /** 2130837785 */
        public static final int btn_start_loading=0x7f020119;
        /** 2130837786 */
        public static final int bubble_arrow=0x7f02011a;
        /** 2130837787 */
        public static final int bubble_arrow_top=0x7f02011b;
        /** 2130837788 */
        public static final int common_full_open_on_phone=0x7f02011c;
        /** 2130837789 */
        public static final int common_ic_googleplayservices=0x7f02011d;
        /** 2130837790 */
        public static final int common_progress=0x7f02011e;
        /** 2130837791 */
        public static final int common_signin_btn_icon_dark=0x7f02011f;
        /** 2130837792 */
        public static final int common_signin_btn_icon_disabled_dark=0x7f020120;
        /** 2130837793 */
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020121;
        /** 2130837794 */
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020122;
        /** 2130837795 */
        public static final int common_signin_btn_icon_disabled_light=0x7f020123;
        /** 2130837796 */
        public static final int common_signin_btn_icon_focus_dark=0x7f020124;
        /** 2130837797 */
        public static final int common_signin_btn_icon_focus_light=0x7f020125;
        /** 2130837798 */
        public static final int common_signin_btn_icon_light=0x7f020126;
        /** 2130837799 */
        public static final int common_signin_btn_icon_normal_dark=0x7f020127;
        /** 2130837800 */
        public static final int common_signin_btn_icon_normal_light=0x7f020128;
        /** 2130837801 */
        public static final int common_signin_btn_icon_pressed_dark=0x7f020129;
        /** 2130837802 */
        public static final int common_signin_btn_icon_pressed_light=0x7f02012a;
        /** 2130837803 */
        public static final int common_signin_btn_text_dark=0x7f02012b;
        /** 2130837804 */
        public static final int common_signin_btn_text_disabled_dark=0x7f02012c;
        /** 2130837805 */
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02012d;
        /** 2130837806 */
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02012e;
        /** 2130837807 */
        public static final int common_signin_btn_text_disabled_light=0x7f02012f;
        /** 2130837808 */
        public static final int common_signin_btn_text_focus_dark=0x7f020130;
        /** 2130837809 */
        public static final int common_signin_btn_text_focus_light=0x7f020131;
        /** 2130837810 */
        public static final int common_signin_btn_text_light=0x7f020132;
        /** 2130837811 */
        public static final int common_signin_btn_text_normal_dark=0x7f020133;
        /** 2130837812 */
        public static final int common_signin_btn_text_normal_light=0x7f020134;
        /** 2130837813 */
        public static final int common_signin_btn_text_pressed_dark=0x7f020135;
        /** 2130837814 */
        public static final int common_signin_btn_text_pressed_light=0x7f020136;
        /** 2130837815 */
        public static final int con_mask=0x7f020137;
        /** 2130837816 */
        public static final int cursor_purple=0x7f020138;
        /** 2130837817 */
        public static final int download_progress=0x7f020139;
        /** 2130837818 */
        public static final int facecon_icon=0x7f02013a;
        /** 2130837819 */
        public static final int go_intro_btn=0x7f02013b;
        /** 2130837820 */
        public static final int hair_tab_normal_bar=0x7f02013c;
        /** 2130837821 */
        public static final int hair_tab_normal_bar_1=0x7f02013d;
        /** 2130837822 */
        public static final int hair_tab_select_bar=0x7f02013e;
        /** 2130837823 */
        public static final int ic_launcher=0x7f02013f;
        /** 2130837824 */
        public static final int ic_plusone_medium_off_client=0x7f020140;
        /** 2130837825 */
        public static final int ic_plusone_small_off_client=0x7f020141;
        /** 2130837826 */
        public static final int ic_plusone_standard_off_client=0x7f020142;
        /** 2130837827 */
        public static final int ic_plusone_tall_off_client=0x7f020143;
        /** 2130837828 */
        public static final int icon_share_wechat=0x7f020144;
        /** 2130837829 */
        public static final int intro_01=0x7f020145;
        /** 2130837830 */
        public static final int intro_02=0x7f020146;
        /** 2130837831 */
        public static final int intro_03=0x7f020147;
        /** 2130837832 */
        public static final int intro_04=0x7f020148;
        /** 2130837833 */
        public static final int link_facecon=0x7f020149;
        /** 2130837834 */
        public static final int ltgray=0x7f02014a;
        /** 2130837835 */
        public static final int next_0=0x7f02014b;
        /** 2130837836 */
        public static final int next_1=0x7f02014c;
        /** 2130837837 */
        public static final int next_2=0x7f02014d;
        /** 2130837838 */
        public static final int next_3=0x7f02014e;
        /** 2130837839 */
        public static final int popup_bg=0x7f02014f;
        /** 2130837840 */
        public static final int popup_btn_end=0x7f020150;
        /** 2130837841 */
        public static final int popup_cancel=0x7f020151;
        /** 2130837842 */
        public static final int popup_cancel2=0x7f020152;
        /** 2130837843 */
        public static final int popup_facebook=0x7f020153;
        /** 2130837844 */
        public static final int popup_icon_gif=0x7f020154;
        /** 2130837845 */
        public static final int popup_icon_jpg=0x7f020155;
        /** 2130837846 */
        public static final int popup_icon_video=0x7f020156;
        /** 2130837847 */
        public static final int popup_line2=0x7f020157;
        /** 2130837848 */
        public static final int popup_linepng=0x7f020158;
        /** 2130837849 */
        public static final int popup_mask=0x7f020159;
        /** 2130837850 */
        public static final int popup_post=0x7f02015a;
        /** 2130837851 */
        public static final int popup_telegram=0x7f02015b;
        /** 2130837852 */
        public static final int popup_text_gif=0x7f02015c;
        /** 2130837853 */
        public static final int popup_text_gif2=0x7f02015d;
        /** 2130837854 */
        public static final int popup_text_jpg=0x7f02015e;
        /** 2130837855 */
        public static final int popup_text_jpg2=0x7f02015f;
        /** 2130837856 */
        public static final int popup_text_video=0x7f020160;
        /** 2130837857 */
        public static final int popup_text_video2=0x7f020161;
        /** 2130837858 */
        public static final int popup_top_line=0x7f020162;
        /** 2130837859 */
        public static final int powered_by_google_dark=0x7f020163;
        /** 2130837860 */
        public static final int powered_by_google_light=0x7f020164;
        /** 2130837861 */
        public static final int profilebody_basic=0x7f020165;
        /** 2130837862 */
        public static final int rotate=0x7f020166;
        /** 2130837863 */
        public static final int rotate_big=0x7f020167;
        /** 2130837864 */
        public static final int selector_album=0x7f020168;
        /** 2130837865 */
        public static final int selector_edit_save=0x7f020169;
        /** 2130837866 */
        public static final int selector_edit_select=0x7f02016a;
        /** 2130837867 */
        public static final int selector_edit_share=0x7f02016b;
        /** 2130837868 */
        public static final int selector_edit_tab=0x7f02016c;
        /** 2130837869 */
        public static final int selector_event_check=0x7f02016d;
        /** 2130837870 */
        public static final int selector_export=0x7f02016e;
        /** 2130837871 */
        public static final int selector_facecon_mask=0x7f02016f;
        /** 2130837872 */
        public static final int selector_facecon_mask_1=0x7f020170;
        /** 2130837873 */
        public static final int selector_gallery=0x7f020171;
        /** 2130837874 */
        public static final int selector_head_cancel=0x7f020172;
        /** 2130837875 */
        public static final int selector_head_check=0x7f020173;
        /** 2130837876 */
        public static final int selector_head_delete=0x7f020174;
        /** 2130837877 */
        public static final int selector_head_select=0x7f020175;
        /** 2130837878 */
        public static final int selector_info_facebook=0x7f020176;
        /** 2130837879 */
        public static final int selector_info_home=0x7f020177;
        /** 2130837880 */
        public static final int selector_info_mail=0x7f020178;
        /** 2130837881 */
        public static final int selector_info_menu=0x7f020179;
        /** 2130837882 */
        public static final int selector_large_button=0x7f02017a;
        /** 2130837883 */
        public static final int selector_shop_cancel=0x7f02017b;
        /** 2130837884 */
        public static final int selector_shop_cancel_black=0x7f02017c;
        /** 2130837885 */
        public static final int selector_shop_cancel_white=0x7f02017d;
        /** 2130837886 */
        public static final int selector_shop_cell=0x7f02017e;
        /** 2130837887 */
        public static final int selector_shop_download=0x7f02017f;
        /** 2130837888 */
        public static final int selector_shop_download_black=0x7f020180;
        /** 2130837889 */
        public static final int selector_shop_download_white=0x7f020181;
        /** 2130837890 */
        public static final int selector_shop_go_black=0x7f020182;
        /** 2130837891 */
        public static final int selector_shop_go_normal=0x7f020183;
        /** 2130837892 */
        public static final int selector_shop_go_white=0x7f020184;
        /** 2130837893 */
        public static final int selector_shop_thumbnail=0x7f020185;
        /** 2130837894 */
        public static final int selector_update_confirm=0x7f020186;
        /** 2130837895 */
        public static final int sma_watermark=0x7f020187;
        /** 2130837896 */
        public static final int tab_down=0x7f020188;
        /** 2130837897 */
        public static final int telegram_banner=0x7f020189;
        /** 2130837898 */
        public static final int transparent=0x7f02018a;
        /** 2130837899 */
        public static final int update_dim=0x7f02018b;
        /** 2130837900 */
        public static final int update_normal=0x7f02018c;
        /** 2130837901 */
        public static final int update_press=0x7f02018d;
        /** 2130837902 */
        public static final int view_pattern=0x7f02018e;
        /** 2130837903 */
        public static final int watermark=0x7f02018f;
    }
    public static final class id {
        /** 2131558515 */
        public static final int HorizontalScrollView01=0x7f0d0073;
        /** 2131558517 */
        public static final int HorizontalScrollView02=0x7f0d0075;
        /** 2131558516 */
        public static final int HorizontalScrollView03=0x7f0d0074;
        /** 2131558456 */
        public static final int ImageView01=0x7f0d0038;
        /** 2131558455 */
        public static final int ImageView02=0x7f0d0037;
        /** 2131558449 */
        public static final int ImageView03=0x7f0d0031;
        /** 2131558435 */
        public static final int ImageView04=0x7f0d0023;
        /** 2131558436 */
        public static final int ImageView05=0x7f0d0024;
        /** 2131558476 */
        public static final int ImageView06=0x7f0d004c;
        /** 2131558478 */
        public static final int ImageView07=0x7f0d004e;
        /** 2131558475 */
        public static final int ImageView08=0x7f0d004b;
        /** 2131558508 */
        public static final int ImageView09=0x7f0d006c;
        /** 2131558507 */
        public static final int ImageView10=0x7f0d006b;
        /** 2131558480 */
        public static final int ImageView11=0x7f0d0050;
        /** 2131558481 */
        public static final int ImageView12=0x7f0d0051;
        /** 2131558482 */
        public static final int ImageView13=0x7f0d0052;
        /** 2131558483 */
        public static final int ImageView15=0x7f0d0053;
        /** 2131558506 */
        public static final int LinearLayout01=0x7f0d006a;
        /** 2131558518 */
        public static final int LinearLayout02=0x7f0d0076;
        /** 2131558472 */
        public static final int RelativeLayout01=0x7f0d0048;
        /** 2131558474 */
        public static final int RelativeLayout02=0x7f0d004a;
        /** 2131558479 */
        public static final int RelativeLayout05=0x7f0d004f;
        /** 2131558420 */
        public static final int any=0x7f0d0014;
        /** 2131558421 */
        public static final int back=0x7f0d0015;
        /** 2131558485 */
        public static final int background=0x7f0d0055;
        /** 2131558540 */
        public static final int bannerBtn=0x7f0d008c;
        /** 2131558429 */
        public static final int bar=0x7f0d001d;
        /** 2131558514 */
        public static final int bar_bottom=0x7f0d0072;
        /** 2131558434 */
        public static final int bar_top=0x7f0d0022;
        /** 2131558526 */
        public static final int bedge=0x7f0d007e;
        /** 2131558414 */
        public static final int book_now=0x7f0d000e;
        /** 2131558509 */
        public static final int btn_down=0x7f0d006d;
        /** 2131558433 */
        public static final int button1=0x7f0d0021;
        /** 2131558410 */
        public static final int buyButton=0x7f0d000a;
        /** 2131558415 */
        public static final int buy_now=0x7f0d000f;
        /** 2131558416 */
        public static final int buy_with_google=0x7f0d0010;
        /** 2131558424 */
        public static final int cameraPreview1=0x7f0d0018;
        /** 2131558536 */
        public static final int cancelBtn=0x7f0d0088;
        /** 2131558467 */
        public static final int checkBox1=0x7f0d0043;
        /** 2131558417 */
        public static final int classic=0x7f0d0011;
        /** 2131558446 */
        public static final int colorFrame=0x7f0d002e;
        /** 2131558442 */
        public static final int colorScrollContainer=0x7f0d002a;
        /** 2131558447 */
        public static final int colorSelector=0x7f0d002f;
        /** 2131558539 */
        public static final int description=0x7f0d008b;
        /** 2131558500 */
        public static final int dialog_root=0x7f0d0064;
        /** 2131558532 */
        public static final int discountLine=0x7f0d0084;
        /** 2131558535 */
        public static final int downloadBtn=0x7f0d0087;
        /** 2131558504 */
        public static final int editText1=0x7f0d0068;
        /** 2131558440 */
        public static final int edit_main=0x7f0d0028;
        /** 2131558538 */
        public static final int expanding_layout=0x7f0d008a;
        /** 2131558466 */
        public static final int explanation=0x7f0d0042;
        /** 2131558492 */
        public static final int frame=0x7f0d005c;
        /** 2131558431 */
        public static final int frameLayout1=0x7f0d001f;
        /** 2131558425 */
        public static final int frameLayout2=0x7f0d0019;
        /** 2131558432 */
        public static final int frameLayout3=0x7f0d0020;
        /** 2131558491 */
        public static final int frame_main=0x7f0d005b;
        /** 2131558422 */
        public static final int front=0x7f0d0016;
        /** 2131558537 */
        public static final int goBtn=0x7f0d0089;
        /** 2131558418 */
        public static final int grayscale=0x7f0d0012;
        /** 2131558501 */
        public static final int gridView1=0x7f0d0065;
        /** 2131558405 */
        public static final int holo_dark=0x7f0d0005;
        /** 2131558406 */
        public static final int holo_light=0x7f0d0006;
        /** 2131558461 */
        public static final int horizontalListView1=0x7f0d003d;
        /** 2131558462 */
        public static final int horizontalListView2=0x7f0d003e;
        /** 2131558464 */
        public static final int horizontalListView3=0x7f0d0040;
        /** 2131558465 */
        public static final int horizontalListView4=0x7f0d0041;
        /** 2131558458 */
        public static final int horizontalScrollView1=0x7f0d003a;
        /** 2131558459 */
        public static final int horizontalScrollView2=0x7f0d003b;
        /** 2131558400 */
        public static final int hybrid=0x7f0d0000;
        /** 2131558453 */
        public static final int imageButton1=0x7f0d0035;
        /** 2131558452 */
        public static final int imageButton2=0x7f0d0034;
        /** 2131558454 */
        public static final int imageView1=0x7f0d0036;
        /** 2131558499 */
        public static final int imageView10=0x7f0d0063;
        /** 2131558427 */
        public static final int imageView100=0x7f0d001b;
        /** 2131558430 */
        public static final int imageView101=0x7f0d001e;
        /** 2131558428 */
        public static final int imageView102=0x7f0d001c;
        /** 2131558473 */
        public static final int imageView11=0x7f0d0049;
        /** 2131558510 */
        public static final int imageView12=0x7f0d006e;
        /** 2131558450 */
        public static final int imageView2=0x7f0d0032;
        /** 2131558437 */
        public static final int imageView3=0x7f0d0025;
        /** 2131558438 */
        public static final int imageView4=0x7f0d0026;
        /** 2131558451 */
        public static final int imageView5=0x7f0d0033;
        /** 2131558487 */
        public static final int imageView6=0x7f0d0057;
        /** 2131558488 */
        public static final int imageView7=0x7f0d0058;
        /** 2131558486 */
        public static final int imageView8=0x7f0d0056;
        /** 2131558477 */
        public static final int imageView9=0x7f0d004d;
        /** 2131558522 */
        public static final int item_linear_layout=0x7f0d007a;
        /** 2131558426 */
        public static final int iv_reverse=0x7f0d001a;
        /** 2131558460 */
        public static final int layout_head_root=0x7f0d003c;
        /** 2131558463 */
        public static final int layout_profile_root=0x7f0d003f;
        /** 2131558469 */
        public static final int layout_root=0x7f0d0045;
        /** 2131558468 */
        public static final int linearLayout1=0x7f0d0044;
        /** 2131558445 */
        public static final int linearLayout2=0x7f0d002d;
        /** 2131558511 */
        public static final int linearLayout3=0x7f0d006f;
        /** 2131558519 */
        public static final int listView1=0x7f0d0077;
        /** 2131558505 */
        public static final int main_frame=0x7f0d0069;
        /** 2131558493 */
        public static final int main_list_view=0x7f0d005d;
        /** 2131558412 */
        public static final int match_parent=0x7f0d000c;
        /** 2131558419 */
        public static final int monochrome=0x7f0d0013;
        /** 2131558495 */
        public static final int network_error=0x7f0d005f;
        /** 2131558521 */
        public static final int network_error1=0x7f0d0079;
        /** 2131558401 */
        public static final int none=0x7f0d0001;
        /** 2131558402 */
        public static final int normal=0x7f0d0002;
        /** 2131558531 */
        public static final int oriPriceView=0x7f0d0083;
        /** 2131558530 */
        public static final int oriPriceViewContainer=0x7f0d0082;
        /** 2131558542 */
        public static final int pager_indicator=0x7f0d008e;
        /** 2131558484 */
        public static final int popup=0x7f0d0054;
        /** 2131558544 */
        public static final int previewScrollView=0x7f0d0090;
        /** 2131558529 */
        public static final int priceViewContainer=0x7f0d0081;
        /** 2131558407 */
        public static final int production=0x7f0d0007;
        /** 2131558534 */
        public static final int progressBar=0x7f0d0086;
        /** 2131558490 */
        public static final int progressBar1=0x7f0d005a;
        /** 2131558520 */
        public static final int progressBar2=0x7f0d0078;
        /** 2131558543 */
        public static final int promotionImage=0x7f0d008f;
        /** 2131558443 */
        public static final int relativeLayout1=0x7f0d002b;
        /** 2131558448 */
        public static final int relativeLayout2=0x7f0d0030;
        /** 2131558441 */
        public static final int relativeLayout3=0x7f0d0029;
        /** 2131558457 */
        public static final int relativeLayout4=0x7f0d0039;
        /** 2131558496 */
        public static final int relativeLayout5=0x7f0d0060;
        /** 2131558498 */
        public static final int relativeLayout6=0x7f0d0062;
        /** 2131558513 */
        public static final int relativeLayout7=0x7f0d0071;
        /** 2131558423 */
        public static final int root=0x7f0d0017;
        /** 2131558408 */
        public static final int sandbox=0x7f0d0008;
        /** 2131558403 */
        public static final int satellite=0x7f0d0003;
        /** 2131558444 */
        public static final int scrollView1=0x7f0d002c;
        /** 2131558545 */
        public static final int scrollViewContainer=0x7f0d0091;
        /** 2131558411 */
        public static final int selectionDetails=0x7f0d000b;
        /** 2131558533 */
        public static final int sellPriceView=0x7f0d0085;
        /** 2131558439 */
        public static final int space1=0x7f0d0027;
        /** 2131558512 */
        public static final int storage_root=0x7f0d0070;
        /** 2131558409 */
        public static final int strict_sandbox=0x7f0d0009;
        /** 2131558404 */
        public static final int terrain=0x7f0d0004;
        /** 2131558470 */
        public static final int textView1=0x7f0d0046;
        /** 2131558503 */
        public static final int textView2=0x7f0d0067;
        /** 2131558471 */
        public static final int textView3=0x7f0d0047;
        /** 2131558524 */
        public static final int thumbnail=0x7f0d007c;
        /** 2131558525 */
        public static final int thumbnailBorder=0x7f0d007d;
        /** 2131558523 */
        public static final int thumbnail_layout=0x7f0d007b;
        /** 2131558527 */
        public static final int titleView=0x7f0d007f;
        /** 2131558494 */
        public static final int today_hot_view=0x7f0d005e;
        /** 2131558528 */
        public static final int typeView=0x7f0d0080;
        /** 2131558502 */
        public static final int view1=0x7f0d0066;
        /** 2131558541 */
        public static final int viewPager=0x7f0d008d;
        /** 2131558489 */
        public static final int viewPager1=0x7f0d0059;
        /** 2131558497 */
        public static final int white_back=0x7f0d0061;
        /** 2131558413 */
        public static final int wrap_content=0x7f0d000d;
    }
    public static final class integer {
        /** 2131361792 */
        public static final int google_play_services_version=0x7f0a0000;
    }
    public static final class layout {
        /** 2130903040 */
        public static final int activity_camera=0x7f030000;
        /** 2130903041 */
        public static final int activity_camera_multi=0x7f030001;
        /** 2130903042 */
        public static final int activity_edit=0x7f030002;
        /** 2130903043 */
        public static final int activity_event=0x7f030003;
        /** 2130903044 */
        public static final int activity_info=0x7f030004;
        /** 2130903045 */
        public static final int activity_info_popup=0x7f030005;
        /** 2130903046 */
        public static final int activity_intro=0x7f030006;
        /** 2130903047 */
        public static final int activity_loading=0x7f030007;
        /** 2130903048 */
        public static final int activity_main=0x7f030008;
        /** 2130903049 */
        public static final int activity_shop_list=0x7f030009;
        /** 2130903050 */
        public static final int activity_splash=0x7f03000a;
        /** 2130903051 */
        public static final int bar_camera_bottom=0x7f03000b;
        /** 2130903052 */
        public static final int bar_content_bottom=0x7f03000c;
        /** 2130903053 */
        public static final int bar_content_top=0x7f03000d;
        /** 2130903054 */
        public static final int btn_gallery=0x7f03000e;
        /** 2130903055 */
        public static final int bubble_gallery=0x7f03000f;
        /** 2130903056 */
        public static final int bubble_shop=0x7f030010;
        /** 2130903057 */
        public static final int dialog_content_export=0x7f030011;
        /** 2130903058 */
        public static final int dialog_content_export_backup=0x7f030012;
        /** 2130903059 */
        public static final int dialog_download=0x7f030013;
        /** 2130903060 */
        public static final int dialog_facebook_share=0x7f030014;
        /** 2130903061 */
        public static final int dialog_gallery_grid=0x7f030015;
        /** 2130903062 */
        public static final int dialog_head_grid=0x7f030016;
        /** 2130903063 */
        public static final int dialog_selfie_tip=0x7f030017;
        /** 2130903064 */
        public static final int dialog_storage_grid=0x7f030018;
        /** 2130903065 */
        public static final int dialog_telegram_info=0x7f030019;
        /** 2130903066 */
        public static final int fragment_bar_0=0x7f03001a;
        /** 2130903067 */
        public static final int fragment_bar_1=0x7f03001b;
        /** 2130903068 */
        public static final int fragment_edit=0x7f03001c;
        /** 2130903069 */
        public static final int fragment_temp=0x7f03001d;
        /** 2130903070 */
        public static final int fragment_test=0x7f03001e;
        /** 2130903071 */
        public static final int grid_item=0x7f03001f;
        /** 2130903072 */
        public static final int layout_lock=0x7f030020;
        /** 2130903073 */
        public static final int layout_promotion=0x7f030021;
        /** 2130903074 */
        public static final int layout_shop_list=0x7f030022;
        /** 2130903075 */
        public static final int layout_z=0x7f030023;
        /** 2130903076 */
        public static final int list_view_item=0x7f030024;
        /** 2130903077 */
        public static final int promotion_list_item=0x7f030025;
        /** 2130903078 */
        public static final int shop_today_item=0x7f030026;
        /** 2130903079 */
        public static final int test=0x7f030027;
        /** 2130903080 */
        public static final int z=0x7f030028;
    }
    public static final class raw {
        /** 2131099648 */
        public static final int default_head_storage=0x7f060000;
        /** 2131099649 */
        public static final int default_shape_resource=0x7f060001;
        /** 2131099650 */
        public static final int embed_bigfaces=0x7f060002;
        /** 2131099651 */
        public static final int embed_fancyguy=0x7f060003;
        /** 2131099652 */
        public static final int embed_head_resource_pack=0x7f060004;
        /** 2131099653 */
        public static final int embed_lovelygirl=0x7f060005;
        /** 2131099654 */
        public static final int embed_profile_resource_pack=0x7f060006;
        /** 2131099655 */
        public static final int facecon_01=0x7f060007;
        /** 2131099656 */
        public static final int haarcascade_eye_tree_eyeglasses=0x7f060008;
        /** 2131099657 */
        public static final int haarcascade_frontalface_alt=0x7f060009;
        /** 2131099658 */
        public static final int haarcascade_mouth=0x7f06000a;
    }
    public static final class string {
        /** 2131230765 */
        public static final int APPLICATION_ID=0x7f08002d;
        /** 2131230766 */
        public static final int CONTENTS_TYPE_SHOP=0x7f08002e;
        /** 2131230769 */
        public static final int CONTENT_TYPE_EMBED=0x7f080031;
        /** 2131230771 */
        public static final int CONTENT_TYPE_EVENT_MESSAGE=0x7f080033;
        /** 2131230768 */
        public static final int CONTENT_TYPE_INFO=0x7f080030;
        /** 2131230770 */
        public static final int CONTENT_TYPE_PULL_MESSAGE=0x7f080032;
        /** 2131230767 */
        public static final int CONTENT_TYPE_TODAY_HOT=0x7f08002f;
        /** 2131230764 */
        public static final int SECURE_KEY=0x7f08002c;
        /** 2131230763 */
        public static final int SERVICE_ID=0x7f08002b;
        /** 2131230722 */
        public static final int accept=0x7f080002;
        /** 2131230787 */
        public static final int add_shop_page_text=0x7f080043;
        /** 2131230812 */
        public static final int alert_head_storage_delete_message=0x7f08005c;
        /** 2131230761 */
        public static final int app_host=0x7f080029;
        /** 2131230759 */
        public static final int app_name=0x7f080027;
        /** 2131230809 */
        public static final int camera_progress_msg=0x7f080059;
        /** 2131230729 */
        public static final int common_android_wear_notification_needs_update_text=0x7f080009;
        /** 2131230742 */
        public static final int common_android_wear_update_text=0x7f080016;
        /** 2131230740 */
        public static final int common_android_wear_update_title=0x7f080014;
        /** 2131230738 */
        public static final int common_google_play_services_enable_button=0x7f080012;
        /** 2131230737 */
        public static final int common_google_play_services_enable_text=0x7f080011;
        /** 2131230736 */
        public static final int common_google_play_services_enable_title=0x7f080010;
        /** 2131230731 */
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f08000b;
        /** 2131230735 */
        public static final int common_google_play_services_install_button=0x7f08000f;
        /** 2131230733 */
        public static final int common_google_play_services_install_text_phone=0x7f08000d;
        /** 2131230734 */
        public static final int common_google_play_services_install_text_tablet=0x7f08000e;
        /** 2131230732 */
        public static final int common_google_play_services_install_title=0x7f08000c;
        /** 2131230746 */
        public static final int common_google_play_services_invalid_account_text=0x7f08001a;
        /** 2131230745 */
        public static final int common_google_play_services_invalid_account_title=0x7f080019;
        /** 2131230730 */
        public static final int common_google_play_services_needs_enabling_title=0x7f08000a;
        /** 2131230744 */
        public static final int common_google_play_services_network_error_text=0x7f080018;
        /** 2131230743 */
        public static final int common_google_play_services_network_error_title=0x7f080017;
        /** 2131230727 */
        public static final int common_google_play_services_notification_needs_installation_title=0x7f080007;
        /** 2131230728 */
        public static final int common_google_play_services_notification_needs_update_title=0x7f080008;
        /** 2131230726 */
        public static final int common_google_play_services_notification_ticker=0x7f080006;
        /** 2131230747 */
        public static final int common_google_play_services_unknown_issue=0x7f08001b;
        /** 2131230749 */
        public static final int common_google_play_services_unsupported_text=0x7f08001d;
        /** 2131230748 */
        public static final int common_google_play_services_unsupported_title=0x7f08001c;
        /** 2131230750 */
        public static final int common_google_play_services_update_button=0x7f08001e;
        /** 2131230741 */
        public static final int common_google_play_services_update_text=0x7f080015;
        /** 2131230739 */
        public static final int common_google_play_services_update_title=0x7f080013;
        /** 2131230753 */
        public static final int common_open_on_phone=0x7f080021;
        /** 2131230751 */
        public static final int common_signin_button_text=0x7f08001f;
        /** 2131230752 */
        public static final int common_signin_button_text_long=0x7f080020;
        /** 2131230800 */
        public static final int content_edit_infomation=0x7f080050;
        /** 2131230725 */
        public static final int create_calendar_message=0x7f080005;
        /** 2131230724 */
        public static final int create_calendar_title=0x7f080004;
        /** 2131230723 */
        public static final int decline=0x7f080003;
        /** 2131230799 */
        public static final int delete_btn=0x7f08004f;
        /** 2131230788 */
        public static final int delete_group_message=0x7f080044;
        /** 2131230786 */
        public static final int delete_group_title=0x7f080042;
        /** 2131230798 */
        public static final int delete_package_message=0x7f08004e;
        /** 2131230789 */
        public static final int delete_title=0x7f080045;
        /** 2131230808 */
        public static final int err_msg_qq=0x7f080058;
        /** 2131230813 */
        public static final int error_head_storage_all_delete_message=0x7f08005d;
        /** 2131230814 */
        public static final int facecon_saved_url=0x7f08005e;
        /** 2131230791 */
        public static final int facecon_url=0x7f080047;
        /** 2131230797 */
        public static final int force_update_btn=0x7f08004d;
        /** 2131230796 */
        public static final int force_update_message=0x7f08004c;
        /** 2131230762 */
        public static final int gcm_sender_id=0x7f08002a;
        /** 2131230760 */
        public static final int hello_world=0x7f080028;
        /** 2131230755 */
        public static final int kakao_app_key=0x7f080023;
        /** 2131230756 */
        public static final int kakao_scheme=0x7f080024;
        /** 2131230757 */
        public static final int kakaolink_host=0x7f080025;
        /** 2131230758 */
        public static final int kakaostory_host=0x7f080026;
        /** 2131230804 */
        public static final int locatin_error_message=0x7f080054;
        /** 2131230794 */
        public static final int network_error_message=0x7f08004a;
        /** 2131230795 */
        public static final int network_error_retry=0x7f08004b;
        /** 2131230802 */
        public static final int rate_later=0x7f080052;
        /** 2131230801 */
        public static final int rate_message=0x7f080051;
        /** 2131230803 */
        public static final int rate_ok=0x7f080053;
        /** 2131230783 */
        public static final int save_etc_gif=0x7f08003f;
        /** 2131230784 */
        public static final int save_etc_jpg=0x7f080040;
        /** 2131230785 */
        public static final int save_etc_video=0x7f080041;
        /** 2131230780 */
        public static final int share_etc_gif=0x7f08003c;
        /** 2131230781 */
        public static final int share_etc_jpg=0x7f08003d;
        /** 2131230782 */
        public static final int share_etc_video=0x7f08003e;
        /** 2131230721 */
        public static final int store_picture_message=0x7f080001;
        /** 2131230720 */
        public static final int store_picture_title=0x7f080000;
        /** 2131230810 */
        public static final int text_event_check=0x7f08005a;
        /** 2131230792 */
        public static final int toast_exit_facecon=0x7f080048;
        /** 2131230793 */
        public static final int toast_exit_shop=0x7f080049;
        /** 2131230790 */
        public static final int toast_saved_image=0x7f080046;
        /** 2131230811 */
        public static final int toast_saved_video=0x7f08005b;
        /** 2131230778 */
        public static final int txt_downloaded=0x7f08003a;
        /** 2131230773 */
        public static final int txt_facecon=0x7f080035;
        /** 2131230779 */
        public static final int txt_install=0x7f08003b;
        /** 2131230775 */
        public static final int txt_shop_facecon=0x7f080037;
        /** 2131230777 */
        public static final int txt_shop_free=0x7f080039;
        /** 2131230776 */
        public static final int txt_shop_head=0x7f080038;
        /** 2131230774 */
        public static final int txt_shop_profile=0x7f080036;
        /** 2131230807 */
        public static final int unsupported_device_message=0x7f080057;
        /** 2131230805 */
        public static final int version_current=0x7f080055;
        /** 2131230806 */
        public static final int version_lastest=0x7f080056;
        /** 2131230754 */
        public static final int wallet_buy_button_place_holder=0x7f080022;
        /** 2131230772 */
        public static final int wechat_app_id=0x7f080034;
    }
    public static final class style {
        /** 2131165189 */
        public static final int AppBaseTheme=0x7f070005;
        /** 2131165190 */
        public static final int AppTheme=0x7f070006;
        /** 2131165194 */
        public static final int CustomDialog=0x7f07000a;
        /** 2131165195 */
        public static final int CustomDialogAnimation=0x7f07000b;
        /** 2131165197 */
        public static final int CustomDialogTheme=0x7f07000d;
        /** 2131165191 */
        public static final int CustomProgressBar=0x7f070007;
        /** 2131165192 */
        public static final int CustomProgressBarLoading=0x7f070008;
        /** 2131165193 */
        public static final int MainProgressBar=0x7f070009;
        /** 2131165184 */
        public static final int Theme_IAPTheme=0x7f070000;
        /** 2131165187 */
        public static final int WalletFragmentDefaultButtonTextAppearance=0x7f070003;
        /** 2131165186 */
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance=0x7f070002;
        /** 2131165185 */
        public static final int WalletFragmentDefaultDetailsTextAppearance=0x7f070001;
        /** 2131165188 */
        public static final int WalletFragmentDefaultStyle=0x7f070004;
        /** 2131165196 */
        public static final int Widget_GifMoviewView=0x7f07000c;
    }
    public static final class styleable {
        /** 2130771968 2130771969 2130771970 */
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /** 0 */
        public static final int AdsAttrs_adSize=0;
        /** 1 */
        public static final int AdsAttrs_adSizes=1;
        /** 2 */
        public static final int AdsAttrs_adUnitId=2;
        /** 2130772000 2130772001 */
        public static final int[] CameraBridgeViewBase={
            0x7f010020, 0x7f010021
        };
        /** 1 */
        public static final int CameraBridgeViewBase_camera_id=1;
        /** 0 */
        public static final int CameraBridgeViewBase_show_fps=0;
        /** 2130772004 */
        public static final int[] CustomTheme={
            0x7f010024
        };
        /** 0 */
        public static final int CustomTheme_gifMoviewViewStyle=0;
        /** 2130772002 2130772003 */
        public static final int[] GifMoviewView={
            0x7f010022, 0x7f010023
        };
        /** 0 */
        public static final int GifMoviewView_gif=0;
        /** 1 */
        public static final int GifMoviewView_paused=1;
        /** 16842976 16843049 16843685 2130772007 */
        public static final int[] HorizontalListView={
            0x10100e0, 0x1010129, 0x10103a5, 2130772007
        };
        /** 1 */
        public static final int HorizontalListView_android_divider=1;
        /** 0 */
        public static final int HorizontalListView_android_fadingEdgeLength=0;
        /** 2 */
        public static final int HorizontalListView_android_requiresFadingEdge=2;
        /** 3 */
        public static final int HorizontalListView_dividerWidth=3;
        /** 2130771971 2130771972 2130771973 2130771974 2130771975 2130771976 2130771977 2130771978 2130771979 2130771980 2130771981 2130771982 2130771983 2130771984 */
        public static final int[] MapAttrs={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
        };
        /** 1 */
        public static final int MapAttrs_cameraBearing=1;
        /** 2 */
        public static final int MapAttrs_cameraTargetLat=2;
        /** 3 */
        public static final int MapAttrs_cameraTargetLng=3;
        /** 4 */
        public static final int MapAttrs_cameraTilt=4;
        /** 5 */
        public static final int MapAttrs_cameraZoom=5;
        /** 0 */
        public static final int MapAttrs_mapType=0;
        /** 6 */
        public static final int MapAttrs_uiCompass=6;
        /** 7 */
        public static final int MapAttrs_uiRotateGestures=7;
        /** 8 */
        public static final int MapAttrs_uiScrollGestures=8;
        /** 9 */
        public static final int MapAttrs_uiTiltGestures=9;
        /** 10 */
        public static final int MapAttrs_uiZoomControls=10;
        /** 11 */
        public static final int MapAttrs_uiZoomGestures=11;
        /** 12 */
        public static final int MapAttrs_useViewLifecycle=12;
        /** 13 */
        public static final int MapAttrs_zOrderOnTop=13;
        /** 2130772005 2130772006 */
        public static final int[] SeekCircle={
            0x7f010025, 0x7f010026
        };
        /** 0 */
        public static final int SeekCircle_max=0;
        /** 1 */
        public static final int SeekCircle_progress=1;
        /** 2130771985 2130771986 2130771987 2130771988 */
        public static final int[] WalletFragmentOptions={
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
        };
        /** 0 */
        public static final int WalletFragmentOptions_appTheme=0;
        /** 1 */
        public static final int WalletFragmentOptions_environment=1;
        /** 3 */
        public static final int WalletFragmentOptions_fragmentMode=3;
        /** 2 */
        public static final int WalletFragmentOptions_fragmentStyle=2;
        /** 2130771989 2130771990 2130771991 2130771992 2130771993 2130771994 2130771995 2130771996 2130771997 2130771998 2130771999 */
        public static final int[] WalletFragmentStyle={
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d, 0x7f01001e, 0x7f01001f
        };
        /** 3 */
        public static final int WalletFragmentStyle_buyButtonAppearance=3;
        /** 0 */
        public static final int WalletFragmentStyle_buyButtonHeight=0;
        /** 2 */
        public static final int WalletFragmentStyle_buyButtonText=2;
        /** 1 */
        public static final int WalletFragmentStyle_buyButtonWidth=1;
        /** 6 */
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground=6;
        /** 8 */
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground=8;
        /** 7 */
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance=7;
        /** 5 */
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance=5;
        /** 10 */
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType=10;
        /** 9 */
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor=9;
        /** 4 */
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance=4;
    }
    public static final class xml {
        /** 2131034112 */
        public static final int ecommerce_tracker=0x7f050000;
        /** 2131034113 */
        public static final int file_path=0x7f050001;
        /** 2131034114 */
        public static final int global_tracker=0x7f050002;
    }
}
