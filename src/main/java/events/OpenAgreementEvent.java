package events;

/**
 * The agreement window was shown.
 */
public final class OpenAgreementEvent extends GdprEvent {
    public OpenAgreementEvent() {
        super("mrgsgdprOpen");
    }
}
