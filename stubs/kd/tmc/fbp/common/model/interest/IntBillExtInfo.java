// Stand-in for the treasury base library's interest result: one loan bill's interest over one period.
package kd.tmc.fbp.common.model.interest;

import java.math.BigDecimal;
import java.util.Date;

public class IntBillExtInfo {

    private Long loanBillId;
    private Date beginDate;
    private Date endDate;
    private BigDecimal principal;
    private BigDecimal rate;
    private long days;
    private BigDecimal amount;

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

    public BigDecimal getPrincipal() {
        return principal;
    }

    public void setPrincipal(BigDecimal principal) {
        this.principal = principal;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public long getDays() {
        return days;
    }

    public void setDays(long days) {
        this.days = days;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
