/*
 * Holds the one shared parameter object for fixes that take no input; its private constructor
 * makes instance the only object of this type.
 */
package com.valsaro.coverage.dravitor.core;

public final class DraviTorEmptyTestParametersDraviTor extends DraviTorFixParameters {

	private static final long serialVersionUID = 6668756578126409496L;

	public static final DraviTorEmptyTestParametersDraviTor instance = new DraviTorEmptyTestParametersDraviTor();

	private DraviTorEmptyTestParametersDraviTor() {
		super();
	}

	@Override
	public String toString() {
		return "DraviTorEmptyTestParametersDraviTor={}";
	}
}
