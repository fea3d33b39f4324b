package com.valsalix.app;

/**
 * Resource IDs used in the app.
 */
public final class R {

    private R() {}

    // ---- COLOR ----
    public static final class color {
        private color() {}
        public static int bg_black            = 0x7f060021;
        public static int focus_blue          = 0x7f060064;
        public static int primary_blue        = 0x7f0601fa;
        public static int primary_orange      = 0x7f0601ff;
        public static int white               = 0x7f060212;
    }

    // ---- DRAWABLE ----
    public static final class drawable {
        private drawable() {}
        public static int activity_home       = 0x7f080078;
        public static int bg_shadow_bottom    = 0x7f08007b;
        public static int bg_shadow_top       = 0x7f08007c;
        public static int ic_launcher         = 0x7f0800e3;
        public static int ic_launcher_background = 0x7f0800e4;
        public static int ic_launcher_foreground = 0x7f0800e5;
        public static int ic_launcher_round   = 0x7f0800e6;
        public static int ic_sports           = 0x7f0800ef;
        public static int ic_tv               = 0x7f0800f0;
        public static int logo                = 0x7f0800f2;
        public static int selector_btn_blue   = 0x7f08013b;
        public static int selector_canal      = 0x7f08013c;
        public static int selector_home_card  = 0x7f08013d;
        public static int selector_input      = 0x7f08013e;
    }

    // ---- FONT ----
    public static final class font {
        private font() {}
        public static int manrope             = 0x7f090000;
    }

    // ---- ID ----
    public static final class id {
        private id() {}
        public static int bottomContainer     = 0x7f0a005f;
        public static int btnIngresar         = 0x7f0a0064;
        public static int btnLista1           = 0x7f0a0065;
        public static int btnLista2           = 0x7f0a0066;
        public static int btnLista3           = 0x7f0a0067;
        public static int btnWeb              = 0x7f0a0068;
        public static int etBuscar            = 0x7f0a00be;
        public static int etCode              = 0x7f0a00bf;
        public static int imgLogo             = 0x7f0a011d;
        public static int imgSlider           = 0x7f0a011e;
        public static int loaderWeb           = 0x7f0a0134;
        public static int panelDerecho        = 0x7f0a019b;
        public static int player_view         = 0x7f0a01a7;
        public static int recyclerView        = 0x7f0a01b1;
        public static int txtBienvenida       = 0x7f0a022c;
        public static int txtNombre           = 0x7f0a022d;
        public static int txtTituloLista      = 0x7f0a022e;
        public static int viewPagerSlider     = 0x7f0a0236;
        public static int webViewCaster       = 0x7f0a023f;
    }

    // ---- LAYOUT ----
    public static final class layout {
        private layout() {}
        public static int activity_home       = 0x7f0d001c;
        public static int activity_login      = 0x7f0d001d;
        public static int activity_main       = 0x7f0d001e;
        public static int activity_player     = 0x7f0d001f;
        public static int activity_splash     = 0x7f0d0020;
        public static int activity_web        = 0x7f0d0021;
        public static int item_canal          = 0x7f0d003e;
        public static int item_slider         = 0x7f0d003f;
    }

    // ---- MIPMAP ----
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher         = 0x7f0f0000;
        public static int ic_launcher_round   = 0x7f0f0001;
    }

    // ---- STRING ----
    public static final class string {
        private string() {}
        public static int app_name            = 0x7f11001c;
    }

    // ---- STYLE ----
    public static final class style {
        private style() {}
        public static int AppTheme            = 0x7f12000b;
        public static int Base_AppTheme       = 0x7f120011;
        public static int Theme_PruebaApp     = 0x7f12029b;
    }

    // ---- XML ----
    public static final class xml {
        private xml() {}
        public static int backup_rules        = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;
    }
}
