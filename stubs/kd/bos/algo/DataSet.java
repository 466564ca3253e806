// Stand-in for the host platform's data set: holds its SQL and runs it each time it is read.
package kd.bos.algo;

import java.util.Collections;
import java.util.Iterator;

import kd.bos.db.DB;

public class DataSet implements Iterable<Row> {

    private final String sql;

    public DataSet(String sql) {
        this.sql = sql;
    }

    public boolean isEmpty() {
        return !iterator().hasNext();
    }

    public DataSet copy() {
        return new DataSet(sql);
    }

    public DataSet filter(String expr) {
        return new DataSet("select * from (" + sql + ") t where " + expr);
    }

    public DataSet union(DataSet other) {
        return new DataSet(sql + " union all " + other.sql);
    }

    public void close() {
    }

    @Override
    public Iterator<Row> iterator() {
        return DB.query(sql, Collections.emptyList()).stream().map(Row::new).iterator();
    }
}
