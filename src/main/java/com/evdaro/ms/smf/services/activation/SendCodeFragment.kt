/*
 * Lets the user pick one subscriber from a list passed in the arguments, then asks the host,
 * through SendCodeListener, either to send a code for that choice or to finish. onViewCreated puts
 * a SubscriberAdapter of SubscriberRowView rows into the list. onItemClick records the tapped
 * position and enables the send button. onClick forwards that position with STATE_SEND_CODE, or -1
 * with STATE_FINISH. selectedIndex and sendEnabled live in the fragment rather than the binding,
 * so a view rebuilt after onDestroyView gets the button's enabled state back.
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
import databinding.SendCodeBinding
import logging.Logger

class SendCodeFragment : Fragment(R.layout.fragment_send_code), View.OnClickListener,
    AdapterView.OnItemClickListener {

    private var listener: SendCodeListener? = null
    private var binding: SendCodeBinding? = null
    private var subscribers: ArrayList<SubscriberInfo>? = null
    private var accounts: ArrayList<AccountInfo>? = null
    /**
     * This is a row position, and it matches the index in subscribers because the adapter keeps
     * their order. For example, tapping the third row stores 2.
     */
    private var selectedIndex: Int = -1
    private var sendEnabled: Boolean = false

    interface SendCodeListener {
        fun onNavigate(state: AccessActivity.OobeState, index: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SendCodeListener) {
            listener = context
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
        val b = SendCodeBinding.bind(view)
        binding = b

        // Subscribers
        val subs = subscribers ?: ArrayList()
        val subscriberAdapter = SubscriberAdapter(subscribers = subs)
        // The empty text depends on accounts, not on subscribers: with no accounts, or none
        // passed, it reads no_accounts; otherwise the layout's text stays.
        if ((accounts?.size ?: 0) < 1) {
            b.empty.setText(R.string.no_accounts)
        }
        b.subList.run {
            adapter = subscriberAdapter
            onItemClickListener = this@SendCodeFragment
            // The list shows this view instead of rows whenever the adapter has no items.
            emptyView = b.empty
        }

        b.sendCode.run {
            setOnClickListener(this@SendCodeFragment)
            isEnabled = sendEnabled
        }
        b.cancel.setOnClickListener(this@SendCodeFragment)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel -> {
                listener?.onNavigate(AccessActivity.OobeState.STATE_FINISH, -1)
            }

            R.id.send_code -> {
                binding?.workingBar?.visibility = View.VISIBLE
                // Disabled so repeated taps cannot send again while the host works; only another
                // row tap or a rebuilt view enables it again.
                binding?.sendCode?.isEnabled = false
                listener?.onNavigate(
                    AccessActivity.OobeState.STATE_SEND_CODE,
                    selectedIndex
                )
            }

            else -> {}
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        selectedIndex = position
        sendEnabled = true
        binding?.sendCode?.isEnabled = true
    }

    inner class SubscriberAdapter(subscribers: List<SubscriberInfo>) : BaseAdapter() {
        /**
         * Holds a copy of the constructor list, so adding to or removing from that list later does
         * not change the rows.
         */
        val items = ArrayList<SubscriberInfo>()

        init {
            Logger.log("getView(): items %s", subscribers)
            items.addAll(subscribers)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = items[position]
            // Recycled rows are reused without a check, which relies on every convertView having
            // been built by this adapter.
            return (convertView ?: SubscriberRowView(parent.context)).apply {
                val rowView = this as SubscriberRowView
                val mdn = item.mdn ?: ""
                rowView.mdnView.text = PhoneNumberUtils.formatNumber(mdn, "US")
                val device = item.device
                // The model text is blank when the subscriber has no device or the device has no
                // model name.
                rowView.modelView.text = device?.modelNameOrNull ?: ""
            }
        }

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        /**
         * Ids are positions, so an id does not stay with the same subscriber if the list changes.
         */
        override fun getItemId(position: Int): Long = position.toLong()
    }

    /**
     * Because the row implements Checkable, a list using a choice mode can check the row, and that
     * also checks its radio button.
     */
    inner class SubscriberRowView : RelativeLayout, Checkable {
        val radioButton: RadioButton
        val mdnView: TextView
        val modelView: TextView
        /**
         * setChecked and toggle each change this value and the radio button together, so the two
         * match.
         */
        private var checked: Boolean = false

        constructor(context: Context) : super(context) {
            // Inflated with attachToRoot true, so the lookups below search this row and fail at
            // once if the layout lacks any of the three ids.
            val view = LayoutInflater.from(context).inflate(R.layout.row_subscriber_chooser, this, true)
            mdnView = view.findViewById(R.id.mdn)!!
            modelView = view.findViewById(R.id.model)!!
            radioButton = view.findViewById(R.id.radioButton)!!
        }

        override fun isChecked(): Boolean {
            return checked
        }

        override fun setChecked(checked: Boolean) {
            this.checked = checked
            radioButton.isChecked = checked
        }

        override fun toggle() {
            checked = !checked
            radioButton.toggle()
        }
    }
}
