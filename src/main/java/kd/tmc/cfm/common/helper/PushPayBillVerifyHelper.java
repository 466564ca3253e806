/*
 * Checks that an interest bill may be pushed to a payment bill.
 */
package kd.tmc.cfm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;

public class PushPayBillVerifyHelper {

    /**
     * 返回第一条不满足的校验信息，全部满足时返回null
     */
    public static String verifyInterestBill(DynamicObject bill, boolean isCheckRelCash, boolean isCheckConfirm) {
        String billNo = bill.getString("billno");
        // The audit check runs first, whatever the flags say.
        if (!"C".equals(bill.getString("billstatus"))) {
            return String.format(ResManager.loadKDString("付息单“%s”未审核，不能生成付款单。", "PushPayBillVerifyHelper_0", "tmc-cfm-common"), billNo);
        }
        // The checks run in order and the first failure is returned; a false flag skips its check.
        if (isCheckRelCash && !bill.getBoolean("isrelcash")) {
            return String.format(ResManager.loadKDString("付息单“%s”未关联资金，不能生成付款单。", "PushPayBillVerifyHelper_1", "tmc-cfm-common"), billNo);
        }
        // Only the exact value "confirmed" passes; null fails.
        if (isCheckConfirm && !"confirmed".equals(bill.getString("confirmstatus"))) {
            return String.format(ResManager.loadKDString("付息单“%s”未确认，不能生成付款单。", "PushPayBillVerifyHelper_2", "tmc-cfm-common"), billNo);
        }
        return null;
    }
}
