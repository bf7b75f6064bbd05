/*
 * Collects the fields of one analytics event through the nested fluent Builder, copies them into
 * an AnalyticsEventModelBuilder instance and either hands that model to EventRestructuring with
 * its event type or turns it into a Gson JsonObject. Timing and ids are shared across builders
 * through the PageUUID and CardTreatment singletons rather than kept per builder. A duration is
 * derived only when transactionId(name) has stored a transaction in PageUUID before
 * eventDuration(name) is called with the same name, possibly on a different builder. JSON keys
 * come from the model's field names, which in several places differ from the builder's field or
 * setter names.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.sdk.event.CardTreatment;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageUUID;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds one event's values; Gson serializes every instance field here by reflection, so adding,
 * renaming or removing a field changes the JSON keys sent.
 */
public class AnalyticsEventModelBuilder {

    private String alertMessage;
    private String alertTitle;
    private String triggerType;
    private String triggerMessage;
    private String triggerSource;
    private String destination;
    private String osLanguage;
    private String appointmentId;
    private String cancelReason;
    private String callTopic;
    private String scheduledMsisdn;
    /**
     * Holds the same List reference passed to setPresentedTimeSlots, so later changes the caller
     * makes to that list show up in this model and its JSON.
     */
    private List<Date> presentedTimeSlots = null;
    private Date selectedSlot;
    private Boolean scheduleSuccess;
    private String cardId;
    private String cardRenderUUID;
    private String variantId;
    private String eventType;
    private String pageId;
    private String cardBackground;
    /**
     * Filled from the builder's primitive long, so it is never null and reads 0 when
     * setStoresFound was not called.
     */
    private Long storesFound;
    /**
     * Filled from the builder's primitive searchSuccess, so it is never null and defaults to
     * false.
     */
    private Boolean storeSearchSuccess;
    private String storeSearchFailReason;
    /**
     * Stays null unless setDuration was called or eventDuration found a stored transaction.
     */
    private Long duration;
    private String inStoreWaitTime;
    private Double storeLat;
    private Double storeLong;
    private String storeDefinition;
    private String storeType;
    private UUID getInlineUuid;
    private String storeId;
    private String reasonForVisit;
    private String leadId;
    private String getinlineTransId;
    private Boolean getinlineSuccess;
    private String getinlineTime;
    private String getinlineFailReason;
    private String paymentAmount;
    private String paymentMethod;
    private String paymentMethodNetwork;
    private String paymentType;
    private String paymentWallet;
    /**
     * Primitive booleans such as this one are always present in the JSON, as false when never set,
     * while unset object fields are null.
     */
    private boolean paymentSucceeded;
    private String paymentFailReason;
    private String paymentId;
    private boolean getInLineSuccess;
    private String getInlineFailReason;
    private String getInLineTime;
    private String componentId;
    private String loginTransId;
    private String loginType;
    private boolean loginSucceeded;
    private String loginFailReason;
    private String tokenType;
    private UUID storeSearchUuid;
    /**
     * Copied from the builder's storeSearchLat, not from a field named searchLat.
     */
    private Double searchLat;
    private Double searchLong;
    private UUID paymentUuid;
    private UUID storeApptUuid;
    private String storeApptTransId;
    private Boolean storeApptSuccess;
    private String storeApptFailReason;
    private String appointmentDatetime;
    private String cancellationFailReason;
    private boolean cancellationSuccess;
    private String cancellationReason;
    private UUID idpUuid;
    private String idpEffectiveDate;
    private String idpSoc;
    private String idpName;
    private String idpPrice;
    private boolean idpPurchaseSuccess;
    private String idpPurchaseFailReason;

