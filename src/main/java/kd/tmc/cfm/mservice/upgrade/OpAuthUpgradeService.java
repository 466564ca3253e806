/*
 * Lists extra operation permissions to grant on financing and investment forms, lists and reports
 * during an upgrade. The overridden getAppIdEntNumMapObjList returns one row per form and
 * operation for AbstractAuthUpgradeService, which this class extends. Every row comes from
 * buildAuthObj, so all rows share one layout: a form number, a fixed permission-item id, the same
 * form number, the permission id to add, and an empty Long array.
 */
package kd.tmc.cfm.mservice.upgrade;

import java.util.ArrayList;
import java.util.List;

import kd.tmc.fbp.service.common.AbstractAuthUpgradeService;

// 增加普通操作权限操作
public class OpAuthUpgradeService extends AbstractAuthUpgradeService {

    /**
     * These constants hold permission-item ids for specific operations, named in the trailing
     * comments, and are only passed through to buildAuthObj as the permission to add.
     */
    private static final String PERM_EXPORT_EXCEL = "3C48328SEO37";//导出Excel
    private static final String PERM_CHANGE = "5+3EU6MY2+FR";//变更
    private static final String PERM_CREATE_CONTRACT = "5+2PY24LP2Y1";//生成贷款合同
    private static final String PERM_RATEAJUST="1QE/ZY5X6F+L";//利率调整的单据操作
    private static final String PERM_TRACK_DOWN = "0K6+MBJ9Z/Y2";//信息跟踪下游
    private static final String PERM_TRACK_UP = "0K6+MBJ9Z/Y3";//信息跟踪上游
    private static final String PERM_MODIFY_INTERS_ACCT = "5+3K53F+47B=";//修改银行计息账号
    private static final String PERM_GEN_RECBILL ="2K23BV5OLPO9";//生成应收单
    private static final String PERM_CANCEL_CONFIRM ="1BSH+=P41N0Q"; // 取消确认
    private static final String PERM_TRACE_CONTRACT = "5+613Y=A+NUN";
    private static final String PERM_QUERY_DETAIL = "5+62MVCN=7HZ";// 台账查询明细
    private static final String PERM_SUMIT2IFM = "2/TIIKW96=TD";
    private static final String PERM_VOUCHER_CREATE = "/LRTO/JV2TYZ";
    /**
     * Holds the same string as PERM_SUMIT2IFM, so a row built with either constant is identical.
     */
    private static final String PERM_VOUCHER_PREVIEW = "2/TIIKW96=TD";
    private static final String PERM_VOUCHER_DELETE = "/LSMQBAL/70Y";
    private static final String PERM_VOUCHER_TRACE = "0F5H0E/N0+8K";
    private static final String PERM_CFMCB0102 = "1BSE98XET5CC";//发送内部委托贷款
    private static final String PERM_CFMCB0104 = "1BSEHOMV03IY";//取消发布
    private static final String PERM_CFMRB0101 = "1BSGIRBDUCM7";//提前还款生成还款单


