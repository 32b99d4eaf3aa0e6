package web.messaging;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Holds a message's text. Only the String constructor sets it; the byte-array constructor leaves
 * it null and only rejects null bytes.
 */
public final class MessagePayload {
    public final String text;

    /**
     * Constructs a MessagePayload with a {@link String}.
     *
     * @param value The string message.
     */
    public MessagePayload(String value) {
        text = value;
    }

    /**
     * Constructs a MessagePayload from the bytes of a message. The bytes are only
     * checked for null; no text is kept.
     *
     * @param value The bytes of the message.
     */
    public MessagePayload(@NonNull byte[] value) {
        text = null;
        Objects.requireNonNull(value);
    }

}
