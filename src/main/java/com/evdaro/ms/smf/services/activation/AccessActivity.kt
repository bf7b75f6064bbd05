/*
 * Runs a multi-screen activation flow inside one FragmentActivity. It reads the launch extras and
 * looks up a brand to set the resource configuration. It then leads the user through OAuth login,
 * device validation, account and subscriber lookup, a texted six-digit code check, subscriber
 * confirmation, a swap request, an optional soc add and a success screen. Fragments report back
 * through the listener interfaces with an OobeState, and each callback picks the next fragment
 * transaction or coroutine. Background work runs on Dispatchers.IO and returns small integer codes
 * or string resource ids, which Main-thread handlers turn into screens or ErrorDialogFragments.
 * Mutable fields such as oauthToken, subscribers, selectedPosition, codeVerified and errorShown
 * carry state between steps.
 */
package com.evdaro.ms.smf.services.activation

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import accounts.AccountManager
import com.google.firebase.perf.metrics.Trace
import com.evdaro.ms.smf.account.AccountInfo
import com.evdaro.ms.smf.exceptions.ClientException
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.MissingParameterException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.exceptions.UnrecoverableAuthException
import com.evdaro.ms.smf.internal.util.Carrier
import com.evdaro.ms.smf.services.NativeHelper
import com.evdaro.ms.smf.services.SmfPreferences
import com.evdaro.ms.smf.services.SmfServiceInitializer
import com.evdaro.ms.smf.services.activation.gsg.GsgActivity
import com.evdaro.ms.smf.subscriber.SocInfo
import com.evdaro.ms.smf.subscriber.SubscriberInfo
import com.evdaro.ms.smf.subscriber.SubscriberManagerImpl
import com.valsaro.ms.smf.carrierhub.R
import reporting.ErrorReporter.Companion.logError
import reporting.ErrorReporter.Companion.logEvent
import databinding.ActivityMainBinding
import device.DeviceManager
import device.UiccManager
import oauth.OAuthServices
import oauthstore.OAuthStore
import oauth.OAuthToken
import telecom.TelecomManager
import telecom.TelecomManagerImpl
import timber.log.Timber

import java.security.SecureRandom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements every fragment's listener interface itself, so fragments hand their navigation
 * requests to this activity, which owns the back stack, the running jobs and all flow state.
 */
