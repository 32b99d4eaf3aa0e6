package androidx.compose.ui.input.pointer;

/**
 * Adds no members beyond those it inherits from r0.b_2.
 */
public interface s_2 extends r0.b_2 {
}
