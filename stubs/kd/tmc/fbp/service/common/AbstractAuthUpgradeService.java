// Stand-in for the treasury base library's permission upgrade step: after the upgrade SQL it grants
// the rows that the subclass lists.
package kd.tmc.fbp.service.common;

import java.util.List;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.model.PermResult;
import kd.bos.permission.servicehelper.PermUpgradeService;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public abstract class AbstractAuthUpgradeService extends PermUpgradeService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(AbstractAuthUpgradeService.class);

    protected abstract List<Object[]> getAppIdEntNumMapObjList();

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setEl("warning");
        try {
            result.setLog("Process Start");
            StringBuilder processInfo = new StringBuilder();
            PermResult permResult = PermissionServiceHelper.appendPermItemAuthUpgrade(getAppIdEntNumMapObjList(), processInfo);
            result.setSuccess(permResult.isOk());
            if (!permResult.isOk()) {
                result.setErrorInfo(processInfo.toString());
            }
            result.setLog("Process End");
        } catch (Exception e) {
            logger.warn("Process Exception", e);
            throw new KDBizException("Process Exception" + printMyStatckTrace(e));
        }
        return result;
    }
}
