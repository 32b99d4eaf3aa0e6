/*
 * Wraps a deferred call to one of two static MRGSUmpImpl form methods, passing along the activity,
 * owner and callback.
 */
package games.my.mrgs.ump.internal;

import android.app.Activity;

import games.my.mrgs.utils.optional.Consumer;

public final class ActivityRunnable implements Runnable{
    public final MRGSUmpImpl owner;
    public final Activity activity;
    public final Consumer callback;

    public final int kind;

    /**
     * The activity-first argument order gives kind 0, so run() shows the privacy options form.
     */
    public ActivityRunnable(Activity activity, MRGSUmpImpl owner, Consumer callback){
        super();
        kind = 0;
        this.activity=activity;
        this.owner=owner;
        this.callback=callback;
    }

    /**
     * The owner-first order gives kind 1; run() treats any non-zero kind as the notice form.
     */
    public ActivityRunnable(MRGSUmpImpl owner, Activity activity, Consumer callback){
        super();
        kind = 1;
        this.owner=owner;
        this.activity=activity;
        this.callback=callback;
    }

    @Override
    public final void run(){
        switch(kind){
            case 0:
                MRGSUmpImpl.showPrivacyOptionsForm(activity,owner,callback);
                break;
            default:
                MRGSUmpImpl.showNoticeForm(owner,activity,callback);
        }
    }
}
