// Example host: does the host platform's part of calling this module's services, and prints the
// results as JSON. The database is the one that -Dkd.db.url names.
//   upgrade <class>                      runs beforeExecuteSqlWithResult, then afterExecuteSqlWithResult
//   call <class> <method> '<JSON array>'  calls a public method with the arguments read from JSON
//   dtx <class> '<JSON CommonParam>'      runs a distributed-transaction step
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.kdtx.common.CommonParam;
import kd.bos.kdtx.sdk.api.EventualConsistencyService;
import kd.bos.service.upgrade.IUpgradeService;
import kd.tmc.cfm.common.bean.CfmConsistencyInfo;
import kd.tmc.cfm.common.bean.LoanWriteParam;

public class HostExample {

    /**
     * args[0] picks the mode and args[1] names the service class, which is built through its
     * no-argument constructor. Any failure leaves main as an exception.
     */
    public static void main(String[] args) throws Exception {
        // Dates are read and written as yyyy-MM-dd in the JVM's default zone rather than Jackson's
        // UTC. So "2026-03-01" becomes local midnight, the day the interest code gets back when it
        // converts with the system zone.
        ObjectMapper mapper = new ObjectMapper().setDateFormat(new SimpleDateFormat("yyyy-MM-dd")).setTimeZone(TimeZone.getDefault());
        Object service = Class.forName(args[1]).getDeclaredConstructor().newInstance();
        Object result;
        switch (args[0]) {
            case "upgrade": {
                IUpgradeService upgrade = (IUpgradeService) service;
                Map<String, Object> results = new LinkedHashMap<>();
                // Both hooks get null for all four arguments. The LinkedHashMap keeps before ahead
                // of after in the printed JSON.
                results.put("before", upgrade.beforeExecuteSqlWithResult(null, null, null, null));
                results.put("after", upgrade.afterExecuteSqlWithResult(null, null, null, null));
                result = results;
                break;
            }
            case "call": {
                JsonNode arguments = mapper.readTree(args[3]);
                Method method = null;
                // A method matches on name and argument count only, so the three- and
                // four-argument batchCallLoanInt overloads are told apart by count. If two public
                // methods share both, the last one getMethods lists is used.
                for (Method candidate : service.getClass().getMethods()) {
                    if (candidate.getName().equals(args[2]) && candidate.getParameterCount() == arguments.size()) {
                        method = candidate;
                    }
                }
                if (method == null) {
                    throw new IllegalArgumentException("no public method " + args[2] + " with " + arguments.size() + " arguments");
                }
                // Generic parameter types let Jackson build typed elements; for example, [1,2] for
                // a List<Long> parameter becomes two Longs rather than Integers.
                Type[] types = method.getGenericParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = mapper.readValue(mapper.treeAsTokens(arguments.get(i)), mapper.constructType(types[i]));
                }
                // Exceptions thrown by the service arrive wrapped in InvocationTargetException.
                result = method.invoke(service, values);
                break;
            }
            case "dtx": {
                JsonNode json = mapper.readTree(args[2]);
                CfmConsistencyInfo info = mapper.treeToValue(json.get("consistencyInfo"), CfmConsistencyInfo.class);
                // param is declared as Object, so Jackson first reads it as a map; converting it
                // gives the step a LoanWriteParam.
                info.setParam(mapper.convertValue(info.getParam(), LoanWriteParam.class));
                CommonParam param = new CommonParam();
                // A missing currUserId puts null into the parameter instead of failing.
                param.put("currUserId", json.path("currUserId").asText(null));
                param.put("consistencyInfo", info);
                result = ((EventualConsistencyService) service).execute(param, null);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown mode: " + args[0]);
        }
        System.out.println(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(result));
    }
}
