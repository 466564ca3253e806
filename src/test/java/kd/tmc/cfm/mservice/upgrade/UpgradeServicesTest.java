/*
 * Runs four upgrade services against a database rebuilt per test and checks the rows they leave.
 * LenderNatureUpgradeService fills flendernature on loan contracts through
 * beforeExecuteSqlWithResult, from the loan type, creditor or debtor type, data source and linked
 * institution or partner rows. The three permission services add permission items to roles through
 * afterExecuteSqlWithResult. Database errors set the two kinds apart: the lender-nature service
 * returns a failed UpgradeResult, while a permission service throws.
 */
package kd.tmc.cfm.mservice.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.service.upgrade.UpgradeResult;
import kd.tmc.cfm.TestDb;

class UpgradeServicesTest {

    /**
     * One string holds two inserts separated by a semicolon: the contract header with only its id,
     * and its entry row, whose values fill the entry table's columns by position, so the argument
     * order must match that table's column order.
     */
    private static String contract(long id, String loanType, String creditorType, String debtorType, long creditorId, long debtorId, String dataSource) {
        return String.format("insert into t_cfm_loancontractbill (fid) values (%1$d); insert into t_cfm_loancontractbill_e values (%1$d, '%2$s', '%3$s', '%4$s', %5$d, %6$d, '%7$s')",
                id, loanType, creditorType, debtorType, creditorId, debtorId, dataSource);
    }

    /**
     * Read back as id|nature, ordered by id; a nature left unset shows as null.
     */
    private static List<String> natures() {
        return TestDb.rows("select fid, flendernature from t_cfm_loancontractbill order by fid");
    }

    @Test
    void lenderNatureFillsEachContract() {
        TestDb.reset(contract(1, "loan", "innerunit", "company", 0, 0, "cfm"),
                contract(2, "loan", "other", "company", 0, 0, "cfm"),
                contract(3, "bond", "other", "company", 0, 0, "bond"));

        UpgradeResult result = new LenderNatureUpgradeService().beforeExecuteSqlWithResult("1", "1", "tmc", null);

        assertTrue(result.isSuccess());
        // Contract 1's innerunit creditor makes it in-group, contract 2's other creditor makes it
        // out-group, and contract 3, sourced from bond, is left with no nature.
        assertEquals(List.of("1|ingroup", "2|outgroup", "3|null"), natures());
    }

    @Test
    void lenderNatureRules() {
        TestDb.reset(
                // syndicated: one own-less participant (forgid 0) makes it out-group, none in-group, no participants out-group
                contract(1, "sl", "bank", "company", 0, 0, "cfm"), contract(2, "sl", "bank", "company", 0, 0, "cfm"),
                contract(3, "sl", "finorg", "company", 0, 0, "cfm"),
                "insert into t_cfm_loancontractbill_ba values (1, 502), (1, 503), (2, 502)",
                // finorg on a bank loan: forgid 0 out, else in; custom: in only with an internal company
                contract(4, "loan", "finorg", "company", 503, 0, "cfm"), contract(5, "loan", "finorg", "company", 502, 0, "cfm"),
                contract(6, "loan", "custom", "company", 601, 0, "cfm"), contract(7, "loan", "custom", "company", 602, 0, "cfm"),
                // invest-sourced entrust and link-lend loans read the debtor side
                contract(8, "entrustloan", "other", "innerunit", 0, 0, "invest"), contract(9, "linklend", "innerunit", "custom", 0, 602, "invest"),
                "insert into t_bd_finorginfo values (502, 7), (503, 0)",
                "insert into t_bd_bizpartner values (601, 9), (602, 0)");

        assertTrue(new LenderNatureUpgradeService().beforeExecuteSqlWithResult("1", "1", "tmc", null).isSuccess());

        // Traced: contract 1 has participants 502 and 503, and 503 maps to 0, so it is out-group;
        // contract 2 has only 502, which maps to 7, so it is in-group; 3 has none, so it is
        // out-group; 4 and 5 follow 503 and 502 the same way; partner 601 maps to 9 and 602 to 0,
        // giving 6 in and 7 out; 8 reads its innerunit debtor (in) and 9 its custom debtor 602
        // (out).
        assertEquals(List.of("1|outgroup", "2|ingroup", "3|outgroup", "4|outgroup", "5|ingroup", "6|ingroup", "7|outgroup",
                "8|ingroup", "9|outgroup"), natures());
    }

