// Stand-in for the host gateway's SDK: written from this project's calls.
package simpleorm.dataset;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** One row: field values by field name, in Java form. */
public abstract class SRecordInstance implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<String, Object> values = new HashMap<>();
    private boolean dirty;

    public abstract SRecordMeta<?> getMeta();

    public Object getObject(SFieldMeta field) {
        return values.get(field.getFieldName());
    }

    public void setObject(SFieldMeta field, Object value) {
        values.put(field.getFieldName(), value);
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
