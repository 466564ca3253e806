// Stand-in for the treasury base library's segmented interest request: one loan bill, several periods.
package kd.tmc.fbp.webapi.ebentity.api;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalcLoanBillIntSegmReq {

    private Long loanBillId;
    private List<DateParam> dateParams = new ArrayList<>();

    public Long getLoanBillId() {
        return loanBillId;
    }

    public void setLoanBillId(Long loanBillId) {
        this.loanBillId = loanBillId;
    }

    public List<DateParam> getDateParams() {
        return dateParams;
    }

    public void setDateParams(List<DateParam> dateParams) {
        this.dateParams = dateParams;
    }

    public static class DateParam {

        private Date beginDate;
        private Date endDate;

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
    }
}
