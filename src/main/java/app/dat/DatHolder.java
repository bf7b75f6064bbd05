/*
 * Holds one static, publicly assignable DatHolder reference.
 */
package app.dat;

public final class DatHolder {
  public static DatHolder instance;
}
