/*
 * Walks the user through a short series of quick-start cards. Each card sets an icon, its content
 * description, a title, a summary, text widths and button labels on one inflated layout. The
 * series is fixed once in onCreate from ConnectionStatus: five cards when Calling Plus is enabled,
 * four otherwise. The field step holds the current card; the primary button advances it,
 * onBackPressed moves it back, and showStep redraws the views for it. Skipping, or moving past the
 * last card, hands control to the host activity through QuickStartListener, which that activity
 * must implement.
 */
package com.evdaro.ms.smf.activities

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.uicc.ConnectionStatus
import com.valsaro.ms.smf.carrierhub.R

/**
 * Class for the Calling Plus Quick-Start fragment
 */
class CallingPlusQuickStartFragment : Fragment(), android.view.View.OnClickListener {

    /**
     * Index of the card on screen, shared by onClick, onBackPressed and showStep; it starts at 0
     * and changes by one per press.
     */
    var step = 0
    /**
     * Set once in onCreate and not read again, so a change in Calling Plus state while the
     * fragment lives does not switch the series of cards.
     */
    var callingPlusEnabled = false

    /**
     * These views are bound in onCreateView; calling showStep before then fails with an
     * uninitialized property exception.
     */
    lateinit var mIcon: ImageView
    lateinit var mTitle: TextView
    lateinit var mSummary: TextView
    lateinit var mNext: Button
    lateinit var mSkip: Button

    /**
     * Callbacks for the host activity. onClick and showStep cast activity to this type, so a host
     * that does not implement it throws a ClassCastException when Skip is pressed or the last card
     * is passed.
     */
    interface QuickStartListener {
        fun onSkip()
        fun onComplete()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is read here, before onCreateView, so it is already set when the first showStep
        // call picks a series.
        callingPlusEnabled = ConnectionStatus.isCallingPlusEnabled(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The view is inflated without attaching it to container, because the fragment manager
        // adds the returned view itself.
        val view = inflater.inflate(
            R.layout.fragment_sprint_smf_qs_content, container, false
        )
        mIcon = view.findViewById(R.id.sprint_smf_qs_content_icon)
        mTitle = view.findViewById(R.id.sprint_smf_qs_content_title)
        mSummary = view.findViewById(R.id.sprint_smf_qs_content_desc)
        mSkip = view.findViewById(R.id.sprint_smf_qs_content_skip)
        mSkip.setOnClickListener(this)
        mNext = view.findViewById(R.id.sprint_smf_qs_primary_action)
        mNext.setOnClickListener(this)
        // Fills the new views with a card's content before the view is returned.
        showStep(0)
        return view
    }

    /**
     * Both buttons share this listener and are told apart by view id; a click from any other view
     * does nothing.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.sprint_smf_qs_content_skip) {
            val listener = activity as QuickStartListener
            listener.onSkip()
        } else if (id == R.id.sprint_smf_qs_primary_action) {
            // Pre-increment stores the new index before it is drawn. For example, from card 4 in
            // the Calling Plus series, step becomes 5 and showStep reports completion instead of
            // drawing.
            showStep(++step)
        }
    }

    /**
     * Back goes to the previous card; on the first card it is left to the host activity.
     */
    fun onBackPressed(): Boolean {
        // Returning false tells the caller the press was not used, so the host activity can apply
        // its own back handling. The host must call this method, because a Fragment gets no back
        // event on its own.
        if (step == 0) return false
        // Lowering step before drawing keeps the stored index equal to the card shown.
        showStep(--step)
        return true
    }

    /**
     * Converts density-independent pixels to whole pixels for the current screen. applyDimension
     * multiplies by the display density and toInt truncates, so 252 dp at density 2.625 gives
     * 661.5 and then 661.
     */
    fun dpToPx(dp: Int): Int {
        val r = resources
        // Reading resources needs the fragment attached to a context, so this works only between
        // attach and detach.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics
        ).toInt()
    }

