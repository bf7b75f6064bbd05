/*
 * Serves as both builder and payload for a control click. It extends the ControlClick schema
 * object, and EventRestructuring fills it and hands it to the event handler. The constructor sets
 * element location and control name, and fluent methods return the same object so calls can be
 * chained. Card and page identity arrive as builder objects and are copied into new CardIdentity
 * and PageViewReference schema objects. Alert, action, icon, menu and switch values are kept in
 * this class's own fields, with the switch state held as the text "true" or "false".
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageViewReference;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.ControlClick;

import sf.PageViewReferenceBuilder;

public class GenericControlClickBuilder extends ControlClick {
    private String alertTitle;
    private String action;
    private String iconId;
    private String menuName;
    private String menuItemName;
    private String alertMessage;
    private String state;
    private String componentId;

    /**
     * Private, so instances come only through builder().
     */
    private GenericControlClickBuilder(String elementLocation, String controlName) {
        setElementLocation(elementLocation);
        setControlName(controlName);
    }

    public static GenericControlClickBuilder builder(String elementLocation, String controlName) {
        return new GenericControlClickBuilder(elementLocation, controlName);
    }

    /**
     * Stored through setControlAction, so getControlAction reads it back.
     */
    public GenericControlClickBuilder action(String action) {
        this.setControlAction(action);
        return this;
    }

    public GenericControlClickBuilder alertMessage(String alertMessage) {
        this.setAlertMessage(alertMessage);
        return this;
    }

    public GenericControlClickBuilder alertTitle(String alertTitle) {
        this.setAlertTitle(alertTitle);
        return this;
    }

    public String getAlertMessage() {
        return this.alertMessage;
    }

    public String getAlertTitle() {
        return this.alertTitle;
    }

    public String getControlAction() {
        return this.action;
    }

    public String getIconId() {
        return this.iconId;
    }

    public String getMenuItemName() {
        return this.menuItemName;
    }

    public String getMenuName() {
        return this.menuName;
    }

    public String getState() {
        return this.state;
    }

    public GenericControlClickBuilder iconId(String iconId) {
        this.setIconId(iconId);
        return this;
    }

    public GenericControlClickBuilder menuItemName(String menuItemName) {
        this.setMenuItemName(menuItemName);
        return this;
    }

    public GenericControlClickBuilder menuName(String menuName) {
        this.setMenuName(menuName);
        return this;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    /**
     * Copies four card fields into a new CardIdentity. The argument must not be null, and
     * EventRestructuring calls this only when a card id is set.
     */
    public void setCardIdentityBuilder(CardIdentityBuilder cardIdentityBuilder) {
        CardIdentity cardIdentity = new CardIdentity()
                .withCardId(cardIdentityBuilder.getCardId())
                .withCardRenderUuid(cardIdentityBuilder.getCardRenderUuid())
                .withVariantId(cardIdentityBuilder.getVariantId())
                .withCardBackground(cardIdentityBuilder.getCardBackground());
        this.setCardIdentity(cardIdentity);
    }

    /**
     * Records the flag as the text "true" or "false" in the event's component id.
     */
    public GenericControlClickBuilder setComponentId(boolean componentId) {
        super.setComponentId(String.valueOf(componentId));
        return this;
    }

    public void setControlAction(String action) {
        this.action = action;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setMenuItemName(String menuItemName) {
        this.menuItemName = menuItemName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    /**
     * Sets the inherited page destination; returning this allows chaining.
     */
    public GenericControlClickBuilder setOptionalPageDestination(String pageDestination) {

        this.setPageDestination(pageDestination);
        return this;

    }

    public GenericControlClickBuilder setOptionalUrlDestination(String urlDestination) {
        this.setUrlDestination(urlDestination);
        return this;
    }

    /**
     * Copies view, page and fetch UUIDs, page id and page type, but not a webview URL set on the
     * reference builder. The argument must not be null.
     */
    public void setPageIdentityBuilder(PageViewReferenceBuilder pageViewReferenceBuilder) {
        PageViewReference pageViewReference = (PageViewReference) new PageViewReference()
                .withViewUuid(pageViewReferenceBuilder.getViewUuid())
                .withPageUuid(pageViewReferenceBuilder.getPageUuid())
                .withPageId(pageViewReferenceBuilder.getPageId())
                .withFetchUuid(pageViewReferenceBuilder.getFetchUuid())
                .withPageType(pageViewReferenceBuilder.getPageType());

        this.setSourcePageViewReference(pageViewReference);
    }

    public void setState(boolean state) {
        // Stores the flag as text, e.g. true becomes "true", which getState returns.
        this.state = String.valueOf(state);
    }

    public GenericControlClickBuilder switchState(boolean state) {
        this.setState(state);
        return this;
    }
}
