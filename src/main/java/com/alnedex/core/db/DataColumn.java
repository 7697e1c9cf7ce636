package com.alnedex.core.db;

/** One table column: name, SQL type, default (put into SQL as written) and whether it may be NULL. */
public class DataColumn {

    /** SQL column types; toString() is the type as written in SQL. */
    public enum DataType {
        TEXT, INTEGER, TIMESTAMP
    }

    public String name;
    public DataType type;
    public Object defValue;
    public boolean defCanNull;

    public DataColumn(String name, DataType type, Object defValue, boolean defCanNull) {
        this.name = name;
        this.type = type;
        this.defValue = defValue;
        this.defCanNull = defCanNull;
    }
}
