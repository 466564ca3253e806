/*
 * Tests the interest service against two loan bills in the test database, checking amounts worked
 * out as principal × rate / 100 × days / basis. It covers single-bill, pre-interest and repayment
 * interest, batches with outstanding or drawn principal, segmented periods, and the expiry cut-off
 * with and without overdue interest. It also covers refusals: an unknown bill or reversed period
 * throws, while batchCalcLoanBillInt leaves them out. Dates come from java.sql.Date.valueOf, which
 * gives local midnight and matches the service's system-zone day conversion.
 */
package kd.tmc.cfm.mservice.interest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.tmc.cfm.TestDb;
import kd.tmc.cfm.mservice.api.BatchCalcLoanBillIntReq;
import kd.tmc.cfm.mservice.api.BatchCalcLoanBillIntSegmReq;
import kd.tmc.cfm.mservice.api.CalcLoanBillIntReq;
import kd.tmc.fbp.common.model.interest.IntBillExtInfo;
import kd.tmc.fbp.webapi.ebentity.api.CalcLoanBillIntSegmReq;

class CalcLoanBillIntServiceImplTest {

    private final CalcLoanBillIntServiceImpl service = new CalcLoanBillIntServiceImpl();

    /**
     * The figures give round daily interest. Bill 1 earns 800000 × 3.65 / 100 / 365 = 80.00 a day,
     * and bill 2 earns 360000 × 5 / 100 / 360 = 50.00 a day.
     */
    @BeforeEach
    void loanBills() {
        // 1: 1,000,000 drawn, 800,000 outstanding at 3.65 % on 365 days; 2: 360-day basis (none given), expires 2026-03-31
        TestDb.reset("insert into t_cfm_loanbill (fid, fbillno, fdrawamount, fnotrepayamount, finterestrate, fbasis, fstartintdate, fexpiredate) values"
                + " (1, 'LB-1', 1000000, 800000, 3.65, '365', '2026-01-01', '2026-12-31'),"
                + " (2, 'LB-2', 360000, 360000, 5, null, '2026-01-01', '2026-03-31')");
    }

    /**
     * Pre-interest is left false, so only calcOverInt varies between these requests.
     */
    private static CalcLoanBillIntReq req(long loanBillId, String begin, String end, boolean calcOverInt) {
        CalcLoanBillIntReq req = new CalcLoanBillIntReq();
        req.setLoanBillId(loanBillId);
        req.setBeginDate(Date.valueOf(begin));
        req.setEndDate(Date.valueOf(end));
        req.setCalcOverInt(calcOverInt);
        return req;
    }

    @Test
    void singleBillInterest() {
        // January 1 to April 1 is 31 + 28 + 31 = 90 days; 90 × 80.00 = 7200.00.
        assertEquals(new BigDecimal("7200.00"), service.callLoanInt(1L, Date.valueOf("2026-01-01"), Date.valueOf("2026-04-01")).getAmount());
        // pre-interest counts the end day too: 91 days
        IntBillExtInfo pre = service.callLoanPreInt(1L, Date.valueOf("2026-01-01"), Date.valueOf("2026-04-01"));
        assertEquals(91, pre.getDays());
        // 91 × 80.00 = 7280.00.
        assertEquals(new BigDecimal("7280.00"), pre.getAmount());
        // 200,000 earns 20.00 a day from the start date of January 1, so 90 days give 1800.00.
        assertEquals(new BigDecimal("1800.00"), service.calRepayInt(1L, Date.valueOf("2026-04-01"), new BigDecimal("200000")).getAmount());
    }

