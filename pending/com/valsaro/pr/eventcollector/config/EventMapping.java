package com.valsaro.pr.eventcollector.config;

import yd.a_2;
import yd.c_2;

/**
 * Links an event type pattern to a queue by name. The pattern is read as a regex by one lookup and
 * as a substring by another.
 */
public class EventMapping
{
	@a_2
	@c_2(value = "event_type_pattern")
	public String eventTypePattern;

	@a_2
	@c_2(value = "queue_name")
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
