// Stand-in for the host platform's ORM query: entity x is table t_x, property p is column fp, p.id is
// the reference column fp, and e.p is column fp of the entry table t_x_e, left-joined by fid.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    /**
     * Table and column names are built here from the entity and property names by a fixed rule,
     * unlike the platform's query, which takes them from the entity's metadata.
     */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        String table = "t_" + entity;
        Set<String> entries = new LinkedHashSet<>();
        List<String> columns = new ArrayList<>();
        for (String field : selectFields.split(",")) {
            columns.add(column(field.trim(), entries) + " as \"" + field.trim() + "\"");
        }
        List<Object> params = new ArrayList<>();
        List<String> conditions = new ArrayList<>();
        for (QFilter filter : filters) {
            conditions.add(filter.toSql(property -> column(property, entries), params));
        }
        StringBuilder sql = new StringBuilder("select ").append(String.join(", ", columns)).append(" from ").append(table).append(" t");
        for (String entry : entries) {
            sql.append(" left join ").append(table).append('_').append(entry).append(' ').append(entry)
                    .append(" on ").append(entry).append(".fid = t.fid");
        }
        if (!conditions.isEmpty()) {
            sql.append(" where ").append(String.join(" and ", conditions));
        }
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (Map<String, Object> row : DB.query(sql.toString(), params)) {
            DynamicObject object = new DynamicObject(entity);
            row.forEach(object::set);
            result.add(object);
        }
        return result;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String column(String property, Set<String> entries) {
        int dot = property.indexOf('.');
        if (dot < 0) {
            return "t.f" + property;
        }
        String head = property.substring(0, dot);
        String tail = property.substring(dot + 1);
        if ("id".equals(tail)) {
            return "t.f" + head;
        }
        entries.add(head);
        return head + ".f" + tail;
    }
}
