/*
 * Holds three public mutable strings, key, value and type, which the constructor sets together.
 */
package com.alnedex.datasdk.entity;

public class StringTriple {
    public String key;
    public String value;
    public String type;
    
    public StringTriple(String key, String value, String type) {
        super();
        this.key = key;
        this.value = value;
        this.type = type;
    }
    
}
