/*
 * Empty class in the diagnostics package, with no members.
 */
package diagnostics;

public class Defaults {
}
