/*
 * Holds one iOS app record: name, bundle id, store id, and the push certificate with its password,
 * over the base id and timestamp. There is only the implicit no-argument constructor, so every
 * field starts null and is filled through setters. toString lists the fields for logging but hides
 * the two certificate values.
 */
package com.evdaro.psdg.apis.model.system;

public class IosApp extends BaseEntity
        {
	private static final long serialVersionUID = -6504124427868196235L;
	
    private String appName;
    private String bundleId;
    private String itunesStoreId;
    /**
     * The getters return the certificate and its password unmasked; only toString hides them.
     */
    private String apnsCertificate;
    private String apnsCertificatePassword;
    
	public String getApnsCertificate()
            {
		return apnsCertificate;
            }
    
	public String getApnsCertificatePassword()
            {
            return apnsCertificatePassword;
            }
    
	public String getAppName()
            {
		return appName;
            }
    
	public String getBundleId()
            {
		return bundleId;
            }
    
	public String getItunesStoreId()
            {
		return itunesStoreId;
            }
    
	public void setApnsCertificate(final String apnsCertificate)
            {
		this.apnsCertificate = apnsCertificate;
            }
    
	public void setApnsCertificatePassword(final String apnsCertificatePassword)
            {
		this.apnsCertificatePassword = apnsCertificatePassword;
            }
    
	public void setAppName(final String appName)
            {
		this.appName = appName;
            }
    
	public void setBundleId(final String bundleId)
            {
		this.bundleId = bundleId;
            }
    
	public void setItunesStoreId(final String itunesStoreId)
            {
    	this.itunesStoreId = itunesStoreId;
            }
    
    @Override
    public String toString()
            {
            final StringBuilder tsBuilder = new StringBuilder();
            
            tsBuilder.append("IosApp ");
            tsBuilder.append(super.toString());
            // The base text comes first, then this class's fields in declaration order.
            tsBuilder.append("[appName=");
            tsBuilder.append(appName);            
            tsBuilder.append(", bundleId=");
            tsBuilder.append(bundleId);
            tsBuilder.append(", itunesStoreId=");
            tsBuilder.append(itunesStoreId);
            // The certificate and its password are masked in the string, so
            // logging toString does not expose them.
            tsBuilder.append(", apnsCertificate=");
            // An unset value prints as null, and any set value, even an empty string, prints as
            // four asterisks, so the output shows whether a value is present but not its length.
            tsBuilder.append(apnsCertificate == null ? "null" : "****");
           tsBuilder.append(", apnsCertificatePassword="); 
            tsBuilder.append(apnsCertificatePassword == null ? "null" : "****");
            tsBuilder.append("]");
            
            return tsBuilder.toString();
            } // end method: toString()
    } // end class: IosApp
