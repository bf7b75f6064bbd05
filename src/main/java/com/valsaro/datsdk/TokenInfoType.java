/*
 * Gson TypeToken subclass for reading JSON into CarrierTokens, the same target type as
 * TokenInfoListType.
 */
package com.valsaro.datsdk;

import com.google.gson.reflect.TypeToken;

import jaltevia.CarrierTokens;

public final class TokenInfoType extends TypeToken<CarrierTokens> {
}
