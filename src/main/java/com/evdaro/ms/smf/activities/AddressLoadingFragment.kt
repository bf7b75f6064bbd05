package com.evdaro.ms.smf.activities

import androidx.fragment.app.Fragment
import com.valsaro.ms.smf.carrierhub.R

/**
 * Fragment that shows the address loading layout.
 *
 */
class AddressLoadingFragment : Fragment(R.layout.fragment_sprint_smf_address_loading)
