/*
 * Describes an international data pass purchase on a page-aware analytics event: an effective
 * date, an identity object and a uuid, each under an idp_ prefixed JSON key. It is the parent of
 * the purchase-outcome payload, which inherits these three fields into its output. Getters,
 * setters and fluent with* methods all work on the same fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.InternationalDataPassIdentity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InternationalDataPassPurchaseEvent extends AnalyticsEventWithPage
{

    /**
     * Kept as a String, so no date parsing or formatting happens here; the JSON carries whatever
     * text the caller supplies.
     */
    @SerializedName("idp_effective_date")
    @Expose
    private String idpEffectiveDate;
    @SerializedName("idp_identity")
    @Expose
    private InternationalDataPassIdentity idpIdentity;
    @SerializedName("idp_uuid")
    @Expose
    private String idpUuid;

    public String getIdpEffectiveDate()
    {
        return idpEffectiveDate;
    }

    public InternationalDataPassIdentity getIdpIdentity()
    {
        return idpIdentity;
    }

    public String getIdpUuid()
    {
        return idpUuid;
    }

    public void setIdpEffectiveDate(String idpEffectiveDate)
    {
        this.idpEffectiveDate = idpEffectiveDate;
    }

    public void setIdpIdentity(InternationalDataPassIdentity idpIdentity)
    {
        this.idpIdentity = idpIdentity;
    }

    public void setIdpUuid(String idpUuid)
    {
        this.idpUuid = idpUuid;
    }

    /**
     * Returns this typed as the purchase-event class, so a subclass chain calling this loses its
     * own with* methods unless those are called first.
     */
    public InternationalDataPassPurchaseEvent withIdpEffectiveDate(String idpEffectiveDate)
    {
        this.idpEffectiveDate = idpEffectiveDate;
        return this;
    }

    public InternationalDataPassPurchaseEvent withIdpIdentity(InternationalDataPassIdentity idpIdentity)
    {
        this.idpIdentity = idpIdentity;
        return this;
    }

    public InternationalDataPassPurchaseEvent withIdpUuid(String idpUuid)
    {
        this.idpUuid = idpUuid;
        return this;
    }

}
