/*
 * Identifies one bubble within a conversation and channel for Gson output, using four string
 * fields. Each field can be set by a setter or by a chained with-method.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BubbleIdentity {

	@SerializedName("bubble_uuid")
	@Expose
	private String bubbleUuid;
	/**
	 * There is no SerializedName here, so Gson derives the key from the field name through its
	 * naming policy; under the default policy the key is channel.
	 */
	@Expose
	private String channel;
	/**
	 * channel and channelId are separate keys; setting one does not fill the other.
	 */
	@SerializedName("channel_id")
	@Expose
	private String channelId;
	@SerializedName("conversation_id")
	@Expose
	private String conversationId;

	public String getBubbleUuid() {
		return bubbleUuid;
	}

	public String getChannel() {
		return channel;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setBubbleUuid(String bubbleUuid) {
		this.bubbleUuid = bubbleUuid;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	/**
	 * 
	 * @param bubbleUuid
	 * bubble uuid
	 * @return this instance
	 */
	public BubbleIdentity withBubbleUuid(String bubbleUuid) {
		// Each with-method returns this. For example, new
		// BubbleIdentity().withChannel("a").withConversationId("b") sets two fields and leaves the
		// other two null.
		this.bubbleUuid = bubbleUuid;
		return this;
	}

	/**
	 * 
	 * @param channel
	 * chat channel
	 * @return this instance
	 */
	public BubbleIdentity withChannel(String channel) {
		this.channel = channel;
		return this;
	}

	/**
	 * 
	 * @param channelId
	 * channel id
	 * @return this instance
	 */
	public BubbleIdentity withChannelId(String channelId) {
		this.channelId = channelId;
		return this;
	}

	/**
	 * 
	 * @param conversationId
	 * conversation ID
	 * @return this instance
	 */
	public BubbleIdentity withConversationId(String conversationId) {
		this.conversationId = conversationId;
		return this;
	}

}
