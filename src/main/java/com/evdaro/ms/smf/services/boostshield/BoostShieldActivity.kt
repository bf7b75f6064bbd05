package com.evdaro.ms.smf.services.boostshield

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.services.LogTree
import com.evdaro.ms.smf.services.NativeHelper
import com.evdaro.ms.smf.services.PreferenceStore
import com.evdaro.ms.smf.services.activation.ErrorDialogFragment
import com.evdaro.ms.smf.subscriber.PromotionInfo
import com.evdaro.ms.smf.subscriber.SocService
import com.evdaro.ms.smf.subscriber.SubscriberManagerImpl
import com.valsaro.ms.smf.carrierhub.R
import app.prefs.OAuthClient
import oauth.SharedPreferencesTokenStore
import oauth.TokenStore
import reporting.ErrorReporter
import logging.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BoostShieldActivity : FragmentActivity(), BoostShieldFragment.BoostShieldListener,
    BoostShieldLearnMoreFragment.OnLearnMoreInteractionListener, BoostShieldSuccessFragment.OnSuccessInteractionListener {
    // The promo associated with this screen.
    private var promoInfo: PromotionInfo? = null
    private lateinit var mBoostShieldFragment: BoostShieldFragment
    private val mOAuthStore: TokenStore by lazy { SharedPreferencesTokenStore(this) }
    /**
     * The client is built on first use, which is inside the IO block of STATE_ADD_SERVICE. On a
     * native read failure it falls back to empty credentials and reports the failure, rather than
     * crashing the activity.
     */
    private val mOAuthServices: OAuthClient by lazy {
        try {
            OAuthClient(this)
                .also { // this will throw an UnsatisfiedLinkError if the Client ID or Client Secret cannot be read.
                    // The call needs to be wrapped in a try/catch block and return a default value.
                    it.setClientId(NativeHelper.getString(this, 6))
                    it.setClientSecret(NativeHelper.getString(this, 2))
                }
        } catch (ule: UnsatisfiedLinkError) {
            Logger2.w("unable to read client id or secret")
            ErrorReporter.reportMessage(
                "SMF_BoostShieldActivity",
                "unable to read client id or secret"
            )
            OAuthClient(this).also { // in this case, set the Client ID and Client Secret to empty strings.
                it.setClientId("")
                it.setClientSecret("")
            }
        }
    }
    private val mSubscriberManager: SocService by lazy {
        SubscriberManagerImpl.create(this, null)
    }
    private val preferences: PreferenceStore by lazy {
        PreferenceStore.getInstance(this)
    }

    /**State for the BoostShield screen buttons.*/
    enum class BoostShieldState {
        STATE_LEARN_MORE,
        STATE_ADD_SERVICE,
        STATE_DECLINE_SERVICE,
        STATE_ACCOUNT,
        STATE_SUCCESS,
        STATE_NOTIFICATION,
        STATE_FINISH
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogTree.ensureInitialized()
        setContentView(R.layout.activity_boost_shield)
        // This may be null when the intent carries no "smf_promo_info" extra. The null is passed
        // as-is to both the home and success fragments under "promo".
        promoInfo = intent.getParcelableExtra("smf_promo_info")
        mBoostShieldFragment = BoostShieldFragment().apply {
            arguments = Bundle().apply {
                putParcelable("promo", promoInfo)
            }
        }
        // The home fragment is placed in the container only on a fresh start; after recreation the
        // fragment manager restores the screen that was shown, and the field points at the restored
        // home fragment when that is the one shown.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, mBoostShieldFragment)
                .commit()
        } else {
            (supportFragmentManager.findFragmentById(R.id.content) as? BoostShieldFragment)?.let { mBoostShieldFragment = it }
        }
        ErrorReporter.trackEvent(this, "boost_shield")
    }

    override fun onStateChanged(
        next: BoostShieldState,
        code: String?,
    ) {
        when (next) {
            // Launched in lifecycleScope, so the IO work is cancelled if the activity is destroyed
            // before it finishes. In that case no dialog or fragment transaction runs afterwards.
            BoostShieldState.STATE_ADD_SERVICE -> lifecycleScope.launch(Dispatchers.Main) {
                val addResult = async {
                    withContext(Dispatchers.IO) {
                        // there are 2 options at this point:
                        // 1. we have a non-null code: if a token exists, redeem it. otherwise, request a new token and then redeem it.
                        // 2. we have no code: this could be an error, so don't do anything.
                        if (!code.isNullOrEmpty()) {
                            // 1st attempt at retrieving the oauth access token
                            var token = mOAuthStore.findToken("client_credentials")

                            // if we do not have a token then request a new one
                            if (token == null) {
                                try {
                                    Logger2.i("requesting token")
                                    token = mOAuthServices.requestClientCredentialsToken()
                                } catch (e: GenericErrorException) {
                                    Logger2.e(e, "failed to request a token")
                                    return@withContext false
                                }
                            }

                            // this should allow up to 2 attempts to retrieve data from the subscriber manager.
                            for (i in 0..1) {
                                if (token != null) {
                                    try {
                                        // Success means cancelSocOrder returned a non-null value.
                                        // The result of the first call that does not throw ends
                                        // the whole block.
                                        return@withContext mSubscriberManager.cancelSocOrder(token, code) != null
                                    } catch (e: RecoverableAuthException) { // this means the bearer token wasn't valid, so make a new call and re-try
                                        // The rejected token is removed from the store first, so
                                        // the next findToken call cannot hand it back.
                                        mOAuthStore.removeToken(token) // remove the old token
                                        try {
                                            // request a new token then re-try
                                            token = mOAuthServices.requestClientCredentialsToken()
                                        } catch (e2: GenericErrorException) {
                                            Logger2.e(e2, "failed to retrieve a secondary oauth token")
                                            return@withContext false
                                        }
                                    } catch (e: Exception) {
                                        Logger2.e(e, "Exception")
                                        ErrorReporter.reportException("SMF_BoostShieldActivity", e)
                                    }
                                }
                            }
                        }
                        // Reached when the code is null or empty, or when both passes failed.
                        // Either way the caller shows the error dialog.
                        return@withContext false
                    }
                }

                // The second await below does not run the work again. A Deferred keeps its
                // completed value, so both awaits read the same result.
                Logger2.i("add result=%s", addResult.await())

                // hide the current fragment.
                if (::mBoostShieldFragment.isInitialized) {
                    with(mBoostShieldFragment) {
                        // The slide-down animation starts only when the fragment is still attached
                        // to an activity. The view is hidden just after in any case, so a detached
                        // fragment still ends up hidden.
                        activity?.applicationContext?.let { context ->
                            val animationSlideDown = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
                            binding?.root?.startAnimation(animationSlideDown);
                        }
                        binding?.root?.visibility = View.GONE;
                    }
                }

                // if the add was a failure, show an error dialog
                if (!addResult.await()) {
                    ErrorDialogFragment().apply {
                        arguments = Bundle().apply {
                            putInt("message", R.string.boost_shield_add_error)
                        }
                    }.show(supportFragmentManager, ErrorDialogFragment::class.java.name)
                }
                // otherwise, go to the success screen.
                else {
                    Logger2.i("go to success screen")
                    // This re-enters the same handler with a null code. STATE_SUCCESS does not
                    // read the code, so only the fragment swap and the tracking event happen.
                    onStateChanged(BoostShieldState.STATE_SUCCESS);
                }
            }
            BoostShieldState.STATE_DECLINE_SERVICE -> {
                preferences.prefs.edit().putBoolean("boost_notifications", true).apply()
                ErrorReporter.trackEvent(this, "boost_shield_decline");
                finish()
            }
            BoostShieldState.STATE_LEARN_MORE -> {
                // Added to the back stack so that STATE_FINISH from the learn-more screen, which
                // goes through onBackPressed, pops back to the home fragment instead of closing
                // the activity.
                supportFragmentManager.beginTransaction()
                    .addToBackStack(BoostShieldLearnMoreFragment::class.java.name)
                    .replace(R.id.content, BoostShieldLearnMoreFragment())
                    .commit()
                ErrorReporter.trackEvent(this, "boost_shield_learn_more");
            }
            BoostShieldState.STATE_SUCCESS -> {
                // The success screen is not added to the back stack, so back from here leaves the
                // activity rather than returning to the offer screen.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.content,
                        BoostShieldSuccessFragment().apply {
                            arguments = Bundle().apply {
                                putParcelable("promo", promoInfo)
                            }
                        }
                    )
                    .commit()
                ErrorReporter.trackEvent(this, "boost_shield_subscribe")
            }
            else -> Logger2.i(
                "onStateChanged(): invalid state=%s",
                next
            )
        }
    }

    override fun onStateSelected(
        next: BoostShieldState, notify: Boolean
    ) {
        when (next) {
            // The URL is opened with an implicit VIEW intent. If no app can handle it,
            // startActivity throws ActivityNotFoundException, which is not caught here.
            BoostShieldState.STATE_ACCOUNT -> startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://myaccount.example")
            })
            BoostShieldState.STATE_FINISH -> finish()
            BoostShieldState.STATE_NOTIFICATION -> {
                // Store the notification preference.
                preferences.prefs.edit().putBoolean("boost_notifications", notify).apply()
                Logger2.i(
                    "onSuccessFragmentInteraction(): setting hideBoostNotification to %s",
                    notify
                )
                ErrorReporter.trackEventValue(
                    this,
                    "boost_toggle_notification",
                    notify.toString()
                )
            }
            else -> Logger2.i(
                "onSuccessFragmentInteraction(): invalid state=%s",
                next
            )
        }
    }

    override fun onStateSelected(next: BoostShieldState) {
        when (next) {
            BoostShieldState.STATE_FINISH -> onBackPressedDispatcher.onBackPressed()
            else -> Logger2.i(
                "onLearnMoreFragmentInteraction(): invalid state=%s",
                next
            )
        }
    }
}
