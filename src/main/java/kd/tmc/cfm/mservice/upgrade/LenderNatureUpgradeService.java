/*
 * Fills the lender-nature column of loan contracts with an in-group or out-group value, in the
 * hook that runs before the upgrade SQL. Contract rows are read from t_cfm_loancontractbill_e and
 * processed in chunks of 3000 ids. For each chunk the code looks up syndicate participants,
 * financial-institution records whose forgid is 0, and business partners linked to an internal
 * company. getLenderNature combines those lookups with each row's creditor type and loan type, and
 * the results are written to t_cfm_loancontractbill in batches of 500. For investment-sourced
 * entrust and link-lend rows, the debtor side is classified instead of the creditor side.
 */
package kd.tmc.cfm.mservice.upgrade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.tmc.cfm.common.enums.DataSourceEnum;
import kd.tmc.cfm.common.enums.LenderNatureEnum;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.fbp.common.constant.DBRouteConst;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.helper.TmcBusinessBaseHelper;
import kd.tmc.fbp.common.util.ListUtils;

public class LenderNatureUpgradeService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(LenderNatureUpgradeService.class);

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setEl("warning");
        long beginTime = System.currentTimeMillis();
        boolean withResult = true;
        // The upgrade runs in a new transaction from TX.requiresNew. The handle is closed by
        // try-with-resources even when the inner catch swallows an exception, so failures never
        // escape this method; the catch marks the transaction for rollback, so a failure keeps
        // none of the batches already sent.
        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                // 借款合同
                result.setLog("start upgrade contractBill... ");
                long begin = System.currentTimeMillis();
                upgradeContract();
                result.setLog("end upgrade contractBill... ");
                long end = System.currentTimeMillis();
                result.setLog(String.format("upgradeContract take up time ：%sms", end - begin));
            } catch (Exception e) {
                // withResult only picks which timing message is logged at the end; the failure
                // itself is reported through errorInfo and success=false.
                withResult = false;
                txHandle.markRollback();
                result.setErrorInfo(e.getMessage());
                result.setSuccess(false);
                logger.info(e.getMessage());
                logger.info(result.getErrorInfo());
            }
        }
        long endTime = System.currentTimeMillis();
        if(withResult){
            result.setLog(String.format("LenderNatureUpgradeService no Exception take up time ：%sms", endTime - beginTime));
        }else{
            result.setLog(String.format("LenderNatureUpgradeService Exception take up time ：%sms", endTime - beginTime));
        }
        return result;
    }

    /**
     * Rows come from two queries, and bond contracts are excluded from both. The first drops bank
     * and settlecenter creditors entirely. The second takes bank creditors, but only for loan
     * types other than 'loan'. So a 'bank' creditor on a non-'loan' type comes only from the
     * second query, and a 'custom' creditor only from the first.
     */
    private void upgradeContract() {
        String querySql = "select fid, floantype, fcreditortype, fdebtortype, fcreditorid, fdebtorid, fdatasource from t_cfm_loancontractbill_e where floantype != 'bond' and fcreditortype != 'settlecenter' and fcreditortype != 'bank'";
        DataSet contractDs = DB.queryDataSet("upgradeContract", DBRouteConst.TMC, querySql);

        //有银团放款得情况需要单独查询一次
        querySql = "select fid, floantype, fcreditortype, fdebtortype, fcreditorid, fdebtorid, fdatasource from t_cfm_loancontractbill_e where floantype != 'bond' and fcreditortype != 'settlecenter' and fcreditortype = 'bank' and floantype != 'loan'";
        DataSet contractDs_sl = DB.queryDataSet("upgradeContract", DBRouteConst.TMC, querySql);
        // When both sets are empty nothing is updated. union is used only when both have rows;
        // otherwise whichever set has rows is used alone.
        DataSet loanContractDs = contractDs;
        if(contractDs.isEmpty() && contractDs_sl.isEmpty()){
            contractDs.close();
            contractDs_sl.close();
            return;
        }else{
            if(contractDs.isEmpty()){
                contractDs = contractDs_sl;
            }else{
                if(!contractDs_sl.isEmpty()){
                    contractDs = contractDs.union(contractDs_sl);
                }
            }
        }

        List<Long> contractIds = getIds(contractDs);
        logger.info("upgradeContract: contractIds size = " + contractIds.size());
        // Chunks of 3000 ids bound the length of the fid in (...) lists built for the filter and
        // for the syndicate query; 7000 contracts, for example, become chunks of 3000, 3000 and
        // 1000.
        for (List<Long> list : ListUtils.splitList(contractIds, 3000)){
            // The filter runs on a copy, so contractDs stays readable for the next chunk.
            DataSet subDataSet = contractDs.copy().filter("fid in (" + TmcBusinessBaseHelper.idListToString(list) + ")");
            querySql = "select fid, ffinorginfoid from t_cfm_loancontractbill_ba where fid in (" + TmcBusinessBaseHelper.idListToString(list) + ")";
            DataSet banksLoanDs = DB.queryDataSet("banksLoanDs", DBRouteConst.TMC, querySql);
            List<Object[]> paramsList = new ArrayList<>(10);
            // 需要同时处理 银行/金融机构 和 客户
            List<List<Long>> idsPair = getIdsByType(subDataSet);
            List<Long> finOrgIds = getFinOrgIds(idsPair.get(0));
            // 查出关联了内部公司的客商
            List<Long> customIds = getCustomIds(idsPair.get(1));
            for(Row contractObj : subDataSet){
                String loanType = contractObj.getString("floantype");
                String creditorType = getType(contractObj);
                Long creditorId = getId(contractObj);
                // Each call gets its own filtered copy holding only this contract's syndicate
                // rows, and getLenderNature closes it.
                String lenderNature = getLenderNature(loanType, creditorType, creditorId, finOrgIds, customIds, banksLoanDs.copy().filter("fid = " + contractObj.getString("fid")));
                Object[] params = {lenderNature, contractObj.getLong("fid")};
                paramsList.add(params);
            }

            logger.info("upgradeContract: size= " + paramsList.size());
            String updateSql = "update t_cfm_loancontractbill set flendernature = ? where fid = ?";
            if(paramsList .size() > 0){
                // Each batch sends at most 500 pairs, each holding the new nature and then the
                // contract fid, matching the two placeholders of updateSql.
                for(List<Object[]> pl : ListUtils.splitList(paramsList, 500)){
                    DB.executeBatch(DBRouteConst.TMC, updateSql, pl);
                }
            }
            banksLoanDs.close();
            subDataSet.close();
        }
        contractDs.close();
        loanContractDs.close();
        contractDs_sl.close();
    }

    /**
     * Starts from out-group and moves to in-group in only four cases: an inner unit or settle
     * center, a finorg whose id is absent from finOrgIds, a custom id present in customIds, or a
     * syndicate judged in-group. type must not be null, since switching on a null String throws
     * NullPointerException. finOrgIds is filled only from bank-loan rows, so a finorg creditor on
     * another non-syndicate loan type is never found there and comes out in-group. The passed
     * DataSet is always closed before returning.
     */
    private String getLenderNature(String loanType, String type, Long creditorId, List<Long> finOrgIds, List<Long> customIds, DataSet dataSet) {
        String lenderNature = LenderNatureEnum.OUTGROUP.getValue();
        switch (type) {
            case "innerunit":
            case "settlecenter":
                lenderNature = LenderNatureEnum.INGROUP.getValue();
                break;
            case "bank":
            	if(LoanTypeEnum.isBankLoan(loanType)) {
            		lenderNature = LenderNatureEnum.OUTGROUP.getValue();
            		break;
            	}
            	if(LoanTypeEnum.isBanksLoan(loanType)) {
                    //银团放款存在从属金融机构为自有银行和第三方金融机构(如租赁公司)两种场景，需要特殊判断处理
                    lenderNature = getLenderNatureByBanksLoan(dataSet);
                }
            	break;
            case "finorg":
                if(LoanTypeEnum.isBanksLoan(loanType)){
                    //银团放款
                    lenderNature = getLenderNatureByBanksLoan(dataSet);
                   break;
                }
                // For example, finorg creditor 101 on a bank loan whose t_bd_finorginfo row has
                // forgid 0 is in finOrgIds and gets out-group; without such a row it gets
                // in-group.
                lenderNature = finOrgIds.contains(creditorId) ? LenderNatureEnum.OUTGROUP.getValue() : LenderNatureEnum.INGROUP.getValue();
                break;
            case "custom":
                //从客商主数据取数据确认是否为自有
                lenderNature = customIds.contains(creditorId) ? LenderNatureEnum.INGROUP.getValue() : LenderNatureEnum.OUTGROUP.getValue();
                break;
            case "other":
                //其他属于外部
                lenderNature = LenderNatureEnum.OUTGROUP.getValue();
                break;
            default:
                break;
        }
        dataSet.close();
        return lenderNature;
    }

    /**
     * An empty participant set counts as out-group. Otherwise one participant with forgid 0 is
     * enough for out-group: participants 5 and 6, with only 6 having forgid 0, give out-group. The
     * result is in-group only when no participant matches.
     */
    private String getLenderNatureByBanksLoan(DataSet dataSet){
        if(dataSet.isEmpty()){
            return LenderNatureEnum.OUTGROUP.getValue();
        }
        //银团放款情况再判断是否其从属金融机构是否为自有
        //银团放款的从属金融机构
        List<Long> finOrgIds = getFinOrgIds(getSLIds(dataSet));
        return finOrgIds.size() > 0 ? LenderNatureEnum.OUTGROUP.getValue() : LenderNatureEnum.INGROUP.getValue();
    }

    private String getType(Row contractObj){
        return isCimInvest(contractObj) ? contractObj.getString("fdebtortype") : contractObj.getString("fcreditortype");
    }

    private Long getId(Row contractObj){
        return isCimInvest(contractObj) ? contractObj.getLong("fdebtorid") : contractObj.getLong("fcreditorid");
    }

    /**
     * Investment-sourced link-lend or entrust rows are read from the debtor columns, all others
     * from the creditor columns. getType and getId share this test, so a row's type and id always
     * come from the same side.
     */
    private boolean isCimInvest(Row contractObj){
        String loanType = contractObj.getString("floantype");
        String dataSource = contractObj.getString("fdatasource");
        return DataSourceEnum.isInvest(dataSource) &&
                (LoanTypeEnum.isLinklend(loanType) || LoanTypeEnum.isEntrustLoan(loanType));
    }

    /**
     * Returns only the given ids whose t_bd_finorginfo row has forgid 0; ids with no row there are
     * dropped. An empty input returns an empty list without querying, which also avoids building
     * an empty in () list.
     */
    private List<Long> getFinOrgIds(List<Long> ids) {
        if(ids.size() == 0){
            return new ArrayList<>(10);
        }
        String querySql = "select fid, forgid from t_bd_finorginfo where forgid = 0 and fid in (" + TmcBusinessBaseHelper.idListToString(ids) + ")";
        DataSet finOrgDataSet = DB.queryDataSet("upgradeInitBill", DBRouteConst.SYS, querySql);
        List<Long> finOrgIds = getIds(finOrgDataSet);
        finOrgDataSet.close();
        return finOrgIds;
    }

    /**
     * Keeps only business partners whose finternalcompanyid is not 0, and short-circuits on empty
     * input in the same way as getFinOrgIds.
     */
    private List<Long> getCustomIds(List<Long> ids) {
        if(ids.size() == 0){
            return new ArrayList<>(10);
        }
        String querySql = "select fid, finternalcompanyid from t_bd_bizpartner where finternalcompanyid != 0 and fid in (" + TmcBusinessBaseHelper.idListToString(ids) + ")";
        DataSet customDataSet = DB.queryDataSet("upgradeInitBill", DBRouteConst.SYS, querySql);
        List<Long> customIds = getIds(customDataSet);
        customDataSet.close();
        return customIds;
    }

    /**
     * Classifies by the side chosen in getType. Finorg ids are collected only for bank-loan rows,
     * and ids of any other type are ignored.
     */
    private List<List<Long>> getIdsByType(DataSet dataSet) {
        List<Long> ids_loan = new ArrayList<>(10);
        List<Long> ids_custom = new ArrayList<>(10);
        DataSet copyDs = dataSet.copy();
        for(Row row : copyDs){
            String type = getType(row);
            if(CreditorTypeEnum.FINORG.getValue().equals(type)){
                if(LoanTypeEnum.isBankLoan(row.getString("floantype"))) {
                    ids_loan.add(getId(row));
                }
            }else if(CreditorTypeEnum.CUSTOM.getValue().equals(type)){
                ids_custom.add(getId(row));
            }
        }
        copyDs.close();
        return Arrays.asList(ids_loan, ids_custom);
    }

    private List<List<Long>> getCreditorIdsByType(DataSet dataSet) {
        List<Long> ids_loan = new ArrayList<>(10);
        List<Long> ids_custom = new ArrayList<>(10);
        DataSet copyDs = dataSet.copy();
        for(Row row : copyDs){
            String creditorType = row.getString("fcreditortype");
            Long creditorId = row.getLong("fcreditorid");
            if(CreditorTypeEnum.FINORG.getValue().equals(creditorType)){
                if(LoanTypeEnum.isBankLoan(row.getString("floantype"))) {
                    ids_loan.add(creditorId);
                }
            }else if(CreditorTypeEnum.CUSTOM.getValue().equals(creditorType)){
                ids_custom.add(creditorId);
            }
        }
        copyDs.close();
        return Arrays.asList(ids_loan, ids_custom);
    }

    /**
     * Collects the ffinorginfoid values of the syndicate rows; duplicates are kept and only
     * lengthen the in () list.
     */
    private List<Long> getSLIds(DataSet dataSet) {
        List<Long> ids = new ArrayList<>(10);
        DataSet copyDs = dataSet.copy();
        for(Row row : copyDs){
            ids.add(row.getLong("ffinorginfoid"));
        }
        copyDs.close();
        return ids;
    }

    /**
     * Reads from a copy, so the caller can keep using the passed DataSet, as upgradeContract does
     * with contractDs after taking its ids.
     */
    private List<Long> getIds(DataSet dataSet) {
        List<Long> ids = new ArrayList<>(10);
        DataSet copyDs = dataSet.copy();
        for(Row row : copyDs){
            ids.add(row.getLong("fid"));
        }
        copyDs.close();
        return ids;
    }
}
