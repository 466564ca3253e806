// Stand-in for the treasury base library's list splitting: consecutive chunks of at most size items.
package kd.tmc.fbp.common.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    public static <T> List<List<T>> splitList(List<T> list, long size) {
        List<List<T>> chunks = new ArrayList<>();
        for (int from = 0; from < list.size(); from += (int) size) {
            chunks.add(new ArrayList<>(list.subList(from, (int) Math.min(list.size(), from + size))));
        }
        return chunks;
    }
}