class AccessActivity : FragmentActivity(),
    WelcomeFragment.OnWelcomeListener,
    ActivateFragment.FragmentInteractionListener,
    LearnMoreFragment.LearnMoreListener,
    NewLineFragment.NewLineListener,
    SubscriberChooserFragment.OnSubscriberChosenListener,
    ConfirmationFragment.ConfirmationListener,
    PromotionFragment.PromotionListener,
    PromotionUpgradeFragment.PromotionListener,
    SuccessFragment.OnSuccessListener,
    SendCodeFragment.SendCodeListener,
    VerifyCodeFragment.OnVerifyCodeListener {
    /**
     * Inflated in onCreate before setContentView; being lateinit, any access before that throws.
     */
    internal lateinit var binding: ActivityMainBinding

    /**
     * Created once in onCreate and reused. validateDevice2 pushes it onto the back stack, and
     * showSendCodeFragment pops it again.
     */
    lateinit var loadingFragment: LoadingFragment
    /**
     * Assigned by confirmSubscriber2; the swap-failure branch checks isInitialized before touching
     * it, since a swap can fail before any confirmation was built in this instance.
     */
    lateinit var confirmationFragment: ConfirmationFragment

    /**
     * Read by showAddResult without an initialization check, so it must be assigned before a
     * promotion add for type 1 completes; the same holds for promotionUpgradeFragment with type 2.
     */
    lateinit var promotionFragment: PromotionFragment
    lateinit var promotionUpgradeFragment: PromotionUpgradeFragment
    /**
     * Replaced with a fresh instance each time showSendCodeFragment runs.
     */
    lateinit var sendCodeFragment: SendCodeFragment
    /**
     * Assigned only after a code message was sent in sendTwoFactorCode2; showSubscriberFragment2
     * checks isInitialized before setting its animation.
     */
    lateinit var verifyCodeFragment: VerifyCodeFragment

    /**
     * Handles to running coroutines. onBackPressed cancels each one that is still active and nulls
     * it, and several coroutine bodies null their own handle once they finish.
     */
    var validateDeviceTask: Job? = null
    var submitSwapTask: Job? = null
    var loadingInformationTask: Job? = null
    var promotionTask: Job? = null
    var promotionUpgradeTask: Job? = null
    var sendTwoFactorCodeTask: Job? = null

    /**
     * Authorization code from the login activity's result. deviceResult2 clears it before
     * exchanging it, so a failed exchange is not repeated with the same code.
     */
    var otaCode: String? = null
    /**
     * Null means no usable login; startLogin opens the login screen in that case, and the refresh
     * paths in fetchAccountSubscribers replace it or set it back to null.
     */
    var oauthToken: OAuthToken? = null
    /**
     * Both filled by fetchDeviceInformation and then passed to the confirmation screen and to
     * swapSubscriber.
     */
    var currentIccid: String? = null
    var currentImei: String? = null
    /**
     * addPromotionResult2 uses pendingSoc when set and falls back to selectedSoc.
     */
    var selectedSoc: SocInfo? = null
    var pendingSoc: SocInfo? = null
    /**
     * Taken from the launch extra and read by the lazy managers below at their first access, so it
     * must be set before any of them is touched; onCreate sets it before launching any work.
     */
    var subscriptionId: Int? = null

    /**
     * Set by deviceResult2 when validation returns 0; afterwards validateDevice2 skips validation
     * and goes straight to loading account information.
     */
    var deviceValidated: Boolean = false
    /**
     * Gate for the subscriber list: showSubscriberFragment2 sends the user to the code screen
     * until a correct code within the time limit has set this.
     */
    var codeVerified: Boolean = false
    /**
     * Once true, onSuccessStateRequested does nothing for non-hfa, non-settings reasons, so the
     * provisioning broadcast is sent at most once.
     */
    var provisioningSent: Boolean = false
    /**
     * Cleared at the start of validateDevice2 and set on each error path; the exit paths use it to
     * report status 2 instead of 1.
     */
    var errorShown: Boolean = false
    /**
     * Defaults to "hfa" when the extra is missing or empty; it selects the first screen (Welcome
     * for "hfa", Activate otherwise), where error paths return and how back and finish behave.
     */
    var activationReason: String? = null
    /**
     * Set from device validation: otaPending when the SIM has a SIM OTA pending (9), otaRequested
     * when one was requested for the device (13). Either narrows the subscribers to this SIM or
     * device.
     */
    var otaPending: Boolean = false
    /**
     * requestOtaTask2 also stores requestOta()'s result here, and releaseOtaTask2 releases only
     * while it is true and then clears it, so each successful request is released at most once.
     */
    var otaRequested: Boolean = false

    /**
     * Set from brandResult in onCreate. It is reapplied to the resources in onActivityResult, is
     * added to the swap trace, and can be passed to login.
     */
    var brand: String? = null
    /**
     * Reset to 0 whenever a new code is sent. Each wrong or expired entry adds one, and from 5 on,
     * entries are rejected without comparison until another code is sent.
     */
    var retryCount: Int = 0
    /**
     * Optional extra text for error dialogs; it is added as "friendly" and "message_details" only
     * when non-empty.
     */
    var friendlyMessage: String? = null
    var messageDetails: String? = null

    /**
     * Built on first use, which is the first token removal.
     */
    internal val oauthStore: OAuthStore by lazy { OAuthStore.create(this) }
    /**
     * Client id and secret are read from NativeHelper by index. If the native library cannot be
     * linked, the UnsatisfiedLinkError is logged and reported, and an OAuthServices with empty
     * credentials is built instead, so the lazy value is still produced.
     */
    internal val oauthServices: OAuthServices by lazy {
        try {
            OAuthServices(this)
                .apply {
                    setClientId(NativeHelper.getString(this@AccessActivity, 6))
                    setClientSecret(NativeHelper.getString(this@AccessActivity, 2))
                }
        } catch (e: UnsatisfiedLinkError) {
            Timber.wtf("unable to read client id or secret")
            logError("SMF_AccessActivity", "unable to read client id or secret")
            OAuthServices(this).apply {
                setClientId("")
                setClientSecret("")
            }
        }
    }
    private val accountManager: AccountManager by lazy { AccountManager.create(this) }
    /**
     * Each manager here reads subscriptionId at its first access, not at construction of the
     * activity; changing subscriptionId afterwards has no effect on an already created manager.
     */
    internal val deviceManager: DeviceManager by lazy { DeviceManager.create(this, subscriptionId) }
    private val carrierManager: Carrier by lazy { Carrier.getInstance(this, subscriptionId) }
    internal val telecomManager: TelecomManager by lazy { TelecomManagerImpl.getInstance(this, subscriptionId) }
    internal val subscriberManager: SubscriberManagerImpl by lazy { SubscriberManagerImpl.create(this, subscriptionId) }
    internal val uiccManager: UiccManager by lazy { UiccManager.create(this, subscriptionId) }

    /**
     * Filled by fetchAccountSubscribers, which clears both first. Fragments receive them as
     * parcelable lists, and subscribers is indexed by the positions fragments send back.
     */
    val accounts: ArrayList<AccountInfo> = ArrayList()
    val subscribers: ArrayList<SubscriberInfo> = ArrayList()
    /**
     * Searched only by findSoc; null or an empty list never matches.
     */
    var socs: List<SocInfo>? = ArrayList()

    /**
     * -1 means no subscriber chosen; getSelectedSubscriber2 returns null for any negative or
     * out-of-range value.
     */
    var selectedPosition: Int = -1
    /**
     * Started when a swap is submitted and stopped in updateSwapResult2 just before the done
     * screen.
     */
    internal val swapTrace: Trace by lazy(SwapTraceInitializer)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Service setup runs before the layout is inflated or any coroutine starts.
        SmfServiceInitializer.initialize()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val intent = intent
        if (intent != null) {
            val reason = intent.getStringExtra("smf_activiation_reason")
            activationReason = reason
            // An absent or empty reason falls back to "hfa", which also selects the Welcome screen
            // below.
            if (reason.isNullOrEmpty()) {
                activationReason = "hfa"
            }
            if ("hfa" == activationReason || "settings" == activationReason) {
                // For these reasons the activity must have been started for a result;
                // callingPackage is null when it was started with plain startActivity, and the
                // activity then ends at once with 102.
                if (callingPackage.isNullOrEmpty()) {
                    Timber.w("Not called with startActivityForResult")
                    // finishWithResult will not set a result again here, because hasCallingPackage
                    // is false for the same empty callingPackage, so this setResult is the one
                    // returned.
                    setResult(102)
                    finishWithResult(102, null)
                    return
                }
            }
            // -1 is the "absent" marker, so subscriptionId stays null when the extra is missing.
            val subId = intent.getIntExtra("smf_subscription_id", -1)
            if (subId != -1) {
                subscriptionId = subId
            }
        }

        // The OTA request starts on IO right away and runs in parallel with the brand lookup
        // below.
        lifecycleScope.launch(Dispatchers.IO) {
            requestOtaTask(this@AccessActivity)
        }
        // Created here so later steps can reuse the same instance.
        loadingFragment = LoadingFragment()
        // Waits for the brand before showing the first screen, so the mcc/mnc configuration is
        // already applied when the first fragment loads its resources.
        lifecycleScope.launch(Dispatchers.Main) {
            val brandResult = async { brandResult() }
            val result = brandResult.await()
            Timber.i("getBrandResult=%s", result)
            brand = result
            setResourceConfiguration2(result)
            binding.progressBar.visibility = View.GONE
            logEvent(this@AccessActivity, "oobe_start", activationReason)
            // The lookup can return after the user left or the activity finished; no transaction
            // is started then. commitAllowingStateLoss also tolerates a commit after state was
            // saved.
            if (!isFinishing && !isDestroyed) {
                if ("hfa" == activationReason) {
                    supportFragmentManager.beginTransaction().apply {
                        replace(R.id.content, WelcomeFragment())
                        // The back-stack names added here are what the error paths later pop back
                        // to with popBackStack(name, 0), which keeps this first screen.
                        addToBackStack(WelcomeFragment::class.java.name)
                    }.commitAllowingStateLoss()
                } else {
                    supportFragmentManager.beginTransaction().apply {
                        setCustomAnimations(
                            R.animator.slide_in_left,
                            R.animator.slide_out_left,
                            R.animator.slide_in_right,
                            R.animator.slide_out_right
                        )
                        replace(R.id.content, ActivateFragment())
                        addToBackStack(ActivateFragment::class.java.name)
                    }.commitAllowingStateLoss()
                }
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        }
    }

    /**
     * Handles the login activity's result; requestCode 100 is the one passed to
     * oauthServices.login in startLogin.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.i("onActivityResult(): Came back with requestCode=%s, result=%s", requestCode, resultCode)
        // Reapplies the brand's mcc/mnc before any dialog or fragment on the return path loads
        // resources.
        setResourceConfiguration2(brand)
        if (requestCode == 100) {
            Timber.i("onActivityResult(): Got result code=%s", resultCode)
            when (resultCode) {
                // validateDevice2 runs even when the extras are missing. With no code and no
                // token, deviceResult2 returns 1, which sends the user back into login after the
                // connectivity error.
                100 -> {
                    val extras = data?.extras
                    if (extras == null) {
                        showConnectivityError()
                    } else {
                        otaCode = extras.getString("smf_oauth_code")
                        Timber.i("onActivityResult(): Received code")
                    }
                    validateDevice2()
                }
                // 102 is shown as a missing-parameter error; other codes besides 100, 102 and 104
                // are treated as the user not signing in and only logged.
                102 -> {
                    ErrorDialogFragment().apply {
                        arguments = Bundle().apply {
                            putInt("message", R.string.missing_parameter_issue)
                        }
                    }.show(supportFragmentManager, ErrorDialogFragment::class.java.name)
                }
                104 -> {
                    showConnectivityError()
                }
                else -> {
                    Timber.i("onActivityResult(): User did not sign-in")
                }
            }
        }
    }

    /**
     * Handles three requests from its fragment: start login, push NewLineFragment with slide
     * animations, or show LearnMoreFragment; any other state is only logged.
     */
    override fun onOobeStateSelected2(next: OobeState) {
        when (next) {
            OobeState.STATE_LOGIN -> {
                startLogin()
            }

            OobeState.STATE_NEW_LINE -> {
                supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                        R.animator.slide_in_left,
                        R.animator.slide_out_left,
                        R.animator.slide_in_right,
                        R.animator.slide_out_right
                    )
                    replace(R.id.content, NewLineFragment())
                    addToBackStack(NewLineFragment::class.java.name)
                }.commit()
                logEvent(this, "new_line")
            }

            OobeState.STATE_LEARN_MORE -> {
                showLearnMoreFragment()
            }

            else -> Timber.i("onActivateFragmentInteraction(): invalid state=%s", next)
        }
    }

    /**
     * Only STATE_BACK acts, and it goes through this activity's onBackPressed, so running jobs are
     * cancelled and first-screen exits are handled there.
     */
    override fun onBack(next: OobeState) {
        when (next) {
            OobeState.STATE_BACK -> {
                onBackPressed()
            }
            else -> {
                Timber.i("onLearnMoreFragmentInteraction(): invalid state=%s", next)
            }
        }
    }

    override fun navigate2(next: OobeState) {
        when (next) {
            OobeState.STATE_BACK -> {
                onBackPressed()
            }
            OobeState.STATE_NEW_LINE_INFO -> {
                // The activation page opens only when the active network reports connected;
                // otherwise the connectivity error dialog is shown instead.
                if ((getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo?.isConnected == true) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.activate_url))
                        )
                    )
                    logEvent(
                        this,
                        "launch_web",
                        getString(R.string.activate_url)
                    )
                } else {
                    showConnectivityError()
                }
            }
            // Opens GsgActivity as a separate activity, leaving this back stack untouched.
            OobeState.STATE_GSG -> {
                startActivity(Intent(this, GsgActivity::class.java))
                logEvent(this, "learn_more")
            }
            else -> {
                Timber.i("onNewLineFragmentInteraction(): invalid state=%s", next)
            }
        }
    }

    /**
     * The position comes from the chooser list; confirmSubscriber2 checks its range itself.
     */
    override fun onChooserStateRequested(next: OobeState, position: Int) {
        when (next) {
            OobeState.STATE_CONFIRM -> {
                confirmSubscriber2(position)
            }
            OobeState.STATE_FINISH -> {
                // Leaving from the chooser reports status 1 whether or not an error was shown
                // earlier.
                finishWithResult(100, Intent().putExtra("smf_process_status", 1))
            }
            else -> {
                Timber.i("onSubscriberChooserFragmentInteraction(): invalid state=%s", next)
            }
        }
    }

    /**
     * STATE_SEND_CODE pops back to SendCodeFragment without removing it (flag 0), so the user can
     * request a new code.
     */
    override fun onVerifyStateRequested(next: OobeState, code: String?) {
        when (next) {
            OobeState.STATE_FINISH -> {
                finishWithResult(100, Intent().putExtra("smf_process_status", 1))
            }
            OobeState.STATE_SEND_CODE -> {
                supportFragmentManager.popBackStack(SendCodeFragment::class.java.name, 0)
            }
            OobeState.STATE_VERIFY_CODE -> {
                var showSubscribers = true

                Timber.i("retry count=%s", retryCount)
                // Example: with a code stored at time T, an entry at T+600000 ms is still checked,
                // but one at T+600001 counts as a failure. After the fifth failure, every later
                // entry shows invalid_code until a new code is sent.
                if (retryCount < 5) {
                    val currentTime = System.currentTimeMillis()
                    val pref = SmfPreferences.getInstance(this)
                    // the code stays valid for ten minutes after it was sent
                    val timestamp = pref.getTimestamp() + 600000
                    Timber.i("verifyTwoFactorCode(): current time=%s, adjusted time=%s", currentTime, timestamp)
                    if (currentTime <= timestamp) {
                        Timber.i("verifyTwoFactorCode(): comparing entered code with stored code")
                        // The comparison is on the exact strings, so the leading zeros of a code
                        // such as "004217" must be typed.
                        if (code.equals(pref.getCode())) {
                            logEvent(this@AccessActivity, "verify_code_event")

                            codeVerified = true
                        } else {
                            codeVerified = false
                            showSubscribers = false
                            retryCount++
                        }
                    } else {
                        codeVerified = false
                        showSubscribers = false
                        retryCount++
                    }
                } else {
                    codeVerified = false
                    showSubscribers = false
                }

                // On success codeVerified is already true, so showSubscriberFragment2 passes its
                // gate and moves on to the list or the confirmation.
                if (showSubscribers) {
                    showSubscriberFragment2()
                } else {
                    showErrorDialog2(R.string.invalid_code)
                }
            }
            else -> {
                Timber.i("onSendCodeFragmentInteraction(): invalid state=%s", next)
            }
        }
    }

    override fun onNavigate(next: OobeState, position: Int) {
        when (next) {
            OobeState.STATE_SEND_CODE -> {
                // make sure values are correct
                if (position >= 0 && position < subscribers.size) {
                    Timber.i("sendTwoFactorCode(): Choosing position=%s", position)
                    // Six digits, zero-padded: for example nextInt returning 4217 gives "004217".
                    // The bound 1000000 keeps every value within six digits.
                    val code = String.format("%06d", SecureRandom().nextInt(1000000))
                    Timber.i("sendTwoFactorCode(): code generated")
                    val pref = SmfPreferences.getInstance(this)
                    // Stores the code and the time it was sent; the verify step compares against
                    // both, and a new code replaces the old one and restarts the ten-minute
                    // window.
                    pref.setCode(code)
                    val currentTime = System.currentTimeMillis()
                    pref.setTimestamp(currentTime)
                    retryCount = 0

                    var message = getString(R.string.message_body)
                    // message_body must contain a format specifier for the code, or the code is
                    // not put into the text.
                    message = String.format(message, code)
                    Timber.i("sendTwoFactorCode(): sending message")
                    sendTwoFactorCodeTask = lifecycleScope.launch(Dispatchers.Main) {
                        sendTwoFactorCode(position, message)
                        // The handle is cleared after sendTwoFactorCode returns, so onBackPressed
                        // only cancels a send that is still running.
                        sendTwoFactorCodeTask = null
                    }
                } else {
                    // An invalid position returns to the Welcome screen (kept by flag 0), marks
                    // the error for the exit status and shows swap_failed.
                    supportFragmentManager.popBackStack(WelcomeFragment::class.java.name, 0)
                    errorShown = true
                    showErrorDialog2(R.string.swap_failed)
                }
            }

            OobeState.STATE_FINISH -> {
                finishWithResult(100, Intent().putExtra("smf_process_status", 1))
            }
            else -> {
                Timber.i("onSendCodeFragmentInteraction(): invalid state=%s", next)
            }
        }
    }

    override fun onSuccessStateRequested(next: OobeState) {
        when (next) {
            OobeState.STATE_FINISH -> {
                // hfa and settings callers just get status 0. For any other reason, provisioning
                // must first be triggered.
                if ("hfa" == activationReason || "settings" == activationReason) {
                    finishSuccess()
                } else {
                    if (!provisioningSent) {
                        val intent = Intent("com.evdaro.ms.smf.services.action.PROVISIONING_EVENT")
                        val hfaMode = telecomManager.isHfaMode()
                        val hfaRunning = telecomManager.isHfaRunning()
                        // MATCH_SYSTEM_ONLY limits the query to receivers in system apps, so the
                        // broadcast is sent only when such a receiver exists.
                        val resolvedList = packageManager?.queryBroadcastReceivers(
                            intent,
                            PackageManager.MATCH_SYSTEM_ONLY
                        )
                        // if there is someone listening then send the broadcast
                        if (resolvedList?.isNotEmpty() == true) {
                            Timber.i("onClick(): Sending out broadcast of provisioning event")
                            sendBroadcast(intent)
                            provisioningSent = true
                            finishSuccess()
                        } else {
                            // With no receiver, finishing counts as success only while the device
                            // is in HFA mode and HFA is running. Otherwise the reboot dialog is
                            // shown and provisioningSent stays false, so a later request can try
                            // again.
                            if (hfaMode && hfaRunning) {
                                Timber.i("onClick(): Starting HFA")
                                provisioningSent = true
                                finishSuccess()
                            } else {
                                // show dialog
                                Timber.i("onClick(): Displaying reboot dialog")
                                RebootDialogFragment().show(supportFragmentManager, "RebootDialog")
                            }
                        }
                    }
                }
            }
            else -> {
                Timber.i("onSuccessFragmentInteraction(): invalid state=%s", next)
            }
        }
    }

    override fun onOobeState(next: OobeState) {
        when (next) {
            OobeState.STATE_LEARN_MORE -> {
                showLearnMoreFragment()
            }
            OobeState.STATE_DONE -> {
                showDoneFragment()
            }

            // Adds the soc in the background and reports the result with type 2, which updates
            // promotionUpgradeFragment.
            OobeState.STATE_PROMOTION_ADD_SOC -> {
                promotionUpgradeTask = lifecycleScope.launch(Dispatchers.Main) {
                    val addPromotionResult = async { addPromotionResult() }
                    showAddResult(addPromotionResult.await(), 2)
                }
            }

            else -> {
                Timber.i("onPromotionUpgradeFragmentInteraction(): invalid state=%s", next)
            }
        }
    }

    override fun onOobeStateSelected(next: OobeState?) {
        when (next) {
            OobeState.STATE_COMPLETED -> {
                finishWithResult(100, Intent().putExtra("smf_process_status", 1))
            }
            OobeState.STATE_SWAP -> {
                // The brand attribute is added only when the lookup produced one; the trace is
                // started before the swap coroutine and stopped in updateSwapResult2.
                if (brand != null) {
                    swapTrace.putAttribute("brand", brand!!)
                }
                swapTrace.start()
                submitSwapTask = lifecycleScope.launch(Dispatchers.Main) {
                    val swapResult = async { swapResult() }
                    val status = swapResult.await()
                    // The swap status is logged before it is acted on, and the handle is cleared
                    // so back no longer cancels a finished swap.
                    logEvent(this@AccessActivity, "swap", status.toString())
                    submitSwapTask = null

                    when (status) {
                        // Status 0 goes to updateSwapResult in a new job stored as promotionTask;
                        // status 1 repeats login, and status 2 returns to the first screen with an
                        // error. Any other value does nothing.
                        0 -> {
                            promotionTask = lifecycleScope.launch(Dispatchers.Main) { updateSwapResult() }
                        }

                        1 -> {
                            // access token has expired, restart the authentication process
                            startLogin()
                        }

                        2 -> {
                            // Gives the confirmation screen a slide-right exit before the pop
                            // removes it.
                            if (::confirmationFragment.isInitialized) {
                                confirmationFragment.animResId = R.animator.slide_out_right
                            }

                            // The pop is skipped when the activity is finishing or destroyed, but
                            // errorShown is still set and the dialog is still shown.
                            if (!isFinishing && !isDestroyed) {
                                if ("hfa" == activationReason) {
                                    supportFragmentManager.popBackStack(WelcomeFragment::class.java.name, 0)
                                } else {
                                    supportFragmentManager.popBackStack(ActivateFragment::class.java.name, 0)
                                }
                            }
                            errorShown = true
                            ErrorDialogFragment().apply {
                                arguments = Bundle().apply {
                                    putInt("title", R.string.activation_error)
                                    putInt("message", R.string.swap_failed)
                                    if (!friendlyMessage.isNullOrEmpty()) {
                                        putString("friendly", friendlyMessage)
                                    }
                                    if (!messageDetails.isNullOrEmpty()) {
                                        putString("message_details", messageDetails)
                                    }
                                }
                            }.show(
                                supportFragmentManager,
                                ErrorDialogFragment::class.java.name
                            )
                        }
                    }
                }
            }
            else -> {
                Timber.i("onConfirmationFragmentInteraction(): invalid state=%s", next)
            }
        }
    }

    override fun onWelcomeStateRequested(next: OobeState) {
        when (next) {
            OobeState.STATE_ACTIVATE -> {
                supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                        R.animator.slide_in_left,
                        R.animator.slide_out_left,
                        R.animator.slide_in_right,
                        R.animator.slide_out_right
                    )
                    replace(R.id.content, ActivateFragment())
                    addToBackStack(ActivateFragment::class.java.name)
                }.commit()
            }
            OobeState.STATE_COMPLETED -> {
                finishWithResult(
                    100,
                    if (errorShown) {
                        // Status 2 tells the caller that an error was shown during this run;
                        // otherwise 1.
                        Intent().putExtra("smf_process_status", 2)
                    } else {
                        Intent().putExtra("smf_process_status", 1)
                    }
                )
            }
            else -> {
                Timber.i("onWelcomeFragmentInteraction(): invalid state=%s", next)
            }
        }
    }

    override fun navigate(next: OobeState) {
        when (next) {
            OobeState.STATE_LEARN_MORE -> {
                showLearnMoreFragment()
            }
            OobeState.STATE_DONE -> {
                showDoneFragment()
            }
            OobeState.STATE_PROMOTION_ADD_SOC -> {
                // Same as the upgrade path above but with type 1, so the result is shown on
                // promotionFragment.
                promotionUpgradeTask = lifecycleScope.launch(Dispatchers.Main) {
                    val addPromotionResult = async { addPromotionResult() }
                    showAddResult(addPromotionResult.await(), 1)
                }
            }
            else -> Timber.i("onPromotionFragmentInteraction(): invalid state=%s", next)
        }
    }

    /**
     * Changes the live resource configuration so that resources with mcc/mnc qualifiers resolve
     * for the brand. "BST" gets 311/870; any other value, null included, gets 310/120.
     */
    private fun setResourceConfiguration2(brand: String?) {
        val mnc: Int
        val mcc: Int

        when (brand) {
            "BST" -> {
                mnc = 870
                mcc = 311
            }
            else -> {
                mnc = 120
                mcc = 310
            }
        }

        val resources: Resources = this.resources
        val configuration: Configuration = resources.configuration
        configuration.mcc = mcc
        configuration.mnc = mnc
        // Only this activity's Resources are updated, and the change lasts until the configuration
        // is replaced, which is why onActivityResult applies it again.
        resources.updateConfiguration(configuration, resources.displayMetrics)
        Timber.i("setResourceConfiguration() brand=%s", brand)
    }

    /**
     * Example: with selectedPosition 2 and two subscribers, the index is out of range, so the
     * result is null after a log line, not an exception.
     */
    internal fun getSelectedSubscriber2(): SubscriberInfo? {
        Timber.i("getSelectedSubscriber(): position %s", selectedPosition)
        if (selectedPosition < 0) {
            return null
        }

        return if (selectedPosition < subscribers.size) {
            subscribers[selectedPosition]
        } else {
            Timber.i("getSelectedSubscriber(): position is larger then length of subscribers %s, length %s", selectedPosition, subscribers.size)
            null
        }
    }

    /**
     * Three routes: no token opens login; a token with cached subscribers goes to the subscriber
     * step (which still requires a verified code); a token with no subscribers restarts device
     * validation.
     */
    private fun startLogin() {
        if (oauthToken == null) {
            val defaultBrand = getString(R.string.default_brand)
            Timber.i("default brand %s", defaultBrand)
            Timber.i("brand from sever %s", brand)
            // A non-empty default_brand resource always wins over the brand from the lookup. Only
            // when it is empty is the looked-up brand used, and with neither, login gets no brand
            // and no subscription id.
            if (defaultBrand.isEmpty()) {
                if (!brand.isNullOrEmpty()) {
                    oauthServices.login(this, brand, 100, null, subscriptionId)
                } else {
                    oauthServices.login(this, null, 100, null, null)
                }
            } else {
                oauthServices.login(this, defaultBrand, 100, null, subscriptionId)
            }

            // Logs the resource brand, which is empty when the looked-up brand was used.
            logEvent(this, "login", defaultBrand)
        } else if (subscribers.size > 0) {
            showSubscriberFragment2()
        } else {
            validateDevice2()
        }
    }

    fun finishSuccess() {
        // Status 0 is the success value; other exits report 1 or 2.
        finishWithResult(100, Intent().putExtra("smf_process_status", 0))
    }

    /**
     * Shows the success screen for the selected subscriber, which can be null if no valid position
     * was chosen.
     */
    internal fun showDoneFragment() {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.animator.slide_in_left,
                R.animator.slide_out_left,
                R.animator.slide_in_right,
                R.animator.slide_out_right
            )
            replace(R.id.content, SuccessFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("selectedSubscriber", getSelectedSubscriber2())
                }
            }
            )
            addToBackStack(SuccessFragment::class.java.name)
        }.commit()
        logEvent(this, "done_event")

        // complete() is launched after the transaction is queued, in the activity's
        // lifecycleScope.
        lifecycleScope.launch {
            complete()
        }
    }

    private fun showSendCodeFragment() {
        // The exit animation is set before the inclusive pop, so the loading screen slides out as
        // it is removed.
        loadingFragment.animResId = R.animator.slide_out_left
        supportFragmentManager.popBackStack(
            LoadingFragment::class.java.name,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )

        val sendCodeFragment = SendCodeFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("subscribers", subscribers)
                putParcelableArrayList("accounts", accounts)
            }
        }

        this.sendCodeFragment = sendCodeFragment

        supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.animator.slide_in_left,
                    R.animator.slide_out_left,
                    R.animator.slide_in_right,
                    R.animator.slide_out_right
                )
                // Uses the field just assigned, so later code sees the fragment that is on screen.
                replace(R.id.content, this@AccessActivity.sendCodeFragment)
                addToBackStack(SendCodeFragment::class.java.name)
            }.commit()
    }

    /**
     * Without a verified code, this always goes to the code screen instead; that keeps the list
     * behind the code check no matter which path called it.
     */
    private fun showSubscriberFragment2() {
        // only show the subscriber list once the code has been verified
        if (!codeVerified) {
            showSendCodeFragment()
            return
        }
        val forLine = subscribers.size
        logEvent(this, "choose_line", forLine.toString())
        Timber.i("showSubscriberFragment(): num_subs=%s", forLine)

        // set exit animation of VerifyCodeFragment
        if (::verifyCodeFragment.isInitialized) {
            // The animation is set first because popping SendCodeFragment inclusive also removes
            // the VerifyCodeFragment entry above it.
            verifyCodeFragment.enterAnimatorRes = R.animator.slide_out_left
        }
        // remove SendCodeFragment from the back stack
        supportFragmentManager.popBackStack(
            SendCodeFragment::class.java.name,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )

        // Exactly one subscriber skips the chooser and confirms position 0 directly. Zero or
        // several subscribers, for example three, show the chooser with the full list.
        if (forLine == 1) {
            Timber.i("showSubscriberFragment(): only 1 sub to switch to")
            confirmSubscriber2(0)
        } else {
            supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.animator.slide_in_left,
                    R.animator.slide_out_left,
                    R.animator.slide_in_right,
                    R.animator.slide_out_right
                )
                replace(
                    R.id.content,
                    SubscriberChooserFragment().apply {
                        arguments = Bundle().apply {
                            putParcelableArrayList("subscribers", subscribers)
                            putParcelableArrayList("accounts", accounts)
                        }
                    }
                )
                addToBackStack(SubscriberChooserFragment::class.java.name)
            }.commit()
        }
    }

    /**
     * Shows a dialog with only a message; no title or extra details are added.
     */
    private fun showErrorDialog2(message: Int) {
        ErrorDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("message", message)
            }
        }.show(supportFragmentManager, ErrorDialogFragment::class.java.name)
    }

    private fun confirmSubscriber2(position: Int) {
        // An out-of-range position returns to the Welcome screen and is recorded through
        // errorShown for the exit status.
        if (position < 0 || position >= subscribers.size) {
            // position is out of range: return to the first fragment and show the generic error
            supportFragmentManager.popBackStack(WelcomeFragment::class.java.name, 0)
            errorShown = true
            showErrorDialog2(R.string.swap_failed)
            return
        }
        Timber.i("confirmSubscriber(): Choosing position=%s", position)
        // Stored before the screen changes, so the later swap and done steps use this same
        // subscriber through getSelectedSubscriber2.
        selectedPosition = position
        val subscriber = subscribers[position]
        // pass the current imei and iccid on to the confirmation
        val imei = currentImei
        val iccid = currentIccid
        val confirmationFragment = ConfirmationFragment().apply {
            arguments = Bundle().apply {
                putParcelable("selectedSubscriber", subscriber)
                putString("currentImei", imei)
                putString("currentIccid", iccid)
            }
        }
        this.confirmationFragment = confirmationFragment
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.animator.slide_in_left,
                R.animator.slide_out_left,
                R.animator.slide_in_right,
                R.animator.slide_out_right
            )
            replace(R.id.content, this@AccessActivity.confirmationFragment)
            addToBackStack(ConfirmationFragment::class.java.name)
        }.commit()
        logEvent(this, "confirm_event")
    }

    /**
     * True only for the two reasons that require a caller, and only when that caller is known;
     * other reasons never get a result set.
     */
    internal fun hasCallingPackage(): Boolean {
        if (("hfa" == activationReason) || ("settings" == activationReason)) {
            return !callingPackage.isNullOrEmpty()
        }
        return false
    }

    /**
     * The exit point for the activity. It logs oobe_end with the status, sets the result only when
     * hasCallingPackage is true, starts the OTA release and finishes.
     */
    private fun finishWithResult(resultCode: Int, data: Intent?) {
        data?.let {
            if (data.extras != null) {
                val extras = data.extras
                // Bundle.getInt returns 0 for a missing key, so an intent with other extras but no
                // status logs "0".
                logEvent(this, "oobe_end", extras?.getInt("smf_process_status").toString())
            }
        }
        if (hasCallingPackage()) {
            data?.let {
                setResult(resultCode, data)
            } ?: setResult(resultCode)
        }

        // clean things up before finishing
        lifecycleScope.launch(Dispatchers.IO) {
            releaseOtaTask(this@AccessActivity)
        }
        finish()
    }

    private fun showLearnMoreFragment() {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.animator.slide_in_left,
                R.animator.slide_out_left,
                R.animator.slide_in_right,
                R.animator.slide_out_right
            )
            replace(R.id.content, LearnMoreFragment())
            // commitAllowingStateLoss lets this run even after state was saved; logEvent records
            // it as promotion_learn_more from every caller.
            this.addToBackStack(LearnMoreFragment::class.java.name)
        }.commitAllowingStateLoss()
        logEvent(this, "promotion_learn_more")
    }

    private fun showConnectivityError() {
        ErrorDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("message", R.string.connectivity_issue)
            }
        }.show(supportFragmentManager, ErrorDialogFragment::class.java.name)
    }

    /**
     * True only when the default network is not the OTA one and the active network is connected.
     * Callers pass the negation to the services, so for example a connected OTA default network
     * makes them get true.
     */
    internal fun isOtaNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val activeNetworkInfo = connectivityManager.activeNetworkInfo ?: return false
        Timber.i("isDefaultNetworkOta() %s", uiccManager.isDefaultNetworkOta())
        Timber.i("activeNetworkInfo.isConnected() %s", activeNetworkInfo.isConnected)
        return !uiccManager.isDefaultNetworkOta() && activeNetworkInfo.isConnected
    }

    @Throws(
        ClientException::class,
        GenericErrorException::class,
        MissingParameterException::class,
        UnrecoverableAuthException::class
    )
    /**
     * Collects the accounts for the token and, when there is exactly one, that account's
     * subscribers. A RecoverableAuthException leads to one token refresh and a retry. Returns
     * false when the token cannot be renewed, after the token is removed from the store and
     * cleared.
     */
    internal fun fetchAccountSubscribers(): Boolean {
        // Both lists are cleared, so a repeated call starts from empty.
        accounts.clear()
        subscribers.clear()
        // each lookup is retried once after refreshing the OAuth token
        var attempt = 0
        while (attempt < 2) {
            try {
                // With a null token nothing is fetched and the list stays empty, and the loop ends
                // normally.
                val accountList = oauthToken?.let { accountManager.getAccounts(it, !isOtaNetworkAvailable()) }
                if (!accountList.isNullOrEmpty()) {
                    accounts.addAll(accountList)
                }
                break
            } catch (e: RecoverableAuthException) {
                Timber.e(e, "Failed to get associated subscribers")
                try {
                    val token = oauthToken
                    if (token != null) {
                        var refreshed: OAuthToken?
                        if (token.hasRefreshToken()) {
                            refreshed = oauthServices.refreshToken(token, !isOtaNetworkAvailable())
                            if (refreshed == null) {
                                oauthStore.removeToken(token)
                            }
                        } else {
                            oauthStore.removeToken(token)
                            refreshed = null
                        }
                        oauthToken = refreshed
                    }
                    if (oauthToken == null) {
                        return false
                    }
                    // The retry runs with the refreshed token now in oauthToken.
                    attempt++
                } catch (e2: GenericErrorException) {
                    Timber.e(e, "fetchAccountSubscribers(): Failed to obtain OAuth token")
                    oauthToken?.let { oauthStore.removeToken(it) }
                    oauthToken = null
                    return false
                }
            }
        }
        // Subscribers are fetched only for exactly one account; with zero or several accounts they
        // stay empty and the method still returns true.
        if (accounts.size == 1) {
            var subscriberAttempt = 0
            while (true) {
                // After two failed subscriber attempts, each followed by a refresh, the lookup
                // gives up with false.
                if (subscriberAttempt >= 2) {
                    return false
                }
                try {
                    val accountId = accounts[0].accountNumber
                    val subscriberList = oauthToken?.let {
                        accountManager.getSubscribers(it, accountId, !isOtaNetworkAvailable())
                    }
                    if (!subscriberList.isNullOrEmpty()) {
                        subscribers.addAll(subscriberList)
                    }
                    break
                } catch (e: RecoverableAuthException) {
                    Timber.e(e, "Failed to get associated subscribers")
                    try {
                        val token = oauthToken
                        if (token != null) {
                            var refreshed: OAuthToken?
                            if (token.hasRefreshToken()) {
                                refreshed = oauthServices.refreshToken(token, !isOtaNetworkAvailable())
                                if (refreshed == null) {
                                    oauthStore.removeToken(token)
                                }
                            } else {
                                oauthStore.removeToken(token)
                                refreshed = null
                            }
                            oauthToken = refreshed
                        }
                        if (oauthToken == null) {
                            return false
                        }
                        subscriberAttempt++
                    } catch (e2: GenericErrorException) {
                        Timber.e(e, "fetchAccountSubscribers(): Failed to obtain OAuth token")
                        oauthToken?.let { oauthStore.removeToken(it) }
                        oauthToken = null
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Reads the IMEI and ICCID once into the fields and succeeds only when both are non-empty.
     */
    internal fun fetchDeviceInformation(): Boolean {
        currentImei = carrierManager.imei
        currentIccid = carrierManager.iccid
        Timber.i("fetchDeviceInformation(): imei=%s, iccid=%s", currentImei, currentIccid)
        return !currentImei.isNullOrEmpty() && !currentIccid.isNullOrEmpty()
    }

    /**
     * Returns the first soc whose code equals the given one, or null when there is none or the
     * list is null or empty.
     */
    internal fun findSoc(code: String?): SocInfo? {
        val socs = socs
        if (!socs.isNullOrEmpty()) {
            for (soc in socs) {
                if (soc.code == code) {
                    return soc
                }
            }
        }
        return null
    }

    /**
     * An empty back stack means the user left the first screen, and the activity ends with status
     * 1.
     */
    override fun onBackPressed() {
        val index = supportFragmentManager.backStackEntryCount - 1
        Timber.i("Backstack Index: %s", index)

        // user backed out of welcome fragment
        if (index < 0) {
            finishWithResult(100, Intent().apply {
                putExtra("smf_process_status", 1)
            })
            return
        }

        val current = supportFragmentManager.getBackStackEntryAt(index).name
        Timber.i("Fragment: %s", current)

        // Cancels every job still active before deciding where back goes, so leaving any screen
        // stops its background work.
        validateDeviceTask?.let {
            if (it.isActive) {
                Timber.i("canceling ValidateDeviceTask")
                it.cancel()
                validateDeviceTask = null
            }
        }
        submitSwapTask?.let {
            if (it.isActive) {
                Timber.i("canceling SubmitSwapTask")
                it.cancel()
                submitSwapTask = null
            }
        }
        loadingInformationTask?.let {
            if (it.isActive) {
                Timber.i("canceling LoadingInformationTask")
                it.cancel()
                loadingInformationTask = null
            }
        }

        promotionTask?.let {
            if (it.isActive) {
                Timber.i("canceling PromotionTask")
                it.cancel()
                promotionTask = null
            }
        }
        promotionUpgradeTask?.let {
            if (it.isActive) {
                Timber.i("canceling PromotionTask")
                it.cancel()
                promotionUpgradeTask = null
            }
        }

        sendTwoFactorCodeTask?.let {
            if (it.isActive) {
                Timber.i("canceling SendTwoFactorCodeTask")
                it.cancel()
                sendTwoFactorCodeTask = null
            }
        }

        // Leaving Welcome ends the flow with 2 or 1 depending on errorShown, leaving Success ends
        // it with 0, and leaving Activate ends it for any reason other than "hfa", where Activate
        // is the first screen.
        if (WelcomeFragment::class.java.name == current) {
            val intent = Intent()
            if (errorShown) {
                intent.putExtra("smf_process_status", 2)
            } else {
                intent.putExtra("smf_process_status", 1)
            }
            finishWithResult(100, intent)
        } else {
            if (SuccessFragment::class.java.name == current) {
                val intent = Intent()
                intent.putExtra("smf_process_status", 0)
                finishWithResult(100, intent)
            } else {
                if (ActivateFragment::class.java.name == current && "hfa" != activationReason) {
                    val intent = Intent()
                    if (errorShown) {
                        intent.putExtra("smf_process_status", 2)
                    } else {
                        intent.putExtra("smf_process_status", 1)
                    }
                    finishWithResult(100, intent)
                } else {
                    // Every other screen is simply popped.
                    super.onBackPressed()
                }
            }
        }
    }

    private fun validateDevice2() {
        // Cleared at the start of each attempt, so only errors from this attempt affect the exit
        // status.
        errorShown = false
        // A device already validated in this instance skips validation and pushes no new loading
        // screen; only account loading runs, and handleValidateResult acts on its code.
        if (deviceValidated) {
            Timber.i("validateDevice(): device is already validated")
            loadingFragment.setStatusText(getString(R.string.loading_device))
            loadingInformationTask = lifecycleScope.launch(Dispatchers.Main) {
                val loadResult = async { validateDeviceLoadResult() }
                handleValidateResult(loadResult.await())
            }
            return
        }
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.animator.slide_in_left,
                R.animator.slide_out_left,
                R.animator.slide_in_right,
                R.animator.slide_out_right
            )
            // The loading screen goes on the back stack under its class name, which
            // showSendCodeFragment later pops inclusive.
            replace(R.id.content, loadingFragment)
            addToBackStack(LoadingFragment::class.java.name)
        }.commit()
        validateDeviceTask = lifecycleScope.launch(Dispatchers.Main) {
            val deviceResult = async { validateDeviceResult() }
            val result = deviceResult.await()
            validateDeviceTask = null
            // 0 moves on to loading, 1 goes back to login, and any other value is shown directly
            // as the dialog's message resource. For example, deviceResult2 returning
            // R.string.already_active shows that string.
            when (result) {
                0 -> {
                    loadingFragment.setStatusText(getString(R.string.loading_device))
                    updateValidateTask()
                }

                1 -> {
                    // access token has expired, restart the authentication process
                    startLogin()
                }

                else -> {
                    if ("hfa" == activationReason) {
                        supportFragmentManager.popBackStack(WelcomeFragment::class.java.name, 0)
                    } else {
                        supportFragmentManager.popBackStack(ActivateFragment::class.java.name, 0)
                    }
                    errorShown = true
                    ErrorDialogFragment().apply {
                        arguments = Bundle().apply {
                            // The result itself is the message here, so every non-0, non-1 code
                            // must be a string resource id.
                            putInt("message", result)
                            if (!friendlyMessage.isNullOrEmpty()) {
                                putString("friendly", friendlyMessage)
                            }
                        }
                    }.show(supportFragmentManager, ErrorDialogFragment::class.java.name)
                }
            }
        }
    }

    private fun updateValidateTask() {
        // Stored in loadingInformationTask so back can cancel it; handleValidateResult clears the
        // same field.
        loadingInformationTask = lifecycleScope.launch(Dispatchers.Main) {
            updateValidateTaskBody(this)
        }
    }

    private fun updateSwapResult2() {
        promotionTask = lifecycleScope.launch(Dispatchers.Main) {
            // Stops the swap trace before the done screen is shown, so the trace covers the swap
            // through to completion.
            swapTrace.stop()
            showDoneFragment()
        }
    }

    /**
     * Sends the code message on IO. A missing token, an empty mdn or any exception, including an
     * out-of-range position, yields false and the connectivity error.
     */
    private fun sendTwoFactorCode2(position: Int, message: String) {
        sendTwoFactorCodeTask = lifecycleScope.launch(Dispatchers.Main) {
            val sent = withContext(Dispatchers.IO) {
                try {
                    val token = oauthToken
                    val mdn = subscribers[position].mdn
                    token != null && !mdn.isNullOrEmpty() &&
                        subscriberManager.sendMessage(token, mdn, message, !isOtaNetworkAvailable())
                } catch (e: Exception) {
                    Timber.e(e, "sendTwoFactorCode(): failed to send message")
                    false
                }
            }
            sendTwoFactorCodeTask = null
            if (sent) {
                // A new VerifyCodeFragment is built for each successful send and stored, so
                // showSubscriberFragment2 can set its animation later.
                verifyCodeFragment = VerifyCodeFragment()
                supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                        R.animator.slide_in_left,
                        R.animator.slide_out_left,
                        R.animator.slide_in_right,
                        R.animator.slide_out_right
                    )
                    replace(R.id.content, verifyCodeFragment)
                    addToBackStack(VerifyCodeFragment::class.java.name)
                }.commit()
            } else {
                showConnectivityError()
            }
        }
    }

    /**
     * Returns 0 when the swap succeeds, 1 when there is no token or the auth is recoverable (so
     * the caller logs in again), and 2 when no subscriber is selected, the swap returns false or
     * any other exception occurs.
     */
    private suspend fun swapResult2(): Int = withContext(Dispatchers.IO) {
        val token = oauthToken
        val subscriber = getSelectedSubscriber2()
        if (token == null) {
            1
        } else if (subscriber == null) {
            2
        } else {
            try {
                if (subscriberManager.swapSubscriber(token, subscriber, currentImei, currentIccid, !isOtaNetworkAvailable())) 0 else 2
            } catch (e: RecoverableAuthException) {
                Timber.e(e, "error processing swap")
                1
            } catch (e: Exception) {
                Timber.e(e, "error processing swap")
                2
            }
        }
    }

    /**
     * Returns 0 after a successful validation, 1 when login is needed, or a string resource id
     * describing the failure, to be shown as an error message.
     */
    private suspend fun deviceResult2(): Int = withContext(Dispatchers.IO) {
        val code = otaCode
        // The stored login code is used only when there is no token yet, and it is cleared before
        // the exchange; a failed exchange leaves the token null, so the result is 1.
        if (oauthToken == null && !code.isNullOrEmpty()) {
            otaCode = null
            oauthToken = try {
                oauthServices.exchangeCode(code, !isOtaNetworkAvailable())
            } catch (e: Exception) {
                Timber.e(e, "failed to exchange the login code")
                null
            }
        }
        val token = oauthToken
        if (token == null) {
            1
        } else if (!fetchDeviceInformation()) {
            // Missing IMEI or ICCID stops the flow before the device is validated.
            R.string.missing_iccid
        } else {
            try {
                // Only 0 marks the device as validated. 2 and 4 have their own messages, and any
                // other value maps to validation_failed.
                when (deviceManager.validateDevice(token, currentImei, !isOtaNetworkAvailable())) {
                    0 -> {
                        deviceValidated = true
                        0
                    }
                    2 -> R.string.already_active
                    4 -> R.string.activation_failed
                    else -> R.string.validation_failed
                }
            } catch (e: RecoverableAuthException) {
                Timber.e(e, "error validating")
                1
            } catch (e: Exception) {
                Timber.e(e, "error validating")
                R.string.loading_failed
            }
        }
    }

    /**
     * Device information is checked before accounts, so a missing ICCID gives 3 even when login
     * would also fail. A false account fetch gives 1 and any exception gives 2.
     */
    private suspend fun loadResult2(): Int = withContext(Dispatchers.IO) {
        try {
            when {
                !fetchDeviceInformation() -> 3
                !fetchAccountSubscribers() -> 1
                else -> 0
            }
        } catch (e: Exception) {
            Timber.e(e, "error loading information")
            2
        }
    }

    /**
     * Codes 4 and 5 come from a SIM OTA pending or requested with no subscriber on this SIM or
     * device.
     */
    internal fun handleValidateResult(loadResult: Int) {
        // The handle is cleared first, since the job that would have set it is done. Codes without
        // a branch do nothing.
        loadingInformationTask = null
        when (loadResult) {
            0 -> {
                showSendCodeFragment()
            }

            1 -> {
                // access token has expired, restart the authentication process
                startLogin()
            }

            // These errors return to the first screen of the flow.
            2, 3 -> {
                if ("hfa" == activationReason) {
                    supportFragmentManager.popBackStack(WelcomeFragment::class.java.name, 0)
                } else {
                    supportFragmentManager.popBackStack(ActivateFragment::class.java.name, 0)
                }
                errorShown = true
                ErrorDialogFragment().apply {
                    arguments = Bundle().apply {
                        if (loadResult == 3) {
                            putInt("message", R.string.missing_iccid)
                        } else {
                            putInt("message", R.string.loading_failed)
                        }
                        if (!friendlyMessage.isNullOrEmpty()) {
                            putString("friendly", friendlyMessage)
                        }
                        if (!messageDetails.isNullOrEmpty()) {
                            putString("message_details", messageDetails)
                        }
                    }
                }.show(supportFragmentManager, ErrorDialogFragment::class.java.name)
            }

            4, 5 -> {
                if ("hfa" == activationReason) {
                    supportFragmentManager.popBackStack(WelcomeFragment::class.java.name, 0)
                } else {
                    supportFragmentManager.popBackStack(ActivateFragment::class.java.name, 0)
                }
                errorShown = true
                ErrorDialogFragment().apply {
                    arguments = Bundle().apply {
                        if (loadResult == 4) {
                            putInt("message", R.string.iccid_active_other_acct)
                        } else {
                            putInt("message", R.string.device_active_other_acct)
                        }
                        if (!friendlyMessage.isNullOrEmpty()) {
                            putString("friendly", friendlyMessage)
                        }
                        if (!messageDetails.isNullOrEmpty()) {
                            putString("message_details", messageDetails)
                        }
                    }
                }.show(supportFragmentManager, ErrorDialogFragment::class.java.name)
            }
        }
    }

    /**
     * True only when both a token and a soc are present and addSoc returns non-null. The mdn
     * passed can be null when no subscriber is selected.
     */
    private suspend fun addPromotionResult2(): Boolean = withContext(Dispatchers.IO) {
        val token = oauthToken
        val soc = pendingSoc ?: selectedSoc
        if (token == null || soc == null) {
            false
        } else {
            try {
                subscriberManager.addSoc(token, getSelectedSubscriber2()?.mdn, soc, !isOtaNetworkAvailable()) != null
            } catch (e: Exception) {
                Timber.e(e, "error adding soc")
                false
            }
        }
    }

    private fun showAddResult(success: Boolean, type: Int) {
        // On failure the done screen is pushed first and the error dialog is shown over it.
        if (!success) {
            showDoneFragment()
            ErrorDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("message", R.string.add_error)
                }
            }.show(supportFragmentManager, ErrorDialogFragment::class.java.name)
            return
        }
        when (type) {
            1 -> {
                Timber.i("starting showSuccess for Promotion Fragment")
                val fragment = promotionFragment
                // With a null binding none of these updates happens and showDone is never
                // scheduled. Otherwise showDone runs 2000 ms after the success text appears.
                fragment.binding?.progressBar?.visibility = View.GONE
                fragment.binding?.statusText?.setText(R.string.add_success)
                fragment.binding?.root?.postDelayed({ fragment.showDone() }, 2000L)
            }
            2 -> {
                Timber.i("starting showSuccess for UpgradePromotion Fragment")
                val fragment = promotionUpgradeFragment
                fragment.binding?.progressBar?.visibility = View.GONE
                fragment.binding?.statusText?.setText(R.string.update_success)
                fragment.binding?.root?.postDelayed({ fragment.showDone() }, 2000L)
            }
            else -> {
                // Any type other than 1 or 2 goes straight to the done screen.
                showDoneFragment()
            }
        }
    }

    /**
     * Removes the stored token and clears the field on IO, so the next startLogin opens the login
     * screen.
     */
    private suspend fun removeTokenTask2() {
        withContext(Dispatchers.IO) {
            oauthToken?.let { oauthStore.removeToken(it) }
            oauthToken = null
        }
    }

    private suspend fun releaseOtaTask2() {
        withContext(Dispatchers.IO) {
            // Releases only what was requested; a failed release is logged and the flag is still
            // cleared.
            if (otaRequested) {
                try {
                    uiccManager.releaseOta()
                } catch (e: Exception) {
                    Timber.e(e, "failed to releaseOta")
                }
                otaRequested = false
            }
        }
    }

    private suspend fun requestOtaTask2() {
        withContext(Dispatchers.IO) {
            try {
                // On an exception the flag keeps its earlier value, so a failed request is never
                // released.
                otaRequested = uiccManager.requestOta()
            } catch (e: Exception) {
                Timber.e(e, "failed to requestOta")
            }
        }
    }

    /**
     * The device's default brand, looked up with a client-credentials token; null when it cannot
     * be had.
     */
    private suspend fun brandResult2(): String? = withContext(Dispatchers.IO) {
        try {
            // Without a client-credentials token the result is null and no device lookup is made;
            // defaultBrandOrNull may also give null.
            oauthServices.requestClientCredentialsToken(!isOtaNetworkAvailable())?.let {
                deviceManager.getDeviceInfo(it, !isOtaNetworkAvailable())?.defaultBrandOrNull
            }
        } catch (e: Exception) {
            Timber.e(e, "failed to get the brand")
            null
        }
    }

    /**
     * A dialog that cannot be dismissed by back or by touching outside. Its OK button always exits
     * through ActivationExitListener, and a reboot button is added only when the app holds the
     * REBOOT permission.
     */
    class RebootDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val activity = activity as AccessActivity?
            val builder: AlertDialog.Builder =
                AlertDialog.Builder(activity, R.style.Theme_SMF_Dialog)
                    .setMessage(R.string.ask_reboot)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.ok, ActivationExitListener(activity))

            // A null activity skips the permission check, so only the OK button is shown.
            if ((activity != null) && (activity.packageManager.checkPermission(
                    "android.permission.REBOOT",
                    activity.packageName
                ) == PackageManager.PERMISSION_GRANTED)
            ) {
                builder.setPositiveButton(R.string.reboot, RebootOnClickListener(activity))
            }

            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }
    }

    companion object {
        const val DEFAULT_ZERO: Int = 0
    }

    /**
     * States sent by fragments; each callback handles its own subset and only logs any other state
     * it receives.
     */
    enum class OobeState {
        STATE_LOGIN, STATE_CONFIRM, STATE_DONE, STATE_ACTIVATE, STATE_SWAP, STATE_LEARN_MORE, STATE_NEW_LINE, STATE_PROMOTION_UPGRADE, STATE_PROMOTION, STATE_PROMOTION_ADD_SOC, STATE_COMPLETED, STATE_BACK, STATE_FINISH, STATE_NEW_LINE_INFO, STATE_GSG, STATE_SEND_CODE, STATE_VERIFY_CODE
    }
}
