/*
 * Runs the loan and contract write-back as one distributed-transaction step. It takes the
 * parameter from the shared CfmConsistencyInfo and hands it to LoanWriteBackHelper.writeBack. The
 * base class handles user setup and filling the response.
 */
package kd.tmc.cfm.mservice.consistency;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.kdtx.common.CommonParam;
import kd.tmc.cfm.common.bean.CfmConsistencyInfo;
import kd.tmc.cfm.common.bean.LoanWriteParam;
import kd.tmc.cfm.common.helper.LoanWriteBackHelper;

/**
 * 提款/合同反写分布式服务类
 */
public class LoanBillWriteBackService extends AbstractCfmConsistencyService {

    public LoanBillWriteBackService() {
    }

    @Override
    public void doExecute(CommonParam commonParam, Object lastReturn) {

        logger.info("开始提款/合同反写信息处理：参数{}",SerializationUtils.toJsonString(commonParam));

        CfmConsistencyInfo info = (CfmConsistencyInfo) commonParam.get("consistencyInfo");
        // The cast assumes the caller stored a LoanWriteParam as the info's parameter.
        LoanWriteParam loanWriteParam = (LoanWriteParam) info.getParam();
        LoanWriteBackHelper.writeBack(loanWriteParam);

        logger.info("结束提款/合同反写信息处理");
    }

}
