// Stand-in for the host gateway's SDK: written from this project's calls.
package simpleorm.dataset;

import com.inductiveautomation.ignition.gateway.localdb.persistence.FormMeta;

import java.io.Serializable;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/** A column of a record type. Values are kept in Java form on records and in "stored" (JSON-friendly) form in the store. */
public abstract class SFieldMeta implements Serializable {
    private static final long serialVersionUID = 1L;

    private final SRecordMeta<?> recordMeta;
    private final String fieldName;
    private transient Set<SFieldFlags> flags;
    private transient Object defaultValue;
    private transient FormMeta formMeta;

    protected SFieldMeta(SRecordMeta<?> recordMeta, String fieldName, SFieldFlags... flags) {
        this.recordMeta = recordMeta;
        this.fieldName = fieldName;
        this.flags = flags == null || flags.length == 0 ? EnumSet.noneOf(SFieldFlags.class) : EnumSet.copyOf(Arrays.asList(flags));
        this.formMeta = new FormMeta(this);
        recordMeta.addField(this);
    }

    public String getFieldName() {
        return fieldName;
    }

    public SRecordMeta<?> getRecordMeta() {
        return recordMeta;
    }

    public boolean isPrimaryKey() {
        return flags.contains(SFieldFlags.SPRIMARY_KEY);
    }

    protected void addFlag(SFieldFlags flag) {
        flags.add(flag);
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    protected void setDefaultValue(Object value) {
        this.defaultValue = value;
    }

    public FormMeta getFormMeta() {
        return formMeta;
    }

    /** True when the field is a stored column (a reference is not: its local fields are). */
    public boolean isColumn() {
        return true;
    }

    /** Java value to the JSON form kept in the store file. */
    public Object toStored(Object value) {
        return value;
    }

    /** JSON form from the store file to the Java value. */
    public Object fromStored(Object stored) {
        return stored;
    }

    private Object readResolve() {
        SFieldMeta canonical = recordMeta.getField(fieldName);
        return canonical != null ? canonical : this;
    }

    @Override
    public String toString() {
        return recordMeta.getTableName() + "." + fieldName;
    }
}