    /**
     * Copies every builder field by plain assignment; the builder can keep being changed and built
     * again without altering this instance, except through the shared time-slot list.
     */
    public AnalyticsEventModelBuilder(Builder builder) {
        alertTitle = builder.alertTitle;
        alertMessage = builder.alertMessage;
        triggerType = builder.triggerType;
        triggerMessage = builder.triggerMessage;
        triggerSource = builder.triggerSource;
        destination = builder.destination;
        osLanguage = builder.osLanguage;
        appointmentId = builder.appointmentId;
        cancelReason = builder.cancelReason;
        callTopic = builder.callTopic;
        scheduledMsisdn = builder.scheduledMsisdn;
        presentedTimeSlots = builder.presentedTimeSlots;
        selectedSlot = builder.selectedSlot;
        scheduleSuccess = builder.scheduleSuccess;
        cardId = builder.cardId;
        cardRenderUUID = builder.cardRenderUUID;
        variantId = builder.variantId;
        eventType = builder.eventType;
        pageId = builder.pageId;
        cardBackground = builder.cardBackground;
        storesFound = builder.storesFound;
        // The store-search success and fail reason come from builder fields named searchSuccess
        // and searchFailReason, so the JSON keys are storeSearchSuccess and storeSearchFailReason.
        storeSearchSuccess = builder.searchSuccess;
        storeSearchFailReason = builder.searchFailReason;
        duration = builder.duration;
        inStoreWaitTime = builder.inStoreWaitTime;
        storeLat = builder.storeLat;
        storeLong = builder.storeLong;
        storeDefinition = builder.storeDefinition;
        storeType = builder.storeType;
        getInlineUuid = builder.getInlineUuid;
        storeId = builder.storeId;
        reasonForVisit = builder.reasonForVisit;
        leadId = builder.leadId;
        getinlineTransId = builder.getinlineTransId;
        getinlineSuccess = builder.getinlineSuccess;
        getinlineTime = builder.getinlineTime;
        getinlineFailReason = builder.getinlineFailReason;
        paymentAmount = builder.paymentAmount;
        paymentMethod = builder.paymentMethod;
        paymentMethodNetwork = builder.paymentMethodNetwork;
        paymentType = builder.paymentType;
        paymentWallet = builder.paymentWallet;
        paymentSucceeded = builder.paymentSucceeded;
        paymentFailReason = builder.paymentFailReason;
        paymentId = builder.paymentId;
        duration = builder.duration;
        getInLineSuccess = builder.getInLineSuccess;
        getInlineFailReason = builder.getInlineFailReason;
        storeId = builder.storeId;
        reasonForVisit = builder.reasonForVisit;
        // Takes the builder's lower-case getinLineTime, which getInLineTime(String) sets, not
        // getinlineTime from setGetinlinetime.
        getInLineTime = builder.getinLineTime;
        componentId = builder.componentId;
        loginTransId = builder.loginTransId;
        loginType = builder.loginType;
        loginSucceeded = builder.loginSucceeded;
        loginFailReason = builder.loginFailReason;
        tokenType = builder.tokenType;
        storeSearchUuid = builder.storeSearchUuid;
        // Note the asymmetric mapping: the latitude comes from storeSearchLat while the longitude
        // comes from searchLong.
        searchLat = builder.storeSearchLat;
        searchLong = builder.searchLong;
        paymentUuid = builder.paymentUuid;
        storeApptUuid = builder.storeApptUuid;
        storeApptTransId = builder.storeApptTransId;
        storeApptSuccess = builder.storeApptSuccess;
        storeApptFailReason = builder.storeApptFailReason;
        appointmentDatetime = builder.appointmentDatetime;
        cancellationFailReason = builder.cancellationFailReason;
        cancellationSuccess = builder.cancellationSuccess;
        cancellationReason = builder.cancellationReason;
        idpUuid = builder.idpUuid;
        idpEffectiveDate = builder.idpEffectiveDate;
        idpSoc = builder.idpSoc;
        idpName = builder.idpName;
        idpPrice = builder.idpPrice;
        idpPurchaseSuccess = builder.idpPurchaseSuccess;
        idpPurchaseFailReason = builder.idpPurchaseFailReason;
    }


