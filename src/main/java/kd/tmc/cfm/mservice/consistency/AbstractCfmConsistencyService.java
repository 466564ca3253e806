/*
 * Base step for eventual-consistency distributed transactions. execute casts the parameter to
 * CommonParam and sets the current user when the request context has none. It then runs the
 * subclass's doExecute and copies the business type, business ids and trace id into the response.
 * Every caller must put a CfmConsistencyInfo under "consistencyInfo", because both the success and
 * the failure paths read it.
 */
package kd.tmc.cfm.mservice.consistency;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.kdtx.common.invoke.CommonDtxResponse;
import kd.bos.kdtx.common.invoke.DtxResponse;
import kd.bos.kdtx.sdk.api.EventualConsistencyService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.cfm.common.bean.CfmConsistencyInfo;
import kd.tmc.fbp.common.util.EmptyUtil;

public abstract class AbstractCfmConsistencyService extends EventualConsistencyService {

    protected final Log logger = LogFactory.getLog(this.getClass());

    public AbstractCfmConsistencyService() {
    }

    @Override
    public DtxResponse execute(Object param, Object lastReturn) {
        CommonDtxResponse response = new CommonDtxResponse();
        CommonParam commonParam = (CommonParam) param;
        try {
            // The user must be set before doExecute so that the subclass work runs under that user
            // rather than with no user.
            setCurrentUser(commonParam);
            this.doExecute(commonParam, lastReturn);
            setResponse(commonParam, response);
        } catch (Exception e) {
            // The failure is logged with its scenario and trace id before being rethrown, so the
            // transaction framework still sees the failure.
            String businessType = ((CfmConsistencyInfo) commonParam.get("consistencyInfo")).getBusinessType();
            this.logger.error("场景：{}，执行分布式事务失败，错误详情：{}，traceid：{}"
                    , businessType, e.getMessage(), RequestContext.get().getTraceId());
            throw e;
        }

        return response;
    }

    /**
     * 分布式事务中，当前无登录人时按参数设置当前用户
     */
    private void setCurrentUser(CommonParam commonParam) {
        long currUserId = RequestContext.get().getCurrUserId();
        Object currentUser = commonParam.get("currUserId");
        // An existing login is never replaced; the parameter's user applies only when the context
        // id is zero or negative and the parameter holds a non-empty value.
        if (currUserId <= 0 && EmptyUtil.isNoEmpty(currentUser)) {
            RequestContext.get().setUserId(currentUser.toString());
            this.logger.info("设置当前登录人{}。", currentUser);
        }
    }

    private void setResponse(CommonParam commonParam, CommonDtxResponse response){
        CfmConsistencyInfo info = ((CfmConsistencyInfo) commonParam.get("consistencyInfo"));
        // businessIdStr is added only when there are business ids, while businessType and traceId
        // are always added.
        if (EmptyUtil.isNoEmpty(info.getBusinessIds())) {
            response.put("businessIdStr", SerializationUtils.toJsonString(info.getBusinessIds()));
        }
        response.put("businessType",info.getBusinessType());
        response.put("traceId",RequestContext.get().getTraceId());
    }

    public abstract void doExecute(CommonParam param, Object lastReturn);

}
