package com.belritra.datacapture.core;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int ic_camera_primary = 2131165279;
    public static final int ic_camera_primary_pressed = 2131165280;
    public static final int ic_camera_secondary = 2131165281;
    public static final int ic_camera_secondary_pressed = 2131165282;
    public static final int ic_torch_off = 2131165288;
    public static final int ic_torch_off_pressed = 2131165289;
    public static final int ic_torch_on = 2131165290;
    public static final int ic_torch_on_pressed = 2131165291;
    public static final int ic_zoomed_in = 2131165292;
    public static final int ic_zoomed_in_pressed = 2131165293;
    public static final int ic_zoomed_out = 2131165294;
    public static final int ic_zoomed_out_pressed = 2131165295;
  }

  public static final class integer {
    private integer() {}

    public static final int belritra_thread_priority = 2131296261;
  }

  public static final class layout {
    private layout() {}

    public static final int hint_view = 2131427366;
  }

  public static final class raw {
    private raw() {}

    public static final int beep = 2131623936;
  }

  public static final class style {
    private style() {}

    public static final int DefaultBelritraHintStyle = 2131755170;
  }
}
