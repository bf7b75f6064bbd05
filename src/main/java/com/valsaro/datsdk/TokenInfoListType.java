/*
 * Gson TypeToken subclass that carries the CarrierTokens type for deserialisation.
 */
package com.valsaro.datsdk;

import com.google.gson.reflect.TypeToken;

import jaltevia.CarrierTokens;

public final class TokenInfoListType extends TypeToken<CarrierTokens> {
}
