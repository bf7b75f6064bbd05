/*
 * Carries the name, price and idp_soc value of an international data pass as three JSON string
 * fields. Each field is set by a setter or by a chained with-method.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InternationalDataPassIdentity {

	@SerializedName("idp_name")
	@Expose
	private String idpName;
	/**
	 * The price is a String, so it is serialized exactly as given; no number parsing or rounding
	 * happens here.
	 */
	@SerializedName("idp_price")
	@Expose
	private String idpPrice;
	@SerializedName("idp_soc")
	@Expose
	private String idpSoc;

	public String getIdpName() {
		return idpName;
	}

	public String getIdpPrice() {
		return idpPrice;
	}

	public String getIdpSoc() {
		return idpSoc;
	}

	public void setIdpName(String idpName) {
		this.idpName = idpName;
	}

	public void setIdpPrice(String idpPrice) {
		this.idpPrice = idpPrice;
	}

	public void setIdpSoc(String idpSoc) {
		this.idpSoc = idpSoc;
	}

	/**
	 * 
	 * @param idpName
	 * IDP name
	 * @return this instance
	 */
	public InternationalDataPassIdentity withIdpName(String idpName) {
		// Returns this, so all three fields can be set in one chain such as
		// withIdpName(n).withIdpPrice(p).withIdpSoc(s).
		this.idpName = idpName;
		return this;
	}

	/**
	 * 
	 * @param idpPrice
	 * IDP price
	 * @return this instance
	 */
	public InternationalDataPassIdentity withIdpPrice(String idpPrice) {
		this.idpPrice = idpPrice;
		return this;
	}

	/**
	 * 
	 * @param idpSoc
	 * IDP soc
	 * @return this instance
	 */
	public InternationalDataPassIdentity withIdpSoc(String idpSoc) {
		this.idpSoc = idpSoc;
		return this;
	}

}
