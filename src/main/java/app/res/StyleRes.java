/*
 * Groups integer identifiers for compat notification text appearances and widget styles as static
 * constants. The class holds no state, and its public constructor does nothing.
 */
package app.res;

public final class StyleRes {

    // constants, like AttrRes, are direct values

    public static final int TextAppearance_Compat_Notification = 2131952075;
    public static final int TextAppearance_Compat_Notification_Info = 2131952076;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952077;
    public static final int TextAppearance_Compat_Notification_Time = 2131952078;
    public static final int TextAppearance_Compat_Notification_Title = 2131952079;
    public static final int Widget_Compat_NotificationActionContainer = 2131952421;
    public static final int Widget_Compat_NotificationActionText = 2131952422;
    public static final int Widget_Support_CoordinatorLayout = 2131952694;

    public StyleRes() {
        return;
    }

}
