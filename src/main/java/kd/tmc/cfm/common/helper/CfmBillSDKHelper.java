/*
 * Amount helpers for financing bills.
 */
package kd.tmc.cfm.common.helper;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class CfmBillSDKHelper {

    /**
     * 同一提款单下其他已勾选合并利息、尚未生成付款单的付息单的实际付息金额之和
     */
    public static BigDecimal dealOtherIntBillPayAmtExt(Long intBillId) {
        // Only sourcebillid is read from the given interest bill; an unknown id gives zero.
        DynamicObject intBill = QueryServiceHelper.queryOne("cfm_interestbill", "sourcebillid", new QFilter("id", "=", intBillId).toArray());
        if (intBill == null) {
            return BigDecimal.ZERO;
        }
        // The siblings share the drawing bill, exclude the given bill itself and have combineinst
        // set.
        QFilter filter = new QFilter("sourcebillid", "=", intBill.getLong("sourcebillid"))
                .and(new QFilter("id", "!=", intBillId))
                .and(new QFilter("combineinst", "=", Boolean.TRUE));
        // A paybill.id of 0 counts as no payment bill. For example, siblings of 100 without a
        // payment bill and 50 with one sum to 100; no matches give 0.
        return QueryServiceHelper.query("cfm_interestbill", "actualinstamt,paybill.id", filter.toArray()).stream()
                .filter(bill -> bill.getLong("paybill.id") == 0)
                .map(bill -> bill.getBigDecimal("actualinstamt")).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
