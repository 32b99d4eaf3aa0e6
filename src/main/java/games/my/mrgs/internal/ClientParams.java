package games.my.mrgs.internal;

import app.BaseParams;

public final class ClientParams extends BaseParams {
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final String fifth;
    public final String sixth;

    /**
     * Copies settings fields a to f into first to sixth in that order. A field that is not a
     * String makes its cast throw ClassCastException; null passes through.
     */
    public ClientParams(androidx.appcompat.widget.z_2 clientSettings) {
        this.first = (String) clientSettings.a;
        this.second = (String) clientSettings.b;
        this.third = (String) clientSettings.c;
        this.fourth = (String) clientSettings.d;
        this.fifth = (String) clientSettings.e;
        this.sixth = (String) clientSettings.f;
    }
}
