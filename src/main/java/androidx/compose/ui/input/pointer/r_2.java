package androidx.compose.ui.input.pointer;

/**
 * Interface whose single method u supplies a q_2.
 */
public interface r_2 extends androidx.compose.ui.l_2 {
    q_2 u();
}
