/*
 * Pairs an event type pattern with the name of the queue its events go to; EventCollectorConfig
 * reads the pattern as a full regular expression in one lookup and as a substring in another.
 */
package com.valsaro.pr.eventcollector.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventMapping
{
	@Expose
	@SerializedName(value = "event_type_pattern")
	public String eventTypePattern;

	@Expose
	@SerializedName(value = "queue_name")
	public String queueName;

	public String getEventTypePattern()
	{
		return eventTypePattern;
	}
	
	public String getQueueName()
	{
		return queueName;
	}
	
	public void setEventTypePattern(String eventTypePattern)
	{
		this.eventTypePattern = eventTypePattern;
	}
	
	public void setQueueName(String queueName)
	{
		this.queueName = queueName;
	}
}
