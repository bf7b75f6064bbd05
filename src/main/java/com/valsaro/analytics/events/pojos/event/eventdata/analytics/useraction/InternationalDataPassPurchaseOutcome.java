/*
 * Adds the result of an international data pass purchase to the purchase-event fields: an elapsed
 * duration, a success flag and a failure reason. The boxed Long and Boolean let each field stay
 * null, and with default Gson settings a null is left out of the JSON. Nothing here ties the
 * success flag to the failure reason.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InternationalDataPassPurchaseOutcome extends InternationalDataPassPurchaseEvent
{

    @Expose
    private Long duration;
    @SerializedName("idp_purchase_fail_reason")
    @Expose
    private String idpPurchaseFailReason;

    @SerializedName("idp_purchase_success")
    @Expose
    private Boolean idpPurchaseSuccess;

    public Long getDuration()
    {
        return duration;
    }

    public String getIdpPurchaseFailReason()
    {
        return idpPurchaseFailReason;
    }

    /**
     * Returns the boxed value, which may be null; unboxing it into a boolean would then throw
     * NullPointerException.
     */
    public Boolean getIdpPurchaseSuccess()
    {
        return idpPurchaseSuccess;
    }

    public void setDuration(Long duration)
    {
        this.duration = duration;
    }

    public void setIdpPurchaseFailReason(String idpPurchaseFailReason)
    {
        this.idpPurchaseFailReason = idpPurchaseFailReason;
    }

    public void setIdpPurchaseSuccess(Boolean idpPurchaseSuccess)
    {
        this.idpPurchaseSuccess = idpPurchaseSuccess;
    }

    /**
     * Returns this typed as the outcome class, so put it before inherited with* calls in a chain.
     */
    public InternationalDataPassPurchaseOutcome withDuration(Long duration)
    {
        this.duration = duration;
        return this;
    }

    public InternationalDataPassPurchaseOutcome withIdpPurchaseFailReason(String idpPurchaseFailReason)
    {
        this.idpPurchaseFailReason = idpPurchaseFailReason;
        return this;
    }

    public InternationalDataPassPurchaseOutcome withIdpPurchaseSuccess(Boolean idpPurchaseSuccess)
    {
        this.idpPurchaseSuccess = idpPurchaseSuccess;
        return this;
    }

}
