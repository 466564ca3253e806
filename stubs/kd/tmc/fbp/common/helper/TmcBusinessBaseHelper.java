// Stand-in for the treasury base library's business helper: ids as a comma-separated list.
package kd.tmc.fbp.common.helper;

import java.util.List;
import java.util.stream.Collectors;

public class TmcBusinessBaseHelper {

    public static String idListToString(List<Long> ids) {
        return ids.stream().map(String::valueOf).collect(Collectors.joining(","));
    }
}
