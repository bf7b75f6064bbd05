/*
 * Runs an activity that fetches a VoWiFi service-flow URL, shows it in a web fragment and then
 * finishes with a result code. onCreate reads an optional OAuth token and subscription id from the
 * extras. It stops with 103 when there is no token and the caller is not privileged; otherwise it
 * runs retrieveAndLaunchUrlTask on the IO dispatcher and acts on the URL back on the main thread.
 * flowType records the stage (1 while fetching, 2 once the page is shown), and onBackPressed uses
 * it to decide between web-view history and finishing. resultCode is written by the IO task and
 * read when the activity finishes.
 */
package com.evdaro.ms.smf.activities

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.prefs.VoWifiEntitlement
import app.prefs.ErrorResponse
import com.valsaro.ms.smf.carrierhub.R
import app.prefs.ServerConfig
import app.signing.AuthorizationHeader
import com.evdaro.ms.smf.internal.util.PackageSignatureUtil
import sprint.net.HttpRequest
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import oauth.OAuthToken
import oauth.OAuthTokenImpl
import org.json.JSONException
import org.json.JSONObject
import reporting.ErrorReporter

/**
 * Required Parameters:
 *
 *   <i>None</i>
 *
 * Optional Bundle Parameters:
 *
 *   "smf_oauth_token": String - OAuth Token
 *   "smf_subscription_id": Integer - subscription id
 *
 */
class VowifiEnablement : FragmentActivity() {

  /**
   * Created on first use and kept for the activity's lifetime.
   */
  private val mConfigurationFragment: AddressLoadingFragment by lazy {
    AddressLoadingFragment()
  }

  /**
   * The same instance is committed into the content area and inspected by onBackPressed, so its
   * web view history is the one walked back.
   */
  private val mAddressFragment: VowifiWebFragment by lazy {
    VowifiWebFragment()
  }

  private val mDegHelper: VoWifiEntitlement by lazy {
    VoWifiEntitlement.getInstance(this@VowifiEnablement)
  }

  private var token: OAuthToken? = null

  private var subscriptionId: Int? = null

  /**
   * 0 before onCreate starts the fetch, 1 while the URL is being fetched, 2 after the address
   * fragment has been committed.
   */
  private var flowType : Int = 0

  internal var url : String? = null

  /**
   * Starts at -600 and keeps that value when retrieveAndLaunchUrlTask returns null without
   * assigning it, for example on a JSON parse failure.
   */
  @Volatile
  private var resultCode: Int = -600

  /**
   * Integer.MIN_VALUE in statusCode means "no status": the result is then set without an intent,
   * while any other value travels as the "smf_vowifi_status" extra.
   */
  internal fun finishWithResult(resultCode: Int, statusCode: Int, animate: Boolean) {
    if (statusCode > Integer.MIN_VALUE) {
      val intent = Intent()
      intent.putExtra("smf_vowifi_status", statusCode)
      setResult(resultCode, intent)
    } else {
      setResult(resultCode)
    }
    if (animate) {
      overridePendingTransition(R.anim.sprint_smf_stay, R.anim.sprint_smf_slide_out)
    }
    finish()
  }

  /**
   * Returns false for a null or empty name, for a package the package manager cannot resolve (its
   * exception is swallowed), or when no application info is found; only a resolved package's uid
   * reaches PackageSignatureUtil.
   */
  private fun isCallingPackagePrivileged(pkgName: String?): Boolean {
    if (pkgName == null || pkgName.isEmpty()) {
      Logger.warn("Failed to identify calling package")
      return false
    }

    val packageManager = packageManager

    val pkgInfo: PackageInfo? = try {
      packageManager.getPackageInfo(pkgName, 0)
    } catch (e: Exception) {
      null
    }

    if (pkgInfo?.applicationInfo == null) {
      Logger.warn("Failed to find calling package or its info")
      return false
    }

    return PackageSignatureUtil.isCallerPrivileged(this, pkgInfo.applicationInfo.uid)
  }

