/*
 * Where a financing bill comes from: internal finance (ifm), bonds or investment.
 */
package kd.tmc.cfm.common.enums;

public enum DataSourceEnum {
    IFM("ifm"),
    BOND("bond"),
    INVEST("invest");

    private final String value;

    DataSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Each check compares the stored code with the argument, so null or an unknown string gives
     * false. The match is case-sensitive: "IFM" does not match.
     */
    public static boolean isIfm(String value) {
        return IFM.value.equals(value);
    }

    public static boolean isBond(String value) {
        return BOND.value.equals(value);
    }

    public static boolean isInvest(String value) {
        return INVEST.value.equals(value);
    }
}
