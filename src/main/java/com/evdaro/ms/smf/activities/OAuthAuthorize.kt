package com.evdaro.ms.smf.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.prefs.PreferenceStore
import com.valsaro.ms.smf.carrierhub.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import sprint.net.HttpRequest
import timber.log.Timber
import java.net.URLEncoder

/**
 * Sign-in page for `com.evdaro.ms.smf.action.AUTHORIZE_CLIENT` (OAuthClient.authorize): the user's credentials go to
 * the server's authorize endpoint and the one-time code comes back to the caller as "smf_oauth_code".
 * Results: 100 signed in, 102 a parameter is missing, 104 no connection, RESULT_CANCELED when the user backs out.
 */
class OAuthAuthorize : FragmentActivity(), View.OnClickListener {
    private lateinit var clientId: String
    private lateinit var username: EditText
    private lateinit var password: EditText
    private lateinit var status: TextView
    private var subscriptionId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val missing = listOf("smf_oauth_client_id", "smf_oauth_client_secret", "smf_oauth_redirect_uri", "smf_oauth_response_type")
            .firstOrNull { intent.getStringExtra(it).isNullOrEmpty() }
        if (missing != null || intent.getStringExtra("smf_oauth_response_type") != "code") {
            Timber.w("authorize(): missing or unsupported parameter %s", missing ?: "smf_oauth_response_type")
            finishWith(102, null)
            return
        }
        clientId = intent.getStringExtra("smf_oauth_client_id")!!
        subscriptionId = intent.getIntExtra("smf_subscription_id", -1).takeIf { it != -1 }
        setContentView(R.layout.activity_oauth_authorize)
        username = findViewById(R.id.username)
        password = findViewById(R.id.password)
        status = findViewById(R.id.status)
        findViewById<Button>(R.id.sign_in).setOnClickListener(this)
        findViewById<Button>(R.id.cancel).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.cancel) {
            finishWith(RESULT_CANCELED, null)
            return
        }
        val user = username.text.toString()
        val secret = password.text.toString()
        if (user.isEmpty() || secret.isEmpty()) {
            status.setText(R.string.oauth_enter_credentials)
            return
        }
        v.isEnabled = false
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) { requestCode(user, secret) }
            v.isEnabled = true
            when {
                response == null -> finishWith(104, null)
                response.isSuccessful() -> {
                    val code = JSONObject(response.body ?: "{}").optString("code")
                    if (code.isEmpty()) finishWith(104, null) else finishWith(100, code)
                }
                else -> {
                    password.text.clear()
                    status.setText(R.string.oauth_sign_in_failed)
                }
            }
        }
    }

    private fun requestCode(user: String, secret: String) = try {
        val store = PreferenceStore.getInstance(this)
        val form = linkedMapOf(
            "client_id" to clientId,
            "response_type" to "code",
            "redirect_uri" to intent.getStringExtra("smf_oauth_redirect_uri"),
            "brand" to intent.getStringExtra("smf_oauth_brand"),
            "username" to user,
            "password" to secret
        ).filterValues { !it.isNullOrEmpty() }
            .entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
        HttpRequest(this, store.getServerUrl() + store.getQuvPath() + "/oauth2/authorize", subscriptionId).apply {
            setMethod("POST")
            addHeader("Content-Type", "application/x-www-form-urlencoded", false)
            setBody(form)
        }.send()
    } catch (e: Exception) {
        Timber.e(e, "authorize(): request failed")
        null
    }

    private fun finishWith(result: Int, code: String?) {
        setResult(result, code?.let { Intent().putExtra("smf_oauth_code", it) })
        finish()
    }
}
