package com.galdero.laidaocloud.entity;

/**
 * Local model of one phone-book entry (name and number) read from the contacts provider; it is
 * not sent to or parsed from the server.
 */
public class ContactItemBean {

    /**
     * There is no equals or hashCode, so two entries with the same number stay distinct in a list
     * or set.
     */
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
