/*
 * Extends the control-click payload with an action string and an icon id; all accessors share
 * those two fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IconClick extends ControlClick
{

    @Expose
    private String action;
    @SerializedName("icon_id")
    @Expose
    private String iconId;

    public String getAction()
    {
        return action;
    }

    public String getIconId()
    {
        return iconId;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public void setIconId(String iconId)
    {
        this.iconId = iconId;
    }

    /**
     * Returns this typed as IconClick, keeping subclass methods available in the chain.
     */
    public IconClick withAction(String action)
    {
        this.action = action;
        return this;
    }

    public IconClick withIconId(String iconId)
    {
        this.iconId = iconId;
        return this;
    }

}