    @Test
    void batchInterest() {
        // March 1 to 31 is 30 days. The drawn 1,000,000 earns 100.00 a day, so the isWithPayInt
        // call expects 3000.00.
        Map<Long, IntBillExtInfo> result = service.batchCallLoanInt(List.of(1L, 2L), Date.valueOf("2026-03-01"), Date.valueOf("2026-03-31"));

        assertEquals(new BigDecimal("2400.00"), result.get(1L).getAmount());
        // Bill 2 has no basis, so 360 applies. Its expiry equals the end date, so nothing is cut:
        // 30 × 50.00.
        assertEquals(new BigDecimal("1500.00"), result.get(2L).getAmount());
        // with isWithPayInt the drawn amount is the principal
        assertEquals(new BigDecimal("3000.00"),
                service.batchCallLoanInt(List.of(1L), Date.valueOf("2026-03-01"), Date.valueOf("2026-03-31"), true).get(1L).getAmount());
    }

    @Test
    void segmentedInterest() {
        CalcLoanBillIntSegmReq request = new CalcLoanBillIntSegmReq();
        request.setLoanBillId(2L);
        // The periods are added out of date order to show that results follow the order added, not
        // the dates.
        for (String[] dates : new String[][]{{"2026-02-01", "2026-03-01"}, {"2026-01-01", "2026-01-31"}}) {
            CalcLoanBillIntSegmReq.DateParam dateParam = new CalcLoanBillIntSegmReq.DateParam();
            dateParam.setBeginDate(Date.valueOf(dates[0]));
            dateParam.setEndDate(Date.valueOf(dates[1]));
            request.getDateParams().add(dateParam);
        }

        List<IntBillExtInfo> result = service.calcLoanBillSegmInt(request);
        // February 1 to March 1 is 28 days × 50.00 = 1400.00; January 1 to 31 is 30 days =
        // 1500.00.
        assertEquals(List.of(new BigDecimal("1400.00"), new BigDecimal("1500.00")), List.of(result.get(0).getAmount(), result.get(1).getAmount()));

        BatchCalcLoanBillIntSegmReq batch = new BatchCalcLoanBillIntSegmReq();
        batch.getRequests().add(request);
        // The batch is keyed by bill id, and the entry holds both periods' results.
        assertEquals(2, service.batchCalcLoanBillSegmInt(batch).get(2L).size());
    }

    @Test
    void expiryStopsInterestUnlessOverdueInterestIsCalculated() {
        BatchCalcLoanBillIntReq batch = new BatchCalcLoanBillIntReq();
        // Expiry on March 31 cuts the period to 30 days: 30 × 50.00.
        batch.getRequests().add(req(2L, "2026-03-01", "2026-04-10", false));
        assertEquals(new BigDecimal("1500.00"), service.batchCalcLoanBillInt(batch).get(2L).getAmount());

        batch.getRequests().set(0, req(2L, "2026-03-01", "2026-04-10", true));
        // With overdue interest, all 40 days count: 40 × 50.00.
        assertEquals(new BigDecimal("2000.00"), service.batchCalcLoanBillInt(batch).get(2L).getAmount());
    }

    @Test
    void refusalsAndSkippedBills() {
        Date begin = Date.valueOf("2026-03-01");
        Date end = Date.valueOf("2026-02-01");
        // Bill 99 does not exist.
        assertThrows(KDBizException.class, () -> service.callLoanInt(99L, begin, Date.valueOf("2026-04-01")));
        // end falls before begin, so the period is reversed.
        assertThrows(KDBizException.class, () -> service.callLoanInt(1L, begin, end));
        // One unknown bill fails the whole batchCallLoanInt call.
        assertThrows(KDBizException.class, () -> service.batchCallLoanInt(List.of(1L, 99L), begin, Date.valueOf("2026-04-01")));

        // batchCalcLoanBillInt leaves the unknown bill and the reversed period out and answers for the rest
        BatchCalcLoanBillIntReq batch = new BatchCalcLoanBillIntReq();
        batch.getRequests().addAll(List.of(req(1L, "2026-03-01", "2026-02-01", false), req(2L, "2026-03-01", "2026-03-31", false),
                req(99L, "2026-03-01", "2026-03-31", false)));
        // Only one key survives, so the keySet's order does not matter here.
        assertEquals(List.of(2L), List.copyOf(service.batchCalcLoanBillInt(batch).keySet()));
    }
}
