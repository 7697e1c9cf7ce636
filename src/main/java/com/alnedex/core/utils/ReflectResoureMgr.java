package com.alnedex.core.utils;

import android.content.Context;

/** Looks resource ids up by name (0 when there is none). */
public class ReflectResoureMgr {

    private static final ReflectResoureMgr instance = new ReflectResoureMgr();

    public static ReflectResoureMgr getInstance() {
        return instance;
    }

    public int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
