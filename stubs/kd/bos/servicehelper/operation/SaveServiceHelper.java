// Stand-in for the host platform's ORM save: writes each object's undotted properties back by fid.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class SaveServiceHelper {

    /**
     * Entry rows are not saved here, unlike the platform's update, which saves an object's entries
     * with it.
     */
    public static void update(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            List<String> sets = new ArrayList<>();
            List<Object> params = new ArrayList<>();
            for (String name : object.getPropertyNames()) {
                if (name.contains(".") || "id".equalsIgnoreCase(name)) {
                    continue;
                }
                Object value = object.get(name);
                sets.add("f" + name + " = ?");
                params.add(value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
            }
            params.add(object.get("id"));
            String sql = "update t_" + object.getEntityName() + " set " + String.join(", ", sets) + " where fid = ?";
            DB.executeBatch(new DBRoute(object.getEntityName()), sql, Collections.singletonList(params.toArray()));
        }
    }
}
