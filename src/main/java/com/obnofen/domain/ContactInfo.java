package com.obnofen.domain;

/**
 * A contact picked from the system's contact list.
 */
public class ContactInfo {
    public String name;
    /**
     * Both fields may be null; nothing here fills or checks them.
     */
    public String mobilePhone;
}
