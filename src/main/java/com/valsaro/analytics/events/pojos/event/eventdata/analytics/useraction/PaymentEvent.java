/*
 * Describes a payment on an analytics event: the OS language, a page identity, and the payment
 * amount, method, network, type, uuid and wallet. Each field has @Expose and a @SerializedName
 * key, and the annotation order makes no difference to Gson. Getters, setters and fluent with*
 * methods all act on the same instance fields, and it is the parent of the payment-outcome
 * payload, which inherits all eight fields into its JSON. This class does not validate, convert or
 * require any value.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEvent;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentEvent extends AnalyticsEvent
{

    @Expose
    @SerializedName("os_language")
    private String osLanguage;
    /**
     * A PageIdentity field declared on this class, with the key page_identity; a superclass field
     * mapping to the same key would make Gson reject the class.
     */
    @Expose
    @SerializedName("page_identity")
    private PageIdentity pageIdentity;
    /**
     * Held as a String, so no numeric parsing, rounding or currency formatting takes place; a
     * value such as 12.50 is written exactly as supplied.
     */
    @Expose
    @SerializedName("payment_amount")
    private String paymentAmount;
    @Expose
    @SerializedName("payment_method")
    private String paymentMethod;
    @Expose
    @SerializedName("payment_method_network")
    private String paymentMethodNetwork;
    @Expose
    @SerializedName("payment_type")
    private String paymentType;
    @Expose
    @SerializedName("payment_uuid")
    private String paymentUuid;
    @Expose
    @SerializedName("payment_wallet")
    private String paymentWallet;

    public String getOsLanguage()
    {
        return osLanguage;
    }

    public PageIdentity getPageIdentity()
    {
        return pageIdentity;
    }

    public String getPaymentAmount()
    {
        return paymentAmount;
    }

    public String getPaymentMethod()
    {
        return paymentMethod;
    }

    public String getPaymentMethodNetwork()
    {
        return paymentMethodNetwork;
    }

    public String getPaymentType()
    {
        return paymentType;
    }

    public String getPaymentUuid()
    {
        return paymentUuid;
    }

    public String getPaymentWallet()
    {
        return paymentWallet;
    }

    public void setOsLanguage(String osLanguage)
    {
        this.osLanguage = osLanguage;
    }

    public void setPageIdentity(PageIdentity pageIdentity)
    {
        this.pageIdentity = pageIdentity;
    }

    /**
     * Stores the text unchanged; an empty or non-numeric string is accepted and written as given.
     */
    public void setPaymentAmount(String paymentAmount)
    {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentMethod(String paymentMethod)
    {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentMethodNetwork(String paymentMethodNetwork)
    {
        this.paymentMethodNetwork = paymentMethodNetwork;
    }

    public void setPaymentType(String paymentType)
    {
        this.paymentType = paymentType;
    }

    public void setPaymentUuid(String paymentUuid)
    {
        this.paymentUuid = paymentUuid;
    }

    public void setPaymentWallet(String paymentWallet)
    {
        this.paymentWallet = paymentWallet;
    }

    /**
     * Returns this typed as PaymentEvent, so a PaymentOutcome chain that calls this loses access
     * to PaymentOutcome's with* methods unless they come first.
     */
    public PaymentEvent withOsLanguage(String osLanguage)
    {
        this.osLanguage = osLanguage;
        return this;
    }

    public PaymentEvent withPageIdentity(PageIdentity pageIdentity)
    {
        this.pageIdentity = pageIdentity;
        return this;
    }

    public PaymentEvent withPaymentAmount(String paymentAmount)
    {
        this.paymentAmount = paymentAmount;
        return this;
    }

    public PaymentEvent withPaymentMethod(String paymentMethod)
    {
        this.paymentMethod = paymentMethod;
        return this;
    }

    public PaymentEvent withPaymentMethodNetwork(String paymentMethodNetwork)
    {
        this.paymentMethodNetwork = paymentMethodNetwork;
        return this;
    }

    public PaymentEvent withPaymentType(String paymentType)
    {
        this.paymentType = paymentType;
        return this;
    }

    public PaymentEvent withPaymentUuid(String paymentUuid)
    {
        this.paymentUuid = paymentUuid;
        return this;
    }

    public PaymentEvent withPaymentWallet(String paymentWallet)
    {
        this.paymentWallet = paymentWallet;
        return this;
    }

}
