// Stand-in for the treasury base library's data service: new objects and loads through the ORM.
package kd.tmc.fbp.common.helper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    public static DynamicObject[] load(String entityName, String selectProps, QFilter[] filters) {
        boolean hasId = Arrays.stream(selectProps.split(",")).anyMatch(p -> "id".equalsIgnoreCase(p.trim()));
        return QueryServiceHelper.query(entityName, hasId ? selectProps : "id," + selectProps, filters)
                .toArray(new DynamicObject[0]);
    }
}
