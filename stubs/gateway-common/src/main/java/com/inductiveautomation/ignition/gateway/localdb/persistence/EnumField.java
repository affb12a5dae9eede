// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.localdb.persistence;

import simpleorm.dataset.SFieldFlags;
import simpleorm.dataset.SFieldScalar;

/** An enum, kept by constant name in the store file. */
public class EnumField<E extends Enum<E>> extends SFieldScalar {
    private static final long serialVersionUID = 1L;
    private final Class<E> enumType;

    public EnumField(RecordMeta<?> meta, String name, Class<E> enumType, SFieldFlags... flags) {
        super(meta, name, flags);
        this.enumType = enumType;
    }

    public EnumField<E> setDefault(E value) {
        setDefaultValue(value);
        return this;
    }

    public Class<E> getEnumType() {
        return enumType;
    }

    @Override
    public Object toStored(Object value) {
        return value == null ? null : ((Enum<?>) value).name();
    }

    @Override
    public Object fromStored(Object stored) {
        if (stored == null) {
            return null;
        }
        for (E e : enumType.getEnumConstants()) {
            if (e.name().equals(stored.toString())) {
                return e;
            }
        }
        return null;
    }
}
