/*
 * One named queue from the config, with its send endpoint, collection duration, maximum age and
 * maximum queue length. EventCollectorConfig finds it by exact name, and getCurrentFilters copies
 * maxAge and maxQueueLength into expiry filters. Numeric fields stay 0 when the JSON omits them.
 */
package com.valsaro.pr.eventcollector.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Queue
{
	@Expose
	@SerializedName(value = "name")
	public String name;

	@Expose
	@SerializedName(value = "collection_duration")
	public int collectionDuration;

	@Expose
	@SerializedName(value = "max_age")
	public int maxAge;

	@Expose
	@SerializedName(value = "max_queue_length")
	public int maxQueueLength;

	@Expose
	@SerializedName(value = "endpoint")
	public String endpointUrl;
	
	public int getCollectionDuration()
	{
		return collectionDuration;
	}
	
	public String getEndpointUrl()
	{
		return endpointUrl;
	}
	
	public int getMaxAge()
	{
		return maxAge;
	}
	
	public int getMaxQueueLength()
	{
		return maxQueueLength;
	}
	
	/**
	 * Compared with String.equals, so case and spacing must agree with the mapping's queue name.
	 */
	public String getName()
	{
		return name;
	}
	
	public void setCollectionDuration(int collectionDuration)
	{
		this.collectionDuration = collectionDuration;
	}
	
	public void setEndpointUrl(String endpointUrl)
	{
		this.endpointUrl = endpointUrl;
	}
	
	public void setMaxAge(int maxAge)
	{
		this.maxAge = maxAge;
	}
	
	public void setMaxQueueLength(int maxQueueLength)
	{
		this.maxQueueLength = maxQueueLength;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
}
