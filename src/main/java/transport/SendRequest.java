/*
 * Holds, as an immutable value, the five parts needed to send an event: transport context,
 * transport name, event, transformer and encoding. The getters return the fields unchanged. equals
 * compares any CampaignCacheLoader through those getters, so it can match another implementation
 * that has equal parts. hashCode combines the five field hashes in the same order. The nested
 * Builder carries the same five values as public mutable fields.
 */
package transport;

import events.Encoding;
import events.Event;
import events.Transformer;

/**
 * Context holder for sending {@link Event}.
 */
public final class SendRequest extends CampaignCacheLoader {

  public final WaterfallInstanceRequest transportContext;
  public final String transportName;
  public final Event<?> event;
  public final Transformer<?, byte[]> transformer;
  public final Encoding encoding;

  /**
   * Fields are not null-checked here, yet equals and hashCode dereference all five, so every
   * argument must be non-null.
   */
  public SendRequest(
      WaterfallInstanceRequest transportContext,
      String transportName,
      Event<?> event,
      Transformer<?, byte[]> transformer,
      Encoding encoding) {
    this.transportContext = transportContext;
    this.transportName = transportName;
    this.event = event;
    this.transformer = transformer;
    this.encoding = encoding;
  }

  @Override
  public WaterfallInstanceRequest getTransportContext() {
    return transportContext;
  }

  @Override
  public String getTransportName() {
    return transportName;
  }

  @Override
  public Event<?> getEvent() {
    return event;
  }

  @Override
  public Transformer<?, byte[]> getTransformer() {
    return transformer;
  }

  @Override
  public Encoding getEncoding() {
    return encoding;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against the CampaignCacheLoader type rather than SendRequest, so equality goes
    // through the getters, and those getters must also return non-null values.
    if (o instanceof CampaignCacheLoader) {
      CampaignCacheLoader that = (CampaignCacheLoader) o;
      return this.transportContext.equals(that.getTransportContext())
          && this.transportName.equals(that.getTransportName())
          && this.event.equals(that.getEvent())
          && this.transformer.equals(that.getTransformer())
          && this.encoding.equals(that.getEncoding());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash; int
    // overflow simply wraps. For example, the first step gives 1000003 ^
    // transportContext.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= transportContext.hashCode();
    h$ *= 1000003;
    h$ ^= transportName.hashCode();
    h$ *= 1000003;
    h$ ^= event.hashCode();
    h$ *= 1000003;
    h$ ^= transformer.hashCode();
    h$ *= 1000003;
    h$ ^= encoding.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "SendRequest{"
        + "transportContext="
        + transportContext
        + ", "
        + "transportName="
        + transportName
        + ", "
        + "event="
        + event
        + ", "
        + "transformer="
        + transformer
        + ", "
        + "encoding="
        + encoding
        + "}";
  }

  /**
   * Public, mutable counterparts of the five request fields, with no validation.
   */
  public static final class Builder extends LoadStatusListener {
    public WaterfallInstanceRequest transportContext;
    public String transportName;
    public Event<?> event;
    public Transformer<?, byte[]> transformer;
    public Encoding encoding;

  }
}
