/*
 * Whether a loan's lender belongs to the group.
 */
package kd.tmc.cfm.common.enums;

public enum LenderNatureEnum {
    INGROUP("ingroup"),
    OUTGROUP("outgroup");

    private final String value;

    LenderNatureEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
