/*
 * Carries either a value or the error that replaced it; each constructor sets one field and leaves
 * the other null.
 */
package com.valsaro.popsigning;

public class TimeResult<T> {

        public final T value;
        public final Exception error;

        public TimeResult(T value) {
            this.value = value;
            this.error = null;
        }

        public TimeResult(Exception error) {
            this.value = null;
            this.error = error;
        }


}
