// Stand-in for the host platform's query filter: property, comparison and value, joined by and.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Writes the condition with its values as parameters; column turns a property into its column. */
    public String toSql(Function<String, String> column, List<Object> params) {
        String sql;
        if ("=".equals(cp) || "!=".equals(cp)) {
            sql = column.apply(property) + " " + cp + " ?";
            params.add(value);
        } else if ("in".equals(cp) || "not in".equals(cp)) {
            Collection<?> values = (Collection<?>) value;
            params.addAll(values);
            sql = values.isEmpty() ? ("in".equals(cp) ? "1 = 0" : "1 = 1")
                    : column.apply(property) + " " + cp + " (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
        } else {
            // Any other comparison, such as > or like, throws here, whereas the platform's QFilter
            // accepts such comparisons.
            throw new IllegalArgumentException("unsupported comparison: " + cp);
        }
        for (QFilter filter : ands) {
            sql += " and " + filter.toSql(column, params);
        }
        return sql;
    }
}
