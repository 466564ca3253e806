// Stand-in for the treasury base library's payment write-back base: runs each payment bill's operation
// against its source bill, with the shared validation and the payment bill queries.
package kd.tmc.fbp.service.paywriteback;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public abstract class AbstractPayBillWriteBackService {

    private final Map<Long, Set<Long>> cachePayBillIds = new HashMap<>();

    public void payBillWriteBack(List<PayBillWriteBackParam> params) {
        if (!beforePayBillWriteBack(params)) {
            return;
        }
        for (PayBillWriteBackParam param : params) {
            DynamicObject sourceBill = getSourceBill(param.getPayBill());
            PayBillWriteBackOperateEnum operate = PayBillWriteBackOperateEnum.getByValue(param.getOperate());
            if (PayBillWriteBackOperateEnum.isValidate(param.getOperate()) && sourceBill == null) {
                throw new KDBizException(String.format(ResManager.loadKDString("付款单“%s”的源单不存在。",
                        "AbstractPayBillWriteBackService_0", "tmc-fbp-business"), param.getPayBill().getPayBillNo()));
            }
            if (operate == null) {
                throw new KDBizException(String.format(ResManager.loadKDString("不支持的操作：%s",
                        "AbstractPayBillWriteBackService_1", "tmc-fbp-business"), param.getOperate()));
            }
            switch (operate) {
                case SAVEVALIDATE:
                    doSaveValidateExecute(param, sourceBill);
                    break;
                case SUBMITVALIDATE:
                    doSubmitValidateExecute(param, sourceBill);
                    break;
                case PAYVALIDATE:
                    doPayValidateExecute(param, sourceBill);
                    break;
                case SAVE:
                    doSaveExecute(param, sourceBill);
                    break;
                case SUBMIT:
                    doSubmitExecute(param, sourceBill);
                    break;
                case DELETE:
                    doDeleteExecute(param, sourceBill);
                    break;
                case CHARGEBACK:
                    doChargebackExecute(param, sourceBill);
                    break;
                default:
                    doRenoteExecute(param, sourceBill);
            }
        }
    }

    /** Remembers, per source bill, the payment bills of this batch. */
    protected boolean beforePayBillWriteBack(List<PayBillWriteBackParam> params) {
        cachePayBillIds.clear();
        for (PayBillWriteBackParam param : params) {
            cachePayBillIds.computeIfAbsent(param.getPayBill().getSourceBillId(), k -> new HashSet<>())
                    .add(param.getPayBill().getPayBillId());
        }
        return true;
    }

    protected Set<Long> getCachePayBillIds(PayBillWriteBackParam param) {
        return new HashSet<>(cachePayBillIds.getOrDefault(param.getPayBill().getSourceBillId(), Collections.emptySet()));
    }

    protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        PayBillWriteBackParam.PayBillInfo payBill = param.getPayBill();
        if (!Objects.equals(payBill.getCurrencyId(), getSourceBillCurrencyId(sourceBill))) {
            throw new KDBizException(String.format(ResManager.loadKDString("付款单“%s”的币种与源单不一致。",
                    "AbstractPayBillWriteBackService_2", "tmc-fbp-business"), payBill.getPayBillNo()));
        }
        BigDecimal payable = getSourceBillPayAmount(sourceBill).subtract(getSourceBillLockPayAmount(sourceBill, payBill.getPayBillId()));
        if (payBill.getPayAmount().compareTo(payable) > 0) {
            throw new KDBizException(String.format(ResManager.loadKDString("付款单“%1$s”的付款金额超过源单可付金额%2$s。",
                    "AbstractPayBillWriteBackService_3", "tmc-fbp-business"), payBill.getPayBillNo(), payable));
        }
    }

    protected abstract void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill);

    protected abstract void doPayValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill);

    protected abstract void doSaveExecute(PayBillWriteBackParam param, DynamicObject sourceBill);

    protected abstract void doSubmitExecute(PayBillWriteBackParam param, DynamicObject sourceBill);

    protected void doDeleteExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doChargebackExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doRenoteExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected abstract DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo);

    protected abstract Long getSourceBillCurrencyId(DynamicObject sourceBill);

    protected abstract BigDecimal getSourceBillPayAmount(DynamicObject sourceBill);

    protected BigDecimal getSourceBillLockPayAmount(DynamicObject sourceBill, Long exceptId) {
        return batchGetSourceBillLockPayAmount(sourceBill, exceptId == null ? null : Collections.singleton(exceptId));
    }

    /** The paid amount of the source bill's payment bills, the excepted ones left out. */
    protected BigDecimal batchGetSourceBillLockPayAmount(DynamicObject sourceBill, Set<Long> exceptIds) {
        return queryPayBills(sourceBill, exceptIds).stream()
                .map(p -> p.getBigDecimal("actpayamt")).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /** The source bill's latest payment bill, the excepted ones left out, or null. */
    protected DynamicObject getLatestPayBill(DynamicObject sourceBill, Set<Long> exceptIds) {
        return queryPayBills(sourceBill, exceptIds).stream()
                .max(Comparator.comparing(p -> p.getDate("createtime"))).orElse(null);
    }

    private DynamicObjectCollection queryPayBills(DynamicObject sourceBill, Set<Long> exceptIds) {
        QFilter filter = new QFilter("sourcebillid", "=", sourceBill.getLong("id"));
        if (EmptyUtil.isNoEmpty(exceptIds)) {
            filter.and(new QFilter("id", "not in", exceptIds));
        }
        return QueryServiceHelper.query("cas_paybill", "id,billno,actpayamt,createtime", filter.toArray());
    }

    protected void DBTxBizUpdate(DynamicObject sourceBill) {
        try (TXHandle txHandle = TX.requiresNew()) {
            SaveServiceHelper.update(new DynamicObject[]{sourceBill});
        }
    }
}
