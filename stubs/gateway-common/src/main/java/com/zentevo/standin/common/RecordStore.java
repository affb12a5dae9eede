// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.common;

import com.inductiveautomation.ignition.gateway.localdb.persistence.IdentityField;
import com.inductiveautomation.ignition.gateway.localdb.persistence.PersistentRecord;
import com.inductiveautomation.ignition.gateway.localdb.persistence.RecordMeta;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SQuery;

/**
 * The gateway's record tables, kept in memory and written to {@code <data>/records.json} on every
 * change: {"sequences": {name: last value}, "tables": {table name: [ {column: value} ]}}. Rows are
 * matched to record types by table name and column name, so a table written by one record class
 * is read by another with the same names. Also serves as the schema updater and sequence source.
 */
public class RecordStore {
    private final Path file;
    private final Map<String, Long> sequences = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public RecordStore(Path dataDir) {
        this.file = dataDir.resolve("records.json");
        try {
            Files.createDirectories(dataDir);
            if (Files.exists(file)) {
                Map<String, Object> root = (Map<String, Object>) SimpleJson.parse(Files.readString(file, StandardCharsets.UTF_8));
                Map<String, Object> seqs = (Map<String, Object>) root.getOrDefault("sequences", Map.of());
                seqs.forEach((k, v) -> sequences.put(k, ((Number) v).longValue()));
                Map<String, Object> tbls = (Map<String, Object>) root.getOrDefault("tables", Map.of());
                tbls.forEach((k, v) -> {
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (Object row : (List<Object>) v) {
                        rows.add(new LinkedHashMap<>((Map<String, Object>) row));
                    }
                    tables.put(k, rows);
                });
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- schema updater ----

    public synchronized boolean tableExists(RecordMeta<?> meta) throws SQLException {
        return tables.containsKey(meta.getTableName());
    }

    /** Creates missing tables and gives existing rows any new column its default value. */
    public synchronized void updatePersistentRecords(RecordMeta<?>... metas) throws SQLException {
        boolean changed = false;
        for (RecordMeta<?> meta : metas) {
            changed |= !tables.containsKey(meta.getTableName());
            List<Map<String, Object>> rows = tables.computeIfAbsent(meta.getTableName(), k -> new ArrayList<>());
            for (Map<String, Object> row : rows) {
                for (SFieldMeta f : meta.getFieldMetas()) {
                    if (f.isColumn() && !row.containsKey(f.getFieldName())) {
                        row.put(f.getFieldName(), f.toStored(f.getDefaultValue()));
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            write();
        }
    }

    // ---- sequences ----

    public synchronized long getSeq(String name) {
        long next = nextSeq(name);
        write();
        return next;
    }

    private long nextSeq(String name) {
        long next = sequences.getOrDefault(name, 0L) + 1;
        sequences.put(name, next);
        return next;
    }

    /** The next identity value, past any key already in the table; written with the record's save. */
    public synchronized long nextIdentity(IdentityField field) {
        long max = 0;
        for (Map<String, Object> row : tables.getOrDefault(field.getRecordMeta().getTableName(), List.of())) {
            Object v = row.get(field.getFieldName());
            if (v instanceof Number) {
                max = Math.max(max, ((Number) v).longValue());
            }
        }
        String seq = field.getSeqName();
        if (sequences.getOrDefault(seq, 0L) < max) {
            sequences.put(seq, max);
        }
        return nextSeq(seq);
    }

    // ---- rows ----

    public synchronized <T extends PersistentRecord> List<T> query(SQuery<T> query) {
        RecordMeta<?> meta = (RecordMeta<?>) query.getMeta();
        List<T> result = new ArrayList<>();
        for (Map<String, Object> row : tables.getOrDefault(meta.getTableName(), List.of())) {
            if (matches(row, query.getEqualsConditions())) {
                T record = query.getMeta().newInstance();
                for (SFieldMeta f : meta.getFieldMetas()) {
                    if (f.isColumn()) {
                        record.setObject(f, f.fromStored(row.get(f.getFieldName())));
                    }
                }
                record.setDirty(false);
                record.attach(this);
                result.add(record);
            }
        }
        return result;
    }

    /** Inserts the record, or replaces the row with the same primary key. */
    public synchronized void save(PersistentRecord record) {
        RecordMeta<?> meta = record.getMeta();
        List<Map<String, Object>> rows = tables.computeIfAbsent(meta.getTableName(), k -> new ArrayList<>());
        Map<String, Object> row = findRow(rows, record);
        if (row == null) {
            row = new LinkedHashMap<>();
            rows.add(row);
        }
        for (SFieldMeta f : meta.getFieldMetas()) {
            if (f.isColumn()) {
                row.put(f.getFieldName(), f.toStored(record.getObject(f)));
            }
        }
        record.setDirty(false);
        record.attach(this);
        write();
    }

    public synchronized void delete(PersistentRecord record) {
        List<Map<String, Object>> rows = tables.get(record.getMeta().getTableName());
        record.markDeleted();
        if (rows != null && rows.remove(findRow(rows, record))) {
            write();
        }
    }

    private static Map<String, Object> findRow(List<Map<String, Object>> rows, PersistentRecord record) {
        List<SFieldMeta> keys = record.getMeta().getPrimaryKeys();
        if (keys.isEmpty()) {
            return null;
        }
        for (Map<String, Object> row : rows) {
            boolean same = true;
            for (SFieldMeta k : keys) {
                same &= sameValue(row.get(k.getFieldName()), k.toStored(record.getObject(k)));
            }
            if (same) {
                return row;
            }
        }
        return null;
    }

    private static boolean matches(Map<String, Object> row, List<Object[]> conditions) {
        for (Object[] c : conditions) {
            SFieldMeta f = (SFieldMeta) c[0];
            if (!sameValue(row.get(f.getFieldName()), f.toStored(c[1]))) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            return x.doubleValue() == y.doubleValue() && x.longValue() == y.longValue();
        }
        return Objects.equals(a, b);
    }

    private void write() {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("sequences", sequences);
        root.put("tables", tables);
        try {
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, SimpleJson.write(root), StandardCharsets.UTF_8);
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
