/*
 * Re-exports two boolean resource ids from the R class as constants under this package.
 */
package app.resources2;

import com.valsaro.ms.smf.carrierhub.R;

public final class BoolIds {
    public static final int abc_action_bar_embed_tabs = R.bool.abc_action_bar_embed_tabs;
    public static final int abc_config_actionMenuItemAllCaps = R.bool.abc_config_actionMenuItemAllCaps;
}
