package games.my.mrgs;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Recipients and tags are never null, while the title may be null. Being Parcelable, instances can
 * be written to a Parcel.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class MRGSShareOptions implements Parcelable {

    /**
     * @return список идентификаторов получателей
     */
    @NonNull
    public abstract List<String> getRecipients();

    /**
     * @return список тегов
     */
    @NonNull
    public abstract List<String> getTags();

    /**
     * @return текст сообщения
     */
    public abstract String getMessage();

    /**
     * @return ссылка
     */
    public abstract String getLink();

    /**
     * @return заголовок или null, если он не задан
     */
    @Nullable
    public abstract String getTitle();
}
