// Stand-in for the Google Mobile Ads SDK: a flag read at load time, with the value it has by default.
package com.google.android.gms.internal.ads;

public final class ve {

    /** Background loading of app-open ads. */
    public static final ve d = new ve(Boolean.FALSE);

    public final Object value;

    public ve(Object value) {
        this.value = value;
    }

    public Object j() {
        return value;
    }
}
