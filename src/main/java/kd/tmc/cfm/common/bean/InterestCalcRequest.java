/*
 * One loan bill's interest over one period: the bill, the dates, the principal (the outstanding
 * amount unless set) and whether overdue interest and pre-interest apply.
 */
package kd.tmc.cfm.common.bean;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Both flags start false, so by default interest stops at the bill's expiry date and the end day
 * is not counted.
 */
public class InterestCalcRequest {

    private DynamicObject loanBill;
    private Date beginDate;
    private Date endDate;
    private BigDecimal principal;
    private boolean calcOverInt;
    private boolean preInt;

    /**
     * The principal is copied from the bill's notrepayamount at build time, so loanBill must not
     * be null. Setting the principal afterwards replaces it, as the repayment and drawn-amount
     * paths do.
     */
    public static InterestCalcRequest build(DynamicObject loanBill, Date beginDate, Date endDate) {
        InterestCalcRequest request = new InterestCalcRequest();
        request.loanBill = loanBill;
        request.beginDate = beginDate;
        request.endDate = endDate;
        request.principal = loanBill.getBigDecimal("notrepayamount");
        return request;
    }

    public DynamicObject getLoanBill() {
        return loanBill;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public BigDecimal getPrincipal() {
        return principal;
    }

    /**
     * Setters return this so calls chain, for example build(bill, begin, end).setPreInt(true).
     */
    public InterestCalcRequest setPrincipal(BigDecimal principal) {
        this.principal = principal;
        return this;
    }

    public boolean isCalcOverInt() {
        return calcOverInt;
    }

    /**
     * true lets the period run past the bill's expiry date instead of being cut there.
     */
    public InterestCalcRequest setCalcOverInt(boolean calcOverInt) {
        this.calcOverInt = calcOverInt;
        return this;
    }

    public boolean isPreInt() {
        return preInt;
    }

    /**
     * true adds one day to the count; for example, 2026-01-01 to 2026-04-01 gives 91 days instead
     * of 90.
     */
    public InterestCalcRequest setPreInt(boolean preInt) {
        this.preInt = preInt;
        return this;
    }
}
