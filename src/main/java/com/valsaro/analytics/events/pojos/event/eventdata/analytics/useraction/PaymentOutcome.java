/*
 * Adds the result of a payment to the payment-event fields: an elapsed duration, a success flag, a
 * failure reason and a transaction id. The Long and Boolean are boxed, so each can be null, and
 * with default Gson settings a null is omitted. No link between the success flag and the failure
 * reason or transaction id is enforced here.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentOutcome extends PaymentEvent
{

    @Expose
    private Long duration;
    @SerializedName("payment_fail_reason")
    @Expose
    private String paymentFailReason;
    @SerializedName("payment_succeeded")
    @Expose
    private Boolean paymentSucceeded;
    @SerializedName("payment_trans_id")
    @Expose
    private String paymentTransId;

    public Long getDuration()
    {
        return duration;
    }

    public String getPaymentFailReason()
    {
        return paymentFailReason;
    }

    /**
     * May return null when the outcome was never set; unboxing that into a boolean throws
     * NullPointerException.
     */
    public Boolean getPaymentSucceeded()
    {
        return paymentSucceeded;
    }

    public String getPaymentTransId()
    {
        return paymentTransId;
    }

    public void setDuration(Long duration)
    {
        this.duration = duration;
    }

    public void setPaymentFailReason(String paymentFailReason)
    {
        this.paymentFailReason = paymentFailReason;
    }

    public void setPaymentSucceeded(Boolean paymentSucceeded)
    {
        this.paymentSucceeded = paymentSucceeded;
    }

    public void setPaymentTransId(String paymentTransId)
    {
        this.paymentTransId = paymentTransId;
    }

    /**
     * Returns this typed as PaymentOutcome, so call outcome with* methods before inherited
     * PaymentEvent ones in a chain.
     */
    public PaymentOutcome withDuration(Long duration)
    {
        this.duration = duration;
        return this;
    }

    public PaymentOutcome withPaymentFailReason(String paymentFailReason)
    {
        this.paymentFailReason = paymentFailReason;
        return this;
    }

    public PaymentOutcome withPaymentSucceeded(Boolean paymentSucceeded)
    {
        this.paymentSucceeded = paymentSucceeded;
        return this;
    }

    public PaymentOutcome withPaymentTransId(String paymentTransId)
    {
        this.paymentTransId = paymentTransId;
        return this;
    }

}
