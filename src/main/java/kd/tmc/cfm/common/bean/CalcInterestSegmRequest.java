/*
 * One loan bill's interest over several periods, in order.
 */
package kd.tmc.cfm.common.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalcInterestSegmRequest {

    private final Long loanBillId;
    /**
     * Each entry holds the begin date at index 0 and the end date at index 1, in the order added.
     * The helper returns one result per entry in that same order.
     */
    private final List<Date[]> dateParams = new ArrayList<>();

    public CalcInterestSegmRequest(Long loanBillId) {
        this.loanBillId = loanBillId;
    }

    public Long getLoanBillId() {
        return loanBillId;
    }

    public List<Date[]> getDateParams() {
        return dateParams;
    }

    /**
     * Neither date is checked here; a begin after the end is refused only when calculated.
     */
    public void addDateParam(Date beginDate, Date endDate) {
        dateParams.add(new Date[]{beginDate, endDate});
    }
}
