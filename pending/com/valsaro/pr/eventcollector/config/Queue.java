package com.valsaro.pr.eventcollector.config;

import yd.a_2;
import yd.c_2;

/**
 * Per-queue settings. Missing numeric fields stay 0 and a missing name or endpoint stays null. The
 * name is the key that mappings refer to.
 */
public class Queue
{
	@a_2
	@c_2(value = "name")
	public String name;

	@a_2
	@c_2(value = "collection_duration")
	public int collectionDuration;

	@a_2
	@c_2(value = "max_age")
	public int maxAge;

	@a_2
	@c_2(value = "max_queue_length")
	public int maxQueueLength;

	@a_2
	@c_2(value = "endpoint")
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
