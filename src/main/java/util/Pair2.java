package util;

import androidx.annotation.NonNull;

public final class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        // Any Pair2 can match, whatever its type parameters.
        if (!(o instanceof Pair2)) {
            return false;
        } else {
            Pair2 other = (Pair2)o;
            // Two null members count as equal.
            return (other.first == this.first || other.first != null && other.first.equals(this.first)) && (other.second == this.second || other.second != null && other.second.equals(this.second));
        }
    }

    @Override
    public int hashCode() {
        // A null member counts as hash 0.
        int secondHash = 0;
        int firstHash;
        if (this.first == null) {
            firstHash = 0;
        } else {
            firstHash = this.first.hashCode();
        }

        if (this.second != null) {
            secondHash = this.second.hashCode();
        }

        // XOR means swapped members, and any pair whose two members hash alike, give the same
        // hash.
        return firstHash ^ secondHash;
    }

    @Override
    @NonNull
    public String toString() {
        return new StringBuilder("Pair{").append(String.valueOf(this.first)).append(" ").append(String.valueOf(this.second)).append("}").toString();
    }
}
