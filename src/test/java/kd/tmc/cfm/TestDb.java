package kd.tmc.cfm;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;

/** The test database: the in-memory database that the services use, emptied for each test. */
public final class TestDb {

    private TestDb() {
    }

    /** Creates the tables anew, then runs the given statements. */
    public static void reset(String... statements) {
        run("drop all objects");
        run("runscript from 'classpath:schema.sql'");
        for (String statement : statements) {
            run(statement);
        }
    }

    public static void run(String sql) {
        try (Statement statement = DB.getConnection().createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each row of the query as its columns joined by "|". */
    public static List<String> rows(String sql) {
        try (Statement statement = DB.getConnection().createStatement(); ResultSet resultSet = statement.executeQuery(sql)) {
            List<String> rows = new ArrayList<>();
            while (resultSet.next()) {
                StringBuilder row = new StringBuilder(String.valueOf(resultSet.getObject(1)));
                for (int i = 2; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    row.append('|').append(resultSet.getObject(i));
                }
                rows.add(row.toString());
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
