/*
 * Extends an exception event with the iOS call stack as a list of strings, written to JSON as
 * call_stack_symbols.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IOSException extends ExceptionEvent {

	@SerializedName("call_stack_symbols")
	@Expose
	private List<String> callStackSymbols = null;

	public List<String> getCallStackSymbols() {
		return callStackSymbols;
	}

	public void setCallStackSymbols(List<String> callStackSymbols) {
		this.callStackSymbols = callStackSymbols;
	}

	/**
	 * 
	 * @param callStackSymbols
	 * call stack symbols at the time of the exception
	 * @return this instance
	 */
	public IOSException withCallStackSymbols(List<String> callStackSymbols) {
		// Stores the caller's list itself, so adding to that list later changes what is
		// serialized. Passing null leaves the key out under Gson defaults.
		this.callStackSymbols = callStackSymbols;
		return this;
	}

}
