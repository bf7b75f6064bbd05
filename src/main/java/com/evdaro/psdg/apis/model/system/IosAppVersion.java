/*
 * Records one version of an iOS app, tied to it by iosAppId, with separate names for the version,
 * the build and the store listing. All fields start null and are filled through setters. toString
 * prints every field after the base id and timestamp.
 */
package com.evdaro.psdg.apis.model.system;

public class IosAppVersion extends BaseEntity
        {
	private static final long serialVersionUID = -3142416025586799770L;
	
    /**
     * Holds the owning IosApp's id as a plain number; no object reference is kept and no existence
     * check is made here.
     */
    private Long iosAppId;
    private String versionName;
    /**
     * buildName and versionName are independent strings, so nothing keeps them in step; callers
     * set each one.
     */
    private String buildName;
    /**
     * storeName and storeVersionName describe the store side separately from versionName, and each
     * stays null if it is never set.
     */
    private String storeName;
    private String storeVersionName;
    
	public String getBuildName()
            {
		return buildName;
            } // end method: getBuildName()

	public Long getIosAppId()
            {
		return iosAppId;
            } // end method: getIosAppId()

	public String getStoreName()
            {
		return storeName;
            } // end method: getStoreName()

	public String getStoreVersionName()
            {
		return storeVersionName;
            } // end method: getStoreVersionName()

	public String getVersionName()
            {
		return versionName;
            } // end method: getVersionName()

	public void setBuildName(String buildName)
            {
		this.buildName = buildName;
            } // end method: setBuildName(String )
    
	public void setIosAppId(Long iosAppId)
            {
		this.iosAppId = iosAppId;
            } // end method: setIosAppId(Long )
    
	public void setStoreName(String storeName)
            {
		this.storeName = storeName;
            } // end method: setStoreName(String )
    
	/**
	 * The parameter is named storeVersion, but it fills storeVersionName.
	 */
	public void setStoreVersionName(String storeVersion)
            {
    	this.storeVersionName = storeVersion;
            } // end method: setStoreVersionName(String )
    
	public void setVersionName(String versionName)
            {
    	this.versionName = versionName;
            } // end method: setVersionName(String )
    
    @Override
    public String toString()
            {
            final StringBuilder tsBuilder = new StringBuilder();
            
            tsBuilder.append("IosAppVersion ");
            tsBuilder.append(super.toString());
            // Unlike AndroidAppVersion, the parent app id is printed here, for example
            // [iosAppId=3, versionName=....
            tsBuilder.append("[iosAppId=");
            tsBuilder.append(iosAppId);
            tsBuilder.append(", versionName=");
            tsBuilder.append(versionName);
            tsBuilder.append(", buildName=");
            tsBuilder.append(buildName);
            tsBuilder.append(", storeName=");
            tsBuilder.append(storeName);
            tsBuilder.append(", storeVersionName=");
            tsBuilder.append(storeVersionName);
            tsBuilder.append("]");
            
            return tsBuilder.toString();
            } // end method: toString()
    } // end class: IosAppVersion
