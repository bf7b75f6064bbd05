package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Screen size in pixels.
 */
public class ScreenResolution {

	@SerializedName("height")
	@Expose
	private Integer height;
	@SerializedName("width")
	@Expose
	private Integer width;

	public Integer getHeight() {
		return height;
	}

	public Integer getWidth() {
		return width;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public ScreenResolution withHeight(Integer height) {
		this.height = height;
		return this;
	}

	public ScreenResolution withWidth(Integer width) {
		this.width = width;
		return this;
	}
}
