/*
 * Builds a non-cancelable alert dialog from the argument bundle. The bundle supplies a header
 * string resource, either direct message text or a message string resource, and optional detail
 * text. Each missing resource falls back to a generic string, and the resolved message is logged
 * through ErrorReporter. A details button is added only when detail text exists, and a
 * DetailsDialogShowListener receives the dialog and the details view when the dialog is shown.
 */
package com.evdaro.ms.smf.services.activation

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valsaro.ms.smf.carrierhub.R
import reporting.ErrorReporter

/**
 * Dialog to display error information to the user, with a details button when error details are
 * available.
 */
class ErrorDialogFragment : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val title: String
    // When there are no arguments, these -1 ids fail resource lookup, so the fallback strings are
    // used.
    var titleId = -1
    var friendly: String
    var friendlyResId = -1
    var detailSequence: CharSequence
    val arguments = this.arguments
    if (arguments != null) {
      titleId = arguments.getInt("title")
      friendly = arguments.getString("friendly") ?: ""
      friendlyResId = arguments.getInt("message")
      detailSequence = arguments.getString("message_details") ?: ""
    } else {
      friendly = ""
      detailSequence = ""
    }
    // Direct text takes priority over the message resource. For example, if friendly is "" and the
    // "message" key is absent, getInt returns 0, lookup throws NotFoundException, and
    // R.string.failed is shown.
    if (friendly.isEmpty()) {
      title = try {
        getString(friendlyResId)
      } catch (e: Resources.NotFoundException) {
        getString(R.string.failed)
      }
    } else {
      title = friendly
    }
    val titleText = try {
      getString(titleId)
    } catch (e: Resources.NotFoundException) {
      getString(R.string.generic_error_title)
    }

    val context: Context? = this.context
    if (context != null) {
      // The event carries the message text, not the header, and is sent only while a context is
      // available.
      ErrorReporter.logEvent(
        context,
        "activation_error_dialog",
        title
      )
    }

    val builder = AlertDialog.Builder(requireActivity(), R.style.Theme_SMF_Dialog)
    val inflater: LayoutInflater = requireActivity().layoutInflater
    @SuppressLint("InflateParams") val dialogView: View = inflater.inflate(R.layout.dialog_error, null)

    val alertTitle = dialogView.findViewById<TextView>(R.id.alertTitle)
    alertTitle.text = titleText

    val dialogText = dialogView.findViewById<TextView>(R.id.message)
    dialogText.text = title

    val detailsView = dialogView.findViewById<TextView>(R.id.details)
    detailsView.text = detailSequence

    builder.setView(dialogView)
      .setCancelable(false)
      .setNegativeButton(android.R.string.ok, DismissOnClickListener.INSTANCE)
    if (detailSequence.isNotEmpty()) {
      // No click listener is given here; the details view is handed to the show listener below
      // instead.
      builder.setNeutralButton(R.string.details, null)
    }

    val d = builder.create()
    // Together with setCancelable(false), this means neither back press nor an outside touch
    // dismisses the dialog.
    d.setCanceledOnTouchOutside(false)
    d.setOnShowListener(DetailsDialogShowListener(d, detailsView))
    return d
  }

  /** The default value */
  companion object {
    const val DEFAULT_VALUE = 0
  }
}
