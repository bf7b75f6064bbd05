/*
 * Single-method completion callback; ClientConnectionManager.hasListener accepts one but always
 * returns false.
 */
package app.api;

public interface OnCompleteListener {
    void onComplete();
}
