/*
 * A batch of loan bill interest requests.
 */
package kd.tmc.cfm.mservice.api;

import java.util.ArrayList;
import java.util.List;

public class BatchCalcLoanBillIntReq {

    /**
     * The list starts empty, so requests can be added without calling setRequests, which replaces
     * it.
     */
    private List<CalcLoanBillIntReq> requests = new ArrayList<>();

    public List<CalcLoanBillIntReq> getRequests() {
        return requests;
    }

    public void setRequests(List<CalcLoanBillIntReq> requests) {
        this.requests = requests;
    }
}
