/*
 * Holds one Android app record (name, package name and a push authorization key) on top of the id
 * and timestamp kept by BaseEntity. Values go in through the constructors or setters and come out
 * through getters. toString joins the base fields with this class's fields for logging.
 */
package com.evdaro.psdg.apis.model.system;

import java.util.Date;

public class AndroidApp extends BaseEntity
        {
	private static final long serialVersionUID = 3332609617120573431L;
	
    private String appName;
    private String packageName;
    private String gcmAuthorizationKey;
    
    /**
     * Leaves every field null, for code that fills the object through setters.
     */
    public AndroidApp()
            {
            } // end constructor: AndroidApp()

    /**
     * Sets the id and timestamp through the base constructor, then the name and package. The
     * authorization key is not a parameter, so it stays null until setGcmAuthorizationKey is
     * called.
     */
    public AndroidApp(final Long id, final Date updatedTimestamp, final String appName, final String pkgNme)
            {
            super(id, updatedTimestamp);

            this.appName = appName;
            this.packageName = pkgNme;
            } // end constructor: AndroidApp(Long, Date , String , String )

	public String getAppName() 
            {
            return appName; 
            }

	public String getGcmAuthorizationKey() 
            {
            return gcmAuthorizationKey;
            }

	public String getPackageName() 
            {
            return packageName;
            }
    
    public void setAppName(final String appName)
            {
            this.appName = appName;
            } // end method: setAppName(String )    

    public void setGcmAuthorizationKey(final String gcmAuthKey)
            {
            this.gcmAuthorizationKey = gcmAuthKey;
            } // end method: setGcmAuthorizationKey(String )
    
    public void setPackageName(final String pkgName)
            {
            this.packageName = pkgName;
            } // end method: setPackageName(String )
    
    @Override
    public String toString()
            {
            final StringBuilder tsBuilder = new StringBuilder();
            
            tsBuilder.append("AndroidApp ");
            // Embeds the base text, so the output reads like AndroidApp BaseEntity [id=7,
            // lastUpdatedTimestamp=...][appNme=..., pkgNme=..., gcmAuthorizationKey=null].
            tsBuilder.append(super.toString());
            tsBuilder.append("[appNme=");
            tsBuilder.append(appName);
            tsBuilder.append(", pkgNme=");
            tsBuilder.append(packageName);
            // The push key is shown only as present or absent, never as its value.
            tsBuilder.append(", gcmAuthorizationKey=");
            tsBuilder.append(gcmAuthorizationKey == null ? "null" : "****");
            tsBuilder.append("]");
            
            return tsBuilder.toString();
            } // end method: toString()
    } // end class: AndroidApp
