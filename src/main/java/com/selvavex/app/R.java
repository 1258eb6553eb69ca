package com.selvavex.app;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 2130837506;

    public static int purple_200 = 2130837526;

    public static int purple_500 = 2130837527;

    public static int purple_700 = 2130837528;

    public static int teal_200 = 2130837529;

    public static int teal_700 = 2130837530;

    public static int white = 2130837533;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background = 2130968607;

    public static int ic_launcher_foreground = 2130968608;

    public static int img_app_icon_1784881881276 = 2130968616;

    public static int img_container_yard_1784881915231 = 2130968617;

    public static int img_fleet_hero_1784881894051 = 2130968618;

    public static int img_post_inspection_1784881904797 = 2130968619;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131230720;

    public static int ic_launcher_round = 2131230721;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131361797;

    public static int gcm_defaultSenderId = 2131361861;

    public static int google_api_key = 2131361862;

    public static int google_app_id = 2131361863;

    public static int google_crash_reporting_api_key = 2131361864;

    public static int google_storage_bucket = 2131361865;

    public static int project_id = 2131361935;

    private string() {}
  }

  public static final class style {
    public static int Theme_SelvaVex = 2131427339;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2131558400;

    public static int data_extraction_rules = 2131558401;

    private xml() {}
  }
}
