package com.valsaro.datsdk.helperlib.sit.http;

/**
 * Class that is a wrapper to a response to a request to get an Aka Token using 3GPP Authentication protocol.
 */
public class AkaTokenResponseWith3GppAuth extends MultiResponseWith3GppAuth {
}
