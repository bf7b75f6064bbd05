/*
 * Records a menu selection on a user action as two strings, the item name and the menu name, each
 * under its snake_case key; the accessors share those fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuSelection extends UserAction
{

    @SerializedName("item_name")
    @Expose
    private String itemName;
    @SerializedName("menu_name")
    @Expose
    private String menuName;

    public String getItemName()
    {
        return itemName;
    }

    public String getMenuName()
    {
        return menuName;
    }

    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }

    public void setMenuName(String menuName)
    {
        this.menuName = menuName;
    }

    /**
     * Assigns and returns this, so both names can be set in one chained expression.
     */
    public MenuSelection withItemName(String itemName)
    {
        this.itemName = itemName;
        return this;
    }

    public MenuSelection withMenuName(String menuName)
    {
        this.menuName = menuName;
        return this;
    }

}
