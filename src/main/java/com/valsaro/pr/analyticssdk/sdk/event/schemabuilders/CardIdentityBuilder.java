package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;

/**
 * The card identity of a card or control-click event.
 */
public class CardIdentityBuilder extends CardIdentity {

    public static CardIdentityBuilder builder(String cardId, String cardRenderUuid, String variantId, String cardBackground) {
        CardIdentityBuilder builder = new CardIdentityBuilder();
        builder.setCardId(cardId);
        builder.setCardRenderUuid(cardRenderUuid);
        builder.setVariantId(variantId);
        builder.setCardBackground(cardBackground);
        return builder;
    }
}
