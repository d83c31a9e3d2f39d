package com.android.loadstar;

public final class R {
    public static final class color {
        public static final int TextColorBlack=0x7f050000;
        public static final int TextColorWhite=0x7f050001;
        public static final int TextColorGray=0x7f050002;
        public static final int ToastBgColor=0x7f050003;
        public static final int btnColor=0x7f050004;
        public static final int textColorforItemTitle=0x7f050005;
        public static final int secondbtntextColor=0x7f050006;
        public static final int textColorforCheckBox=0x7f050007;
        public static final int bgColor=0x7f050008;
        public static final int downLoadTextNomal=0x7f050009;
        public static final int downLoadTextPressed=0x7f05000a;
        public static final int downLoadBackNomal=0x7f05000b;
        public static final int downLoadBackFocus=0x7f05000c;
        public static final int downLoadBackPressed=0x7f05000d;
        public static final int dialog_tiltle_blue=0x7f05000e;
        public static final int suileyoo_color_white=0x7f05000f;
        public static final int suileyoo_color_dark=0x7f050010;
        public static final int suileyoo_color_white_gray=0x7f050011;
        public static final int login_text_selector=0x7f050052;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02005c;
        public static final int dialog_button_colorlist=0x7f020042;
        public static final int dialog_bg_click=0x7f020040;
        public static final int dialog_bg_normal=0x7f020041;
        public static final int dialog_button_submit=0x7f020043;
        public static final int dialog_cut_line=0x7f020044;
        public static final int dialog_split_h=0x7f020045;
        public static final int dialog_split_v=0x7f020046;
        public static final int back=0x7f020002;
        public static final int refresh=0x7f02007c;
        public static final int refresh_button=0x7f02007d;
        public static final int refresh_push=0x7f02007e;
        public static final int popup_bg=0x7f020075;
        public static final int title=0x7f020099;
        public static final int title_background=0x7f02009a;
        public static final int border_title_search=0x7f02001d;
    }
    public static final class layout {
        public static final int alipay_title=0x7f03000e;
        public static final int alipay=0x7f03000d;
        public static final int dialog_alert=0x7f030012;
        public static final int activity_main=0x7f030007;
        public static final int activity_me_sdk=0x7f030009;
        public static final int view_head_no_search=0x7f030037;
    }
    public static final class id {
        public static final int dialog_title=0x7f0900db;
        public static final int dialog_divider=0x7f0900dc;
        public static final int dialog_message=0x7f0900dd;
        public static final int dialog_content_view=0x7f0900de;
        public static final int right_button=0x7f0900e2;
        public static final int dialog_button_group=0x7f0900df;
        public static final int left_button=0x7f0900e0;
        public static final int dialog_split_v=0x7f0900e1;
        
        public static final int AlipayTitle=0x7f0900d0;

        public static final int mainView=0x7f0900ce;
        public static final int webView=0x7f0900cf;
        public static final int btn_refresh=0x7f0900d1;
        public static final int id_head_lable= 0x7f090016;
        public static final int id_head_btn= 0x7f090015;
    }
    public static final class string {
        public static final int app_name=0x7f06000d;
        public static final int action_settings=0x7f06000e;
        public static final int hello_world=0x7f06000f;
        /**-------------------- alipay_flybird-----------------------------**/

        public static final int confirm_title=0x7f060000;
        public static final int ensure=0x7f060001;
        public static final int cancel=0x7f060002;
        public static final int content_description_icon=0x7f060003;
        public static final int refresh=0x7f060004;
        public static final int processing=0x7f060005;
        public static final int download=0x7f060006;
        public static final int download_fail=0x7f060007;
        public static final int cancel_install_msp=0x7f060008;
        public static final int cancel_install_alipay=0x7f060009;
        public static final int redo=0x7f06000a;
        public static final int install_msp=0x7f06000b;
        public static final int install_alipay=0x7f06000c;

        /**-------------------- sdkme-----------------------------**/
        public static final int str_user_name= 0x7f060014;
        public static final int str_pw= 0x7f060010;
        public static final int str_user_centurl= 0x7f060011;
        public static final int str_user_login_modle= 0x7f060012;
        public static final int str_user_regist_modle= 0x7f060013;
        public static final int str_user_password= 0x7f060015;
        public static final int str_login= 0x7f060017;
        public static final int str_regist= 0x7f060016;
    }
    public static final class style {

        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
        public static final int AlertDialog = 0x7f070002;
    }
    public static final class dimen {

        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int font_size_title=0x7f080002;
        public static final int font_size_big=0x7f080003;
        public static final int font_size_normal_text=0x7f080004;
        public static final int font_size_small_text=0x7f080005;
    }
}
