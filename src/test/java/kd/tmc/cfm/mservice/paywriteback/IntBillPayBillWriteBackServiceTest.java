/*
 * Exercises IntBillPayBillWriteBackService against a small database that each test rebuilds: nine
 * interest bills, a merged-interest bill, a repayment bill that merges interest for one loan, and
 * two payment bills drawn on bill 1. Each test builds one or more PayBillWriteBackParam values
 * through param and passes them in one call to payBillWriteBack. It then expects no exception,
 * reads back the payment-bill link columns of an interest bill, or checks the wording of the
 * KDBizException refusal. The operate string picks what is checked or written, from the validate
 * operations to save, delete and chargeback.
 */
package kd.tmc.cfm.mservice.paywriteback;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.tmc.cfm.TestDb;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;

class IntBillPayBillWriteBackServiceTest {

    /** Interest bill id of loan bill 10 + id: 1000 interest plus a payable fee of 50, currency 1, org 100. */
    private static String bill(int id, String status, boolean relCash, String category, String dataSource, String creditor, int bankAcct) {
        // The boolean relCash fills fisrelcash through %3$s as the literal true or false. The
        // source bill id 10 + id is the loan bill that merged-interest and repayment rows point
        // at, so bill 1 pairs with bill 2's fsourcebillid 11, and bill 5 pairs with the repayment
        // loan entry 15.
        return String.format("insert into t_cfm_interestbill (fid, fbillno, fbillstatus, fisrelcash, factualinstamt, fisfeeamtpay, finstfeeamt,"
                + " fcurrency, fsourcebillid, finstbillctg, fdatasource, ftextcreditor, forg, finstbankacct, frepaymentid, floanbillno)"
                + " values (%1$d, 'IB-%1$d', '%2$s', %3$s, 1000, true, 50, 1, 10 + %1$d, '%4$s', '%5$s', '%6$s', 100, %7$d, 20, 'LB-%1$d')",
                id, status, relCash, category, dataSource, creditor, bankAcct);
    }

    @BeforeEach
    void bills() {
        // Against bill 1, bills 3 to 9 each vary a field: bill 3 has status A instead of C, bill 4
        // is not cash-linked, bill 5 is an ifm principal-and-interest bill, bill 6 has creditor B,
        // and bonds 7 to 9 differ in creditor, with bill 8 also on bank account 201; PB-101 is
        // created later than PB-100.
        TestDb.reset(bill(1, "C", true, "interest", "cfm", "A", 200),
                // merged with bill 1 and not yet paid: adds 300 to what bill 1 may pay
                "insert into t_cfm_interestbill (fid, fbillno, fbillstatus, factualinstamt, fsourcebillid, fcombineinst) values (2, 'IB-2', 'C', 300, 11, true)",
                bill(3, "A", true, "interest", "cfm", "A", 200),
                bill(4, "C", false, "interest", "cfm", "A", 200),
                bill(5, "C", false, "payprinandinte", "ifm", "A", 200),
                bill(6, "C", true, "interest", "cfm", "B", 200),
                bill(7, "C", true, "interest", "bond", "X", 200),
                bill(8, "C", true, "interest", "bond", "Y", 201),
                bill(9, "C", true, "interest", "bond", "Z", 200),
                "insert into t_cfm_repaymentbill (fid, fbillno, fbillstatus) values (20, 'RB-20', 'C')",
                "insert into t_cfm_repaymentbill_loans (fid, fe_loanbill, fe_combineinst) values (20, 15, true)",
                "insert into t_cas_paybill (fid, fbillno, fsourcebillid, factpayamt, fcreatetime) values"
                        + " (100, 'PB-100', 1, 1000, '2026-04-01 10:00:00'), (101, 'PB-101', 1, 200, '2026-04-02 10:00:00')");
    }

    /**
     * Only the pay bill number follows from the id, as PB- plus it; the source bill id selects the
     * interest bill, and the amount is parsed exactly as a BigDecimal.
     */
    private static PayBillWriteBackParam param(String operate, long payBillId, long sourceBillId, long currencyId, String amount) {
        PayBillWriteBackParam.PayBillInfo payBill = new PayBillWriteBackParam.PayBillInfo();
        payBill.setPayBillId(payBillId);
        payBill.setPayBillNo("PB-" + payBillId);
        payBill.setSourceBillId(sourceBillId);
        payBill.setCurrencyId(currencyId);
        payBill.setPayAmount(new BigDecimal(amount));
        PayBillWriteBackParam param = new PayBillWriteBackParam();
        param.setOperate(operate);
        param.setPayBill(payBill);
        return param;
    }

