-- Tables that the services read and write (H2). Entity x is table t_x, property p is column fp,
-- entry e of entity x is table t_x_e.
create table t_cfm_loancontractbill (fid bigint primary key, fbillno varchar(50), fdrawamount decimal(23,2) default 0,
    fnotrepayamount decimal(23,2) default 0, flendernature varchar(20));
create table t_cfm_loancontractbill_e (fid bigint primary key, floantype varchar(20), fcreditortype varchar(20),
    fdebtortype varchar(20), fcreditorid bigint default 0, fdebtorid bigint default 0, fdatasource varchar(20));
create table t_cfm_loancontractbill_ba (fid bigint, ffinorginfoid bigint);
create table t_bd_finorginfo (fid bigint primary key, forgid bigint default 0);
create table t_bd_bizpartner (fid bigint primary key, finternalcompanyid bigint default 0);
create table t_perm_roleperm (froleid varchar(36), fentitynum varchar(100), fpermitemid varchar(36));
create table t_cfm_loanbill (fid bigint primary key, fbillno varchar(50), floancontractbill bigint default 0,
    fdrawamount decimal(23,2) default 0, frepayamount decimal(23,2) default 0, fnotrepayamount decimal(23,2) default 0,
    finterestrate decimal(10,4) default 0, fbasis varchar(10), fstartintdate date, fexpiredate date);
create table t_cfm_repaymentbill (fid bigint primary key, fbillno varchar(50), fbillstatus varchar(1));
create table t_cfm_repaymentbill_loans (fid bigint, fe_loanbill bigint, fe_repayamount decimal(23,2) default 0,
    fe_combineinst boolean default false);
create table t_cfm_interestbill (fid bigint primary key, fbillno varchar(50), fbillstatus varchar(1),
    fconfirmstatus varchar(20), fisrelcash boolean default false, fisinit boolean default false, feassrcid varchar(50),
    factualinstamt decimal(23,2) default 0, fisfeeamtpay boolean default false, finstfeeamt decimal(23,2) default 0,
    fcurrency bigint default 0, fbizdate date, fpayeebillno varchar(50), fpaybill bigint default 0,
    flockpayamt decimal(23,2) default 0, fcombineinst boolean default false, frepaymentid bigint default 0,
    floanbillno varchar(50), finstbillctg varchar(20), fsourcebillid bigint default 0, fdatasource varchar(20),
    ftextcreditor varchar(100), forg bigint default 0, finstbankacct bigint default 0);
create table t_cas_paybill (fid bigint primary key, fbillno varchar(50), fsourcebillid bigint default 0,
    factpayamt decimal(23,2) default 0, fcreatetime timestamp default current_timestamp);