    /**
     * Collects event fields and builds an AnalyticsEventModelBuilder from them.
     */
    public static class Builder {
        /**
         * Taken once when the builder is created; transaction ids and timings are stored in this
         * shared object, so they are visible to every other builder that uses the same names.
         */
        private PageUUID pageUUID = PageUUID.getInstance();
        /**
         * Starts null; the list is only kept if setPresentedTimeSlots is called, and the builder
         * never copies it.
         */
        private List<Date> presentedTimeSlots = null;
        private long DEFAULT_DURATION = 0;

        private String alertMessage;
        private String alertTitle;
        private String cancelReason;
        private String cancellationFailReason;
        private String cancellationReason;
        private boolean cancellationSuccess;
        private String triggerType;
        private String triggerMessage;
        private String triggerSource;
        private String eventType;
        private String destination;
        private String osLanguage;
        private Date selectedSlot;
        private String appointmentId;
        private String callTopic;
        private String scheduledMsisdn;
        private Boolean scheduleSuccess;
        private String cardId;
        private String cardRenderUUID;
        private String variantId;
        private String pageId;
        private String cardBackground;
        private Double storeLat;
        private Double storeLong;
        private String storeType;
        private String storeDefinition;
        private String reasonForVisit;
        private String storeId;
        private String inStoreWaitTime;
        private String searchFailReason;
        private String leadId;
        private String getinlineTransId;
        private Boolean getinlineSuccess;
        private String getinlineTime;
        private String getinlineFailReason;
        private Long duration;
        private String paymentAmount;
        private String paymentMethod;
        private String paymentMethodNetwork;
        private String paymentType;
        private String paymentWallet;
        private boolean paymentSucceeded;
        private String paymentFailReason;
        private String paymentId;
        private boolean getInLineSuccess;
        private String getInlineFailReason;
        private String getinLineTime;
        private String componentId;
        private String loginTransId;
        private String loginType;
        private boolean loginSucceeded;
        private String loginFailReason;
        private String tokenType;
        /**
         * Primitive, so setStoresFound(null) throws NullPointerException when the Long is unboxed.
         */
        private long storesFound;
        /**
         * Primitive, so setStoreSearchSuccess(null) throws NullPointerException when the Boolean
         * is unboxed.
         */
        private boolean searchSuccess;
        private UUID storeSearchUuid;
        private Double storeSearchLat;
        private Double searchLong;
        private UUID paymentUuid;
        private UUID getInlineUuid;
        private UUID storeApptUuid;
        private String storeApptTransId;
        private Boolean storeApptSuccess;
        private String storeApptFailReason;
        private String appointmentDatetime;
        private UUID idpUuid;
        private String idpEffectiveDate;
        private String idpSoc;
        private String idpName;
        private String idpPrice;
        private boolean idpPurchaseSuccess;
        private String idpPurchaseFailReason;

        /**
         * Leaves eventType null until setEventType is called; build() passes that null on to
         * EventRestructuring as the event type.
         */
        public Builder() {
        }

        /**
         * Same effect as calling setEventType(event) on a builder made with the no-argument
         * constructor.
         */
        public Builder(String event) {
            eventType = event;
        }

        /**
         * Stores a fresh random UUID in PageUUID under builderMethod and registers the same UUID
         * with the time tracker, so a later eventDuration(builderMethod) can find it. Calling it
         * again with the same name stores a new UUID under that name.
         */
        private void createTransactionId(String builderMethod) {
            UUID trans = UUID.randomUUID();
            pageUUID.setTransactionId(builderMethod, trans);
            pageUUID.setTimeTracker(trans);
        }

        public Builder alertMessage(String alertMessage) {
            this.alertMessage = alertMessage;
            return this;
        }

        public Builder appointmentId(String appointmentId) {
            this.appointmentId = appointmentId;
            return this;
        }

        /**
         * Creates a new model from the current field values and passes it with eventType to
         * EventRestructuring; nothing is returned, so callers that need the JSON use
         * returnJsonObject instead.
         */
        public void build() {
            EventRestructuring.getInstance().analyticsEvent(eventType, new AnalyticsEventModelBuilder(this));
        }

