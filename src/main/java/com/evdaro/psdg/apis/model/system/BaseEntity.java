/*
 * Supplies the id and last-update time that the shown entity classes extend, plus a toString that
 * those subclasses embed in their own. It implements Serializable so that subclasses, which
 * declare their own serialVersionUID, can be serialized with these two fields.
 */
package com.evdaro.psdg.apis.model.system;

import java.io.Serializable;
import java.util.Date;

public abstract class BaseEntity
    implements Serializable
        {
    /**
     * This is a boxed Long, so an entity not yet given an id carries null rather than 0.
     */
    private Long id;
    private Date lastUpdatedTimestamp;
    
    public BaseEntity()
            {
            super();
            }
    
    /**
     * Stores the Date reference as given, so later changes to that Date object show through
     * getLastUpdatedTimestamp.
     */
    public BaseEntity(final Long id, final Date lastUpdatedTimestamp)
            {
            this.id = id;
            this.lastUpdatedTimestamp = lastUpdatedTimestamp;
            }
    
    public Long getId()
            {
            return id;
            }
    
    public Date getLastUpdatedTimestamp()
            {
            return lastUpdatedTimestamp;
            } // end method: getLastUpdatedTimestamp()
    
    public void setId(final Long id)
            {
            this.id = id;
            }
    
    public void setLastUpdatedTimestamp(final Date lastUpdatedTimestamp)
            {
            this.lastUpdatedTimestamp = lastUpdatedTimestamp;
            }
    
    @Override
    public String toString()
            {
            final StringBuilder tsBuilder = new StringBuilder();
            
            // Produces, for example, BaseEntity [id=5, lastUpdatedTimestamp=null] when no time is
            // set; subclasses append this inside their own text.
            tsBuilder.append("BaseEntity [id=");
            tsBuilder.append(id);
            tsBuilder.append(", lastUpdatedTimestamp=");
            tsBuilder.append(lastUpdatedTimestamp);
            tsBuilder.append("]");
            
            return tsBuilder.toString();
            } // end method: toString()
    } // end class: BaseEntity
