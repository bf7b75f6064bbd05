/*
 * Stores one keyed entry of a parent map: a key name, an optional locale, a character large object
 * value, small codes for pair type and value type, and group and mask numbers. It adds no logic
 * beyond getters, setters and a toString that follows the base text with every field.
 */
package com.evdaro.psdg.apis.model.system;

import java.sql.Clob;

public class MapPair extends BaseEntity
        {
	private static final long serialVersionUID = 5299374728966727550L;
	
	private Long parentMapId;
    /**
     * This is a primitive byte, so an unset type code reads as 0, not null, and cannot be told
     * apart from an explicit 0.
     */
    private byte mapPairTypeCode;
    private String keyName;
    private String locale;
    /**
     * Holds the Clob handle, not its text; reading the characters goes through Clob methods such
     * as getSubString, which can throw SQLException.
     */
    private Clob value;
    private byte valueType;
    /**
     * The Short and Long boxes let the group and mask be absent as null, unlike the byte codes.
     */
    private Short mapGroupId;
    private Long optionalMaskCode;
    
	public String getKeyName() 
            {
		return keyName;
            }

	public String getLocale() 
            {
		return locale;
            }

	public Short getMapGroupId() 
            {
		return mapGroupId;
            }

	public byte getMapPairTypeCode() 
            {
		return mapPairTypeCode;
            }

	public Long getOptionalMaskCode() 
            {
		return optionalMaskCode;
            }

	public Long getParentMapId() 
            {
		return parentMapId;
            }

	public Clob getValue() 
            {
		return value;
            }

	public byte getValueType() 
            {
		return valueType;
            }

	public void setKeyName(final String key) 
            {
		this.keyName = key;
            }

	public void setLocale(final String locale) 
            {
		this.locale = locale;
            }

	/**
	 * The parameter mapNarId sets mapGroupId.
	 */
	public void setMapGroupId(final Short mapNarId) 
            {
		this.mapGroupId = mapNarId;
            }

	public void setMapPairTypeCode(final byte mapPairTypeCode) 
            {
		this.mapPairTypeCode = mapPairTypeCode;
            }

	public void setOptionalMaskCode(final Long optionalMaskCode) 
            {
		this.optionalMaskCode = optionalMaskCode;
            }

	public void setParentMapId(final Long parentMapId) 
            {
		this.parentMapId = parentMapId;
            }

	public void setValue(final Clob value) 
            {
		this.value = value;
            }

	public void setValueType(final byte valueType) 
            {
    	this.valueType = valueType;
            }
    
    @Override
    public String toString()
            {
            final StringBuilder tsBuilder = new StringBuilder();
            
            tsBuilder.append("MapPair ");
            tsBuilder.append(super.toString());
            tsBuilder.append("[parentMapId=");
            tsBuilder.append(parentMapId);            
            tsBuilder.append(", mapPairTypeCode=");
            tsBuilder.append(mapPairTypeCode);
            tsBuilder.append(", keyName=");
            tsBuilder.append(keyName);
            tsBuilder.append(", locale=");
            tsBuilder.append(locale);
				tsBuilder.append(", value=");
				// append(Object) prints the Clob's own toString, not its contents, so no database
				// read happens while this text is built.
				tsBuilder.append(value);
				tsBuilder.append(", valueType=");
				// A byte widens to int here, so a value type of -1 prints as -1, not as a
				// character.
				tsBuilder.append(valueType);
            tsBuilder.append(", mapGroupId=");
            tsBuilder.append(mapGroupId);
            tsBuilder.append(", optionalMaskCode=");
            tsBuilder.append(optionalMaskCode);
            tsBuilder.append("]");
            
            return tsBuilder.toString();
            } // end method: toString()    
    } // end class: MapPair
