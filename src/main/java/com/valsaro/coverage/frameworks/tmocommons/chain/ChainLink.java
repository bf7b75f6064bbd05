package com.valsaro.coverage.frameworks.tmocommons.chain;

import java.io.Serializable;

import handler.DataHandler;

/**
 * One link of a {@link ResponsibilityChain}: says whether it can handle the data, and handles it.
 */
public interface ChainLink<Data, Result> extends DataHandler<Data, Result>, Serializable {
    boolean canHandle(Data data);
}
