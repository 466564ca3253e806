-- Demo rows for every job; load into a new database with H2's RunScript (see README).
RUNSCRIPT FROM 'classpath:schema.sql';

-- Lender nature: contracts, syndicate participants, financial institutions, business partners
insert into t_cfm_loancontractbill (fid, fbillno) values (1001, 'LC-1001'), (1002, 'LC-1002'), (1003, 'LC-1003'),
    (1004, 'LC-1004'), (1005, 'LC-1005'), (1006, 'LC-1006');
insert into t_cfm_loancontractbill_e (fid, floantype, fcreditortype, fdebtortype, fcreditorid, fdebtorid, fdatasource) values
    (1001, 'loan', 'innerunit', 'company', 11, 21, 'cfm'),
    (1002, 'sl', 'bank', 'company', 12, 21, 'cfm'),
    (1003, 'loan', 'finorg', 'company', 501, 21, 'cfm'),
    (1004, 'loan', 'custom', 'company', 601, 21, 'cfm'),
    (1005, 'entrustloan', 'other', 'innerunit', 13, 22, 'invest'),
    (1006, 'bond', 'other', 'company', 14, 21, 'bond');
insert into t_cfm_loancontractbill_ba (fid, ffinorginfoid) values (1002, 502), (1002, 503);
insert into t_bd_finorginfo (fid, forgid) values (501, 0), (502, 7), (503, 0);
insert into t_bd_bizpartner (fid, finternalcompanyid) values (601, 9);

-- Permissions: roles holding the reference items
insert into t_perm_roleperm (froleid, fentitynum, fpermitemid) values
    ('role1', 'cfm_apply_loanbill', '47150e89000000ac'), ('role2', 'cfm_draw_apply', '47150e89000000ac'),
    ('role1', 'cfm_loancontractbill', '47150e89000000ac'), ('role1', 'ifm_internalloan_clt_rpt', '47150e89000000ac');

-- Loan bills and repayments
insert into t_cfm_loanbill (fid, fbillno, floancontractbill, fdrawamount, fnotrepayamount, finterestrate, fbasis, fstartintdate, fexpiredate) values
    (3001, 'LB-3001', 1001, 1000000, 1000000, 3.65, '365', '2026-01-01', '2026-12-31'),
    (3002, 'LB-3002', 1001, 500000, 500000, 4.32, '360', '2026-02-01', '2026-03-31');
insert into t_cfm_repaymentbill (fid, fbillno, fbillstatus) values (4001, 'RB-4001', 'C'), (4002, 'RB-4002', 'A');
insert into t_cfm_repaymentbill_loans (fid, fe_loanbill, fe_repayamount) values (4001, 3001, 200000), (4002, 3001, 100000);

-- Interest bills and their payment bills
insert into t_cfm_interestbill (fid, fbillno, fbillstatus, fisrelcash, factualinstamt, fcurrency, fsourcebillid, floanbillno,
    finstbillctg, fdatasource, ftextcreditor, forg, finstbankacct) values
    (5001, 'IB-5001', 'C', true, 9000, 1, 3001, 'LB-3001', 'interest', 'cfm', 'Bank A', 100, 200),
    (5002, 'IB-5002', 'C', true, 3600, 1, 3002, 'LB-3002', 'interest', 'cfm', 'Bank B', 100, 200);
insert into t_cas_paybill (fid, fbillno, fsourcebillid, factpayamt, fcreatetime) values (6001, 'PB-6001', 5001, 9000, '2026-04-02 10:00:00');
