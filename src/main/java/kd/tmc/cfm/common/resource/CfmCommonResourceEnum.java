/*
 * Messages of the financing module, each formatted with its arguments.
 */
package kd.tmc.cfm.common.resource;

import kd.bos.dataentity.resource.ResManager;

public enum CfmCommonResourceEnum {
    Push2PayValidator_9("合并支付的付息单“%s”的组织、文本收款人、收款银行账号及币种必须相同。"),
    Push2PayValidator_10("合并支付的付息单“%s”的组织、收款银行账号及币种必须相同。");

    private final String text;

    CfmCommonResourceEnum(String text) {
        this.text = text;
    }

    /**
     * The constant's name builds the resource key, so renaming a constant changes its key. The
     * arguments fill each %s in order.
     */
    public String loadKDString(Object... args) {
        return String.format(ResManager.loadKDString(text, "CfmCommonResourceEnum_" + name(), "tmc-cfm-common"), args);
    }
}
