// Stand-in for the host platform's permission service: grants new permission items in t_perm_roleperm.
package kd.bos.servicehelper.permission;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.permission.model.PermResult;

public class PermissionServiceHelper {

    private static final String GRANT_SQL = "insert into t_perm_roleperm (froleid, fentitynum, fpermitemid)"
            + " select distinct r.froleid, ?, ? from t_perm_roleperm r where r.fentitynum = ? and r.fpermitemid = ?"
            + " and not exists (select 1 from t_perm_roleperm x where x.froleid = r.froleid and x.fentitynum = ? and x.fpermitemid = ?)";

    /**
     * A row is {form, permItem, targetForm, newPermItem, Long[]}: every role holding permItem on form
     * gets newPermItem on targetForm, once. Empty rows are skipped; a row of another length fails.
     */
    public static PermResult appendPermItemAuthUpgrade(List<Object[]> rows, StringBuilder info) {
        boolean ok = true;
        for (Object[] row : rows) {
            if (row.length == 0) {
                continue;
            }
            if (row.length != 5) {
                ok = false;
                info.append("invalid row: ").append(Arrays.deepToString(row)).append('\n');
                continue;
            }
            Object[] params = {row[2], row[3], row[0], row[1], row[2], row[3]};
            int count = DB.executeBatch(new DBRoute("sys"), GRANT_SQL, Collections.singletonList(params))[0];
            info.append(String.format("%s %s -> %s %s: %d%n", row[0], row[1], row[2], row[3], count));
        }
        return new PermResult(ok);
    }
}
