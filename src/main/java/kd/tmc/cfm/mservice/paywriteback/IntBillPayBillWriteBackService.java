/*
 * Writes payment-bill (cas_paybill) links back onto interest bills (cfm_interestbill). Save,
 * submit and pay validation all run the same chain: the upstream interest-bill check, the parent's
 * save validation, then a check that blocks principal-and-interest bills whose repayment has
 * merged interest. Save and submit set the latest payment bill's number, id and locked amount on
 * the interest bill. Delete, chargeback and renote let the parent run first, then recompute the
 * locked amount and relink to the latest remaining payment bill. Before a batch write-back, merged
 * payments must share org, bank account and currency, and also text creditor unless the bills are
 * bonds.
 */
package kd.tmc.cfm.mservice.paywriteback;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.cfm.common.helper.CfmBillSDKHelper;
import kd.tmc.cfm.common.helper.PushPayBillVerifyHelper;
import kd.tmc.cfm.common.resource.CfmCommonResourceEnum;
import kd.tmc.fbp.common.enums.InterestbillctgEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackOperateEnum;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;

public class IntBillPayBillWriteBackService extends AbstractPayBillWriteBackService {

    @Override
    protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject interestBill) {

        // 添加上游校验
        addForwardValid(interestBill);
        // The order matters: the upstream check can reject before the parent's validation runs,
        // and the merged-interest check runs last.
        super.doSaveValidateExecute(param, interestBill);
        // 自定义操作校验
        addDefineOpValid(param, interestBill);
    }

    @Override
    protected void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {

        // Submit and pay reuse the save validation, so all three operations always apply the same
        // rules.
        this.doSaveValidateExecute(param,sourceBill);
    }

    @Override
    protected void doPayValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {

        this.doSaveValidateExecute(param,sourceBill);
    }

    @Override
    protected void doSaveExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {

        this.writeBackBizDeal(param,sourceBill);
    }

    @Override
    protected void doSubmitExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {

        this.writeBackBizDeal(param, sourceBill);
    }

    @Override
    protected void doDeleteExecute(PayBillWriteBackParam param, DynamicObject interestBill) {
        super.doDeleteExecute(param,interestBill);

        this.reverseWriteBackBizDeal(param,interestBill);
    }

    @Override
    protected void doChargebackExecute(PayBillWriteBackParam param, DynamicObject interestBill) {
        super.doChargebackExecute(param,interestBill);

        this.reverseWriteBackBizDeal(param,interestBill);
    }

    @Override
    protected void doRenoteExecute(PayBillWriteBackParam param, DynamicObject interestBill) {
        super.doRenoteExecute(param,interestBill);

        this.reverseWriteBackBizDeal(param,interestBill);
    }

    /**
     * 回填单据信息
     * */
    private void writeBackBizDeal(PayBillWriteBackParam param, DynamicObject interestBill){

        String payBillNo = null;
        Long payBillId = null;

        DynamicObject latestPayBill = this.getLatestPayBill(interestBill, null);
        // When no payment bill is found for the interest bill, the payment bill from the current
        // write-back parameter is linked instead.
        if (latestPayBill == null) {
            payBillNo = param.getPayBill().getPayBillNo();
            payBillId = param.getPayBill().getPayBillId();
        } else {
            payBillNo = latestPayBill.getString("billno");
            payBillId = latestPayBill.getLong("id");
        }

        interestBill.set("payeebillno",payBillNo);
        // The reference is a new object that carries only the id, so no other payment-bill fields
        // are loaded.
        DynamicObject paybill = TmcDataServiceHelper.newDynamicObject("cas_paybill");
        paybill.set("id",payBillId);
        interestBill.set("paybill",paybill);

        // 锁定金额
        BigDecimal dbAllPayAmt = getSourceBillLockPayAmount(interestBill, null);
        interestBill.set("lockpayamt", dbAllPayAmt);

        // The bill is saved once, after all three fields are set.
        DBTxBizUpdate(interestBill);
    }

    /**
     * 删除、退单、退票后重新回填付款单信息及锁定金额
     * */
    private void reverseWriteBackBizDeal(PayBillWriteBackParam param, DynamicObject interestBill){

        // A missing interest bill makes the reverse write-back do nothing.
        if (interestBill == null) {
            return;
        }

        // 得到缓存的付款单及当前付款单
        Set<Long> payBillIds = getCachePayBillIds(param);
        // The current payment bill is added to the cached ids before the locked amount is
        // computed, so the amount query always includes it.
        payBillIds.add(param.getPayBill().getPayBillId());

        // 得到最终的付款单s锁定的付款金额
        BigDecimal dbAllPayAmt = batchGetSourceBillLockPayAmount(interestBill, payBillIds);
        interestBill.set("lockpayamt", dbAllPayAmt);

        // For chargeback and renote the current payment bill is taken out of the set before the
        // latest bill is looked up; for delete it stays in.
        if (!PayBillWriteBackOperateEnum.isDelete(param.getOperate())){
            payBillIds.remove(param.getPayBill().getPayBillId());
        }

        DynamicObject latestPayBill = this.getLatestPayBill(interestBill, payBillIds);

        // If no latest bill is found, the interest bill ends up with an empty bill number and a
        // null paybill link.
        String payBillNo = "";
        DynamicObject paybill = null;

        if (EmptyUtil.isNoEmpty(latestPayBill)) {
            payBillNo = latestPayBill.getString("billno");
            paybill = TmcDataServiceHelper.newDynamicObject("cas_paybill");
            paybill.set("id", latestPayBill.getLong("id"));
        }

        interestBill.set("payeebillno",payBillNo);
        interestBill.set("paybill",paybill);
        DBTxBizUpdate(interestBill);
    }

    /**
     * 添加上游校验
     * */
    private void addForwardValid(DynamicObject bill) {
        // 数据来源为ifm && 是还本付息，放行校验
        boolean isIfmHbfx = DataSourceEnum.isIfm(bill.getString("datasource")) &&
                InterestbillctgEnum.isPayprinandinte(bill.getString("instbillctg"));
        // The flag is passed negated, so Ifm principal-and-interest bills reach the verifier with
        // false as its second argument and all other bills with true; any non-empty message aborts
        // the operation.
        String error = PushPayBillVerifyHelper.verifyInterestBill(bill,!isIfmHbfx, Boolean.FALSE);
        if (EmptyUtil.isNoEmpty(error)) {
            throw new KDBizException(error);
        }
    }

    /**
     * 计息自定义操作校验
     * 生成付款单页面，校验原单据（计息-还本付息）存在合同分录已勾选合并利息，不能生成付款单
     * */
    private void addDefineOpValid(PayBillWriteBackParam param, DynamicObject interestBill) {

        // 只针对计息-还本付息单据校验
        if (!InterestbillctgEnum.isPayprinandinte(interestBill.getString("instbillctg"))) {
            return;
        }
        // 查找“合并利息”
        QFilter repayLoanEntryQFilter = new QFilter("loans.e_loanbill","=",interestBill.getLong("sourcebillid"))
                .and(new QFilter("loans.e_combineinst","=",Boolean.TRUE))
                .and(new QFilter("id","=", interestBill.getLong("repaymentid")));
        // A match means this repayment bill (repaymentid) has a loan entry for the interest bill's
        // source loan with merged interest ticked, and that blocks the operation.
        DynamicObject repayInfo = QueryServiceHelper.queryOne("cfm_repaymentbill", "billno", repayLoanEntryQFilter.toArray());
        if (EmptyUtil.isNoEmpty(repayInfo)) {

            // 得到操作名
            PayBillWriteBackOperateEnum operateEnum = PayBillWriteBackOperateEnum.getByValue(param.getOperate());
            // When the operation value has no enum entry, the raw value is shown in the message.
            String operateName = operateEnum != null ? operateEnum.getName() : param.getOperate();

            String error = String.format(
                    ResManager.loadKDString("“%1$s”失败，该上游的付息单“%2$s”对应还款单“%3$s”中的提款单“%4$s”分录已经勾选合并利息，不能再生成付款单。",
                            "InterestBillPayBillWriteBackService_01","tmc-cfm-mservice")
                    , operateName, interestBill.getString("billno"), repayInfo.getString("billno"), interestBill.getString("loanbillno"));
            throw new KDBizException(error);
        }
    }

    /**
     * 实现抽象方法：获取原单据（付息单）
     * */
    @Override
    protected DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo) {

        // Other methods read currency.id, actualinstamt, instfeeamt, isfeeamtpay, instbillctg,
        // datasource, repaymentid, sourcebillid and loanbillno from this bill, so they must stay
        // in the selected properties.
        String selectProps = "id,isrelcash,isinit,eassrcid,billno,billstatus,confirmstatus,actualinstamt,isfeeamtpay,instfeeamt" +
                ",currency.id,bizdate,payeebillno,paybill,lockpayamt,combineinst,repaymentid,loanbillno,instbillctg,sourcebillid,datasource";

        DynamicObject[] interestBills = TmcDataServiceHelper.load("cfm_interestbill", selectProps,
            new QFilter("id", "=", payBillInfo.getSourceBillId()).toArray());
        // An unknown source id returns null instead of throwing.
        return EmptyUtil.isNoEmpty(interestBills) ? interestBills[0] : null;
    }

    @Override
    protected Long getSourceBillCurrencyId(DynamicObject sourceBill) {
        return sourceBill.getLong("currency.id");
    }

    @Override
    protected BigDecimal getSourceBillPayAmount(DynamicObject sourceBill) {

        // For example, an actual interest of 1000 and a fee of 50 with fee payment on give 1050,
        // and the other interest bills' unpaid amount is then added.
        BigDecimal actualInstAmt = sourceBill.getBigDecimal("actualinstamt");
        BigDecimal instFeeAmt = sourceBill.getBigDecimal("instfeeamt");
        boolean isFeeAmtPay = sourceBill.getBoolean("isfeeamtpay");
        // 可支付的费用
        if (isFeeAmtPay) {
            actualInstAmt = actualInstAmt.add(instFeeAmt);
        }

        // 可以支付其他计息单未支付的实际支付金额
        return actualInstAmt.add(CfmBillSDKHelper.dealOtherIntBillPayAmtExt(sourceBill.getLong("id")));
    }

    /**
     * 付款单批量反写前处理
     * */
    @Override
    protected boolean beforePayBillWriteBack(List<PayBillWriteBackParam> writeBackParams) {
        // The parent's return value is ignored; this returns true unless the merge check throws.
        super.beforePayBillWriteBack(writeBackParams);
        // 合并支付付款单校验处理
        this.checkMergePayBillValid(writeBackParams);
        return true;
    }


    /**
     * 合并支付付款单校验处理
     * 合并支付的利息单据，组织、文本收款人（债券除外）、收款银行账号及币种都相同后方可支付，否则报错
     * */
    private void checkMergePayBillValid(List<PayBillWriteBackParam> writeBackParams) {

        // Only the first parameter's operation decides whether the check runs for the whole batch.
        if (!PayBillWriteBackOperateEnum.isValidate(writeBackParams.get(0).getOperate())) {
            return;
        }

        List<Long> billIds = writeBackParams.stream().map(p -> p.getPayBill().getSourceBillId()).collect(Collectors.toList());
        // A batch with one bill always passes, since there is nothing to compare.
        if (billIds.size() > 1) {

            DynamicObjectCollection interestBills = QueryServiceHelper.query("cfm_interestbill",
                    "billno,textcreditor,org.id,instbankacct.id,currency.id,datasource",
                    new QFilter("id", "in", billIds).toArray());

            // Bills that share a key fall into one group, so more than one group means a mismatch;
            // the error lists every bill number, not only the ones that differ.
            Map<String, List<DynamicObject>> map = interestBills.stream().collect(Collectors.groupingBy(this::getKey));
            if (map.size() > 1) {
                String billnos = interestBills.stream().map(d -> d.getString("billno")).collect(Collectors.joining(", "));

                // The bond or non-bond message is chosen from the first bill's data source only.
                boolean isBond = DataSourceEnum.isBond(interestBills.get(0).getString("datasource"));
                if (isBond) {
                    throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_10.loadKDString(billnos));
                } else {
                    throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_9.loadKDString(billnos));
                }
            }
        }
    }

    private String getKey(DynamicObject interestBill) {

        boolean isBond = DataSourceEnum.isBond(interestBill.getString("datasource"));
        if (isBond) {
            // For org 1, bank account 2 and currency 3, a bond key is "1_2_3"; a non-bond key also
            // includes the text creditor, such as "1_Name_2_3".
            return String.format("%d_%d_%d",
                    interestBill.getLong("org.id"), interestBill.getLong("instbankacct.id"), interestBill.getLong("currency.id"));
        } else {
            return String.format("%d_%s_%d_%d",
                    interestBill.getLong("org.id"), interestBill.getString("textcreditor"), interestBill.getLong("instbankacct.id"), interestBill.getLong("currency.id"));
        }
    }
}
