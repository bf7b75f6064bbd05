package com.valsaro.coverage.frameworks.tmocommons.chain;

import java.util.ArrayList;
import java.util.List;

import handler.DataHandler;

/**
 * Hands the data to the first link that can handle it, else to the last-resort link (null when none is set).
 */
public class ResponsibilityChain<Data, Result> implements DataHandler<Data, Result> {
    private final List<ChainLink<Data, Result>> links = new ArrayList<>();
    private ChainLink<Data, Result> lastResortLink;

    public ResponsibilityChain<Data, Result> addLink(ChainLink<Data, Result> link) {
        links.add(link);
        return this;
    }

    public ResponsibilityChain<Data, Result> setLastResortLink(ChainLink<Data, Result> link) {
        lastResortLink = link;
        return this;
    }

    @Override
    public Result handleData(Data data) {
        for (ChainLink<Data, Result> link : links) {
            if (link.canHandle(data)) {
                return link.handleData(data);
            }
        }
        return lastResortLink != null ? lastResortLink.handleData(data) : null;
    }
}
