/*
 * Runnable that creates the parent directory for a requested file, performs the request through
 * AgreementWrapper, and posts the outcome to a Handler. The Message carries the target file in obj
 * and a status code in what.
 */
package app.storage;

import android.os.Handler;
import android.os.Message;

import com.ironsource.sdk.h.c_2;
import com.ironsource.sdk.utils.IronSourceStorageUtils;

public final class DirectoryCreateTask implements Runnable {

    public final Handler handler;
    public final DirectoryRequest request;

    public DirectoryCreateTask(DirectoryRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The target is rebuilt as a c_2 from the requested file's parent path and name.
        c_2 targetFile = new c_2(request.file.getParent(), request.file.getName());
        Message message = new Message();
        message.obj = targetFile;
        int status;
        String makeDir = IronSourceStorageUtils.makeDir(targetFile.getParent());
        if (makeDir == null) {
            // A null result from makeDir means the directory could not be made, and this is
            // reported as status 1020 without sending any request.
            status = 1020;
        } else {
            DirectoryRequest directoryRequest = request;
            // A new DirectoryRequest copies the URL, both timeouts and the retry count, pairing
            // them with the rebuilt target file and the path makeDir returned.
            int resultCode = new AgreementWrapper(new DirectoryRequest(targetFile, directoryRequest.url, directoryRequest.connectTimeout, directoryRequest.readTimeout, directoryRequest.retryCount), makeDir).execute().code;
            // A 200 response is reported to the handler as 1016.
            if (resultCode != 200) {
                status = resultCode;
            } else {
                status = 1016;
            }
        }
        // Any result other than 200 is passed on unchanged as the message status.
        message.what = status;
        this.handler.sendMessage(message);
    }
}
