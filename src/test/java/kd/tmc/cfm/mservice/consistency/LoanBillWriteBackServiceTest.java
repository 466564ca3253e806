/*
 * Tests the loan write-back consistency step against the test database, which holds one contract
 * with two loan bills and two repayment bills, only one of them audited. Each test builds a
 * CommonParam with a user id and a CfmConsistencyInfo carrying a LoanWriteParam for bill 10, then
 * calls execute. The tests check the stored bill and contract amounts across repeated runs, the
 * response fields, which user the request context ends with, and that a failing step throws to the
 * caller.
 */
package kd.tmc.cfm.mservice.consistency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.kdtx.common.invoke.DtxResponse;
import kd.tmc.cfm.TestDb;
import kd.tmc.cfm.common.bean.CfmConsistencyInfo;
import kd.tmc.cfm.common.bean.LoanWriteParam;

class LoanBillWriteBackServiceTest {

    @BeforeEach
    void loans() {
        // Bill 10 should end with 300 + 100 = 400 repaid and 600 outstanding. Bill 11 is never
        // written and keeps 400, so the contract sums to 1500 drawn and 1000 outstanding.
        TestDb.reset("insert into t_cfm_loancontractbill (fid) values (1)",
                "insert into t_cfm_loanbill (fid, floancontractbill, fdrawamount, fnotrepayamount) values (10, 1, 1000, 1000), (11, 1, 500, 400)",
                // only the audited repayment (C) counts
                "insert into t_cfm_repaymentbill (fid, fbillstatus) values (20, 'C'), (21, 'A')",
                "insert into t_cfm_repaymentbill_loans (fid, fe_loanbill, fe_repayamount) values (20, 10, 300), (20, 10, 100), (21, 10, 50)");
    }

    /**
     * The write parameter always names bill 10; businessIds only shape the response.
     */
    private static CommonParam param(String userId, List<Long> businessIds) {
        LoanWriteParam loanWriteParam = new LoanWriteParam();
        loanWriteParam.setLoanBillIds(List.of(10L));
        CfmConsistencyInfo info = new CfmConsistencyInfo();
        info.setBusinessType("loanwriteback");
        info.setBusinessIds(businessIds);
        info.setParam(loanWriteParam);
        CommonParam param = new CommonParam();
        param.put("currUserId", userId);
        param.put("consistencyInfo", info);
        return param;
    }

    @Test
    void writesLoanBillAndContractAmountsAgainAndAgain() throws InterruptedException {
        // One-element arrays let the thread's lambda hand its results back.
        long[] user = new long[1];
        DtxResponse[] response = new DtxResponse[1];
        // a new thread has no logged-in user, so the parameter's user is set
        Thread step = new Thread(() -> {
            // The user is read inside the same thread, where the step set it.
            response[0] = new LoanBillWriteBackService().execute(param("42", List.of(10L)), null);
            user[0] = RequestContext.get().getCurrUserId();
        });
        step.start();
        // join makes the thread's writes visible before the assertions.
        step.join();

        assertEquals(42L, user[0]);
        // The business ids come back as the list's text.
        assertEquals("[10]", response[0].get("businessIdStr"));
        assertEquals("loanwriteback", response[0].get("businessType"));
        // The values are checked after the first run and again after a second, so re-running the
        // step must leave them unchanged.
        for (int run = 0; run < 2; run++) {
            assertEquals(List.of("10|400.00|600.00", "11|0.00|400.00"), TestDb.rows("select fid, frepayamount, fnotrepayamount from t_cfm_loanbill order by fid"));
            assertEquals(List.of("1500.00|1000.00"), TestDb.rows("select fdrawamount, fnotrepayamount from t_cfm_loancontractbill"));
            new LoanBillWriteBackService().execute(param("42", List.of(10L)), null);
        }
    }

    @Test
    void keepsLoggedInUserAndLeavesOutEmptyBusinessIds() {
        // With a user already logged in, the parameter's 42 must not replace 7.
        RequestContext.get().setUserId("7");

        DtxResponse response = new LoanBillWriteBackService().execute(param("42", List.of()), null);

        assertEquals(7L, RequestContext.get().getCurrUserId());
        // An empty id list leaves the key out instead of writing "[]".
        assertFalse(response.containsKey("businessIdStr"));
        assertEquals(RequestContext.get().getTraceId(), response.get("traceId"));
    }

    @Test
    void failureIsRethrown() {
        // Without the table, the step's failure reaches the caller as an IllegalStateException
        // rather than being returned in a response.
        TestDb.run("drop table t_cfm_loanbill");

        assertThrows(IllegalStateException.class, () -> new LoanBillWriteBackService().execute(param("42", List.of(10L)), null));
    }
}
