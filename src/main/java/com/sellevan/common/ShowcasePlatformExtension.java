package com.sellevan.common;

import com.DRATATIA.Log;
import com.jalsatix.Activity;
import com.jalsatix.PlatformExtension;

import games.my.mrgs.showcase.MRGSShowcase;

/**
 * Bridges the native "showcase_*" calls to the MRGS showcase. New content and the end of a show
 * come back later through nativeResponse as "showcase_new_content" and "showcase_finished".
 */
public class ShowcasePlatformExtension extends PlatformExtension implements
        MRGSShowcase.OnNewContentListener, MRGSShowcase.OnShowListener
{
    private static final String TAG = "showcase";

    @Override
    public void onNewContent(int count) {
        Log.i(TAG, "onNewContent: " + count);
        nativeResponse("showcase_new_content", String.valueOf(count));
    }

    @Override
    public void onShowFinished() {
        Log.i(TAG, "onShowFinished");
        nativeResponse("showcase_finished", "");
    }

    @Override
    public String  process(Activity activity, String method_name, String params) {
        if (method_name.equals("showcase_setup")) {
            Log.i(TAG, "showcase_setup");
            MRGSShowcase showcase = MRGSShowcase.getInstance();
            showcase.setNewContentListener(this);
            showcase.setShowListener(this);
            return "success";
        }
        else if (method_name.equals("is_showcase_ready")) {
            Log.i(TAG, "is_showcase_ready");
            if (MRGSShowcase.getInstance().canShowContent())
                return "success";
        }
        else if (method_name.equals("show_showcase")) {
            Log.i(TAG, "show_showcase");
            MRGSShowcase.getInstance().showContent();
            return "success";
        }
        // Unknown method names, and a showcase that is not ready, return null.
        return null;
    }
}
