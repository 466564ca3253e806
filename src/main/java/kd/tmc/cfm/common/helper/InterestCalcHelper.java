/*
 * Calculates loan bill (cfm_loanbill) interest: principal x interestrate / 100 x days / basis, to two
 * decimals, rounded half up; the basis is the bill's day basis, 360 when it has none. Days run from
 * the begin date to the end date, and pre-interest counts the end day too. Without overdue interest
 * the period stops at the bill's expiry date.
 */
package kd.tmc.cfm.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.tmc.cfm.common.bean.BatchInterestCalcRequest;
import kd.tmc.cfm.common.bean.CalcInterestSegmRequest;
import kd.tmc.cfm.common.bean.InterestCalcRequest;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.model.interest.IntBillExtInfo;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * The public methods turn their arguments into InterestCalcRequest objects, loading bills with
 * LOAN_BILL_PROPS when given ids, and pass each to calc. The batch methods differ in how they
 * treat missing bills and failures.
 */
public class InterestCalcHelper {

    private static final Log logger = LogFactory.getLog(InterestCalcHelper.class);

    /**
     * These are the only properties the loaded bills carry. calc and InterestCalcRequest.build
     * read them, so any new field read from a bill must be added here.
     */
    private static final String LOAN_BILL_PROPS = "id,billno,drawamount,notrepayamount,interestrate,basis,startintdate,expiredate";

    /**
     * The principal is the outstanding amount, and the period stops at expiry because overdue
     * interest is never set here.
     */
    public static IntBillExtInfo callInt(Long loanBillId, Date beginDate, Date endDate, boolean isPreInt) {
        DynamicObject loanBill = getLoanBill(loanBillId);
        return calc(InterestCalcRequest.build(loanBill, beginDate, endDate).setPreInt(isPreInt));
    }

    /**
     * 还款利息：还款金额从起息日计至还款日
     */
    public static IntBillExtInfo callInt(Long loanBillId, Date endDate, BigDecimal repayAmt) {
        // The period starts at the bill's interest start date. For example, 200,000 at 3.65 on a
        // 365 basis over 90 days gives 1800.00.
        DynamicObject loanBill = getLoanBill(loanBillId);
        return calc(InterestCalcRequest.build(loanBill, loanBill.getDate("startintdate"), endDate).setPrincipal(repayAmt));
    }

    /**
     * isWithPayInt takes the drawn amount as principal instead of the outstanding amount.
     */
    public static Map<Long, IntBillExtInfo> batchCallInt(List<Long> loanBillIds, Date beginDate, Date endDate, boolean isWithPayInt) {
        // All bills are loaded in one query and then looked up by id. A missing id throws
        // KDBizException, discarding results already computed, so the call succeeds for all bills
        // or for none.
        List<DynamicObject> loanBills = getLoanBills(loanBillIds);
        // A HashMap keeps no order, and a duplicate id leaves a single entry.
        Map<Long, IntBillExtInfo> result = new HashMap<>(loanBillIds.size());
        for (Long loanBillId : loanBillIds) {
            DynamicObject loanBill = getLoanBill(loanBills, loanBillId);
            InterestCalcRequest request = InterestCalcRequest.build(loanBill, beginDate, endDate);
            if (isWithPayInt) {
                // With the drawn amount as principal, 1,000,000 at 3.65 over 30 days on 365 gives
                // 3000.00 instead of 2400.00 from 800,000.
                request.setPrincipal(loanBill.getBigDecimal("drawamount"));
            }
            result.put(loanBillId, calc(request));
        }
        return result;
    }

    /**
     * The requests already carry loaded bills, so nothing is loaded here. When two requests share
     * a bill, the later result replaces the earlier one.
     */
    public static Map<Long, IntBillExtInfo> batchCalcLoanBillInt(BatchInterestCalcRequest batchRequest) {
        Map<Long, IntBillExtInfo> result = new HashMap<>(batchRequest.getRequests().size());
        for (InterestCalcRequest request : batchRequest.getRequests()) {
            long loanBillId = request.getLoanBill().getLong("id");
            try {
                result.put(loanBillId, calc(request));
            } catch (KDBizException e) {
                // Only KDBizException can be skipped; any other exception propagates whatever
                // skipException says. A skipped bill is simply absent from the map.
                if (!batchRequest.isSkipException()) {
                    throw e;
                }
                logger.warn("提款单{}计息失败，已跳过：{}", loanBillId, e.getMessage());
            }
        }
        return result;
    }

