/*
 * A batch of segmented loan bill interest requests.
 */
package kd.tmc.cfm.mservice.api;

import java.util.ArrayList;
import java.util.List;

import kd.tmc.fbp.webapi.ebentity.api.CalcLoanBillIntSegmReq;

public class BatchCalcLoanBillIntSegmReq {

    /**
     * The list starts empty, so segment requests can be added directly. setRequests replaces the
     * list rather than appending to it.
     */
    private List<CalcLoanBillIntSegmReq> requests = new ArrayList<>();

    public List<CalcLoanBillIntSegmReq> getRequests() {
        return requests;
    }

    public void setRequests(List<CalcLoanBillIntSegmReq> requests) {
        this.requests = requests;
    }
}