        /**
         * The campaign id goes into the CardTreatment singleton and not into this builder, so it
         * is not part of this model or its JSON.
         */
        public Builder campaignId(String campaign) {
            CardTreatment.getInstance().setCampaignId(campaign);
            return this;
        }

        public Builder cardBackground(String cardBackground) {
            this.cardBackground = cardBackground;
            return this;
        }

        public Builder componentId(String componentId) {
            this.componentId = componentId;
            return this;
        }

        /**
         * Stores a new random UUID string as the login transaction in PageUUID; the builder's
         * loginTransId field is not touched.
         */
        public Builder createLoginTransId() {
            pageUUID.setLoginTransactionUUID(UUID.randomUUID().toString());
            return this;
        }

        /**
         * Looks up the transaction that transactionId(builderMethod) stored, possibly from another
         * builder, and sets duration to the current time minus the time PageUUID returns for it.
         * With no stored transaction, duration keeps its earlier value, null by default.
         */
        public Builder eventDuration(String builderMethod) {
            UUID trans = pageUUID.getTransactionId(builderMethod);
            if (trans != null) {
                // Example: if PageUUID.getTime returns 1000 and currentTimeMillis is 4500,
                // duration becomes 3500 milliseconds.
                duration = System.currentTimeMillis() - pageUUID.getTime(trans);
            }
            return this;
        }

        public Builder getInLineFailReason(String reason) {
            this.getInlineFailReason = reason;
            return this;
        }

        /**
         * Sets the primitive getInLineSuccess (JSON key getInLineSuccess), which is separate from
         * the Boolean that setGetinlinesuccess sets.
         */
        public Builder getInLineSuccess(boolean success) {
            this.getInLineSuccess = success;
            return this;
        }

        public Builder getInLineTime(String getInlineTime) {
            this.getinLineTime = getInlineTime;
            return this;
        }

        public Builder paymentAmount(String amount) {
            this.paymentAmount = amount;
            return this;
        }

        public Builder paymentFailReason(String reason) {
            paymentFailReason = reason;
            return this;
        }

        public Builder paymentId(String id) {
            paymentId = id;
            return this;
        }

        public Builder paymentMethod(String method) {
            this.paymentMethod = method;
            return this;
        }

        public Builder paymentMethodNetwork(String method) {
            this.paymentMethodNetwork = method;
            return this;
        }

        public Builder paymentSucceeded(boolean success) {
            this.paymentSucceeded = success;
            return this;
        }

        public Builder paymentType(String type) {
            paymentType = type;
            return this;
        }

        public Builder paymentWallet(String wallet) {
            paymentWallet = wallet;
            return this;
        }

        public Builder reasonForVisit(String reason) {
            this.reasonForVisit = reason;
            return this;
        }

        /**
         * Builds a model snapshot like build() but returns its JSON instead of sending it to
         * EventRestructuring.
         */
        public JsonObject returnJsonObject() {
            return new AnalyticsEventModelBuilder(this).toJson();
        }

        public Builder setAlertTitle(String alertTitle) {
            this.alertTitle = alertTitle;
            return this;
        }

        public Builder setCallTopic(String callTopic) {
            this.callTopic = callTopic;
            return this;
        }

        public Builder setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
            return this;
        }

        public Builder setCancellationFailReason(String failReason) {
            cancellationFailReason = failReason;
            return this;
        }

        public Builder setCancellationReason(String reason){
            cancellationReason = reason;
            return this;
        }

        public Builder setCancellationSuccess(boolean success) {
            cancellationSuccess = success;
            return this;
        }

        public Builder setCardId(String cardId) {
            this.cardId = cardId;
            return this;
        }

        public Builder setCardRenderUuid(String cardRenderUuid) {
            cardRenderUUID = cardRenderUuid;
            return this;
        }

        public Builder setDestination(String destination) {
            this.destination = destination;
            return this;
        }

