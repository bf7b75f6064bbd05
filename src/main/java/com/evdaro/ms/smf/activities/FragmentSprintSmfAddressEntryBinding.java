package com.evdaro.ms.smf.activities;

import android.webkit.WebView;
import android.widget.LinearLayout;

/** View binding of fragment_sprint_smf_address_entry: the root LinearLayout and the address page's WebView. */
public final class FragmentSprintSmfAddressEntryBinding {
    public final WebView webView;

    public FragmentSprintSmfAddressEntryBinding(LinearLayout rootView, WebView webView) {
        this.webView = webView;
    }
}
