/*
 * Builds a subscriber details event. Builder collects account, billing and messaging fields, and
 * build() pushes most of them into the SubscriberDetails singleton, invokes EventRestructuring,
 * then serializes a new SubscriberDetailsEvent to a Gson JsonObject named user_info. The messaging
 * fields follow rules fixed at construction: messageEligibility is kept only when messaging is
 * enabled, and messageTeam only when eligibility is already tex_team, so setter order matters.
 */
package com.valsaro.pr.analyticssdk.sdk;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.sdk.activationid.SubscriberDetails;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

import java.util.Date;
import java.util.Objects;

public class SubscriberDetailsEvent {
    private String msisdn;
    private String ban;
    private String tmoId;
    private String customerType;
    private String subscriberType;
    private String accountType;
    private String accountSubType;
    private String accountStatus;
    private String ratePlanSoc;
    private Date accountStartDate;
    private Date tmoIdStartDate;
    private Date billingStartDate;
    private Date billingEndDate;
    private boolean isThrottled;
    private String messageTeam;
    private boolean messageEnabled;
    private String messageEligibility;
    /**
     * Set to user_info by the constructor, so every serialized event carries that name.
     */
    private String eventName;

    /**
     * Serializes through Gson and parses the text back into a JsonObject; with default settings
     * null fields are left out, while the primitive booleans always appear.
     */
    public JsonObject toJson() {
        String json = new GsonBuilder().create().toJson(this);
        return (JsonObject) JsonParser.parseString(json);
    }


    /**
     * Copies the builder's fields except messageTeam, so this event's messageTeam stays null and
     * is omitted from its JSON.
     */
    public SubscriberDetailsEvent(Builder builder) {
        this.msisdn = builder.msisdn;
        this.ban = builder.ban;
        this.tmoId = builder.tmoId;
        this.customerType = builder.customerType;
        this.subscriberType = builder.subscriberType;
        this.accountType = builder.accountType;
        this.accountSubType = builder.accountSubType;
        this.accountStatus = builder.accountStatus;
        this.ratePlanSoc = builder.ratePlanSoc;
        this.accountStartDate = builder.accountStartDate;
        this.tmoIdStartDate = builder.tmoIdStartDate;
        this.billingStartDate = builder.billingStartDate;
        this.billingEndDate = builder.billingEndDate;
        this.isThrottled = builder.isThrottled;
        this.messageEnabled = builder.messageEnabled;
        this.messageEligibility = builder.messageEligibility;
        this.eventName = "user_info";
    }

    public static class Builder {
        private String msisdn;
        private String ban;
        private String tmoId;
        private String customerType;
        private String subscriberType;
        private String accountType;
        private String accountSubType;
        private String accountStatus;
        private String ratePlanSoc;
        private Date accountStartDate;
        private Date tmoIdStartDate;
        private Date billingStartDate;
        private Date billingEndDate;
        private boolean isThrottled;
        private boolean messageEnabled;
        private String messageEligibility;
        private String messageTeam;

        /**
         * messageEnabled is fixed here and gates the two messaging setters below.
         */
        public Builder(boolean messageEnabled) {
            this.messageEnabled = messageEnabled;
        }

        public Builder msisdn(String msisdn) {
            this.msisdn = msisdn;
            return this;
        }

        public Builder ban(String ban) {
            this.ban = ban;
            return this;
        }

        public Builder customerType(String customerType) {
            this.customerType = customerType;
            return this;
        }

        public Builder subscriberType(String subscriberType) {
            this.subscriberType = subscriberType;
            return this;
        }

        public Builder tmoId(String tmoId) {
            this.tmoId = tmoId;
            return this;
        }

        public Builder accountType(String accountType) {
            this.accountType = accountType;
            return this;
        }

        public Builder accountSubType(String accountSubType) {
            this.accountSubType = accountSubType;
            return this;
        }

        public Builder accountStatus(String accountStatus) {
            this.accountStatus = accountStatus;
            return this;
        }

        public Builder ratePlanSoc(String ratePlanSoc) {
            this.ratePlanSoc = ratePlanSoc;
            return this;
        }

        public Builder accountStartDate(Date accountStartDate) {
            this.accountStartDate = accountStartDate;
            return this;
        }

        public Builder tmoIdStartDate(Date tmoIdStartDate) {
            this.tmoIdStartDate = tmoIdStartDate;
            return this;
        }

        public Builder billingStartDate(Date billingStartDate) {
            this.billingStartDate = billingStartDate;
            return this;
        }

        public Builder billingEndDate(Date billingEndDate) {
            this.billingEndDate = billingEndDate;
            return this;
        }

        public Builder isThrottled(boolean isThrottled) {
            this.isThrottled = isThrottled;
            return this;
        }

        public Builder messageEligibility(String messageEligibility) {
            // When messaging is disabled the value is dropped and the field stays null.
            if (messageEnabled)
                this.messageEligibility = messageEligibility;
            return this;
        }

        public Builder messageTeam(String messageTeam) {
            // Depends on messageEligibility being set first:
            // Builder(true).messageTeam("a").messageEligibility("tex_team") leaves messageTeam
            // null, while the reverse order keeps "a".
            if (messageEnabled && Objects.equals(messageEligibility, "tex_team")) {
                this.messageTeam = messageTeam;
            }
            return this;
        }

        public JsonObject build() {
            // msisdn, ban and tmoId are not passed to SubscriberDetails; they reach only the
            // returned event JSON.
            SubscriberDetails.getInstance().withAccountType(accountType)
                    .withAccountStatus(accountStatus)
                    .withAccountSubType(accountSubType)
                    .withCustomerType(customerType)
                    .withSubscriberType(subscriberType)
                    .withRatePlanSoc(ratePlanSoc)
                    .withAccountStartDate(accountStartDate)
                    .withBillingStartDate(billingStartDate)
                    .withBillingEndDate(billingEndDate)
                    .withTmoIdStartDate(tmoIdStartDate)
                    .withIsThrottled(isThrottled)
                    .withMessageEnabled(messageEnabled)
                    .withMessageEligibility(messageEligibility)
                    .withMessageTeam(messageTeam)
                    .build();

            // Runs only after the SubscriberDetails singleton has been given this builder's
            // values.
            EventRestructuring.getInstance().subscriberDetails();
            // Each build returns a fresh JsonObject from a new event made from the current builder
            // state.
            return new SubscriberDetailsEvent(this).toJson();
        }

    }
}
