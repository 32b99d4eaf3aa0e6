/*
 * Stand-in for a merged holder class: the forms that the built code fills, six plain slots (a
 * product's id, title, price text, currency, description and price in micros, or the client's app
 * id, bundle name and host settings).
 */
package androidx.appcompat.widget;

public final class z_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;

    public z_2() {
    }

    public z_2(Object a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
