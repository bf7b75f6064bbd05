package stacks;

import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.AbstractBaseStack;

/**
 * The Wi-Fi calling stacks: the empty fallback, Movial and Samsung.
 */
public class StackHolder {
    public AbstractBaseStack empty;
    public AbstractBaseStack movial;
    public AbstractBaseStack samsung;
}
