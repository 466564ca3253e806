/*
 * After the upgrade SQL has run, this extends permission-item grants for two internal-loan report
 * forms. It hands a fixed parameter table to PermissionServiceHelper.appendPermItemAuthUpgrade and
 * turns the PermResult plus the collected process text into the returned UpgradeResult; any
 * exception is logged and rethrown.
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
 * 内部借款导出权限升级服务
 *
 */
public class RptExportAuthForIfmUpgradeService extends PermUpgradeService implements IUpgradeService {

	private static Log logger = LogFactory.getLog(RptExportAuthForIfmUpgradeService.class);
	/**
	 * Two rows, one per report form, that differ only in the form number; both rows end with an
	 * empty Long array and are passed to the helper as they are.
	 */
	private static List<Object[]> param = Arrays.asList(
			new Object[] { "ifm_internalloan_clt_rpt", "47150e89000000ac", "ifm_internalloan_clt_rpt","4730fc9f000004ae", new Long[] {} },
			new Object[] { "ifm_internalloan_dtl_rpt", "47150e89000000ac", "ifm_internalloan_dtl_rpt","4730fc9f000004ae", new Long[] {} 
	});

	@Override
	public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
		UpgradeResult result = new UpgradeResult();
		// The level stays "warning" whether the run succeeds or fails.
		result.setEl("warning");
		try {
			result.setLog("process cfm_forifm_rpt_export start");
			// Collects the helper's progress text, which becomes the error info only when the
			// result is not OK.
			StringBuilder pProcessInfo = new StringBuilder();
			PermResult upgradeResult = PermissionServiceHelper.appendPermItemAuthUpgrade(param, pProcessInfo);
			if (upgradeResult.isOk()) {
				result.setSuccess(true);
			} else {
				result.setSuccess(false);
				result.setErrorInfo(pProcessInfo.toString());
			}
			result.setLog("process cfm_forifm_rpt_export end");
		} catch (Exception e) {
			result.setErrorInfo(e.getMessage());
			result.setSuccess(false);
			String errorInfo = "process bdim_rpt_export Exception";
			logger.error(errorInfo, e);
			// Rethrowing stops the upgrade step, and the message carries the stack text from the
			// inherited printMyStatckTrace.
			throw new KDBizException(errorInfo + printMyStatckTrace(e));
		}
		return result;
	}
}
