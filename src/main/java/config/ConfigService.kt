package config

import okhttp3.ResponseBody
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.GET

/**
 *  Service to retrieve feature configuration object.
 */
interface ConfigService {
  /**
   * Fetches the feature configuration JSON object.
   */
  @GET("config/3.2.0/feature_configuration_object.json")
  fun getFeatureConfiguration(): Call<ResponseBody>

  /**
   * Holds the shared client instance.
   */
  object ConfigHolder {
    // Starts null until assigned; readers must handle the unset case.
    @JvmField
    var client: OkHttpClient? = null
  }
}
