package helplauncher;

import android.content.Context;

import ui.UiController;

/** Holds what the Wi-Fi help screen is started with: the UI controller and the context. */
public class HelpLauncher {
    public UiController uiController;
    public Context context;
}
