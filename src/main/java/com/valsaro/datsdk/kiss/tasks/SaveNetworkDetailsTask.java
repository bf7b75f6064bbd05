package com.valsaro.datsdk.kiss.tasks;

import com.valsaro.datsdk.kiss.DefaultTask;

/**
 * Task that SaveNetworkDetailsTaskEventHandler is built for; it has no logic of its own and
 * always succeeds.
 */
public final class SaveNetworkDetailsTask extends DefaultTask {

}
