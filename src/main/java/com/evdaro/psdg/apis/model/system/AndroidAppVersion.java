/*
 * Records one version of an Android app, linked to its app by the androidAppId number and
 * described by a version name and code, both held as strings; the id and timestamp come from
 * BaseEntity.
 */
package com.evdaro.psdg.apis.model.system;

public class AndroidAppVersion extends BaseEntity
        {
	private static final long serialVersionUID = -5442049892396816934L;
	
    /**
     * Refers to the owning AndroidApp only by its id value; nothing here checks that such an app
     * exists.
     */
    private Long androidAppId;
    private String versionName;
    private String versionCode;
    
	public Long getAndroidAppId()
            {
		return androidAppId;
            }
    
	public String getVersionCode() 
            {
		return versionCode;
            }

	public String getVersionName() 
            {
		return versionName;
            }

	public void setAndroidAppId(Long androidAppId) 
            {
		this.androidAppId = androidAppId;
            }

	public void setVersionCode(String versionCode) 
            {
		this.versionCode = versionCode;
            }

	public void setVersionName(String versionName) 
            {
    	this.versionName = versionName;
            }
    
    @Override
    public String toString()
            {
            final StringBuilder tsBuilder = new StringBuilder();
            
            tsBuilder.append("AndroidAppVersion ");
            tsBuilder.append(super.toString());
            // Only versionName and versionCode follow the base text; androidAppId is not part of
            // the output.
            tsBuilder.append("[versionName=");
            tsBuilder.append(versionName);
            tsBuilder.append(", versionCode=");
            tsBuilder.append(versionCode);
            tsBuilder.append("]");
            
            return tsBuilder.toString();
            } // end method: toString()
    } // end class: AndroidAppVersion
