/*
 * String list that ksoap2 can serialize as a SOAP array, reporting each element as a property
 * named "string" of type String.
 */
package com.obnofen.domain;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class StringArray extends Vector<String> implements KvmSerializable {

    public StringArray() {
    }

    /**
     * for passing ArrayList with Webservice
     */
    private static final long serialVersionUID = -1166006770093411055L;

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
        info.name = "string";
        info.type = String.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        // The index is ignored and each value is appended, so elements keep the order in which
        // ksoap2 sets them; a value that is not a String throws ClassCastException.
        this.add((String) value);
    }

}
