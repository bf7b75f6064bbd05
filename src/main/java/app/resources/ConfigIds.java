/*
 * Holds sixteen int constants that name configuration entries, with no methods or state. Each is a
 * static final field set from a literal, so javac copies its value into every class that reads it,
 * and a changed value reaches those callers only after they are recompiled.
 */
package app.resources;

public final class ConfigIds {
  /**
   * The values rise by exactly one per field, from 2131820544 here to 2131820559 on
   * ormlite_config_dc, so all sixteen are distinct and can serve together as case labels in one
   * switch.
   */
  public static final int app_configuration = 2131820544;
  
  public static final int app_configuration_invalid = 2131820545;
  
  public static final int collector_config = 2131820546;
  
  public static final int db_flush = 2131820547;
  
  public static final int default_battery_module_configuration = 2131820548;
  
  public static final int default_coverage_configuration = 2131820549;
  
  public static final int default_device_diagnostic_configuration = 2131820550;
  
  public static final int default_echo_locate_configuration = 2131820551;
  
  public static final int device_help = 2131820552;
  
  public static final int device_help_app = 2131820553;
  
  public static final int feature_configuration_object = 2131820554;
  
  public static final int feature_configuration_object_invalid = 2131820555;
  
  public static final int hs_config = 2131820556;
  
  public static final int mediasession = 2131820557;
  
  public static final int notice = 2131820558;
  
  public static final int ormlite_config_dc = 2131820559;
}
