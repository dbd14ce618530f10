/*
 * Lists jurisdiction codes whose text form is the code itself; equals here is an overload that
 * compares codes, leaving equals(Object) to identity.
 */
package com.velbelor.unibetkit.unibetenum;

public enum  Jurisdiction{

    MT("MT"),
    UK("UK"),
    IT("IT"),
    FR("FR"),
    DK("DK"),
    BE("BE"),
    EE("EE"),
    DE("DE"),
    DN("DN"),
    SJ("SJ"),
    NT("NT"),
    IE("IE");

    private String mValue;

    Jurisdiction(String val) {
        mValue = val;
    }

    @Override
    public String toString() {
        return mValue;}

    public String getValue() {
        return mValue;
    }

    public boolean equals(Jurisdiction that) {
        return this.mValue.equals(that.mValue);
    }
}
