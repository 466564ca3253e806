/*
 * The loan bills whose amounts, and whose contracts' amounts, are written back.
 */
package kd.tmc.cfm.common.bean;

import java.util.List;

public class LoanWriteParam {

    private List<Long> loanBillIds;

    public List<Long> getLoanBillIds() {
        return loanBillIds;
    }

    public void setLoanBillIds(List<Long> loanBillIds) {
        this.loanBillIds = loanBillIds;
    }
}
