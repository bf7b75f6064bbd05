/*
 * Holds a single mutable int as a response value.
 */
package model;

public final class RemResponse {
    public int value;
}
