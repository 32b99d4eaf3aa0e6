package androidx.compose.ui.input.pointer;

/**
 * Abstract base holding a layout reference and a flag; subclasses implement B and C, which takes
 * an event, a pass and a size.
 */
public abstract class q_2 {
    public androidx.compose.ui.layout.h_2 a;
    public boolean b;

    public abstract void B();

    public abstract void C(i_2 event, PointerEventPass pass, long size);
}
