package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.sdk.event.CardTreatment;

/**
 * Snapshot of one control click, filled from Builder. EventRestructuring reads only the card,
 * page, destination and per-type fields through the getters; toJson serializes every field with
 * Gson.
 */
public class ControlClickEventModelBuilder {

    private String controlName;
    /**
     * Point of origin where the user initiated the action, e.g. description of the location element.
     */
    private String elementLocation;
    private String pageId;
    private String cardId;
    private String cardRenderUuid;
    private String variantId;
    /**
     * For icon click. Info on whether the click led to another view or opened an external url.
     * e.g. external_url, new_view or dual action
     */
    private String action;
    private String iconId;
    private String urlDestination;
    private String pageDestination;
    private String alertTitle;
    private String alertMessage;
    private String switchType;
    private boolean state;
    private String cardBackground;
    private String menuName;
    private String menuItemName;
    private String componentId;

    /**
     * Copies every Builder field except eventType, which is not stored here; it travels beside the
     * model as the first argument of controlClickEvent.
     */
    public ControlClickEventModelBuilder(Builder builder) {
        this.controlName = builder.controlName;
        this.elementLocation = builder.elementLocation;
        this.pageId = builder.pageId;
        this.cardId = builder.cardId;
        this.cardRenderUuid = builder.cardRenderUuid;
        this.variantId = builder.variantId;
        this.urlDestination = builder.urlDestination;
        this.pageDestination = builder.pageDestination;
        this.iconId = builder.iconId;
        this.action = builder.action;
        this.alertTitle = builder.alertTitle;
        this.alertMessage = builder.alertMessage;
        this.switchType = builder.switchType;
        this.state = builder.state;
        this.cardBackground = builder.cardBackground;
        this.menuName = builder.menuName;
        this.menuItemName = builder.menuItemName;
        this.componentId = builder.componentId;
    }

