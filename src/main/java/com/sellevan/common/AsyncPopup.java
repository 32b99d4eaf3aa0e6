/*
 * Shows an Android alert dialog on behalf of native code and reports button clicks and closing
 * back to it through native callbacks keyed by the m_delegate pointer. The static show creates the
 * object and posts the dialog build to the UI thread, while the callbacks are posted to the game
 * thread. The dialog can be closed by dismiss on the UI side or by dismissFromGame on the game
 * side. The m_closed flag, guarded by the object's lock, stops either of them, or a show still in
 * flight, from leaving a dialog open.
 */
package com.sellevan.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.DRATATIA.Log;

class AsyncPopup {
    public AsyncPopup(BaseActivity activity, long delegate)
    {
        m_activity = activity;
        m_delegate = delegate;
        m_closed = false;
    }
    private BaseActivity	m_activity;
    /**
     * Native pointer used by the callbacks, where 0 means closed. Each callback checks it under
     * the lock, so no callback reaches native code after onAlertDialogClose.
     */
    private long			m_delegate;
    private boolean 		m_closed;
    private AlertDialog		m_dialog = null;
    static private native void onAlertDialogCancel(long pointer);
    static private native void onAlertDialogCancel2(long pointer);
    static private native void onAlertDialogClose(long pointer);

    private void onCancel2Click() {
        m_activity.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                synchronized(AsyncPopup.this) {
                    if (m_delegate != 0) {
                        onAlertDialogCancel2(m_delegate);
                    }
                }
            }
        });
    }

    private void onCancelClick() {
        Log.d("popup", "onCancelClick");
        m_activity.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                synchronized(AsyncPopup.this) {
                    if (m_delegate != 0) {
                        onAlertDialogCancel(m_delegate);
                    }
                }
            }
        });
    }

    private void onClose() {
        Log.d("popup", "onClose");
        m_activity.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                synchronized(AsyncPopup.this) {
                    if (m_delegate != 0) {
                        onAlertDialogClose(m_delegate);
                        // Zeroed after the first close so that the second onClose, which comes
                        // from the dismiss listener after dismiss(), does not notify native code
                        // twice.
                        m_delegate = 0;
                    }
                }
            }
        });
    }

    private void show(String title, String msg, String btn, String btn2) {
	    try {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(m_activity, android.R.style.Theme_Material_Dialog_Alert);
	    	builder.setTitle(title);
	    	// An empty message leaves the dialog with only a title; a null msg throws here and is
	    	// caught below.
	    	if (!msg.isEmpty())
			{
				builder.setMessage(msg);
			}
			builder.setNegativeButton(btn, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					onCancelClick();
				}
			});
			// A null second label gives a one-button dialog.
			if (btn2 != null) {
				builder.setNeutralButton(btn2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						onCancel2Click();
					}
				});
			}
	        final AlertDialog dialog = builder.create();

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					onClose();
				}
			});
	        dialog.show();
	        // If dismissFromGame ran before the dialog existed, m_closed is already set, so the
	        // dialog is dismissed at once instead of being kept.
	        synchronized(this) {
				if (m_closed)
				{
					dialog.dismiss();
				}
				else
				{
					m_dialog = dialog;
				}
			}
		} catch(Exception e) {
			Log.e("dlg", "AsyncPopup show failed: " + e);
		}
	}

	public void dismiss() {
    	synchronized(this) {
    		if (m_dialog != null) {
				m_dialog.dismiss();
				m_dialog = null;
			}
			if (m_closed) {
    			return;
			}
			m_closed = true;
			onClose();
		}
	}

	public void dismissFromGame() {
		synchronized(this){
			if (m_closed){
				return;
			}
			m_closed = true;
			final AlertDialog dlg = m_dialog;
			m_dialog = null;
			if (dlg != null)
			{
				// Called from the game thread, so the dialog itself is dismissed on the UI thread.
				m_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dlg.dismiss();
					}
				});
			}
			onClose();
		}
	}

	public static AsyncPopup show(BaseActivity activity, final String m_title, final String m_message, final String m_button, final String m_button2, long delegate) {
    	final AsyncPopup res = new AsyncPopup(activity, delegate);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built later on the UI thread, so m_dialog may still be unset in
                // the object that is returned.
                res.show(m_title, m_message, m_button, m_button2);
            }
        });
        return res;
    }
}
