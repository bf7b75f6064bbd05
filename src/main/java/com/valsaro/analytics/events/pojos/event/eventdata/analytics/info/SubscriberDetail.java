/*
 * Holds one subscriber's account, billing and messaging attributes as a plain object that Gson
 * reads and writes. Each field is bound to a snake_case JSON key by @SerializedName and marked
 * with @Expose, so it is still included when Gson is built to skip fields without that annotation.
 * Gson fills the fields directly by reflection without calling any setter. Hand-written code can
 * use the setters or the chainable with* methods instead; both assign the same field. Every field
 * is a reference type, so a key absent from the input stays null.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so Java supplies the public no-argument one, and Gson can create an
 * instance with it before writing the fields.
 */
public class SubscriberDetail
{

    /**
     * Gson parses and writes Date fields with the date format configured on the Gson instance in
     * use. A date string in any other format raises a parse error during deserialization rather
     * than leaving the field null.
     */
    @SerializedName("account_start_date")
    @Expose
    private Date accountStartDate;
    /**
     * Status, type and subtype values are free text. Nothing in this class restricts them to a
     * fixed set, so any string from the JSON is kept as is.
     */
    @SerializedName("account_status")
    @Expose
    private String accountStatus;
    @SerializedName("account_sub_type")
    @Expose
    private String accountSubType;
    @SerializedName("account_type")
    @Expose
    private String accountType;
    @SerializedName("billing_end_date")
    @Expose
    private Date billingEndDate;
    @SerializedName("billing_start_date")
    @Expose
    private Date billingStartDate;
    @SerializedName("customer_type")
    @Expose
    private String customerType;
    /**
     * Boxed Boolean rather than boolean, so there are three states: true, false, or null when
     * is_throttled is absent. Writing if (getIsThrottled()) throws NullPointerException when the
     * value is null, because Java unboxes it.
     */
    @SerializedName("is_throttled")
    @Expose
    private Boolean isThrottled;
    @SerializedName("message_eligibility")
    @Expose
    private String messageEligibility;
    /**
     * Same three-state rule as isThrottled: a missing message_enabled key reads as null, not
     * false.
     */
    @SerializedName("message_enabled")
    @Expose
    private Boolean messageEnabled;
    @SerializedName("message_team")
    @Expose
    private String messageTeam;
    /**
     * Stored as plain text. No format or length is checked here.
     */
    @SerializedName("rate_plan_soc")
    @Expose
    private String ratePlanSoc;
    @SerializedName("subscriber_type")
    @Expose
    private String subscriberType;
    /**
     * Follows the same Gson date-format rule as accountStartDate.
     */
    @SerializedName("tmo_id_start_date")
    @Expose
    private Date tmoIdStartDate;

    /**
     * 
     * @return
     *     The accountStartDate
     */
    public Date getAccountStartDate() {
        // Returns the stored Date itself, not a copy, so a caller that calls setTime on it changes
        // this object too.
        return accountStartDate;
    }

    /**
     * 
     * @return
     *     The accountStatus
     */
    public String getAccountStatus() {
        return accountStatus;
    }

    /**
     * 
     * @return
     *     The accountSubType
     */
    public String getAccountSubType() {
        return accountSubType;
    }

    /**
     * 
     * @return
     *     The accountType
     */
    public String getAccountType() {
        return accountType;
    }

    /**
     * 
     * @return
     *     The billingEndDate
     */
    public Date getBillingEndDate() {
        return billingEndDate;
    }

    /**
     * 
     * @return
     *     The billingStartDate
     */
    public Date getBillingStartDate() {
        return billingStartDate;
    }

    /**
     * 
     * @return
     *     The customerType
     */
    public String getCustomerType() {
        return customerType;
    }

    /**
     * 
     * @return
     *     The isThrottled
     */
    public Boolean getIsThrottled() {
        return isThrottled;
    }

    /**
     * 
     * @return
     *     The messageEligibility
     */
    public String getMessageEligibility() {
        return messageEligibility;
    }

    /**
     * 
     * @return
     *     The messageEnabled
     */
    public Boolean getMessageEnabled() {
        return messageEnabled;
    }

    /**
     * 
     * @return
     *     The messageTeam
     */
    public String getMessageTeam() {
        return messageTeam;
    }

    /**
     * 
     * @return
     *     The ratePlanSoc
     */
    public String getRatePlanSoc() {
        return ratePlanSoc;
    }

    /**
     * 
     * @return
     *     The subscriberType
     */
    public String getSubscriberType() {
        return subscriberType;
    }

    /**
     * 
     * @return
     *     The tmoIdStartDate
     */
    public Date getTmoIdStartDate() {
        return tmoIdStartDate;
    }

