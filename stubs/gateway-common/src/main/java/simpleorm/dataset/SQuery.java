// Stand-in for the host gateway's SDK: written from this project's calls.
package simpleorm.dataset;

import java.util.ArrayList;
import java.util.List;

/** A query over one record type; conditions are ANDed. */
public class SQuery<T extends SRecordInstance> {
    private final SRecordMeta<T> meta;
    private final List<Object[]> equals = new ArrayList<>();

    public SQuery(SRecordMeta<T> meta) {
        this.meta = meta;
    }

    public SQuery<T> eq(SFieldMeta field, Object value) {
        equals.add(new Object[]{field, value});
        return this;
    }

    public SRecordMeta<T> getMeta() {
        return meta;
    }

    /** Each entry is {SFieldMeta field, Object value}. */
    public List<Object[]> getEqualsConditions() {
        return equals;
    }
}
