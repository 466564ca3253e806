/*
 * What a distributed-transaction step works on: the business type, the business ids and the step's
 * own parameter.
 */
package kd.tmc.cfm.common.bean;

import java.util.List;

public class CfmConsistencyInfo {

    private String businessType;
    private List<Long> businessIds;
    private Object param;

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public List<Long> getBusinessIds() {
        return businessIds;
    }

    public void setBusinessIds(List<Long> businessIds) {
        this.businessIds = businessIds;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }
}
