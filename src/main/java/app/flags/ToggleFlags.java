/*
 * Bus event carrying three final boolean flags, each assigned from the constructor parameter in
 * the same position.
 */
package app.flags;

import app.events.BusEvent;

public class ToggleFlags extends BusEvent {

    public final boolean flagOne, flagTwo, flagThree;

    public ToggleFlags(
        final boolean oneFlag,
        final boolean twoFlag,
        final boolean threeFlag) {
        this.flagOne = oneFlag;
        this.flagTwo = twoFlag;
        this.flagThree = threeFlag;
    }
}