  internal fun showContent() {
    // Posted to the UI thread, so it may be called from any thread.
    runOnUiThread {
      setContentView(R.layout.activity_sprint_smf_content)
    }
  }

  override fun onBackPressed() {
    val addrFrag = mAddressFragment
    // Only once the address page is shown (flowType 2) does back navigate inside the web view;
    // otherwise the activity finishes with 101 and no status extra.
    if (flowType == 2 && addrFrag.binding?.webView?.canGoBack() == true) {
      Logger.debug("attemptGoBack(): Attempting to go back")
      addrFrag.binding?.webView?.goBack()
    } else {
      finishWithResult(101, Integer.MIN_VALUE, true)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_sprint_smf_content)

    val extras: Bundle? = intent.extras
    if (extras != null && extras.containsKey("smf_oauth_token")) {
      val tokenJson = extras.getString("smf_oauth_token", null)
      extras.remove("smf_oauth_token")
      token = OAuthTokenImpl.fromJsonString2(this, tokenJson)
    }
    // Privileged callers may continue without a token; anyone else is finished with 103, without
    // the exit animation, and the return keeps the fetch from starting.
    if (token == null) {
      if (isCallingPackagePrivileged(callingPackage)) {
        Logger.debug("doHandleDegMessage(): Application was privileged, proceeding")
      } else {
        Logger.warn("onCreate(): token not provided")
        finishWithResult(103, Integer.MIN_VALUE, false)
        return
      }
    }

    // -1 doubles as the "absent" default, so a passed id of -1 also becomes null.
    subscriptionId = if (extras != null &&
      extras.getInt("smf_subscription_id", -1) != -1) {
      extras.getInt("smf_subscription_id")
    } else {
      null
    }
    Logger.debug("subscriptionId=%s", subscriptionId)

    showContent()
    overridePendingTransition(R.anim.sprint_smf_slide_in, R.anim.sprint_smf_stay)


    flowType = 1
    lifecycleScope.launch(Dispatchers.Main) {
      val urlTaskResult = async { retrieveAndLaunchUrlTask() }
      // Suspends the main coroutine until the IO task returns; resultCode has been set by then.
      url = urlTaskResult.await()

      // The URL result is acted on only while flowType is 1 (the fetch started above); showing the
      // address page moves it to 2.
      if (flowType == 1) {

        if (url == null || url!!.isEmpty()) {
          Logger.warn("RetrieveAndLaunchUrlTask.onPostExecute(): URL returned was empty")
          Toast.makeText(
            this@VowifiEnablement,
            R.string.sprint_smf_activity_error_loading,
            Toast.LENGTH_SHORT
          ).show()
          // Uses whatever resultCode the task left behind, for example 104 for a failed access
          // check.
          finishWithResult(resultCode, Integer.MIN_VALUE, true)
        } else {
          runOnUiThread {
            supportFragmentManager.beginTransaction()
              .replace(R.id.sprint_smf_main_content, mAddressFragment)
              .commit()
            flowType = 2
          }
        }
      }
    }
  }

