// Stand-in for the host platform's transactions: a new transaction on the shared connection.
package kd.bos.db.tx;

import java.sql.SQLException;

import kd.bos.db.DB;

public class TX {

    public static TXHandle requiresNew() {
        try {
            DB.getConnection().setAutoCommit(false);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return new TXHandle();
    }
}
