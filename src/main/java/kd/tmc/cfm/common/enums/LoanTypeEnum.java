/*
 * Loan types: bank loan, syndicated loan, entrust loan and link-lend.
 */
package kd.tmc.cfm.common.enums;

public enum LoanTypeEnum {
    LOAN("loan"),
    SL("sl"),
    ENTRUSTLOAN("entrustloan"),
    LINKLEND("linklend");

    private final String value;

    LoanTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Each check is null-safe and case-sensitive; null or "LOAN" gives false.
     */
    public static boolean isBankLoan(String value) {
        return LOAN.value.equals(value);
    }

    /**
     * This tests SL ("sl"), the syndicated loan; the LOAN type is tested by isBankLoan.
     */
    public static boolean isBanksLoan(String value) {
        return SL.value.equals(value);
    }

    public static boolean isEntrustLoan(String value) {
        return ENTRUSTLOAN.value.equals(value);
    }

    public static boolean isLinklend(String value) {
        return LINKLEND.value.equals(value);
    }
}