    @Test
    void lenderNatureReportsDatabaseError() {
        TestDb.reset("drop table t_cfm_loancontractbill_e");

        // With the entry table dropped, the read fails; the failure must come back in the result,
        // with error info naming the table as the database spells it, rather than as an exception.
        UpgradeResult result = new LenderNatureUpgradeService().beforeExecuteSqlWithResult("1", "1", "tmc", null);

        assertFalse(result.isSuccess());
        assertTrue(result.getErrorInfo().contains("T_CFM_LOANCONTRACTBILL_E"), result.getErrorInfo());
    }

    @Test
    void lenderNatureFailureInALaterChunkKeepsNoEarlierBatch() {
        // 3000 plain out-group loans come first, and contract 3001 is an invest entrust loan with
        // a null debtor type, on which the run fails.
        TestDb.reset("insert into t_cfm_loancontractbill (fid) select x from system_range(1, 3001)",
                "insert into t_cfm_loancontractbill_e select x, 'loan', 'other', 'company', 0, 0, 'cfm' from system_range(1, 3000)",
                "insert into t_cfm_loancontractbill_e values (3001, 'entrustloan', 'other', null, 0, 0, 'invest')");

        assertFalse(new LenderNatureUpgradeService().beforeExecuteSqlWithResult("1", "1", "tmc", null).isSuccess());

        // A count of 0 shows that natures written for earlier batches were rolled back, not kept.
        assertEquals(List.of("0"), TestDb.rows("select count(*) from t_cfm_loancontractbill where flendernature is not null"));
    }

    @Test
    void importAndExportGrantsOnceToHoldersOfTheItem() {
        // r1 and r2 hold different source items, r3 holds an unrelated one, and r2 already holds
        // 4730fc9f000003ae.
        TestDb.reset("insert into t_perm_roleperm values ('r1', 'cfm_draw_apply', '47150e89000000ac'), ('r2', 'cfm_draw_apply', '47156aff000000ac'),"
                + " ('r3', 'cfm_draw_apply', 'other'), ('r2', 'cfm_draw_apply', '4730fc9f000003ae')");
        String granted = "select froleid, fpermitemid from t_perm_roleperm where fentitynum = 'cfm_draw_apply' and fpermitemid like '4730%' order by 1, 2";

        assertTrue(new ImportAndExportAuthUpgradeService().afterExecuteSqlWithResult("1", "1", "sys", null).isSuccess());
        // Only two 4730 rows result: r1 gains 4730fc9f000004ae, r2 keeps the one it had with no
        // duplicate, and r3 gains none.
        assertEquals(List.of("r1|4730fc9f000004ae", "r2|4730fc9f000003ae"), TestDb.rows(granted));

        // A second run must leave the same two rows.
        new ImportAndExportAuthUpgradeService().afterExecuteSqlWithResult("1", "1", "sys", null);
        assertEquals(2, TestDb.rows(granted).size());
    }

    @Test
    void opAuthGrantsOperationItems() {
        TestDb.reset("insert into t_perm_roleperm values ('r1', 'cfm_loanfeeshare', '47150e89000000ac')");

        assertTrue(new OpAuthUpgradeService().afterExecuteSqlWithResult("1", "1", "sys", null).isSuccess());

        // Sorted by item id, the five new items come before 47150e89000000ac, which r1 already
        // held.
        assertEquals(List.of("/LRTO/JV2TYZ", "/LSMQBAL/70Y", "0F5H0E/N0+8K", "0K6+MBJ9Z/Y3", "2/TIIKW96=TD", "47150e89000000ac"),
                TestDb.rows("select fpermitemid from t_perm_roleperm where froleid = 'r1' order by 1"));
    }

    @Test
    void rptExportGrantsExportOnBothReports() {
        TestDb.reset("insert into t_perm_roleperm values ('r1', 'ifm_internalloan_clt_rpt', '47150e89000000ac'), ('r1', 'ifm_internalloan_dtl_rpt', '47150e89000000ac')");

        assertTrue(new RptExportAuthForIfmUpgradeService().afterExecuteSqlWithResult("1", "1", "sys", null).isSuccess());

        // The same export item is granted once on each report entity on which r1 held the source
        // item.
        assertEquals(List.of("ifm_internalloan_clt_rpt", "ifm_internalloan_dtl_rpt"),
                TestDb.rows("select fentitynum from t_perm_roleperm where fpermitemid = '4730fc9f000004ae' order by 1"));
    }

    @Test
    void permissionDatabaseErrorIsThrown() {
        TestDb.reset("drop table t_perm_roleperm");

        // Unlike the lender-nature service, a permission service turns a database error into a
        // thrown KDBizException whose message starts with Process Exception.
        KDBizException e = assertThrows(KDBizException.class,
                () -> new ImportAndExportAuthUpgradeService().afterExecuteSqlWithResult("1", "1", "sys", null));
        assertTrue(e.getMessage().startsWith("Process Exception"));
    }
}
