/*
 * Describes one rendered card for Gson output: the card id, variant, background and a per-render
 * id. Fields are set by setters or by chained with-methods, which assign the same fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardIdentity {

	@SerializedName("card_background")
	@Expose
	private String cardBackground;
	@SerializedName("card_id")
	@Expose
	private String cardId;
	/**
	 * This is a separate key from card_id; nothing here ties the two values together.
	 */
	@SerializedName("card_render_uuid")
	@Expose
	private String cardRenderUuid;
	/**
	 * Its JSON key is variant_id, without the card_ prefix used by the other three keys.
	 */
	@SerializedName("variant_id")
	@Expose
	private String variantId;

	public String getCardBackground() {
		return cardBackground;
	}

	public String getCardId() {
		return cardId;
	}

	public String getCardRenderUuid() {
		return cardRenderUuid;
	}

	public String getVariantId() {
		return variantId;
	}

	public void setCardBackground(String cardBackground) {
		this.cardBackground = cardBackground;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setCardRenderUuid(String cardRenderUuid) {
		this.cardRenderUuid = cardRenderUuid;
	}

	public void setVariantId(String variantId) {
		this.variantId = variantId;
	}

	/**
	 * 
	 * @param cardBackground
	 * card background
	 * @return this instance
	 */
	public CardIdentity withCardBackground(String cardBackground) {
		this.cardBackground = cardBackground;
		return this;
	}

	/**
	 * 
	 * @param cardId
	 * card id
	 * @return this instance
	 */
	public CardIdentity withCardId(String cardId) {
		this.cardId = cardId;
		return this;
	}

	/**
	 * 
	 * @param cardRenderUuid
	 * card render uuid
	 * @return this instance
	 */
	public CardIdentity withCardRenderUuid(String cardRenderUuid) {
		this.cardRenderUuid = cardRenderUuid;
		return this;
	}

	/**
	 * 
	 * @param variantId
	 * Variation of the card
	 * @return this instance
	 */
	public CardIdentity withVariantId(String variantId) {
		// Like the other with-methods, this overwrites any earlier value, so calling it twice
		// keeps only the second value.
		this.variantId = variantId;
		return this;
	}

}
