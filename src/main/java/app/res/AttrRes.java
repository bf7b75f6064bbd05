/*
 * Holds integer identifiers for layout, font and font-provider attributes as static final
 * constants. Because each is initialised from a literal, it is a compile-time constant that
 * referencing classes copy in when they are compiled. A changed value therefore reaches other
 * classes only after they are recompiled. The class keeps no state.
 */
package app.res;

public final class AttrRes {

    public static final int alpha = 2130968626;
    public static final int coordinatorLayoutStyle = 2130968869;
    public static final int font = 2130969043;
    public static final int fontProviderAuthority = 2130969045;
    public static final int fontProviderCerts = 2130969046;
    public static final int fontProviderFetchStrategy = 2130969047;
    public static final int fontProviderFetchTimeout = 2130969048;
    public static final int fontProviderPackage = 2130969049;
    public static final int fontProviderQuery = 2130969050;
    public static final int fontStyle = 2130969052;
    public static final int fontVariationSettings = 2130969053;
    public static final int fontWeight = 2130969054;
    public static final int keylines = 2130969149;
    public static final int layout_anchor = 2130969159;
    public static final int layout_anchorGravity = 2130969160;
    public static final int layout_behavior = 2130969161;
    public static final int layout_dodgeInsetEdges = 2130969210;
    public static final int layout_insetEdge = 2130969220;
    public static final int layout_keyline = 2130969221;
    public static final int statusBarBackground = 2130969520;
    public static final int ttcIndex = 2130969712;

    /**
     * No-op public constructor; every value is reached statically, so an instance adds nothing.
     */
    public AttrRes() {
        return;
    }
}
