/*
 * Micro-service interface for loan bill interest: single bills, batches and segmented periods.
 */
package kd.tmc.cfm.mservice.api;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.tmc.fbp.common.model.interest.IntBillExtInfo;
import kd.tmc.fbp.webapi.ebentity.api.CalcLoanBillIntSegmReq;

/**
 * 计息服务
 */
public interface CalcLoanBillIntService {

    /**
     * The principal is the outstanding amount, and the end day is not counted.
     */
    IntBillExtInfo callLoanInt(Long loanBillid, Date beginDate, Date endDate);

    /**
     * The end day is counted; in the tests, 2026-01-01 to 2026-04-01 gives 91 days.
     */
    IntBillExtInfo callLoanPreInt(Long loanBillid, Date beginDate, Date endDate);

    /**
     * The period runs from the bill's interest start date, with repayAmt as principal.
     */
    IntBillExtInfo calRepayInt(Long loanBillid, Date endDate, BigDecimal repayAmt);

    Map<Long, IntBillExtInfo> batchCallLoanInt(List<Long> loanBillids, Date beginDate, Date endDate);

    /**
     * isWithPayInt true takes the drawn amount as principal instead of the outstanding one.
     */
    Map<Long, IntBillExtInfo> batchCallLoanInt(List<Long> loanBillids, Date beginDate, Date endDate, boolean isWithPayInt);

    /**
     * The tests show unknown bills and reversed periods left out of the map rather than failing
     * the call.
     */
    Map<Long, IntBillExtInfo> batchCalcLoanBillInt(BatchCalcLoanBillIntReq req);

    List<IntBillExtInfo> calcLoanBillSegmInt(CalcLoanBillIntSegmReq request);

    Map<Long, List<IntBillExtInfo>> batchCalcLoanBillSegmInt(BatchCalcLoanBillIntSegmReq request);
}
