/*
 * A concrete DefaultTask with no behaviour of its own; running it always yields Success.
 */
package com.valsaro.datsdk.kiss.tasks;

import com.valsaro.datsdk.kiss.DefaultTask;

public final class ConcreteTask extends DefaultTask {

}
