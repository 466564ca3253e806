/*
 * Writes repayments back onto loan bills (cfm_loanbill) and their contracts (cfm_loancontractbill).
 * Every amount is recomputed from the rows, so running it again gives the same result.
 */
package kd.tmc.cfm.common.helper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.cfm.common.bean.LoanWriteParam;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class LoanWriteBackHelper {

    /**
     * Loan bills are recomputed and saved first, then their contracts are recomputed from all
     * their loan bills as stored after that save.
     */
    public static void writeBack(LoanWriteParam param) {
        List<Long> loanBillIds = param.getLoanBillIds();
        // 已审核还款单的还款金额
        Map<Long, BigDecimal> repayAmounts = new HashMap<>();
        // Only audited (C) repayment bills count, and every entry for a bill adds up. For example,
        // 300 + 100 gives 400, while 50 on a status-A bill is ignored.
        QFilter repayFilter = new QFilter("billstatus", "=", "C").and(new QFilter("loans.e_loanbill", "in", loanBillIds));
        for (DynamicObject entry : QueryServiceHelper.query("cfm_repaymentbill", "loans.e_loanbill,loans.e_repayamount", repayFilter.toArray())) {
            repayAmounts.merge(entry.getLong("loans.e_loanbill"), entry.getBigDecimal("loans.e_repayamount"), BigDecimal::add);
        }

        DynamicObject[] loanBills = TmcDataServiceHelper.load("cfm_loanbill", "id,drawamount,repayamount,notrepayamount,loancontractbill.id",
                new QFilter("id", "in", loanBillIds).toArray());
        Set<Long> contractIds = new HashSet<>();
        for (DynamicObject loanBill : loanBills) {
            // A bill without audited repayments is reset to zero repaid and its full drawn amount
            // outstanding. For example, 1000 drawn and 400 repaid leave 600.
            BigDecimal repayAmount = repayAmounts.getOrDefault(loanBill.getLong("id"), BigDecimal.ZERO);
            loanBill.set("repayamount", repayAmount);
            loanBill.set("notrepayamount", loanBill.getBigDecimal("drawamount").subtract(repayAmount));
            // The set holds each contract once, however many given bills share it.
            contractIds.add(loanBill.getLong("loancontractbill.id"));
        }
        // This save must precede the contract query, which reads notrepayamount from the database;
        // in the other order, contracts would sum the old amounts.
        SaveServiceHelper.update(loanBills);

        // 合同金额取其全部提款单之和
        List<DynamicObject> contractLoanBills = QueryServiceHelper.query("cfm_loanbill", "loancontractbill.id,drawamount,notrepayamount",
                new QFilter("loancontractbill.id", "in", contractIds).toArray());
        DynamicObject[] contracts = TmcDataServiceHelper.load("cfm_loancontractbill", "id,drawamount,notrepayamount",
                new QFilter("id", "in", contractIds).toArray());
        // A contract sums all its loan bills, including ones not in the parameter. For example,
        // bills (1000, 600) and (500, 400) give 1500 and 1000.
        for (DynamicObject contract : contracts) {
            contract.set("drawamount", sum(contractLoanBills, contract.getLong("id"), "drawamount"));
            contract.set("notrepayamount", sum(contractLoanBills, contract.getLong("id"), "notrepayamount"));
        }
        SaveServiceHelper.update(contracts);
    }

    /**
     * A contract with no matching bills gets zero.
     */
    private static BigDecimal sum(List<DynamicObject> loanBills, long contractId, String property) {
        return loanBills.stream().filter(bill -> bill.getLong("loancontractbill.id") == contractId)
                .map(bill -> bill.getBigDecimal(property)).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
