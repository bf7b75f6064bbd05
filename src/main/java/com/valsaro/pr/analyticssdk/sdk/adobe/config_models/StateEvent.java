package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

/**
 * An Adobe configuration entry for an event type sent with trackState.
 */
public class StateEvent extends AdobeEvent {
}
