// Stand-in for the host gateway's SDK: written from this project's calls.
package simpleorm.dataset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A record type: its class, table name and fields (in declaration order). */
public class SRecordMeta<T extends SRecordInstance> implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Map<String, SRecordMeta<?>> REGISTRY = new ConcurrentHashMap<>();

    private final Class<T> recordClass;
    private final String tableName;
    private transient List<SFieldMeta> fields = new CopyOnWriteArrayList<>();

    public SRecordMeta(Class<T> recordClass, String tableName) {
        this.recordClass = recordClass;
        this.tableName = tableName;
        REGISTRY.put(recordClass.getName() + "/" + tableName, this);
    }

    public Class<T> getRecordClass() {
        return recordClass;
    }

    public String getTableName() {
        return tableName;
    }

    void addField(SFieldMeta field) {
        fields.add(field);
    }

    public List<SFieldMeta> getFieldMetas() {
        return Collections.unmodifiableList(fields);
    }

    public SFieldMeta getField(String name) {
        for (SFieldMeta f : fields) {
            if (f.getFieldName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    public List<SFieldMeta> getPrimaryKeys() {
        List<SFieldMeta> keys = new ArrayList<>();
        for (SFieldMeta f : fields) {
            if (f.isColumn() && f.isPrimaryKey()) {
                keys.add(f);
            }
        }
        return keys;
    }

    public T newInstance() {
        try {
            return recordClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create a " + recordClass.getName(), e);
        }
    }

    private Object readResolve() {
        SRecordMeta<?> canonical = REGISTRY.get(recordClass.getName() + "/" + tableName);
        return canonical != null ? canonical : this;
    }

    @Override
    public String toString() {
        return tableName;
    }
}