    @Override
    protected List<Object[]> getAppIdEntNumMapObjList() {
        // Each add creates one independent row, so a form appears once for every permission it
        // receives, grouped under the comments naming the form.
        List<Object[]> list = new ArrayList<>(10);
        // 借款合同
        list.add(buildAuthObj("cfm_loancontractbill", PERM_EXPORT_EXCEL));
        list.add(buildAuthObj("cfm_loancontractbill", PERM_CHANGE));
        // 借款申请单
        list.add(buildAuthObj("cfm_loan_apply", PERM_CREATE_CONTRACT));
        //放款单(同步)
    	list.add(buildAuthObj("cim_apply_loanbill", "4730fc9e000000ac"));
    	//投资合同
    	list.add(buildAuthObj("cim_invest_contract", PERM_RATEAJUST));
    	list.add(buildAuthObj("cim_invest_contract", PERM_CHANGE));
		//展期申请单
    	list.add(buildAuthObj("cfm_contractextendbill", PERM_TRACK_DOWN));
    	//投资展期单
    	list.add(buildAuthObj("cim_invest_extendbill", PERM_TRACK_DOWN));
    	//还款申请单(同步)
    	list.add(buildAuthObj("cim_invest_repaybill", PERM_GEN_RECBILL));
    	list.add(buildAuthObj("cim_invest_repaybill", PERM_CFMRB0101));
    	// 付息申请单
    	list.add(buildAuthObj("cim_invest_interestbill", PERM_GEN_RECBILL));
		// 计息还本
    	list.add(buildAuthObj("cfm_interestbill", PERM_MODIFY_INTERS_ACCT));
		// 投资计息还本(同步)
    	list.add(buildAuthObj("cim_invest_interestbill", PERM_MODIFY_INTERS_ACCT));
    	// This adds the same cim_invest_interestbill and PERM_GEN_RECBILL row a second time. The
    	// list keeps both copies, because nothing here removes duplicates.
    	list.add(buildAuthObj("cim_invest_interestbill", PERM_GEN_RECBILL));
		//预提单
    	list.add(buildAuthObj("cfm_preinterestbill", PERM_CANCEL_CONFIRM));
		//投资预提单(同步)
    	list.add(buildAuthObj("cim_preinterestbill", PERM_CANCEL_CONFIRM));
    	// 初始化单
    	list.add(buildAuthObj("cfm_initbill", "4730fc9e000000ac"));
    	list.add(buildAuthObj("cfm_initbill", PERM_TRACE_CONTRACT));
    	// 初始化单（投资端）
    	list.add(buildAuthObj("cim_invest_initbill", "4730fc9e000000ac"));
    	list.add(buildAuthObj("cim_invest_initbill", PERM_TRACE_CONTRACT));
    	// 初始化方案
    	list.add(buildAuthObj("cfm_inscheme", "4730fc9e000000ac"));
    	// 还款预警规则(融资)
    	list.add(buildAuthObj("cfm_repayagingcheme", "4730fc9e000000ac"));
    	// 财务成本分析（融资)
    	list.add(buildAuthObj("cfm_repaymentwarnsumrpt", PERM_QUERY_DETAIL));
    	// This literal matches the second id used in most rows of the param table in
    	// ImportAndExportAuthUpgradeService.
    	list.add(buildAuthObj("cfm_repaymentwarnsumrpt", "4730fc9f000004ae"));
    	list.add(buildAuthObj("cfm_epeloancollect_rpt",PERM_QUERY_DETAIL));

    	list.add(buildAuthObj("cfm_loan_apply", PERM_SUMIT2IFM));
    	// 下游跟踪
        list.add(buildAuthObj("cfm_intbill_batch_loan", PERM_TRACK_DOWN));
        list.add(buildAuthObj("cfm_intbill_batch_loan", PERM_TRACK_UP));
        //专户汇总统计表
        list.add(buildAuthObj("cfm_tradefinancesumrpt", PERM_QUERY_DETAIL));
        list.add(buildAuthObj("ifm_internalloan_clt_rpt", "4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_internalloan_clt_rpt", PERM_QUERY_DETAIL));
        list.add(buildAuthObj("ifm_internalloan_dtl_rpt", "4730fc9e000000ac"));
        // 预提上游跟踪
        list.add(buildAuthObj("cfm_intbill_batch_pre", PERM_TRACK_DOWN));
        list.add(buildAuthObj("cfm_intbill_batch_pre", PERM_TRACK_UP));

        //费用分割单
        list.add(buildAuthObj("cfm_loanfeeshare", PERM_VOUCHER_CREATE));
        list.add(buildAuthObj("cfm_loanfeeshare", PERM_SUMIT2IFM));
        list.add(buildAuthObj("cfm_loanfeeshare", PERM_VOUCHER_DELETE));
        list.add(buildAuthObj("cfm_loanfeeshare", PERM_VOUCHER_TRACE));
        list.add(buildAuthObj("cfm_loanfeeshare", PERM_TRACK_UP));
        
        //业务确认列表
        list.add(buildAuthObj("cim_busconfirm_list", PERM_CFMCB0102));
        list.add(buildAuthObj("cim_busconfirm_list", PERM_CFMCB0104));

        list.add(buildAuthObj("cfm_busloan_list", PERM_CFMCB0102));
        list.add(buildAuthObj("cfm_busloan_list", PERM_CFMCB0104));
        // A new ArrayList is built on every call, so a caller that modifies the result does not
        // affect later calls.
        return list;
    }

    /**
     * Every row gets the fixed first id "47150e89000000ac", the same first id as most param rows
     * in ImportAndExportAuthUpgradeService. entity fills both form slots, and each row gets its
     * own new empty Long array.
     */
    private Object[] buildAuthObj(String entity, String newPerm){
        return new Object[]{entity, "47150e89000000ac", entity, newPerm, new Long[0]};
    }
}
