/*
 * Holds one contact's id, name, mobile and avator as public fields.
 */
package com.rentezo.model;

public class HB_Contact {
    public Long id;
    public String name;
    public String mobile;
    public String avator;

}