  private suspend fun retrieveAndLaunchUrlTask(): String? = withContext(Dispatchers.IO) {
    // Unprivileged callers must pass the server's validate check; without a token authorized stays
    // false and the result is 104.
    if (!isCallingPackagePrivileged(callingPackage)) {
      var authorized = false
      val token = token
      if (token != null) {
        val config = ServerConfig.getInstance(this@VowifiEnablement).store
        val request = HttpRequest(
          this@VowifiEnablement,
          "${config.getServerUrl()}/smf/2.0/validate",
          subscriptionId
        )
        request.addHeader("x-spr-date", HttpRequest.DATE_FORMAT.format(Date()), false)
        request.setMethod("GET")
        request.addParameter("scope", "access_deg_info")
        // Built last, from the token and the request as configured so far.
        request.addHeader("Authorization", AuthorizationHeader.create(token, request), false)
        val response = request.execute()
        if (response == null) {
          Logger.warn("validateDegAccess(): response was empty/null (within %s)", packageName)
        } else if (response.isSuccessful()) {
          val body = response.body ?: ""
          try {
            val json = JSONObject(body)
            if (!json.has("errors")) {
              val data = json.getJSONArray("data")
              // access is granted if any entry of "data" is true
              var access = false
              // For example, data [false, true] grants access, while an empty array or all-false
              // entries leave it denied.
              for (i in 0 until data.length()) {
                access = access or data.getBoolean(i)
              }
              authorized = access
            }
          } catch (e: JSONException) {
            Logger.error(
              e,
              "doHandleOAuthMessage(): Error: %s Failed to encode parameters (within %s)",
              "1011",
              packageName
            )
            ErrorReporter.report("SMF_VowifiEnablement", e, "1011")
          }
        }
      }
      // A missing response, a failed response, an "errors" member or a JSON error all leave
      // authorized false.
      if (!authorized) {
        resultCode = 104
        return@withContext null
      }
    }
    // token may be null here when the caller was privileged.
    val degResponse = mDegHelper.sendRequest(token, "VoWiFi", true, subscriptionId)

    if (degResponse == null) {
      Logger.warn("retrieveAndLaunchUrlTask(): Failed to retrieve response")
      resultCode = 102
      return@withContext null
    }

    if (ErrorResponse.hasErrors(degResponse)) {
      val errors = ErrorResponse.fromJson(degResponse).errors

      if (errors != null && !errors.isEmpty()) {
        // Only the first error is considered: 5 maps to 104, 6 to 103, 10 to 101, and any other
        // code, or an empty error list, to 102.
        when (errors[0].code) {
          5 ->
            resultCode = 104

          6 ->
            resultCode = 103

          10 ->
            resultCode = 101

          else ->
            resultCode = 102
        }
      } else {
        resultCode = 102
      }

      return@withContext null
    }

    try {
      val content = degResponse.getJSONObject("VoWiFi")
      val entitlementStatus = content.optInt("EntitlementStatus", -3)
      // getString throws JSONException when the key is missing, which is caught below and yields
      // null.
      var url = content.getString("ServiceFlow_URL")
      val userData = content.getString("ServiceFlow_UserData")

      if (url == null || url.isEmpty()) {
        Logger.warn("retrieveAndLaunchUrlTask(): Failed to retrieve response")
        return@withContext null
      }

      // append the user data as query string
      if (userData != null && !userData.isEmpty()) {
        // A "?" is added when the URL has none yet; otherwise "&" separates userData.
        // For example, "a" with "x=1" becomes "a?x=1", while "a?b" with "x=1" becomes "a?b&x=1".
        val fullUrl = if (url.contains("?")) "$url&" else "$url?"
        url = "$fullUrl$userData"
      }

      // 100 is set only when a non-empty URL is returned.
      resultCode = 100
      return@withContext url

    } catch (e: JSONException) {
      Logger.error(e, "retrieveAndLaunchUrlTask(): Error: %s Failed to parse JSON", "1028")
      ErrorReporter.report("SMF_VowifiEnablement", e, "1028")
    }

    return@withContext null
  }

  internal fun retrieveStatus() {
    lifecycleScope.launch(Dispatchers.Main) {
      val retrieveStatusResult = async { retrieveStatusTask() }
      // Always finishes with 100; the entitlement status goes out as the extra unless it equals
      // Integer.MIN_VALUE, which finishWithResult treats as no status.
      finishWithResult(100, retrieveStatusResult.await(), true)
    }
  }

  private suspend fun retrieveStatusTask(): Int = withContext(Dispatchers.IO) {
    mDegHelper.getEntitlementStatus(token, true, subscriptionId)
  }

  companion object {

    private val NONE = 0

  }

}