    private static void writeBack(PayBillWriteBackParam... params) {
        // All params go into one list, so a batch is checked together, which the creditor and
        // bank-account refusals rely on.
        new IntBillPayBillWriteBackService().payBillWriteBack(List.of(params));
    }

    private static String refusal(PayBillWriteBackParam... params) {
        // Fails the test unless the call throws KDBizException, and hands back its message for
        // content checks.
        return assertThrows(KDBizException.class, () -> writeBack(params)).getMessage();
    }

    private static List<String> link(int interestBillId) {
        // TestDb.rows gives each row as its columns joined by |, as the expected strings show:
        // payee bill number, payment bill id and locked amount.
        return TestDb.rows("select fpayeebillno, fpaybill, flockpayamt from t_cfm_interestbill where fid = " + interestBillId);
    }

    @Test
    void validationAcceptsPaymentWithinPayableAmount() {
        // 1000 + fee 50 + merged 300, less 200 locked by the other payment bill
        assertDoesNotThrow(() -> writeBack(param("savevalidate", 100, 1, 1, "1150")));
    }

    @Test
    void saveLinksLatestPaymentBill() {
        writeBack(param("save", 101, 1, 1, "200"));

        // The link points at PB-101, the later-created of the two, and the locked amount 1200.00
        // sums both bills, 1000 + 200, rather than just the 200 being saved.
        assertEquals(List.of("PB-101|101|1200.00"), link(1));
    }

    @Test
    void validationRefusals() {
        // Each refusal must name the offending bill: bill 3 is not in status C, and bill 4 is not
        // cash-linked.
        assertTrue(refusal(param("submitvalidate", 102, 3, 1, "1")).contains("IB-3"));
        assertTrue(refusal(param("payvalidate", 102, 4, 1, "1")).contains("IB-4"));
        // Currency 2 differs from the bill's currency 1, so the message names the payment bill
        // instead.
        assertTrue(refusal(param("savevalidate", 100, 1, 2, "1")).contains("PB-100"));
        // One hundredth over the 1150 limit is refused and the message shows the limit, so the
        // bound itself is allowed, as the first test confirms.
        assertTrue(refusal(param("savevalidate", 100, 1, 1, "1150.01")).contains("1150"));
        // an ifm principal-and-interest bill needs no cash link, but its repayment's merged interest refuses it
        String merged = refusal(param("savevalidate", 102, 5, 1, "0"));
        // The message carries the Chinese word for save, taken from savevalidate, together with
        // the interest bill, repayment bill and loan bill numbers.
        assertTrue(merged.contains("保存") && merged.contains("IB-5") && merged.contains("RB-20") && merged.contains("LB-5"), merged);

        // Bills 1 and 6 differ only in text creditor, A against B, so checking them in one batch
        // is refused, and the message lists both bill numbers with the text-creditor wording.
        String batch = refusal(param("payvalidate", 100, 1, 1, "0"), param("payvalidate", 102, 6, 1, "0"));
        assertTrue(batch.contains("IB-1, IB-6") && batch.contains("文本收款人"), batch);
        // bonds are compared without the text creditor
        assertDoesNotThrow(() -> writeBack(param("payvalidate", 102, 7, 1, "0"), param("payvalidate", 103, 9, 1, "0")));
        // Bills 7 and 8 differ in bank account, 200 against 201, so this batch is refused, and the
        // message lacks the text-creditor wording even though their creditors also differ.
        String bonds = refusal(param("payvalidate", 102, 7, 1, "0"), param("payvalidate", 103, 8, 1, "0"));
        assertTrue(bonds.contains("IB-7, IB-8") && !bonds.contains("文本收款人"), bonds);
    }

    @Test
    void deleteLeavesTheBillOutWhileChargebackKeepsItLinkable() {
        // Deleting PB-101 drops it from the link: the link falls back to PB-100, and the locked
        // amount to its 1000.
        writeBack(param("delete", 101, 1, 1, "200"));
        assertEquals(List.of("PB-100|100|1000.00"), link(1));

        // Chargeback of PB-101 on the same data makes it the linked bill again, yet the locked
        // amount stays 1000, so its 200 is not counted.
        writeBack(param("chargeback", 101, 1, 1, "200"));
        assertEquals(List.of("PB-101|101|1000.00"), link(1));
    }
}