    /**
     * Draws one card of the series chosen by callingPlusEnabled. The index one past the last card
     * calls onComplete on the host instead of drawing, and an index that matches no case leaves
     * the views unchanged.
     */
    fun showStep(index: Int) {

        // The casts assume the title and summary sit in a RelativeLayout. The same params objects
        // are edited for each card and then set back on the views.
        val titleLayout = mTitle.layoutParams as RelativeLayout.LayoutParams
        val summaryLayout = mSummary.layoutParams as RelativeLayout.LayoutParams

        // The Calling Plus series has cards 0 to 4 and completes at 5.
        if (callingPlusEnabled) {
            // Calling Plus
            when (index) {
                0 -> {
                    mIcon.setImageResource(R.drawable.ic_qs_calling_plus_icon)
                    mIcon.contentDescription = getString(
                        R.string.sprint_smf_cp_desc_logo
                    )
                    mTitle.setText(R.string.sprint_smf_cp_more_ways_title)
                    mSummary.setText(R.string.sprint_smf_cp_more_ways_summary)
                    // Widths differ from card to card and are given in dp, then converted to
                    // pixels for the current screen.
                    titleLayout.width = dpToPx(252)
                    summaryLayout.width = dpToPx(215)
                    // Assigning the params back makes the view request a new layout, so the new
                    // widths take effect; editing the object alone does not.
                    mTitle.layoutParams = titleLayout
                    mSummary.layoutParams = summaryLayout
                    mNext.setText(R.string.sprint_smf_next)
                    // Skip is made visible again on each card before the last, because Back can
                    // return here from the last card, where it was hidden.
                    mSkip.visibility = View.VISIBLE
                }
                1 -> {
                    mIcon.setImageResource(R.drawable.ic_qs_enjoy_browsing_icon)
                    mIcon.contentDescription = getString(
                        R.string.sprint_smf_cp_desc_browsing
                    )
                    mTitle.setText(R.string.sprint_smf_cp_browse_title)
                    mSummary.setText(R.string.sprint_smf_cp_browse_summary)
                    titleLayout.width = dpToPx(252)
                    summaryLayout.width = dpToPx(215)
                    mTitle.layoutParams = titleLayout
                    mSummary.layoutParams = summaryLayout
                    mNext.setText(R.string.sprint_smf_next)
                    mSkip.visibility = View.VISIBLE
                }
                2 -> {
                    mIcon.setImageResource(R.drawable.ic_qs_stay_connected_icon)
                    mIcon.contentDescription = getString(
                        R.string.sprint_smf_cp_desc_stay_connected
                    )
                    mTitle.setText(R.string.sprint_smf_cp_stay_connected_title)
                    mSummary.setText(R.string.sprint_smf_cp_stay_connected_summary)
                    titleLayout.width = dpToPx(210)
                    summaryLayout.width = dpToPx(221)
                    mTitle.layoutParams = titleLayout
                    mSummary.layoutParams = summaryLayout
                    mNext.setText(R.string.sprint_smf_next)
                    mSkip.visibility = View.VISIBLE
                }
                3 -> {
                    mIcon.setImageResource(R.drawable.ic_qs_intl_calls_icon)
                    mIcon.contentDescription = getString(
                        R.string.sprint_smf_wfc_desc_intl
                    )
                    mTitle.setText(R.string.sprint_smf_cp_intl_calls_title)
                    mSummary.setText(R.string.sprint_smf_cp_intl_calls_summary)
                    titleLayout.width = dpToPx(270)
                    summaryLayout.width = dpToPx(222)
                    mTitle.layoutParams = titleLayout
                    mSummary.layoutParams = summaryLayout
                    mNext.setText(R.string.sprint_smf_next)
                    mSkip.visibility = View.VISIBLE
                }
                // Last Calling Plus card: the primary button reads Done, and pressing it moves to
                // index 5.
                4 -> {
                    mIcon.setImageResource(R.drawable.ic_qs_start_icon)
                    mIcon.contentDescription = getString(
                        R.string.sprint_smf_wfc_desc_started
                    )
                    mTitle.setText(R.string.sprint_smf_cp_get_started_title)
                    mSummary.setText(R.string.sprint_smf_cp_get_started_summary)
                    titleLayout.width = dpToPx(252)
                    summaryLayout.width = dpToPx(225)
                    mTitle.layoutParams = titleLayout
                    mSummary.layoutParams = summaryLayout
                    mNext.setText(R.string.sprint_smf_done)
                    // INVISIBLE hides Skip but keeps its space, so the other views keep their
                    // positions.
                    mSkip.visibility = View.INVISIBLE
                }
                // Reached only by pressing Done; the views keep showing the last card while the
                // host handles completion.
                5 -> {
                    val listener = activity as QuickStartListener
                    listener.onComplete()
                }
            }
        } else {
            // Wi-Fi Calling
            when (step) {
                // The Wi-Fi Calling series has one card fewer and no browsing card, so Done on
                // card 3 leads to completion at 4.
                0 -> {
                    mIcon.setImageResource(R.drawable.ic_qs_more_ways_icon)
                    mIcon.contentDescription = getString(
                        R.string.sprint_smf_wfc_desc_smartphone
                    )
                    mTitle.setText(R.string.sprint_smf_cp_more_ways_title)
                    mSummary.setText(R.string.sprint_smf_wfc_more_ways_summary)
                    titleLayout.width = dpToPx(252)
                    summaryLayout.width = dpToPx(237)
                    mTitle.layoutParams = titleLayout
                    mSummary.layoutParams = summaryLayout
                    mNext.setText(R.string.sprint_smf_next)
                    mSkip.visibility = View.VISIBLE
                }
                1 -> {
                    mIcon.setImageResource(R.drawable.ic_qs_wifi_calling_icon)
                    mIcon.contentDescription = getString(
                        R.string.sprint_smf_wfc_desc_wifi
                    )
                    mTitle.setText(R.string.sprint_smf_wfc_free_wifi_title)
                    mSummary.setText(R.string.sprint_smf_wfc_free_wifi_summary)
                    titleLayout.width = dpToPx(252)
                    summaryLayout.width = dpToPx(227)
                    mTitle.layoutParams = titleLayout
                    mSummary.layoutParams = summaryLayout
                    mNext.setText(R.string.sprint_smf_next)
                    mSkip.visibility = View.VISIBLE
                }
                2 -> {
                    mIcon.setImageResource(R.drawable.ic_qs_intl_calls_icon)
                    mIcon.contentDescription = getString(
                        R.string.sprint_smf_wfc_desc_intl
                    )
                    mTitle.setText(R.string.sprint_smf_cp_intl_calls_title)
                    mSummary.setText(R.string.sprint_smf_cp_intl_calls_summary)
                    titleLayout.width = dpToPx(273)
                    summaryLayout.width = dpToPx(220)
                    mTitle.layoutParams = titleLayout
                    mSummary.layoutParams = summaryLayout
                    mNext.setText(R.string.sprint_smf_next)
                    mSkip.visibility = View.VISIBLE
                }
                // Last Wi-Fi Calling card, with the same Done label and hidden Skip as the last
                // Calling Plus card.
                3 -> {
                    mIcon.setImageResource(R.drawable.ic_qs_start_icon)
                    mIcon.contentDescription = getString(
                        R.string.sprint_smf_wfc_desc_started
                    )
                    mTitle.setText(R.string.sprint_smf_cp_get_started_title)
                    mSummary.setText(R.string.sprint_smf_wfc_get_started_summary)
                    titleLayout.width = dpToPx(180)
                    summaryLayout.width = dpToPx(215)
                    mTitle.layoutParams = titleLayout
                    mSummary.layoutParams = summaryLayout
                    mNext.setText(R.string.sprint_smf_done)
                    mSkip.visibility = View.INVISIBLE
                }
                // Completion index for this series. step stays at 4, so a Back press after
                // completion redraws card 3.
                4 -> {
                    val listener = activity as QuickStartListener
                    listener.onComplete()
                }
            }
        }
    }
}
