/*
 * Serves loan interest calculations by passing each call to InterestCalcHelper. Single-bill calls
 * choose normal or pre-interest through a boolean flag, or use a repayment variant that also takes
 * the repaid amount. Batch calls split their input into chunks of 100, make one helper call per
 * chunk and merge the per-bill maps into one result. Segmented requests are converted from the
 * API's date-parameter lists into CalcInterestSegmRequest objects before the helper runs.
 */
package kd.tmc.cfm.mservice.interest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.cfm.common.bean.BatchInterestCalcRequest;
import kd.tmc.cfm.common.bean.CalcInterestSegmRequest;
import kd.tmc.cfm.common.bean.InterestCalcRequest;
import kd.tmc.cfm.common.helper.InterestCalcHelper;
import kd.tmc.cfm.mservice.api.BatchCalcLoanBillIntReq;
import kd.tmc.cfm.mservice.api.BatchCalcLoanBillIntSegmReq;
import kd.tmc.cfm.mservice.api.CalcLoanBillIntReq;
import kd.tmc.cfm.mservice.api.CalcLoanBillIntService;
import kd.tmc.fbp.common.model.interest.IntBillExtInfo;
import kd.tmc.fbp.common.util.ListUtils;
import kd.tmc.fbp.webapi.ebentity.api.CalcLoanBillIntSegmReq;

/**
 * 计息实现类
 */
public class CalcLoanBillIntServiceImpl implements CalcLoanBillIntService {

    @Override
    public IntBillExtInfo callLoanInt(Long loanBillid, Date beginDate, Date endDate) {

        return InterestCalcHelper.callInt(loanBillid, beginDate, endDate, false);
    }

    @Override
    public IntBillExtInfo callLoanPreInt(Long loanBillid, Date beginDate, Date endDate) {

        return InterestCalcHelper.callInt(loanBillid, beginDate, endDate, true);
    }

    @Override
    public IntBillExtInfo calRepayInt(Long loanBillid, Date endDate, BigDecimal repayAmt) {

        return InterestCalcHelper.callInt(loanBillid, endDate, repayAmt);
    }

    @Override
    public Map<Long, IntBillExtInfo> batchCallLoanInt(List<Long> loanBillids, Date beginDate, Date endDate) {
        // The shorter overload always passes isWithPayInt as false.
        return this.batchCallLoanInt(loanBillids, beginDate, endDate, false);
    }

    @Override
    public Map<Long, IntBillExtInfo> batchCallLoanInt(List<Long> loanBillids, Date beginDate, Date endDate, boolean isWithPayInt) {

        Map<Long, IntBillExtInfo> result = new HashMap<>(loanBillids.size());
        // With 250 ids there are three helper calls, of 100, 100 and 50 ids; putAll lets a later
        // chunk overwrite an earlier entry for the same id.
        List<List<Long>> splitList = ListUtils.splitList(loanBillids, 100L);
        for (List<Long> billIds : splitList) {
            result.putAll(InterestCalcHelper.batchCallInt(billIds, beginDate, endDate, isWithPayInt));
        }
        return result;
    }

    @Override
    public Map<Long, IntBillExtInfo> batchCalcLoanBillInt(BatchCalcLoanBillIntReq req) {

        Map<Long, IntBillExtInfo> result = new HashMap<>(req.getRequests().size());
        List<List<CalcLoanBillIntReq>> splitList = ListUtils.splitList(req.getRequests(), 100L);
        for (List<CalcLoanBillIntReq> intReqs : splitList) {
            // Each chunk gets its own batch request, so no helper call covers more than 100 bills.
            BatchInterestCalcRequest request = new BatchInterestCalcRequest().setSkipException(true);
            // Collectors.toMap rejects duplicate keys, so two requests for the same loan bill in
            // one chunk make this throw IllegalStateException.
            Map<Long, CalcLoanBillIntReq> reqMap = intReqs.stream().collect(Collectors.toMap(CalcLoanBillIntReq::getLoanBillId, r -> r));
            List<Long> loanBillIds = new ArrayList<>(reqMap.keySet());
            List<DynamicObject> loanBills = InterestCalcHelper.getLoanBills(loanBillIds);
            // The loop runs over the loaded bills, not the requests, so an id with no loaded bill
            // is left out of the batch; each loaded bill is matched back to its own request by id.
            for (DynamicObject loanBill : loanBills) {
                long loanBillId = loanBill.getLong("id");
                CalcLoanBillIntReq intReq = reqMap.get(loanBillId);
                InterestCalcRequest calcRequest = InterestCalcRequest.build(loanBill, intReq.getBeginDate(), intReq.getEndDate());
                // The overdue-interest and pre-interest flags are copied from each request, so
                // bills in one batch can differ.
                calcRequest.setCalcOverInt(intReq.isCalcOverInt()).setPreInt(intReq.isPreInt());
                request.addInterestCalcRequest(calcRequest);
            }
            result.putAll(InterestCalcHelper.batchCalcLoanBillInt(request));
        }
        return result;
    }

    @Override
    public List<IntBillExtInfo> calcLoanBillSegmInt(CalcLoanBillIntSegmReq request) {

        CalcInterestSegmRequest req = this.getCalcInterestSegmRequest(request);

        return InterestCalcHelper.calcLoanBillSegmInt(req);
    }

    private CalcInterestSegmRequest getCalcInterestSegmRequest(CalcLoanBillIntSegmReq request) {
        // One segment request is built per loan bill, with one date pair per DateParam in the
        // order given.
        CalcInterestSegmRequest req = new CalcInterestSegmRequest(request.getLoanBillId());
        for (CalcLoanBillIntSegmReq.DateParam dateParam : request.getDateParams()) {
            req.addDateParam(dateParam.getBeginDate(), dateParam.getEndDate());
        }
        return req;
    }

    @Override
    public Map<Long, List<IntBillExtInfo>> batchCalcLoanBillSegmInt(BatchCalcLoanBillIntSegmReq request) {

        List<CalcInterestSegmRequest> segmRequests = new ArrayList<>(request.getRequests().size());
        // This conversion is not chunked, unlike the other batch methods; every request reaches
        // the helper in one call.
        request.getRequests().forEach(req -> segmRequests.add(getCalcInterestSegmRequest(req)));

        return InterestCalcHelper.batchCalcLoanBillSegmInt(segmRequests);
    }
}
