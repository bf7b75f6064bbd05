/*
 * Holds ten distinct int compile-time constants for named text entries, spanning 2131755008 to
 * 2131755018.
 */
package app.resources;

public final class TestStringIds {
  public static final int hardware_test_cat_description = 2131755009;
  
  public static final int hardware_test_timer = 2131755010;
  
  public static final int hardware_test_timer_tick = 2131755011;
  
  public static final int special_card_device_health_total_test = 2131755015;
  
  public static final int test_summary_alerts_count = 2131755016;
  
  public static final int test_summary_count = 2131755017;
  
  public static final int test_summary_improvement_count = 2131755018;
  
  /**
   * day, hour and minute are declared last yet hold 2131755008, 2131755012 and 2131755013, so
   * declaration order here does not follow numeric order.
   */
  public static final int day = 2131755008;
  
  public static final int hour = 2131755012;
  
  public static final int minute = 2131755013;
}
