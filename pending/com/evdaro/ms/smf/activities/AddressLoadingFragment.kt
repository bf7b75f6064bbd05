package com.evdaro.ms.smf.activities

import androidx.fragment.app.Fragment

import app.prefs.LayoutIds

/**
 * Fragment that shows the address loading layout.
 *
 */
class AddressLoadingFragment : Fragment(LayoutIds.fragment_sprint_smf_address_loading)
