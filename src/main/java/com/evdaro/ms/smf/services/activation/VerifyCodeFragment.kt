/*
 * Collects a verification code and reports the user's choice to the host activity. onAttach
 * requires OnVerifyCodeListener. onViewCreated wires the send, resend and cancel buttons and a
 * text watcher that enables send once at least six characters are entered. onClick maps resend to
 * STATE_SEND_CODE, the send_code id to STATE_VERIFY_CODE with the entered text, and cancel to
 * STATE_FINISH. The caller may set enterAnimatorRes beforehand to pick the exit animation.
 */
package com.evdaro.ms.smf.services.activation

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import com.valsaro.ms.smf.carrierhub.R
import databinding.VerifyCodeBinding
import logging.Logger

class VerifyCodeFragment : Fragment(R.layout.fragment_verify_code), View.OnClickListener {

    private var listener: OnVerifyCodeListener? = null
    private var binding: VerifyCodeBinding? = null

    /**
     * Animator resource id; zero or less, including the default -1, means no custom animator.
     */
    var enterAnimatorRes = -1

    interface OnVerifyCodeListener {
        fun onVerifyStateRequested(state: AccessActivity.OobeState, code: String?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is OnVerifyCodeListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    // The custom animator is only used when the fragment leaves.
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return if (!enter && enterAnimatorRes > 0) {
            Logger.log("onCreateAnimator(): Creating new animator")
            AnimatorInflater.loadAnimator(activity, enterAnimatorRes)
        } else {
            // Returning null leaves the transition to the fragment manager's default handling.
            null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not hold the destroyed view while it stays alive.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = VerifyCodeBinding.bind(view).apply {
            sendButton.setOnClickListener(this@VerifyCodeFragment)
            resendCode.setOnClickListener(this@VerifyCodeFragment)
            cancel.setOnClickListener(this@VerifyCodeFragment)
            // The watcher gets this view's binding and is created again on each onViewCreated, so
            // it never points at an older view.
            codeInput.addTextChangedListener(VerifyCodeTextWatcher(this))
        }
    }

    override fun onClick(v: View) {
        Logger.log("onClick")
        when (v.id) {
            // Resend and cancel pass a null code; only the send branch carries the entered text.
            R.id.resend_code -> listener?.onVerifyStateRequested(AccessActivity.OobeState.STATE_SEND_CODE, null)
            R.id.send_code -> listener?.onVerifyStateRequested(
                AccessActivity.OobeState.STATE_VERIFY_CODE,
                binding?.codeInput?.text.toString()
            )
            R.id.cancel -> listener?.onVerifyStateRequested(AccessActivity.OobeState.STATE_FINISH, null)
        }
    }

    private class VerifyCodeTextWatcher(private val binding: VerifyCodeBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // Counts characters, not digits: "12345" leaves send disabled, while "123456" or
            // anything longer enables it. Until the first edit the button keeps its state from the
            // layout.
            binding.sendButton.isEnabled = s.toString().length >= 6
        }
    }
}
