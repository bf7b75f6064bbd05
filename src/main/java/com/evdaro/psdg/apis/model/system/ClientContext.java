package com.evdaro.psdg.apis.model.system;

/**
 * Entity that links an API key and secret to one platform and to an Android or iOS app id.
 */
public class ClientContext extends BaseEntity
        {
	private static final long serialVersionUID = 5138872228639210589L;
	
	private Long androidAppId;
    private Long iosAppId;
    private PlatformType platform;
    private String apiKey;
    private String secret;
    private Long optionalMaskCode;

    // Equality is based on the API key only.
    @Override
    public boolean equals(final Object anObj)
            {
            if (this == anObj)
                {
                return true;
                } // end if: anObj == this
            if (anObj == null)
                {
                return false;
                } // end if: anObj == null
            // An exact class match means a subclass instance is never equal to a ClientContext.
            if (getClass() != anObj.getClass())
                {
                return false;
                } // end if: The objects are not the same class.
            final ClientContext other = (ClientContext) anObj;
            // Two contexts whose apiKey is null count as equal.
            if (apiKey == null)
                {
                if (other.apiKey != null)
                    {
                    return false;
                    } // end if: apiKey is null and other.apiKey is not
                } // end if: apiKey is null
            else if (!apiKey.equals(other.apiKey))
                {
                return false;
                } // end else if: apiKey not equal to other.apiKey
            return true;
            } // end method: equals(Object )

    public Long getAndroidAppId()
            {
            return androidAppId;
            } // end method: getAndroidAppId()

    public String getApiKey()
            {
            return apiKey;
            }

    public Long getIosAppId()
            {
            return iosAppId;
            }

    public Long getOptionalMaskCode()
            {
            return optionalMaskCode;
            }

    public PlatformType getPlatform()
            {
            return platform;
            }

    public String getSecret()
            {
            return secret;
            }

    @Override
    public int hashCode()
            {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((apiKey == null) ? 0 : apiKey.hashCode());
            return result;
            } // end method: hashCode()

    public void setAndroidAppId(final Long androidAppId)
            {
            this.androidAppId = androidAppId;
            } // end method: setAndroidAppId(Long)

    /**
     * Changing apiKey while the object sits in a hash-based collection moves its hash, and the
     * collection can no longer find it.
     */
    public void setApiKey(final String apiKey)
            {
            this.apiKey = apiKey;
            } // end method: setApiKey(String )

    public void setIosAppId(final Long iosAppId)
            {
            this.iosAppId = iosAppId;
            } // end method: setIosAppId(Long )
    
    public void setOptionalMaskCode(final Long optionalMaskCode)
            {
            this.optionalMaskCode = optionalMaskCode;
            } // end method: setOptionalMaskCode(Long )

    public void setPlatform(final PlatformType pltfrm)
            {
            this.platform = pltfrm;
            } // end method: setPlatform(PlatformType )

    public void setSecret(final String secret)
            {
            this.secret = secret;
            } // end method: setSecret(String )

    @Override
    public String toString()
            {
            final StringBuilder tsBuilder = new StringBuilder();
            
            tsBuilder.append("ClientContext ");
            tsBuilder.append(super.toString());
            tsBuilder.append("[androidAppId=");
            tsBuilder.append(androidAppId);
            tsBuilder.append(", iosAppId=");
            tsBuilder.append(iosAppId);
            tsBuilder.append(", platform=");
            tsBuilder.append(platform);
            tsBuilder.append(", apiKey=");
            tsBuilder.append(apiKey);
            // The secret is masked, so no log of toString records its value.
            tsBuilder.append(", secret=");
            tsBuilder.append(secret == null ? null : "****");
            tsBuilder.append(", optionalMaskCode=");
            tsBuilder.append(optionalMaskCode);
            tsBuilder.append("]");
            
            return tsBuilder.toString();
            } // end method: toString()
    } // end class: ClientContext
