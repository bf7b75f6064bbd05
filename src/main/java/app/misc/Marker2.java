/*
 * Empty class with no members or behaviour of its own.
 */
package app.misc;

public class Marker2 {
}