    public String getAction() {
        return action;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getCardBackground() {
        return cardBackground;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardRenderUuid() {
        return cardRenderUuid;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getControlName() {
        return controlName;
    }

    public String getElementLocation() {
        return elementLocation;
    }

    public String getIconId() {
        return iconId;
    }

    public String getMenuItemName() {
        return menuItemName;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getPageDestination() {
        return pageDestination;
    }

    public String getPageId() {
        return pageId;
    }

    /**
     * Defaults to false when switchState was never called, so a switch_click without it reports
     * false rather than no value.
     */
    public boolean getState() {
        return state;
    }

    public String getUrlDestination() {
        return urlDestination;
    }

    public String getVariantId() {
        return variantId;
    }

    /**
     * Only alertTitle, cardId and pageId can change after construction; every other field is fixed
     * at build time.
     */
    public void setAlertTitle(String text) {
        this.alertTitle = text;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Fluent builder. Each setter returns this so calls can be chained, and nothing is checked
     * until build or returnJsonObject.
     */
    public static class Builder {
        private String controlName;
        private String elementLocation;
        private String pageId;
        private String cardId;
        private String cardRenderUuid;
        private String variantId;
        private String urlDestination;
        private String pageDestination;
        private String iconId;
        private String action;
        private String alertTitle;
        private String alertMessage;
        private String switchType;
        private boolean state;
        /**
         * Picks the per-type branch in EventRestructuring. It stays null if the empty constructor
         * is used, and the switch on it there would then throw NullPointerException.
         */
        private String eventType;
        private String cardBackground;
        private String menuName;
        private String menuItemName;
        private String componentId;

        public Builder() {
            //Builder Empty Constructor
        }

        /**
         * Leaves elementLocation and pageId null. A null pageId falls back to the current page id
         * held by PageUUID.
         */
        public Builder(String actionName) {
            this.eventType = actionName;
        }

        public Builder(String actionName, String elementLocation, String pageId) {
            this.elementLocation = elementLocation;
            this.pageId = pageId;
            this.eventType = actionName;
        }

        /**
         * elementValue becomes the control name, which also serves as the icon id for icon clicks
         * when iconId is unset.
         */
        public Builder(String actionName, String elementValue, String elementLocation, String pageId) {
            this.controlName = elementValue;
            this.elementLocation = elementLocation;
            this.pageId = pageId;
            this.eventType = actionName;
        }

        /**
         * For icon click. Info on whether the click led to another view or opened an external url.
         * e.g. external_url, new_view or dual action
         */
        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder alertTitle(String title) {
            this.alertTitle = title;
            return this;
        }

        /**
         * Pushes the constructed model object to EventRestructuring, which hands it on to the event handler.
         */
        public void build() {
            // Sends the event right away on every call, so calling build twice reports the click
            // twice.
            EventRestructuring.getInstance().controlClickEvent(eventType, new ControlClickEventModelBuilder(this));
        }

        /**
         * Sets the campaign id on CardTreatment.
         *
         * @param campaignId Campaign id to set.
         * @return Control click event builder
         */
        public Builder campaignId(String campaignId) {
            // Writes into the shared CardTreatment singleton and not into this builder, so the
            // value outlives this event and applies to whatever reads CardTreatment later.
            CardTreatment.getInstance().setCampaignId(campaignId);
            return this;
        }

        public Builder cardBackground(String backgroundType) {
            this.cardBackground = backgroundType;
            return this;
        }

        public Builder cardId(String cardId) {
            this.cardId = cardId;
            return this;
        }

        public Builder cardRenderUuid(String cardRenderUuid) {
            this.cardRenderUuid = cardRenderUuid;
            return this;
        }

        public Builder componentId(String componentId) {
            this.componentId = componentId;
            return this;
        }

        /**
         * Name of the control clicked. Optional field.
         */
        public Builder controlName(String controlName) {
            this.controlName = controlName;
            return this;
        }

        /**
         * Point of origin where the user initiated the action, e.g. description of the location element.
         */
        public Builder elementLocation(String elementLocation) {
            this.elementLocation = elementLocation;
            return this;
        }

        /**
         * For icon click. Id of the icon clicked; the control name is used when it is not set.
         */
        public Builder iconId(String iconId) {
            this.iconId = iconId;
            return this;
        }

        /**
         * For menu_selection. The name of the menu item selected.
         */
        public Builder menuItemName(String menuItemName) {
            this.menuItemName = menuItemName;
            return this;
        }

        /**
         * For menu_selection. The name of the menu being selected. E.g. configure_card
         */
        public Builder menuName(String menuName) {
            this.menuName = menuName;
            return this;
        }

        public Builder message(String text) {
            this.alertMessage = text;
            return this;
        }

        /**
         * Page destination of the click
         */
        public Builder pageDestination(String pageDestination) {
            this.pageDestination = pageDestination;
            return this;
        }

        /**
         * Name of the origination page where the user initiated the action
         */
        public Builder pageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        /**
         * Serializes without sending, which makes it useful for inspecting the payload.
         */
        public JsonObject returnJsonObject() {
            return new ControlClickEventModelBuilder(this).toJson();
        }

        public Builder switchState(boolean state) {
            this.state = state;
            return this;
        }

        /**
         * For switch_click. Switch control clicked e.g. bill_parking
         */
        public Builder switchType(String switchType) {
            this.switchType = switchType;
            return this;
        }

        /**
         * Url destination of the click
         */
        public Builder urlDestination(String urlDestination) {
            this.urlDestination = urlDestination;
            return this;
        }

        public Builder variantId(String variantId) {
            this.variantId = variantId;
            return this;
        }
    }

    /**
     * Plain Gson leaves out null fields, so only the values that were set appear in the JSON.
     */
    public JsonObject toJson() {
        Gson gson = new GsonBuilder()
                .create();
        String json = gson.toJson(this);
        return (JsonObject) JsonParser.parseString(json);
    }
}
