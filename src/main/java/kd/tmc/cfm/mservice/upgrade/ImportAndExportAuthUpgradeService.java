/*
 * Grants extra permission items on a fixed set of financing forms and reports during an upgrade,
 * in the hook that runs after the upgrade SQL. The static param table goes in one call to
 * PermissionServiceHelper.appendPermItemAuthUpgrade. That call reports its outcome as a PermResult
 * and receives a StringBuilder for progress text. A failed outcome becomes an unsuccessful
 * UpgradeResult that carries that text. Any thrown exception is logged and rethrown as a
 * KDBizException.
 */
package kd.tmc.cfm.mservice.upgrade;

import java.util.Arrays;
import java.util.List;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.model.PermResult;
import kd.bos.permission.servicehelper.PermUpgradeService;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * Only the after-SQL hook of IUpgradeService is overridden here; printMyStatckTrace, used in the
 * catch block, comes from PermUpgradeService.
 */
public class ImportAndExportAuthUpgradeService extends PermUpgradeService implements IUpgradeService {

    private static Log logger = LogFactory.getLog(ImportAndExportAuthUpgradeService.class);

    /**
     * Each non-empty row has five slots: a form number, a permission-item id, the same form number
     * again, a second permission-item id, and an empty Long array. Every non-empty row is followed
     * by an empty Object[], and the list is passed to the helper unchanged. Arrays.asList gives a
     * fixed-size list, so rows cannot be added or removed at runtime.
     */
    private static List<Object[]> param = Arrays.asList(
            new Object[]{"cfm_apply_loanbill", "47150e89000000ac", "cfm_apply_loanbill", "4730fc9f000004ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_contract_apply", "47156aff000000ac", "cfm_contract_apply", "4730fc9f000003ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_contract_apply", "4715a0df000000ac", "cfm_contract_apply", "4730fc9f000003ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_contract_apply", "47150e89000000ac", "cfm_contract_apply", "4730fc9f000004ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_draw_apply", "47156aff000000ac", "cfm_draw_apply", "4730fc9f000003ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_draw_apply", "4715a0df000000ac", "cfm_draw_apply", "4730fc9f000003ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_draw_apply", "47150e89000000ac", "cfm_draw_apply", "4730fc9f000004ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_extendapplybill", "47150e89000000ac", "cfm_extendapplybill", "4730fc9f000004ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_loanfeeshare", "47150e89000000ac", "cfm_loanfeeshare", "4730fc9f000004ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_repayapplybill", "47150e89000000ac", "cfm_repayapplybill", "4730fc9f000004ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_repaymentwarnrpt", "47150e89000000ac", "cfm_repaymentwarnrpt", "4730fc9f000004ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_tradefinancerpt", "47150e89000000ac", "cfm_tradefinancerpt", "4730fc9f000004ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_tradefinancesumrpt", "47150e89000000ac", "cfm_tradefinancesumrpt", "4730fc9f000004ae", new Long[0]},
            new Object[]{},
            new Object[]{"cim_contract_apply", "47156aff000000ac", "cim_contract_apply", "4730fc9f000003ae", new Long[0]},
            new Object[]{},
            new Object[]{"cim_contract_apply", "4715a0df000000ac", "cim_contract_apply", "4730fc9f000003ae", new Long[0]},
            new Object[]{},
            new Object[]{"cim_contract_apply", "47150e89000000ac", "cim_contract_apply", "4730fc9f000004ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_epeloandetail_rpt", "47150e89000000ac", "cfm_epeloandetail_rpt", "4730fc9f000004ae", new Long[0]},
            new Object[]{},
            new Object[]{"cfm_epeloancollect_rpt", "47150e89000000ac", "cfm_epeloancollect_rpt", "4730fc9f000004ae", new Long[0]},
            new Object[]{}
            );

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        // The severity level is set before any work, so it applies to both the success and the
        // failure result.
        result.setEl("warning");
        try {
            result.setLog("Process Start");
            StringBuilder pProcessInfo = new StringBuilder();
            // pProcessInfo starts empty and is handed to the helper; whatever it holds afterwards
            // is read only on the failure branch below.
            PermResult upgradeResult = PermissionServiceHelper.appendPermItemAuthUpgrade(param, pProcessInfo);
            // Success depends only on PermResult.isOk(); no partial outcome is inspected here.
            if (upgradeResult.isOk()) {
                result.setSuccess(true);
            } else {
                // 完全失败
                result.setSuccess(false);
                result.setErrorInfo(pProcessInfo.toString());
            }

            result.setLog("Process End");
        } catch (Exception e) {
            // Error info and the success flag are set on result, but the throw below means this
            // result is never returned. Callers receive a KDBizException whose message is "Process
            // Exception" followed by the text from printMyStatckTrace.
            result.setErrorInfo(e.getMessage());
            // 完全失败
            result.setSuccess(false);
            String errorInfo = "Process Exception";
            // The full exception goes to the warning log before the rethrow, so its stack is kept
            // even if the caller keeps only the message.
            logger.warn(errorInfo, e);
            throw new KDBizException(errorInfo + printMyStatckTrace(e));
        }
        return result;
    }
}
