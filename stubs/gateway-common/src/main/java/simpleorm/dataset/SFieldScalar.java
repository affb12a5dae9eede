// Stand-in for the host gateway's SDK: written from this project's calls.
package simpleorm.dataset;

/** A field holding one scalar column value. */
public abstract class SFieldScalar extends SFieldMeta {
    private static final long serialVersionUID = 1L;

    protected SFieldScalar(SRecordMeta<?> recordMeta, String fieldName, SFieldFlags... flags) {
        super(recordMeta, fieldName, flags);
    }
}
