/*
 * Holds the event collector's settings read from JSON under the keys in the SerializedName
 * annotations, and answers routing questions from them. An event type is tried against the event
 * mappings in list order, so order decides ties. The first hit names a queue, and that name is
 * looked up in the queue list for its endpoint, durations and limits. Name lookups walk the queue
 * list directly, so queues must be non-null, which isValidConfig checks along with a non-empty
 * mapping list.
 */
package com.valsaro.pr.eventcollector.config;

import com.valsaro.pr.eventcollector.jobs.ExpiredEventFilter;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventCollectorConfig implements Serializable
{
	private static final long serialVersionUID = -3123796637420235322L;

	public static final String DEFAULT_ANALYTICS_PROD_END_POINT = "https://collector.example/collector/0.5";
	public static final String DEFAULT_ANALYTICS_PREPROD_END_POINT = "https://preview.collector.example/collector/0.5";

	/**
	 * Not final, so it can be pointed at the preprod constant; it starts at prod and is the
	 * fallback in getUrlForEventType.
	 */
	public static String DEFAULT_ANALYTICS_END_POINT = DEFAULT_ANALYTICS_PROD_END_POINT;
	public static final int DEFAULT_ENVELOPE_SIZE = 50;

	/**
	 * 6 * 3,600,000 ms = 21,600,000 ms, also the value minLatency keeps when the JSON omits it.
	 */
	public static final long MIN_LATENCY = 6 * 3600000; // 6 Hrs.

	@Expose
	@SerializedName(value = "keep_alive")
	private boolean keepAlive = true;
	@Expose
	@SerializedName(value = "event_collector_sending")
	private boolean eventCollectorSending = true;
	@Expose
	@SerializedName(value = "envelope_size")
	private int envelopeSize = DEFAULT_ENVELOPE_SIZE;
	@Expose
	@SerializedName(value = "min_latency")
	private long minLatency = MIN_LATENCY;
	@Expose
	@SerializedName(value = "queues")
	private List<Queue> queues;
	@Expose
	@SerializedName(value = "event_mappings")
	private List<EventMapping> eventMappings;

	public boolean eventCollectorSending()
	{
		return this.eventCollectorSending;
	}

	/**
	 * Takes the first queue whose name equals the argument and widens its int duration to long; a
	 * null or unknown name yields Integer.MAX_VALUE, 2,147,483,647.
	 */
	public long getCollectionDuration(String queueName)
	{
		if (queueName == null) return Integer.MAX_VALUE;
		for (Queue queue : this.getQueues())
		{
			if (queueName.equals(queue.getName()))
			{
				return queue.getCollectionDuration();
			}
		}

		return Integer.MAX_VALUE;
	}

	public List<ExpiredEventFilter> getCurrentFilters()
	{
		List<EventMapping> mappings = getEventMappings();
		ArrayList<ExpiredEventFilter> filters = new ArrayList<>();
		if (mappings != null)
		{
			for (final EventMapping mapping : mappings)
			{
				// If the queue name matches no queue, getQueueForQueueNamed returns null and
				// getMaxAge throws; the catch logs it and drops only that mapping, so the result
				// can be shorter than the mapping list.
				try {
					ExpiredEventFilter filter = new ExpiredEventFilter();
					filter.filter = mapping.getEventTypePattern();
					filter.maxAge = getQueueForQueueNamed(mapping.getQueueName()).getMaxAge();
					filter.maxQueueLength = getQueueForQueueNamed(mapping.getQueueName()).getMaxQueueLength();
					filters.add(filter);
				} catch (Exception ex) {
					CsdkLog.e("Error in config.  This should not happen which means we got an invalid config from server.");
				}
			}
		}
		return filters;
	}

	public String getEndPointForQueue(String queueName)
	{
		if (queueName == null) return null;
		for (Queue queue : this.getQueues())
		{
			if (queueName.equals(queue.getName()))
			{
				return queue.getEndpointUrl();
			}
		}

		return null;
	}

	public int getEnvelopeSize()
	{
		// Zero or negative sizes fall back to 50, e.g. a configured -5 gives 50.
		return this.envelopeSize <= 0 ? EventCollectorConfig.DEFAULT_ENVELOPE_SIZE : this.envelopeSize;
	}

	public List<EventMapping> getEventMappings()
	{
		return this.eventMappings;
	}

	public boolean getKeepAlive()
	{
		return this.keepAlive;
	}

	public long getMinLatency()
	{
		return this.minLatency;
	}

	/**
	 * Uses String.matches, so the pattern must match the whole event type as a regular expression:
	 * "purchase.*" matches "purchase_done" but "purchase" does not. The first matching mapping
	 * wins.
	 */
	public Queue getQueueForEventTypeStr(String eventTypeStr)
	{
		if (eventTypeStr == null) return null;
		List<EventMapping> mappings = this.getEventMappings();
		if (mappings == null) return null;
		for (EventMapping mapping : mappings)
		{
			if (eventTypeStr.matches(mapping.getEventTypePattern()))
			{
				return this.getQueueForQueueNamed(mapping.getQueueName());
			}
		}

		return null;
	}

	public Queue getQueueForQueueNamed(String name)
	{
		if (name == null) return null;
		for (Queue queue : this.getQueues())
		{
			if (name.equals(queue.getName()))
			{
				return queue;
			}
		}

		return null;
	}

	public List<Queue> getQueues()
	{
		return this.queues;
	}

	/**
	 * Here the pattern is a plain substring, so "purchase" matches "purchase_done". Null input, no
	 * mappings or no hit give the default endpoint, but a hit on an unknown queue name gives null.
	 */
	public String getUrlForEventType(String eventTypeStr)
	{
		if (eventTypeStr == null) return EventCollectorConfig.DEFAULT_ANALYTICS_END_POINT;
		List<EventMapping> mappings = this.getEventMappings();
		if (mappings == null) return EventCollectorConfig.DEFAULT_ANALYTICS_END_POINT;
		for (EventMapping mapping : mappings)
		{
			if (eventTypeStr.contains(mapping.getEventTypePattern()))
			{
				// Found our queue, now get EndPoint.
				return this.getEndPointForQueue(mapping.getQueueName());
			}
		}

		return EventCollectorConfig.DEFAULT_ANALYTICS_END_POINT;
	}

	public boolean isValidConfig()
	{
		if ((this.queues == null) || (this.queues.size() <= 0)) return false;
		if ((this.eventMappings == null) || (this.eventMappings.size() <= 0)) return false;
		return true;
	}
}
