// Stand-in for the Tapjoy SDK's indexed callback slot that its JSON helper keeps.
package callbacks;

public final class IndexedCallback {
    public final int index;

    public IndexedCallback(int index) {
        this.index = index;
    }
}
