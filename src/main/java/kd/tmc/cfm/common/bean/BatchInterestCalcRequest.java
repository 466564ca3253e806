/*
 * Interest requests calculated together; with skipException a failing bill is left out instead of
 * failing the batch.
 */
package kd.tmc.cfm.common.bean;

import java.util.ArrayList;
import java.util.List;

public class BatchInterestCalcRequest {

    private boolean skipException;
    private final List<InterestCalcRequest> requests = new ArrayList<>();

    public boolean isSkipException() {
        return skipException;
    }

    public BatchInterestCalcRequest setSkipException(boolean skipException) {
        this.skipException = skipException;
        return this;
    }

    public List<InterestCalcRequest> getRequests() {
        return requests;
    }

    public void addInterestCalcRequest(InterestCalcRequest request) {
        requests.add(request);
    }
}
