/*
 * Carries a sticker's name and description as an analytics event, written by Gson under
 * sticker_name and sticker_description next to the AnalyticsEvent fields; setters and chaining
 * with* methods write the same two fields without checks.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEvent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * StickerView Analytics Event
 * <br><br>
 * <b>It contains the following information:</b>
 * <br><b>sticker_description</b>
 * <br><b>sticker_name</b>
 */
public class StickerView
    extends AnalyticsEvent
{

    @SerializedName("sticker_description")
    @Expose
    private String stickerDescription;
    @SerializedName("sticker_name")
    @Expose
    private String stickerName;

    public String getStickerDescription() {
        return stickerDescription;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerDescription(String stickerDescription) {
        this.stickerDescription = stickerDescription;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public StickerView withStickerDescription(String stickerDescription) {
        this.stickerDescription = stickerDescription;
        return this;
    }

    public StickerView withStickerName(String stickerName) {
        this.stickerName = stickerName;
        return this;
    }

}
