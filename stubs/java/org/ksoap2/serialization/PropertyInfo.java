// Stand-in for ksoap2-android (org.ksoap2, not on Maven Central): the name and type a property is
// written under.
package org.ksoap2.serialization;

/**
 * Only name and type are kept here. ksoap2's PropertyInfo also has namespace and value fields and
 * type constants such as STRING_CLASS.
 */
public class PropertyInfo {
    public String name;
    public Object type;
}
