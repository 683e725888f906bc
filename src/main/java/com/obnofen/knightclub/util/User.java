/*
 * Holds the one logged-in member as a process-wide singleton; getIn and getInstance return the
 * same object. Profile fields are filled from a member info row, while the cards and addresses are
 * set as whole MyData lists. String fields start as empty text and the lists start empty, so reads
 * before the member info arrives give blanks rather than null.
 */
package com.obnofen.knightclub.util;

import com.google.gson.Gson;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 * The logged-in member, filled by the login and by the member info reply.
 */
public class User {
    /**
     * Created when the class loads; there is no reset method, so fields keep their values until
     * something overwrites them.
     */
    private static final User instance = new User();

    private String userId = "";
    private String customerId = "";
    private String name = "";
    private String nickName = "";
    private String sex = "";
    private String mobileNo = "";
    private String headIcon = "";
    private String identity = "";
    private int level;
    private boolean authorized;
    private MyData memberCards = new MyData();
    private MyData memValueCards = new MyData();
    private MyData address = new MyData();

    public static User getIn() {
        return instance;
    }

    public static User getInstance() {
        return instance;
    }

    /** Takes the member's details from the GetMemberInfo row. */
    public void GetMemberInfoSuccess(MyRow row) {
        // MyRow.getString gives "" for a missing field, so an absent field clears the old value
        // rather than keeping it.
        customerId = row.getString("CustomerId");
        name = row.getString("Name");
        nickName = row.getString("NickName");
        sex = row.getString("Sex");
        mobileNo = row.getString("Mobile");
        headIcon = row.getString("HeadIcon");
        identity = row.getString("Identity");
        // A missing or unreadable Level becomes 0.
        level = row.getInt("Level");
    }

    /** The default shipping address as JSON text, or null without one. */
    public String getDefaultAddress() {
        MyRow row = defaultAddressRow();
        // Gson writes out the whole address row, with field names as the server sent them.
        return row == null ? null : new Gson().toJson(row);
    }

    private MyRow defaultAddressRow() {
        // Returns the first row whose IsDefault reads as true, whether stored as a boolean, "true"
        // or "1"; any later default rows are ignored.
        for (MyRow row : address) {
            if (row.getBoolean("IsDefault")) {
                return row;
            }
        }
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getIdentity() {
        return identity;
    }

    public int getLevel() {
        return level;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public MyData getMemberCards() {
        return memberCards;
    }

    public void setMemberCards(MyData memberCards) {
        this.memberCards = memberCards;
    }

    public MyData getMemValueCards() {
        return memValueCards;
    }

    public void setMemValueCards(MyData memValueCards) {
        this.memValueCards = memValueCards;
    }

    /** The default shipping address as name, mobile and address JSON text, or null without one. */
    public String getAddress() {
        MyRow row = defaultAddressRow();
        if (row == null) {
            return null;
        }
        // Builds a smaller row with lower-case keys; a source field that is missing becomes ""
        // through getString.
        MyRow r = new MyRow();
        r.put("name", row.getString("Receiver"));
        r.put("mobile", row.getString("ContactTel"));
        r.put("address", row.getString("addressAll"));
        return new Gson().toJson(r);
    }

    /**
     * Only the reference is replaced; the default address is searched anew on each call, so
     * nothing cached needs clearing.
     */
    public void setAddress(MyData address) {
        this.address = address;
    }
}
