/*
 * Integer list that ksoap2 can serialize: each element is reported as a property named "int" of
 * type Integer.
 */
package com.obnofen.domain;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class IntegerArray extends Vector<Integer> implements KvmSerializable {

    public IntegerArray() {
    }

    private static final long serialVersionUID = 4880259519671152346L;

    @Override
    public Object getProperty(int index) {
        return super.get(index);
    }

    @Override
    public int getPropertyCount() {
        return this.size();
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties,
                                PropertyInfo info) {
        info.name = "int";
        info.type = Integer.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        // The index is ignored and each value is appended, so the order follows the order in which
        // ksoap2 delivers values.
        this.add((Integer) value);
    }

}
