// Stand-in for the Google Mobile Ads SDK: an ad request's builder.
package androidx.appcompat.widget;

public final class m_2 {

    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }
}
