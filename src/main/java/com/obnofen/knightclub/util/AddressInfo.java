package com.obnofen.knightclub.util;

/**
 * A shipping address as AddAddressActivity sends it with SaveAddress.
 */
public class AddressInfo {
    /**
     * All fields are public and unchecked; whoever sends the address fills them.
     */
    public String id;
    public String userId;
    public String name;
    public String mobileNo;
    public String province;
    public String city;
    public String area;
    public String address;
    public boolean isDefault;
}