    /**
     * The bill is loaded once and reused for every period, so an empty period list still throws
     * for an unknown bill. Segments never get overdue interest or pre-interest.
     */
    public static List<IntBillExtInfo> calcLoanBillSegmInt(CalcInterestSegmRequest segmRequest) {
        DynamicObject loanBill = getLoanBill(segmRequest.getLoanBillId());
        List<IntBillExtInfo> result = new ArrayList<>(segmRequest.getDateParams().size());
        for (Date[] dates : segmRequest.getDateParams()) {
            result.add(calc(InterestCalcRequest.build(loanBill, dates[0], dates[1])));
        }
        return result;
    }

    public static Map<Long, List<IntBillExtInfo>> batchCalcLoanBillSegmInt(List<CalcInterestSegmRequest> segmRequests) {
        // The LinkedHashMap keeps request order. A second request for the same bill replaces the
        // first one's list but keeps its position.
        Map<Long, List<IntBillExtInfo>> result = new LinkedHashMap<>(segmRequests.size());
        for (CalcInterestSegmRequest segmRequest : segmRequests) {
            result.put(segmRequest.getLoanBillId(), calcLoanBillSegmInt(segmRequest));
        }
        return result;
    }

    public static List<DynamicObject> getLoanBills(List<Long> loanBillIds) {
        return Arrays.asList(TmcDataServiceHelper.load("cfm_loanbill", LOAN_BILL_PROPS, new QFilter("id", "in", loanBillIds).toArray()));
    }

    private static DynamicObject getLoanBill(Long loanBillId) {
        return getLoanBill(getLoanBills(Collections.singletonList(loanBillId)), loanBillId);
    }

    private static DynamicObject getLoanBill(List<DynamicObject> loanBills, Long loanBillId) {
        // The null check must come first, because comparing a long with a null Long would unbox
        // and throw NullPointerException. A null id therefore ends in the not-found message.
        return loanBills.stream().filter(bill -> loanBillId != null && bill.getLong("id") == loanBillId).findFirst()
                .orElseThrow(() -> new KDBizException(String.format(ResManager.loadKDString("提款单%s不存在。",
                        "InterestCalcHelper_0", "tmc-cfm-common"), loanBillId)));
    }

    private static IntBillExtInfo calc(InterestCalcRequest request) {
        DynamicObject loanBill = request.getLoanBill();
        LocalDate begin = toLocalDate(request.getBeginDate());
        Date endDate = request.getEndDate();
        LocalDate end = toLocalDate(endDate);
        // Equal dates are allowed and give zero days, or one with pre-interest.
        if (begin.isAfter(end)) {
            throw new KDBizException(String.format(ResManager.loadKDString("提款单“%s”的计息开始日期晚于结束日期。",
                    "InterestCalcHelper_1", "tmc-cfm-common"), loanBill.getString("billno")));
        }
        Date expireDate = loanBill.getDate("expiredate");
        // The end moves back only when expiry falls before it. For example, bill expiring
        // 2026-03-31, period 03-01 to 04-10: cut to 30 days, 360000 × 5 / 100 × 30 / 360 =
        // 1500.00; with overdue interest, 40 days give 2000.00.
        if (!request.isCalcOverInt() && expireDate != null && toLocalDate(expireDate).isBefore(end)) {
            endDate = expireDate;
            end = toLocalDate(expireDate);
        }
        // When expiry falls before the begin date, the day difference turns negative and is held
        // at zero.
        long days = Math.max(0, ChronoUnit.DAYS.between(begin, end) + (request.isPreInt() ? 1 : 0));
        String basis = loanBill.getString("basis");
        BigDecimal rate = loanBill.getBigDecimal("interestrate");
        // Multiplying first and dividing once rounds only at the end. For example, 800000 × 3.65 ×
        // 90 / (365 × 100) = 7200.00. A non-numeric basis throws NumberFormatException.
        BigDecimal amount = request.getPrincipal().multiply(rate).multiply(BigDecimal.valueOf(days))
                .divide(new BigDecimal(EmptyUtil.isNoEmpty(basis) ? basis : "360").multiply(BigDecimal.valueOf(100)), 2, RoundingMode.HALF_UP);

        IntBillExtInfo info = new IntBillExtInfo();
        info.setLoanBillId(loanBill.getLong("id"));
        info.setBeginDate(request.getBeginDate());
        // The reported end is the possibly cut date, not the requested one.
        info.setEndDate(endDate);
        info.setPrincipal(request.getPrincipal());
        info.setRate(rate);
        info.setDays(days);
        info.setAmount(amount);
        return info;
    }

    /**
     * The conversion uses the JVM's default zone, so a Date made at midnight in another zone may
     * land on the neighbouring day.
     */
    private static LocalDate toLocalDate(Date date) {
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