        /**
         * Overwrites any value derived by eventDuration, and eventDuration called later overwrites
         * this one; whichever runs last wins.
         */
        public Builder setDuration(Long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setEventType(String event) {
            eventType = event;
            return this;
        }

        public Builder setGetInlineUuid(UUID uuid) {
            getInlineUuid = uuid;
            return this;
        }

        public Builder setGetinlineFailReason(String reason) {
            getinlineFailReason = reason;
            return this;
        }

        public Builder setGetinlineTransId(String id) {
            getinlineTransId = id;
            return this;
        }

        /**
         * Sets the nullable Boolean getinlineSuccess (JSON key getinlineSuccess), which is
         * separate from the primitive set by getInLineSuccess(boolean).
         */
        public Builder setGetinlinesuccess(Boolean success) {
            getinlineSuccess = success;
            return this;
        }

        public Builder setGetinlinetime(String time) {
            getinlineTime = time;
            return this;
        }

        public Builder setIdpEffectiveDate(String idpEffectiveDate) {
            this.idpEffectiveDate = idpEffectiveDate;
            return this;
        }

        public Builder setIdpName(String idpName) {
            this.idpName = idpName;
            return this;
        }

        public Builder setIdpPrice(String idpPrice) {
            this.idpPrice = idpPrice;
            return this;
        }

        public Builder setIdpPurchaseFailReason(String reason) {
            idpPurchaseFailReason = reason;
            return this;
        }

        public Builder setIdpPurchaseSuccess(boolean success) {
            idpPurchaseSuccess = success;
            return this;
        }

        public Builder setIdpSoc(String idpSoc) {
            this.idpSoc = idpSoc;
            return this;
        }

        public Builder setIdpUuid(UUID uuid) {
            idpUuid = uuid;
            return this;
        }

        public Builder setInStoreWaitTime(String time) {
            inStoreWaitTime = time;
            return this;
        }

        public Builder setLeadId(String leadId) {
            this.leadId = leadId;
            return this;
        }

        public Builder setLoginFailReason(String reason) {
            loginFailReason = reason;
            return this;
        }

        public Builder setLoginSucceeded(boolean loginSucceeded) {
            this.loginSucceeded = loginSucceeded;
            return this;
        }

        public Builder setLoginType(String loginType) {
            this.loginType = loginType;
            return this;
        }

        /**
         * Reads the JVM default Locale when this is called, giving a value like "en_US" for
         * language en and country US; if it is never called, osLanguage stays null.
         */
        public Builder setOsLanguage() {
            osLanguage = Locale.getDefault().toString();
            return this;
        }

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setPaymentUuid(UUID uuid) {
            paymentUuid = uuid;
            return this;
        }

        /**
         * Keeps the caller's list by reference, so it is not copied here or in the model.
         */
        public Builder setPresentedTimeSlots(List<Date> presentedTimeSlots) {
            this.presentedTimeSlots = presentedTimeSlots;
            return this;
        }

        public Builder setReasonForVisit(String reasonForVisit) {
            this.reasonForVisit = reasonForVisit;
            return this;
        }

        public Builder setScheduleSuccess(Boolean scheduleSuccess) {
            this.scheduleSuccess = scheduleSuccess;
            return this;
        }

        public Builder setScheduledMsisdn(String scheduledMsisdn) {
            this.scheduledMsisdn = scheduledMsisdn;
            return this;
        }

        public Builder setSearchFailReason(String reason) {
            searchFailReason = reason;
            return this;
        }

        public Builder setSearchLong(Double searchLong) {
            this.searchLong = searchLong;
            return this;
        }

        public Builder setSelectedSlot(Date selectedSlot) {
            this.selectedSlot = selectedSlot;
            return this;
        }

        public Builder setStoreApptDatetime(String time) {
            appointmentDatetime = time;
            return this;
        }

        public Builder setStoreApptFailReason(String reason) {
            storeApptFailReason = reason;
            return this;
        }

        public Builder setStoreApptSuccess(Boolean success) {
            storeApptSuccess = success;
            return this;
        }

        public Builder setStoreApptTransId(String storeApptTransId) {
            this.storeApptTransId = storeApptTransId;
            return this;
        }

        public Builder setStoreApptUuid(UUID storeApptUuid) {
            this.storeApptUuid = storeApptUuid;
            return this;
        }

        public Builder setStoreDefinition(String definition) {
            this.storeDefinition = definition;
            return this;
        }

        public Builder setStoreId(String storeId) {
            this.storeId = storeId;
            return this;
        }

        public Builder setStoreLat(Double storeLat) {
            this.storeLat = storeLat;
            return this;
        }

        public Builder setStoreLong(Double storeLong) {
            this.storeLong = storeLong;
            return this;
        }

        /**
         * Feeds the model's searchLat field; the longitude has its own setter, setSearchLong.
         */
        public Builder setStoreSearchLat(Double lat) {
            storeSearchLat = lat;
            return this;
        }

        /**
         * Passing null throws NullPointerException because the target field is a primitive
         * boolean.
         */
        public Builder setStoreSearchSuccess(Boolean success) {
            searchSuccess = success;
            return this;
        }

        public Builder setStoreSearchUUID(UUID uuid) {
            storeSearchUuid = uuid;
            return this;
        }

        public Builder setStoreType(String storeType) {
            this.storeType = storeType;
            return this;
        }

        /**
         * Passing null throws NullPointerException because the target field is a primitive long.
         */
        public Builder setStoresFound(Long number) {
            storesFound = number;
            return this;
        }

        public Builder setTokenType(String tokenType) {
            this.tokenType = tokenType;
            return this;
        }

        public Builder setVariantId(String variantId) {
            this.variantId = variantId;
            return this;
        }

        /**
         * Starts a new view UUID on the shared PageUUID singleton; nothing is stored in this
         * builder or the model.
         */
        public Builder setViewUUID() {
            PageUUID.getInstance().newViewUUID();
            return this;
        }

        public Builder storeId(String storeId) {
            this.storeId = storeId;
            return this;
        }

        /**
         * Must run before eventDuration with the same builderMethod, or no duration is derived.
         */
        public Builder transactionId(String builderMethod) {
            createTransactionId(builderMethod);
            return this;
        }

        public Builder triggerMessage(String triggerMessage) {
            this.triggerMessage = triggerMessage;
            return this;
        }

        public Builder triggerSource(String triggerSource){
            this.triggerSource = triggerSource;
            return this;
        }

        public Builder triggerType(String triggerType) {
            this.triggerType = triggerType;
            return this;
        }


    }

