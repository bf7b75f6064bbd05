/*
 * Lets the user pick one subscriber from a list passed in the fragment arguments and reports the
 * choice to the host activity. onAttach requires the host to implement OnSubscriberChosenListener.
 * onCreate reads the "subscribers" and "accounts" lists. onViewCreated wires the list adapter, the
 * empty view and the two buttons. Tapping a row stores its position and enables continue, and
 * continue sends STATE_CONFIRM with that position while cancel sends STATE_FINISH with -1. The
 * binding is dropped in onDestroyView and the listener in onDetach.
 */
package com.evdaro.ms.smf.services.activation

import android.content.Context
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Checkable
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evdaro.ms.smf.account.AccountInfo
import com.evdaro.ms.smf.subscriber.SubscriberInfo
import com.valsaro.ms.smf.carrierhub.R
import databinding.SubscriberChooserBinding
import logging.Logger

class SubscriberChooserFragment : Fragment(R.layout.fragment_subscriber_chooser), View.OnClickListener,
    AdapterView.OnItemClickListener {

    /**
     * Null when there are no arguments or the key is missing; the adapter then gets an empty list.
     */
    private var subscribers: ArrayList<SubscriberInfo>? = null
    /**
     * Only its size is read: a null or empty list switches the empty view to the no-accounts text.
     */
    private var accounts: ArrayList<AccountInfo>? = null
    private var listener: OnSubscriberChosenListener? = null
    private var binding: SubscriberChooserBinding? = null
    /**
     * Kept on the fragment rather than the view, so a recreated view restores the continue
     * button's enabled state from it.
     */
    private var selectionMade = false

    /**
     * Adapter position of the last tapped row, -1 until a tap; sent unchanged with STATE_CONFIRM.
     */
    var selectedIndex = -1

    interface OnSubscriberChosenListener {
        fun onChooserStateRequested(state: AccessActivity.OobeState, selectedIndex: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Any host that does not implement the callback fails at attach time with a
        // RuntimeException.
        listener = if (context is OnSubscriberChosenListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            subscribers = it.getParcelableArrayList("subscribers")
            accounts = it.getParcelableArrayList("accounts")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = SubscriberChooserBinding.bind(view).also { this.binding = it }
        val subAdapter = subscribers?.let { SubscriberAdapter(it) } ?: SubscriberAdapter(ArrayList())

        // Null accounts count as zero, so a missing argument also shows this text; otherwise the
        // empty view keeps the layout's text.
        if ((accounts?.size ?: 0) < 1) {
            binding.empty.setText(R.string.no_accounts)
        }

        binding.subList.adapter = subAdapter
        binding.subList.onItemClickListener = this
        // The ListView shows this view instead of rows whenever the adapter count is zero.
        binding.subList.emptyView = binding.empty
        binding.cont.setOnClickListener(this)
        // Stays disabled until onItemClick has run at least once.
        binding.cont.isEnabled = selectionMade
        binding.cancel.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cont -> listener?.onChooserStateRequested(AccessActivity.OobeState.STATE_CONFIRM, selectedIndex)
            // Cancel always sends -1, never the current selection.
            R.id.cancel -> listener?.onChooserStateRequested(AccessActivity.OobeState.STATE_FINISH, -1)
            else -> Unit
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        selectedIndex = position
        selectionMade = true

        // The binding is null after onDestroyView, so the update is skipped then.
        binding?.cont?.isEnabled = true
    }

    private inner class SubscriberAdapter(items: List<SubscriberInfo>) : BaseAdapter() {
        /**
         * A separate copy: addAll copies the constructor's elements, so later changes to the
         * fragment's list do not reach the adapter.
         */
        private val items = ArrayList<SubscriberInfo>()

        init {
            Logger.log("getView(): items %s", items)
            this.items.addAll(items)
        }

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView

            // Only new rows are created; a reused convertView has both texts overwritten below, so
            // no stale values remain.
            if (view == null) {
                view = SubscriberRowView(parent.context)
            }

            with(view as SubscriberRowView) {
                val subscriber = items[position]

                // A null number becomes an empty string before US formatting, and a missing device
                // or model name leaves the model text blank.
                val mdn = subscriber.mdn ?: ""
                mdnView.text = PhoneNumberUtils.formatNumber(mdn, "US")
                modelView.text = subscriber.device?.modelNameOrNull ?: ""
            }

            return view
        }
    }

    /**
     * Implements Checkable so the list's check state for a row is mirrored onto its radio button.
     */
    private inner class SubscriberRowView(context: Context) : RelativeLayout(context), Checkable {

        val mdnView: TextView
        val modelView: TextView
        private val radioButton: RadioButton

        private var checked = false

        init {
            // attachToRoot is true, so the returned view is this layout and the three children are
            // looked up inside it.
            val view = LayoutInflater.from(context).inflate(R.layout.row_subscriber_chooser, this, true)
            mdnView = view.findViewById(R.id.mdn)
            modelView = view.findViewById(R.id.model)
            radioButton = view.findViewById(R.id.radioButton)
        }

        override fun isChecked(): Boolean = checked

        override fun setChecked(checked: Boolean) {
            this.checked = checked
            radioButton.isChecked = checked
        }

        /**
         * Flips both the field and the radio button so isChecked and the visible state stay in
         * step.
         */
        override fun toggle() {
            checked = !checked
            radioButton.toggle()
        }
    }
}
