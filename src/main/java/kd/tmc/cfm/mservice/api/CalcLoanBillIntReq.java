/*
 * One loan bill's interest request: the period and whether overdue interest and pre-interest apply.
 */
package kd.tmc.cfm.mservice.api;

import java.util.Date;

/**
 * This carries a bill id rather than a loaded bill. Both flags default to false, so interest stops
 * at expiry and the end day is not counted unless they are set.
 */
public class CalcLoanBillIntReq {

    private Long loanBillId;
    private Date beginDate;
    private Date endDate;
    /**
     * true lets interest run past expiry. In the tests, bill 2 from 03-01 to 04-10 gives 2000.00
     * instead of 1500.00.
     */
    private boolean calcOverInt;
    /**
     * true counts the end day as well, adding one day's interest.
     */
    private boolean preInt;

    public Long getLoanBillId() {
        return loanBillId;
    }

    public void setLoanBillId(Long loanBillId) {
        this.loanBillId = loanBillId;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isCalcOverInt() {
        return calcOverInt;
    }

    public void setCalcOverInt(boolean calcOverInt) {
        this.calcOverInt = calcOverInt;
    }

    public boolean isPreInt() {
        return preInt;
    }

    public void setPreInt(boolean preInt) {
        this.preInt = preInt;
    }
}