    /**
     * Serializes this model's fields by reflection with a default Gson, then parses the text back
     * into a JsonObject. With the default Gson settings, null fields are left out, while
     * primitives and the unboxed storesFound and storeSearchSuccess always appear.
     */
    public JsonObject toJson() {
        // The cast holds because a plain object always serializes to a JSON object; Date fields
        // use Gson's default date format.
        return (JsonObject) JsonParser.parseString(new GsonBuilder().create().toJson(this));
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getAppointmentDatetime() {
        return appointmentDatetime;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getCallTopic() {
        return callTopic;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getCancellationFailReason() {
        return cancellationFailReason;
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public boolean getCancellationSuccess() {
        return cancellationSuccess;
    }

    public String getCardBackground() {
        return cardBackground;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardRenderUUID() {
        return cardRenderUUID;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getDestination() {
        return destination;
    }

    /**
     * Null unless setDuration was called or eventDuration found a matching transaction before the
     * model was built.
     */
    public Long getDuration() {
        return duration;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Returns the value from getInLineTime(String), not from setGetinlinetime, which
     * getGetinlineTime returns.
     */
    public String getGetInLineTime() {
        return getInLineTime;
    }

    public String getGetInlineFailReason() {
        return getInlineFailReason;
    }

    public UUID getGetInlineUuid() {
        return getInlineUuid;
    }

    public String getGetinlineFailReason() {
        return getinlineFailReason;
    }

    /**
     * Nullable counterpart set by setGetinlinesuccess; isGetInLineSuccess returns the separate
     * primitive flag.
     */
    public Boolean getGetinlineSuccess() {
        return getinlineSuccess;
    }

    public String getGetinlineTime() {
        return getinlineTime;
    }

    public String getGetinlineTransId() {
        return getinlineTransId;
    }

    public String getIdpEffectiveDate() {
        return idpEffectiveDate;
    }

    public String getIdpName() {
        return idpName;
    }

    public String getIdpPrice() {
        return idpPrice;
    }

    public String getIdpPurchaseFailReason() {
        return idpPurchaseFailReason;
    }

    public boolean getIdpPurchaseSuccess() {
        return idpPurchaseSuccess;
    }

    public String getIdpSoc() {
        return idpSoc;
    }

    public UUID getIdpUuid() {
        return idpUuid;
    }

    public String getInStoreWaitTime() {
        return inStoreWaitTime;
    }

    public String getLeadId() {
        return leadId;
    }

    public String getLoginFailReason() {
        return loginFailReason;
    }

    public String getLoginTransId() {
        return loginTransId;
    }

    public String getLoginType() {
        return loginType;
    }

    /**
     * Null unless the builder's setOsLanguage was called before building.
     */
    public String getOsLanguage() {
        return osLanguage;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentFailReason() {
        return paymentFailReason;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentMethodNetwork() {
        return paymentMethodNetwork;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public UUID getPaymentUuid() {
        return paymentUuid;
    }

    public String getPaymentWallet() {
        return paymentWallet;
    }

    /**
     * Returns the list reference held since setPresentedTimeSlots, not a copy.
     */
    public List<Date> getPresentedTimeSlots() {
        return presentedTimeSlots;
    }

    public String getReasonForVisit() {
        return reasonForVisit;
    }

    public Boolean getScheduleSuccess() {
        return scheduleSuccess;
    }

    public String getScheduledMsisdn() {
        return scheduledMsisdn;
    }

    /**
     * Holds the value given to the builder's setStoreSearchLat.
     */
    public Double getSearchLat() {
        return searchLat;
    }

    public Double getSearchLong() {
        return searchLong;
    }

    public Date getSelectedSlot() {
        return selectedSlot;
    }

    public String getStoreApptFailReason() {
        return storeApptFailReason;
    }

    public Boolean getStoreApptSuccess() {
        return storeApptSuccess;
    }

    public String getStoreApptTransId() {
        return storeApptTransId;
    }

    public UUID getStoreApptUuid() {
        return storeApptUuid;
    }

    public String getStoreDefinition() {
        return storeDefinition;
    }

    public String getStoreId() {
        return storeId;
    }

    public Double getStoreLat() {
        return storeLat;
    }

    public Double getStoreLong() {
        return storeLong;
    }

    public String getStoreSearchFailReason() {
        return storeSearchFailReason;
    }

    /**
     * Never null; false when the builder's setStoreSearchSuccess was not called.
     */
    public Boolean getStoreSearchSuccess() {
        return storeSearchSuccess;
    }

    public UUID getStoreSearchUUID() {
        return storeSearchUuid;
    }

    public String getStoreType() {
        return storeType;
    }

    /**
     * Never null; 0 when the builder's setStoresFound was not called.
     */
    public Long getStoresFound() {
        return storesFound;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getTriggerMessage() {
        return triggerMessage;
    }

    public String getTriggerSource() {
        return triggerSource;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public String getVariantId() {
        return variantId;
    }

    /**
     * Primitive flag from getInLineSuccess(boolean); false by default.
     */
    public boolean isGetInLineSuccess() {
        return getInLineSuccess;
    }

    public boolean isLoginSucceeded() {
        return loginSucceeded;
    }

    public boolean isPaymentSucceeded() {
        return paymentSucceeded;
    }

}