    /**
     * 
     * @param accountStartDate
     *     The account_start_date
     */
    public void setAccountStartDate(Date accountStartDate) {
        // Keeps the caller's Date reference. Changing that Date later also changes what this
        // object serializes.
        this.accountStartDate = accountStartDate;
    }

    /**
     * 
     * @param accountStatus
     *     The account_status
     */
    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    /**
     * 
     * @param accountSubType
     *     The account_sub_type
     */
    public void setAccountSubType(String accountSubType) {
        this.accountSubType = accountSubType;
    }

    /**
     * 
     * @param accountType
     *     The account_type
     */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * 
     * @param billingEndDate
     *     The billing_end_date
     */
    public void setBillingEndDate(Date billingEndDate) {
        this.billingEndDate = billingEndDate;
    }

    /**
     * 
     * @param billingStartDate
     *     The billing_start_date
     */
    public void setBillingStartDate(Date billingStartDate) {
        this.billingStartDate = billingStartDate;
    }

    /**
     * 
     * @param customerType
     *     The customer_type
     */
    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    /**
     * 
     * @param isThrottled
     *     The is_throttled
     */
    public void setIsThrottled(Boolean isThrottled) {
        // Accepts null. Under Gson's default settings, a null field is left out of the output JSON
        // entirely rather than written as null.
        this.isThrottled = isThrottled;
    }

    /**
     * 
     * @param messageEligibility
     *     The message_eligibility
     */
    public void setMessageEligibility(String messageEligibility) {
        this.messageEligibility = messageEligibility;
    }

    /**
     * 
     * @param messageEnabled
     *     The message_enabled
     */
    public void setMessageEnabled(Boolean messageEnabled) {
        this.messageEnabled = messageEnabled;
    }

    /**
     * 
     * @param messageTeam
     *     The message_team
     */
    public void setMessageTeam(String messageTeam) {
        this.messageTeam = messageTeam;
    }

    /**
     * 
     * @param ratePlanSoc
     *     The rate_plan_soc
     */
    public void setRatePlanSoc(String ratePlanSoc) {
        this.ratePlanSoc = ratePlanSoc;
    }

    /**
     * 
     * @param subscriberType
     *     The subscriber_type
     */
    public void setSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
    }

    /**
     * 
     * @param tmoIdStartDate
     *     The tmo_id_start_date
     */
    public void setTmoIdStartDate(Date tmoIdStartDate) {
        this.tmoIdStartDate = tmoIdStartDate;
    }

    /**
     * Assigns the field and returns this same instance rather than a new one. For example, new
     * SubscriberDetail().withAccountType(t).withAccountStatus(s) fills a single object in one
     * expression.
     */
    public SubscriberDetail withAccountStartDate(Date accountStartDate) {
        this.accountStartDate = accountStartDate;
        return this;
    }

    public SubscriberDetail withAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
        return this;
    }

    public SubscriberDetail withAccountSubType(String accountSubType) {
        this.accountSubType = accountSubType;
        return this;
    }

    public SubscriberDetail withAccountType(String accountType) {
        this.accountType = accountType;
        return this;
    }

    public SubscriberDetail withBillingEndDate(Date billingEndDate) {
        this.billingEndDate = billingEndDate;
        return this;
    }

    public SubscriberDetail withBillingStartDate(Date billingStartDate) {
        this.billingStartDate = billingStartDate;
        return this;
    }

    public SubscriberDetail withCustomerType(String customerType) {
        this.customerType = customerType;
        return this;
    }

    /**
     * Passing null here clears the flag back to its unknown state, which getIsThrottled then
     * reports as null.
     */
    public SubscriberDetail withIsThrottled(Boolean isThrottled) {
        this.isThrottled = isThrottled;
        return this;
    }

    public SubscriberDetail withMessageEligibility(String messageEligibility) {
        this.messageEligibility = messageEligibility;
        return this;
    }

    public SubscriberDetail withMessageEnabled(Boolean messageEnabled) {
        this.messageEnabled = messageEnabled;
        return this;
    }

    public SubscriberDetail withMessageTeam(String messageTeam) {
        this.messageTeam = messageTeam;
        return this;
    }

    public SubscriberDetail withRatePlanSoc(String ratePlanSoc) {
        this.ratePlanSoc = ratePlanSoc;
        return this;
    }

    public SubscriberDetail withSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
        return this;
    }

    /**
     * Like every with* method in this class, it stores whatever it is given, including null, with
     * no validation, and returns this for further chaining.
     */
    public SubscriberDetail withTmoIdStartDate(Date tmoIdStartDate) {
        this.tmoIdStartDate = tmoIdStartDate;
        return this;
    }

}
