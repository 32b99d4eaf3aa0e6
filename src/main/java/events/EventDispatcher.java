package events;

import com.google.firebase.messaging.l_2;

import java.util.concurrent.Executor;

public interface EventDispatcher {
    /**
     * A listener registered with an executor is later removed by passing the same wrapper.
     */
    void addListener(Executor executor, AgreementWrapper eventWrapper);

    void handleMessage(l_2 publisher);

    void removeListener(AgreementWrapper eventWrapper);
}
