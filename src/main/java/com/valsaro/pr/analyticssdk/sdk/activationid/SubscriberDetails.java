package com.valsaro.pr.analyticssdk.sdk.activationid;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.SubscriberDetail;

import java.util.Date;

/**
 * The signed-in subscriber's account details: filled through the with* chain, published by build()
 * and read by the user info event.
 */
public final class SubscriberDetails extends SubscriberDetail {
    private static final SubscriberDetails INSTANCE = new SubscriberDetails();
    private volatile SubscriberDetail published;

    private SubscriberDetails() {
    }

    public static SubscriberDetails getInstance() {
        return INSTANCE;
    }

    /** Copies the values set so far into the published details. */
    public synchronized SubscriberDetail build() {
        published = new SubscriberDetail()
                .withAccountType(getAccountType())
                .withAccountStatus(getAccountStatus())
                .withAccountSubType(getAccountSubType())
                .withCustomerType(getCustomerType())
                .withSubscriberType(getSubscriberType())
                .withRatePlanSoc(getRatePlanSoc())
                .withAccountStartDate(getAccountStartDate())
                .withBillingStartDate(getBillingStartDate())
                .withBillingEndDate(getBillingEndDate())
                .withTmoIdStartDate(getTmoIdStartDate())
                .withIsThrottled(getIsThrottled())
                .withMessageEnabled(getMessageEnabled())
                .withMessageEligibility(getMessageEligibility())
                .withMessageTeam(getMessageTeam());
        return published;
    }

    /** The details of the last build(), or null before the first. */
    public SubscriberDetail getPublished() {
        return published;
    }

    @Override
    public SubscriberDetails withAccountType(String accountType) {
        setAccountType(accountType);
        return this;
    }

    @Override
    public SubscriberDetails withAccountStatus(String accountStatus) {
        setAccountStatus(accountStatus);
        return this;
    }

    @Override
    public SubscriberDetails withAccountSubType(String accountSubType) {
        setAccountSubType(accountSubType);
        return this;
    }

    @Override
    public SubscriberDetails withCustomerType(String customerType) {
        setCustomerType(customerType);
        return this;
    }

    @Override
    public SubscriberDetails withSubscriberType(String subscriberType) {
        setSubscriberType(subscriberType);
        return this;
    }

    @Override
    public SubscriberDetails withRatePlanSoc(String ratePlanSoc) {
        setRatePlanSoc(ratePlanSoc);
        return this;
    }

    @Override
    public SubscriberDetails withAccountStartDate(Date accountStartDate) {
        setAccountStartDate(accountStartDate);
        return this;
    }

    @Override
    public SubscriberDetails withBillingStartDate(Date billingStartDate) {
        setBillingStartDate(billingStartDate);
        return this;
    }

    @Override
    public SubscriberDetails withBillingEndDate(Date billingEndDate) {
        setBillingEndDate(billingEndDate);
        return this;
    }

    @Override
    public SubscriberDetails withTmoIdStartDate(Date tmoIdStartDate) {
        setTmoIdStartDate(tmoIdStartDate);
        return this;
    }

    @Override
    public SubscriberDetails withIsThrottled(Boolean isThrottled) {
        setIsThrottled(isThrottled);
        return this;
    }

    @Override
    public SubscriberDetails withMessageEnabled(Boolean messageEnabled) {
        setMessageEnabled(messageEnabled);
        return this;
    }

    @Override
    public SubscriberDetails withMessageEligibility(String messageEligibility) {
        setMessageEligibility(messageEligibility);
        return this;
    }

    @Override
    public SubscriberDetails withMessageTeam(String messageTeam) {
        setMessageTeam(messageTeam);
        return this;
    }
}
